package com.evrobex.billing.sdk;

public final class R {
    public static final class bool {
        public static final int dialog_wallet_install_has_image = 0x7f020001;

        private bool() {}
    }
    public static final class color {
        public static final int dialog_wallet_install_download_button_text_color = 0x7f030012;

        private color() {}
    }
    public static final class drawable {
        public static final int dialog_wallet_install_download_button_background = 0x7f050028;
        public static final int dialog_wallet_install_empty_image = 0x7f050029;
        public static final int dialog_wallet_install_graphic = 0x7f05002a;
        public static final int dialog_wallet_install_icon = 0x7f05002b;
        public static final int dialog_wallet_install_parent_background = 0x7f05002c;
        public static final int dialog_wallet_install_shape_color_normal = 0x7f05002d;
        public static final int dialog_wallet_install_shape_color_pressed = 0x7f05002e;

        private drawable() {}
    }
    public static final class id {
        public static final int dialog_wallet_install_button_cancel = 0x7f060029;
        public static final int dialog_wallet_install_button_download = 0x7f06002a;
        public static final int dialog_wallet_install_image_graphic = 0x7f06002b;
        public static final int dialog_wallet_install_image_icon = 0x7f06002c;
        public static final int dialog_wallet_install_text_message = 0x7f06002d;

        private id() {}
    }
    public static final class layout {
        public static final int install_dialog_activity = 0x7f080010;
        public static final int wallet_install_dialog = 0x7f080011;

        private layout() {}
    }
    public static final class string {
        public static final int app_wallet_install = 0x7f090038;
        public static final int app_wallet_install_wallet_from_ads = 0x7f090039;
        public static final int app_wallet_install_wallet_from_iab = 0x7f09003a;
        public static final int app_wallet_skip = 0x7f09003b;
        public static final int app_wallet_wallet_missing = 0x7f09003c;

        private string() {}
    }
    private R() {}
}
