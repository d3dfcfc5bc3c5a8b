package com.dormevo.pos.bean;

/**
 * Reply of the cloud service: a result code and the data that comes with it.
 */
public class Response<T> {

    public String code;
    public T data;

    /**
     * Code "1" is a successful call; any other code names the failure.
     */
    public boolean success() {
        return "1".equals(code);
    }
}
