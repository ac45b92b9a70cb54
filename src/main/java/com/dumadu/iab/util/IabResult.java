/*
 * Wraps one billing outcome, so callers test success by comparing the code with 0 and log the
 * message and code together.
 */
package com.dumadu.iab.util;

/**
 * The outcome of a billing operation: the service's response code (0 is success) or one of
 * IabHelper's own negative codes, and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, IabResult: Billing setup (response 0).
        return "IabResult: " + message + " (response " + response + ")";
    }
}
