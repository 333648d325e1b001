package com.veltano.mmapi.publicapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * explain: 标准接口类,需要实现以下方法以完成sdk接入。
 **/

public interface IMMAPI {

    /**
     * 初始化函数,SDK使用前必须先进行初始化操作
     * Real Interface
     * @param appId     初始化参数
     * @param appKey    初始化参数
     * @param isMain    是否为主SDK
     * @param call      回调函数
     **/
    void init(Context context, String appId, String appKey, boolean isMain, MMApiCallBack call);

    /**
     * 登录函数
     * Real Interface
     **/
    void login();

    /**
     * 登录函数
     * Real Interface
     * @param username  用户名
     * @param password  密码
     **/
    void login(String username, String password);

    /**
     * 支付函数
     * Real Interface
     * @param req   支付接口的所有参数，均由游戏提供
     * @param call  支付回调函数
     **/
    void pay(@NonNull MMPayReq req, MMApiCallBack call);

    /**
     * 退出后的处理
     * Real Interface
     **/
    void onExit();

    /******************************************************************************************************************
     * 以下为sdk可选实现接口,可以不接入
     * 以下为sdk扩展接口
     */

    /**
     * 显示悬浮窗
     * Real Interface
     * @param activity  当前界面的activity
     **/
    void showFloat(@NonNull Activity activity, boolean show);

    /**
     * 绑定手机号
     * Real Interface
     * @param call 绑定手机号的回调接口
     **/
    void bindPhone(MMApiCallBack call);

    /**
     * 显示客服页面
     * Real Interface
     **/
    void contactService();

    /**
     * 显示用户中心页面
     * Real Interface
     **/
    void showUserCenter();

    /**
     * 显示游戏推荐页面
     * Real Interface
     **/
    void showGameREC();

    /**
     * 注销账号
     * Real Interface
     * @param call  注销后会调用
     **/
    void logout(MMApiCallBack call);

    /**
     * 设置回调函数
     * Real Interface
     * @param callBack  登陆成功后会调用
     **/
    void setLoginCallBack(MMApiCallBack callBack);

    /**
     * 设置回调函数
     * Real Interface
     * @param callBack  登出后会调用
     **/
    void setLogoutCallBack(MMApiCallBack callBack);

    /**
     * 设置绑定回调
     * Real Interface
     * @param callBack  绑定成功后会调用
     **/
    void setBindCallBack(MMApiCallBack callBack);

    /**
     * 扩展函数
     * Real Interface
     * @param MethodName    调用函数名称
     * @param params        参数
     * @param call          调用接口的回调
     **/
    void callExtendMethod(String MethodName, Map params, MMApiCallBack call);

    /** 以上为sdk可选实现接口 ********************************************************************************************/

    /**
     * 系统生命周期,切换到前台时调用
     * Real Interface
     *
     * @param activity  游戏主activity
     */
    void onResume(Activity activity);

    /**
     * 暂停
     * Real Interface
     **/
    void onPause();

    /**
     * 系统生命周期
     * Real Interface
     */
    void onStart();

    /**
     * 系统生命周期
     * Real Interface
     */
    void onStop();

    /**
     * 系统生命周期
     * Real Interface
     */
    void onDestroy();

    /**
     * 确认退出回调.
     * Real Interface
     */
    void onBackPressed();

    /**
     * SDK获取权限的回调,实质为onRequestPermissionsResult
     * Real Interface
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 系统回调,实质为onActivityResult
     * Real Interface
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 系统生命周期,实质为onRestart
     * Real Interface
     */
    void onRestart();
}
