// Stand-in for the maker's API library (not published): a server answer carrying data.
package com.dalredex.wang;

public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
