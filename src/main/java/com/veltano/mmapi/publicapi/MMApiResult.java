/*
 * Mutable result holder that MMApiCallBack.operateFinished receives: an API type, a status code
 * compared with SUCCESS, untyped data and a description.
 */
package com.veltano.mmapi.publicapi;

public class MMApiResult {
    /**
     * 接口调用成功状态码
     */
    public static final int SUCCESS = 0;

    /**
     * 初始化接口
     */
    public static final int SDK_API_TYPE_INIT = 1;
    /**
     * 登陆接口
     */
    public static final int SDK_API_TYPE_LOGIN = 2;

    /**
     * Defaults to 0, which matches neither SDK_API_TYPE_INIT (1) nor SDK_API_TYPE_LOGIN (2) until
     * set.
     */
    private int apiType;
    /**
     * Defaults to 0, equal to SUCCESS, so an unset code reads as success.
     */
    private int nCode;
    private Object data;
    private String szDesc;

    public int getApiType() {
        return apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public int getnCode() {
        return nCode;
    }

    public void setnCode(int nCode) {
        this.nCode = nCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getSzDesc() {
        return szDesc;
    }

    public void setSzDesc(String szDesc) {
        this.szDesc = szDesc;
    }
}
