/*
 * A generic answer wrapper with a getter and a setter for each field, so any deserializer or test
 * can fill it.
 */
package com.mivetia.android.core.net.bean;

/**
 * The envelope of every API answer: a status (200 is success), a message, the payload and the
 * url the server names for the request.
 */
public class BaseResponse<T> {
    /**
     * An int that is never set stays 0, which does not count as the success value 200.
     */
    private int status;
    private String msg;
    private T data;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
