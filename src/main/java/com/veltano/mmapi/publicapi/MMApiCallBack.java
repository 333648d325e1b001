package com.veltano.mmapi.publicapi;

/**
 * explain: sdk统一的回调函数，应用层实现此函数以获取SDK调用结果
 **/

public interface MMApiCallBack {
    /**
     * sdk返回结果.
     * Real Interface
     *
     * @param result sdk任一函数的结果封装，包含了调用结果，API类型，数据以及其他信息
     **/
    void operateFinished(MMApiResult result);
}
