/*
 * Carries a failed in-app billing IabResult as a checked exception. All four constructors end in
 * the (IabResult, Exception) one, which uses the result's message as the exception message and
 * keeps the result for getResult.
 */
package com.dallerio.android.googleinapp.util;

@SuppressWarnings("serial")
public class IabException extends Exception {
	IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (error response) that led to this exception. */
    public IabResult getResult() { return mResult; }
}
