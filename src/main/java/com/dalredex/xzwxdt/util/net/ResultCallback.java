package com.dalredex.xzwxdt.util.net;

public abstract class ResultCallback<T> {
    /**
     * Successful http request callback
     */
    public abstract void onSuccess(T response);

    /**
     * Error  http request callback
     */
    public void onError(ApiException exception) {
    }


    /**
     * response finish
     */
    public void onFinish() {
    }

    /**
     * Returning false suppresses only ApiClient's toast of the server message; onError is still
     * called.
     */
    public boolean shouldShowError() {
        return true;
    }
}
