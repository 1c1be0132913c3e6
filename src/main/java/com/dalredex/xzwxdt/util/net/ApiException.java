package com.dalredex.xzwxdt.util.net;

/**
 * ApiClient builds this with the server code, or 404 for transport errors.
 */
public class ApiException  {

    public ApiException(Throwable throwable, int code, String errorMsg) {
    }
}
