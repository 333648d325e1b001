package com.veltano.mmapi.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user as the host gets it; a failed login has an empty uid.
 */
public class User {
    private String uid = "";
    private String sign;
    private boolean bindPhone;
    private HashMap<String, String> extend = new HashMap<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    /** nickName and headImgUrl. */
    public Map<String, String> getExtend() {
        return extend;
    }

    public void setExtend(HashMap<String, String> extend) {
        this.extend = extend;
    }
}
