/*
 * Result handed to ApiCallback. code is 0 on success; otherwise it holds the server's result, -1
 * or -2. msg carries the failure text, data the parsed payload, and action and tag echo the
 * request. Every setter except setData is package-private, so code outside this package can change
 * only data.
 */
package com.veltano.mmapi.action.net;

/**
 * API 响应结果
 */
public class ApiResponse {
    private int code;
    private String msg;
    private Object data;
    private int action;
    private Object tag;

    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    void setAction(int action) {
        this.action = action;
    }

    public Object getTag() {
        return tag;
    }

    void setTag(Object tag) {
        this.tag = tag;
    }

}
