package com.talrono.pingpongstarstabletennis.resources;

public final class R
{
	private R()
	{
	}

	public static final class drawable
	{
		public static final int app_icon_l = 0x7f050001;
		public static final int app_icon_s = 0x7f050002;

		private drawable()
		{
		}
	}
}
