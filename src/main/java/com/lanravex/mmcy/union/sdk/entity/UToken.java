/*
 * Read-only record of a login answer: the constructor fixes every value and no setter changes
 * them. The empty constructor leaves suc false, userId 0 and every string null, which is how
 * isSuc() tells a failed login apart. extension has no getter here.
 */
package com.lanravex.mmcy.union.sdk.entity;

/**
 * The union server's login answer. The no-argument form is a failed login.
 */
public class UToken {
    private int userId;
    private String token;
    private boolean suc;
    private String extension;
    private String nickname;
    private String headImgUrl;

    public UToken() {
    }

    public UToken(int userId, String token, boolean suc, String extension, String nickname, String headImgUrl) {
        this.userId = userId;
        this.token = token;
        this.suc = suc;
        this.extension = extension;
        this.nickname = nickname;
        this.headImgUrl = headImgUrl;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
