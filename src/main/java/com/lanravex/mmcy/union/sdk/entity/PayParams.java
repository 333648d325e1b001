/*
 * Plain holder for one purchase: setters fill in the product, price, role, server and order
 * numbers, and getters exist for only some of those fields. Nothing is checked or copied, so a
 * field left unset stays 0, 0.0 or null.
 */
package com.lanravex.mmcy.union.sdk.entity;

/**
 * One pay request from the game, with the union order number once the server issued it.
 */
public class PayParams {
    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * A float, so a decimal such as 0.1 is stored only approximately; code that turns it into text
     * or cents sees that binary value.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String gameOrderNo;
    private String unionOrderNo;

    public int getBuyNum() {
        return buyNum;
    }

    /**
     * Accepts any int, zero and negatives included; no range is kept here.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getUnionOrderNo() {
        return unionOrderNo;
    }

    /**
     * Until this is called, getUnionOrderNo returns null.
     */
    public void setUnionOrderNo(String unionOrderNo) {
        this.unionOrderNo = unionOrderNo;
    }
}
