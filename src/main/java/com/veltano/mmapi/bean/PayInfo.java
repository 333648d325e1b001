/*
 * Public-field holder for one purchase request: item name, amount, bill number, server id and two
 * kinds of extra data.
 */
package com.veltano.mmapi.bean;

import java.util.Map;

public class PayInfo {
    /**
     * CP商品名称
     */
    public String subject;
    /**
     * CP商品金额
     */
    public int money;
    /**
     * CP方账单号
     */
    public String billNo;
    /**
     * CP服务器id
     */
    public String serverId;

    public Map<String, String> extend;
    /**
     * CP额外参数
     */
    public String extraInfo;

}
