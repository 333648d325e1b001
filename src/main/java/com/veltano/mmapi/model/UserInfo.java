/*
 * Holds a user's login result: identity, token and signature, a timestamp, phone-binding and
 * real-name flags, and profile data such as score, membership and avatar. parseJson requires the
 * session keys and treats the profile keys as optional. Setters let callers update the real name,
 * ID card, auth flag, nickname and avatar afterwards.
 */
package com.veltano.mmapi.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果数据
 *
 */
public class UserInfo extends BaseModel {

    //用户id
    private String uid;
    //用户名
    private String userName;
    //token
    private String token;
    //用户验证数据
    private String sign;
    //时间戳
    private  long	timeSpan;
    //是否绑定手机
    private boolean bindPhone;
    //是否实名认证
    private boolean auth;
    //是否显示真名认证
    private boolean showAuth;
    //真名
    private String realName;
    //身份证号码
    private String cardId;
    //积分
    private String score;
    //是否是会员
    private int member;
    //会员等级ID
    private String levelId;
    //会员等级名称
    private String levelName;
    //昵称
    private String nickName;
    //头像
    private String headImgUrl;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // These eight keys are required, and a failure on any of them stops parsing before the
        // optional fields are set.
        uid = json.getString("uid");
        userName = json.getString("userName");
        token = json.getString("token");
        sign = json.getString("sign");
        // Read as a long, so values beyond the int range are kept.
        timeSpan = json.getLong("timeSpan");
        bindPhone = json.getBoolean("isBindPhone");
        auth = json.getBoolean("isAuth");
        showAuth = json.getBoolean("isShowAuth");
        realName = getStringOrEmpty(json, "realName");
        cardId = getStringOrEmpty(json,"cardID");
        score = getStringOrEmpty(json, "score");
        // Missing membership defaults to 0 and missing level fields to empty strings.
        member = getIntOrZero(json,"isMember");
        levelId = getStringOrEmpty(json,"levelId");
        levelName = getStringOrEmpty(json, "levelName");

        nickName = getStringOrEmpty(json,"nickName");
        headImgUrl = getStringOrEmpty(json,"headImgUrl");
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getUid() {
        return uid;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSign() {
        return sign;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }


    public String getToken() {
        return token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public String getRealName() {
        return realName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getScore() {
        return score;
    }

    public String getLevelId() {
        return levelId;
    }

    public boolean isShowAuth() {
        return showAuth;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by joining strings, with values inserted without quotes or
        // escaping; e.g. uid 42 and userName bob give {"uid":42,"userName":bob,...}.
        return "{\"uid\":"+uid+",\"userName\":"+userName+",\"sign\":"+ sign +",\"token\":"+token+",\"isBindPhone\":"+bindPhone+"}";
    }
}
