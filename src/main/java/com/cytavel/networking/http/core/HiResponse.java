/*
 * Holds one gateway reply of code, message and typed data. RetrofitFactory parses replies into it,
 * and the three-argument constructor builds replies locally; isSuccess is true only for code 0, so
 * a reply built with any other code, such as NOT_LOGIN, counts as a failure.
 */
package com.cytavel.networking.http.core;

/**
 * The gateway's reply to an action: {code, msg, data}. Code 0 is success.
 */
public class HiResponse<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
