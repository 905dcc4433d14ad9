package com.valrorix.dongeyesglasses.model.entity.response;

/**
 * The server's reply envelope: code (200 = success), msg and the payload in data.
 */
public class BaseResponseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
