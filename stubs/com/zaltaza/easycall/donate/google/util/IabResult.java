/*
 * Stand-in for the store's billing result (see IabHelper): whether a billing call succeeded, and
 * its message.
 */
package com.zaltaza.easycall.donate.google.util;

public class IabResult {

    private final boolean mSuccess;
    private final String mMessage;

    public IabResult(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
