package jp.quatenex.common.android.billing.google.iab3;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated IabResult
 * (an error). To get the IAB result that caused this exception to be thrown, call {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * Set only by the constructor and read through getResult().
     */
    IabResult mResult;


    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    public IabException(IabResult r) {
        this(r, null);
    }
    /**
     * Every constructor ends here. The message comes from the IabResult, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabResult getResult() { return mResult; }
}
