/*
 * Plain value holder, not a Throwable, carrying the error code and message that ApiClient passes
 * to ResultCallback.onError.
 */
package com.dalredex.xzwxdt.util.net;

public class ApiException  {
    private final int code;
    private final String errorMsg;

    public ApiException(Throwable throwable, int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return errorMsg;
    }
}
