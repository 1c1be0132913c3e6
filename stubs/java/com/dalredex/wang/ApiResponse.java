// Stand-in for the maker's API library (not published): the server's plain answer {code, message}.
package com.dalredex.wang;

public class ApiResponse {
    protected int code;
    protected String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean success() {
        return code == 200;
    }
}
