package com.lanravex.mmcy.union.sdk.entity;

/**
 * The log upload settings the init reply gives; upload is off and the timeout -1 (off) until then.
 */
public class ClientLog {
    private boolean uploadLogSwitch = false;
    private int uploadLogTimeout = -1;

    public int getUploadLogTimeout() {
        return uploadLogTimeout;
    }

    public void setUploadLogTimeout(int uploadLogTimeout) {
        this.uploadLogTimeout = uploadLogTimeout;
    }

    public boolean isUploadLogSwitch() {
        return uploadLogSwitch;
    }

    public void setUploadLogSwitch(boolean uploadLogSwitch) {
        this.uploadLogSwitch = uploadLogSwitch;
    }
}
