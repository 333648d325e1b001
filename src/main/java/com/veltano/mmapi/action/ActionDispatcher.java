/*
 * Turns numbered UI actions into backend requests, host notices and page changes through one
 * lazily built singleton. openPageById switches on the action type and passes most work to
 * postRequest, which shows the loading dialog and sends through ApiClient with the shared
 * ApiResponseHandler, or to sendRequest, which hands the request to UI page 18 when SessionManager
 * reports a positive loading time. onLoginSuccess stores the user in SessionManager and, when
 * MMAPI.mIsMain is set, starts the news refresh, a five-minute menu poll and two game
 * pre-downloads. setPayReq and setOrderId store values that openPageById case 19 and
 * reportPayResult read later.
 */
package com.veltano.mmapi.action;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.net.ApiCallback;
import com.veltano.mmapi.action.net.ApiClient;
import com.veltano.mmapi.action.net.ApiResponse;
import com.veltano.mmapi.broadcast.MMNetworkChangeReceiver;
import com.veltano.mmapi.model.GameInfo;
import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.model.UserInfo;
import com.veltano.mmapi.publicapi.MMPayReq;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.UiManager;
import com.veltano.mmapi.ui.custom.LoadingDialog;
import com.veltano.mmapi.ui.floatball.MMFloatView;
import com.veltano.mmapi.ui.floatball.RecommendClickTracker;
import com.veltano.mmapi.ui.page.BasePage;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.mmapi.util.ToastUtil;
import com.veltano.mmapi.download.DownloadHelper;
import com.veltano.mmapi.download.DownloadTask;
import com.veltano.mmapi.download.EmptyDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 目标：动作分发器
 */
public class ActionDispatcher implements DialogNavigator {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object;
     * clearInstance sets it back to null so the next getInstance builds a new one.
     */
    private static volatile ActionDispatcher instance = null;

    /**
     * Set by setPayReq and read by openPageById case 19 and by reportPayResult; nothing in this
     * class clears it, so a later payment reads whatever was stored last.
     */
    private MMPayReq mPayReq;// 支付的信息
    /**
     * Reported as mmOrderId by reportPayResult, which turns a null value into an empty string.
     */
    private String orderId;
    /**
     * Guards startPolling so that one instance starts at most one polling loop; this class never
     * sets it back to false.
     */
    private boolean timerStarted = false;//轮询定时器是否打开
    /**
     * Set once downloadItems listens for Wi-Fi coming back, so there is one such listener.
     */
    private boolean wifiWatched = false;

    private ActionDispatcher() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    // 通知绑定手机结果.
    // 参数解释:  bSuccess--绑定成功为true,否则为false
    private void notifyBindPhoneResult(boolean bSuccess) {
        // Reports a yes/no result to the host as the bind-phone notice with "1" or "0", then
        // returns to the main panel. openPageById case 21 passes it the isBindSuccess flag.
        MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_BIND_PHONE, bSuccess ? "1" : "0");
        UiNavigator.showMainPanel();
    }

    // 获取支付请求
    private MMPayReq getPayReq() {
        return mPayReq;
    }

    /**
     * Starts one background loop through ThreadUtil that asks action type 123 for the menu list,
     * then sleeps 300000 ms (five minutes), until MMAPI.isExit is set; the flag is only checked
     * between sleeps.
     */
    private void startPolling() {
        if (!timerStarted) {
            timerStarted = true;
            ThreadUtil.execute(new TimerTask() {
                @Override
                public void run() {
                    while (!MMAPI.isExit) {
                        HashMap<String, String> params = new HashMap<>();
                        // The uid is read again on each pass, so a new login is picked up on the
                        // next poll.
                        params.put("uid", SessionManager.getInstance().getUserId());

                        ApiClient.getInstance().request(123, params, new ApiCallback() {
                            @Override
                            public void onResponse(HashMap<String, String> req, ApiResponse apiResponse) {
                                // Only a code of 0 is handled; any other code leaves the stored
                                // menu list as it was.
                                if (apiResponse.getCode() == 0) {
                                    ArrayList<MenuItem> newData = (ArrayList<MenuItem>) apiResponse.getData();
                                    // The previous list is read before setMenuList replaces it.
                                    // Otherwise both counts would come from the new data and the
                                    // news center would never refresh.
                                    ArrayList<MenuItem> lastMenuList = SessionManager.getInstance().getMenuList();
                                    SessionManager.getInstance().setMenuList(newData);

                                    int newMessageCount = 0;
                                    int lastMessageCount = 0;

                                    // The first item whose content param is the news center path
                                    // gives the count; with no such item the count stays 0.
                                    // Example: last 3 and new 5 triggers a refresh, last 3 and new
                                    // 3 does not, and last 3 with the item gone (new 0) also
                                    // refreshes.
                                    for (MenuItem item : newData) {
                                        if (item.getContentParam().equals("/news/center")) {
                                            newMessageCount = item.getMessageCount();
                                            break;
                                        }
                                    }

                                    // With no earlier list the last count stays 0, so any non-zero
                                    // new count triggers a refresh.
                                    if (lastMenuList != null) {
                                        for (MenuItem item : lastMenuList) {
                                            if (item.getContentParam().equals("/news/center")) {
                                                lastMessageCount = item.getMessageCount();
                                                break;
                                            }
                                        }
                                    }

                                    if (newMessageCount != lastMessageCount) {
                                        refreshNewsCenter();
                                    }
                                }
                            }
                        });
                        SystemClock.sleep(300000);
                    }

                }
            });
        }
    }

    /**
     * Pre-downloads at most the first two games of the stored game page; a missing page or game
     * list returns without doing anything.
     */
    private void downloadItems() {
        GamePage gamePage = SessionManager.getInstance().getGamePage();
        if (gamePage == null) return;
        final List<GameInfo> games = gamePage.getGames();
        if (games == null) return;
        if (!wifiWatched) {
            wifiWatched = true;
            // The downloads paused while Wi-Fi was off go on once it is back.
            MMNetworkChangeReceiver.getInstance().addListener(new MMNetworkChangeReceiver.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(String currentState) {
                    if ("NETWORK_WIFI".equals(currentState)) {
                        downloadItems();
                    }
                }
            });
        }
        // Returns once the list holds fewer than i + 1 games: a one-game list downloads only index
        // 0, and an empty list downloads nothing.
        for (int i = 0; i < 2; i++) {
            if (games.size() < i + 1) return;

            final GameInfo game = games.get(i);
            // Every call, including each one from the Wi-Fi listener, calls
            // DownloadHelper.download again for the same games.
            DownloadHelper.download(game, new EmptyDownloadListener() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    // markClicked runs on the main thread through ThreadUtil.postToMain, whichever
                    // thread reports completion.
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            RecommendClickTracker.markClicked(game.getDownloadUrl());
                        }
                    });
                }

                @Override
                public void onProgress(long totalBytesSoFar, long totalBytesExpectedToWrite) {
                    DownloadTask task = DownloadHelper.getTask(game);
                    // This is re-checked on every progress update, so a download pauses while
                    // Wi-Fi is off; the listener above resumes it once Wi-Fi is back.
                    if (MMAPI.isWifi) {
                        DownloadHelper.getManager().resume(task);
                    } else {
                        DownloadHelper.getManager().pause(task);
                    }
                }
            });


        }

    }

    /**
     * Asks for the first page of ten news items through openPageById case 24, which goes straight
     * to ApiClient without the loading dialog; the red dot is updated right after the request is
     * issued, not when its response arrives.
     */
    private void refreshNewsCenter() {
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns a null user id into the text "null".
        params.put("uid", ((SessionManager.getInstance().getUserId() + "")));
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        openPageById(24, params, null);
        MMFloatView.updateRedDot();

    }

    /**
     * Sends the logout notice to the host with no payload and returns to the main panel;
     * openPageById case 5 calls it.
     */
    private void notifyClose() {
        MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGOUT, null);
        UiNavigator.showMainPanel();
    }

    /**
     * 先检查是否有SDK ID,有的话把请求交给UI端分发,没有的话直接发送网络请求;
     * 交给UI端的请求置的是requestActionType字段,直接在ui端dispatch;
     *
     * @param actionType 要发送请求的业务类型
     * @param params     要发送到执行段的参数
     */
    public void sendRequest(int actionType, HashMap<String, String> params) {
        // A positive loading time sends the request through the UI. The request type travels in
        // requestActionType, the same key openPageWithParams parses. A null params map is
        // replaced, but a non-null one is modified in place.
        if (SessionManager.getInstance().getLoadingSeconds() > 0) {
            //已经初始化，交给UI端分发
            if (params == null) params = new HashMap<>();
            params.put("requestActionType", String.valueOf(actionType));
            dispatchToUi(18, params);
        } else {
            //还没有初始化，直接发送网络请求
            postRequest(actionType, params, null);
        }


    }

    /**
     * 按UI端的动作类型执行对应的处理
     */
    @Override
    public <V extends BasePage> void openPageById(int actionType, HashMap<String, String> params, V page) {
        // Action types 16, 20 and 26 have no case and fall to default, doing nothing. Cases 11,
        // 18, 19, 21, 23 and 27 call params.get directly, so they need a non-null map.
        switch (actionType) {
            case 1:
                // Cases 1 and 2 go through sendRequest and may be routed via the UI; cases 24 and
                // 25 call ApiClient directly, and the remaining network cases use postRequest,
                // which shows the loading dialog first.
                sendRequest(105, params);
                break;
            case 2:
                sendRequest(103, params);
                break;
            case 3:
                checkLogin();
                break;
            case 4:
                postRequest(106, params, null);
                break;
            case 5:
                notifyClose();
                break;
            case 6:
                postRequest(102, params, null);
                break;
            case 7:
                // The third argument is the tag passed along with the request; cases 7, 10 and 12
                // pass the request params themselves as the tag.
                postRequest(110, params, params);
                break;
            case 8:
                postRequest(109, params, null);
                break;
            case 9:
                postRequest(113, params, null);
                break;
            case 10:
                postRequest(108, params, params);
                break;
            case 11: {
                // The params go out unchanged, while the tag carries copies of mobile and code
                // under the keys oldMobile and oldCode.
                HashMap<String, String> oldParams = new HashMap<>();
                oldParams.put("oldMobile", params.get("mobile"));
                oldParams.put("oldCode", params.get("code"));
                postRequest(111, params, oldParams);
                break;
            }
            case 12:
                postRequest(112, params, params);
                break;
            case 13:
                postRequest(114, params, null);
                break;
            case 14: {
                // 拨打客服电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SessionManager.getInstance().getTelService()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SessionManager.getCurrentActivity().startActivity(intent);
                break;
            }
            case 15: {
                // Back navigation: from UI page 7 it goes to page 1, from page 11 it goes to page
                // 7 with the same params, and from anything else it goes to the main panel.
                int currentPage = UiManager.getInstance().getCurrentPageType();
                if (currentPage == 7) {
                    UiManager.getInstance().showPage(1, null);
                    break;
                }
                if (currentPage == 11) {
                    UiManager.getInstance().showPage(7, params);
                    break;
                }
                UiNavigator.showMainPanel();
                break;
            }
            case 17:
                postRequest(121, params, null);
                break;
            case 18: {
                HashMap<String, String> moneyParams = new HashMap<>();
                // A fresh map is built, so only uid, money and isWebCall reach action 116; any
                // other keys in params are dropped.
                moneyParams.put("uid", SessionManager.getInstance().getUserId());
                moneyParams.put("money", params.get("money"));
                moneyParams.put("isWebCall", params.get("isWebCall"));
                postRequest(116, moneyParams, null);
                break;
            }
            case 19: {
                HashMap<String, String> payParams = new HashMap<>();
                payParams.put("uid", SessionManager.getInstance().getUserId());
                // setPayReq must run before this case. The price in fen is sent in yuan as a
                // double string, so 600 becomes "6.0" and 1999 "19.99".
                payParams.put("money", String.valueOf(getPayReq().getPrice() / 100.0));
                payParams.put("subject", getPayReq().getProductName());
                payParams.put("serverId", getPayReq().getServerId());
                payParams.put("billNo", getPayReq().getCpOrderID());
                payParams.put("extraInfo", getPayReq().getExtraInfo());
                payParams.put("payFlag", params.get("payFlag"));
                payParams.put("levelId", SessionManager.getInstance().getUserInfo().getLevelId());
                payParams.put("orderType", "0");
                String couponUserId = params.get("couponUserId");
                // A couponUserId of "0" is left out, but a missing key is not "0", so it is put
                // with a null value.
                if (!"0".equals(couponUserId)) {
                    payParams.put("couponUserId", couponUserId);
                }
                postRequest(117, payParams, null);
                break;
            }
            case 21:
                // isBindSuccess must be present; any value other than "1" reports a failed bind.
                notifyBindPhoneResult(params.get("isBindSuccess").equals("1"));
                break;
            case 22:
                postRequest(115, null, null);
                break;
            case 23: {
                // Cancels the pending request whose type is in requestActionType, closes the
                // loading dialog and shows UI page 1; the key must hold an integer string, or
                // Integer.valueOf throws.
                int action = Integer.valueOf(params.get("requestActionType"));
                ApiClient.getInstance().cancel(action);
                LoadingDialog.dismissLoading();
                UiManager.getInstance().showPage(1, null);
                break;
            }
            case 24:
                ApiClient.getInstance().request(124, params, ApiResponseHandler.getInstance());
                break;
            case 25: {
                HashMap<String, String> uidParams = new HashMap<>();
                uidParams.put("uid", "" + SessionManager.getInstance().getUserId());
                ApiClient.getInstance().request(132, uidParams, ApiResponseHandler.getInstance());
                break;
            }
            case 27: {
                HashMap<String, String> vipParams = new HashMap<>();
                vipParams.put("uid", SessionManager.getInstance().getUserId());
                vipParams.put("money", params.get("money"));
                vipParams.put("subject", "vip\u5145\u503c");
                vipParams.put("serverId", "android_vip");
                vipParams.put("billNo", "android_vip");
                vipParams.put("extraInfo", "android_vip");
                vipParams.put("payFlag", params.get("payFlag"));
                vipParams.put("levelId", params.get("levelId"));
                vipParams.put("orderType", "1");
                String couponUserId = params.get("couponUserId");
                if (!"0".equals(couponUserId)) {
                    vipParams.put("couponUserId", couponUserId);
                }
                // Game purchases in case 19 and VIP purchases here both use action 117 and differ
                // by orderType "0" and "1".
                postRequest(117, vipParams, null);
                break;
            }
            case 28:
                postRequest(153, params, null);
                break;
            default:
                break;
        }
    }

    /**
     * 发送网络请求
     *
     * @param actionType 业务类型
     * @param params     要发送到执行段的参数
     * @param requestTag 随请求一起传递的附加数据
     */
    public void postRequest(int actionType, HashMap<String, String> params, Object requestTag) {
        LoadingDialog.showLoading(SessionManager.getCurrentActivity(), null, false);
        ApiResponseHandler handler = ApiResponseHandler.getInstance();
        ApiClient.getInstance().requestWithTag(actionType, params, handler, requestTag);
    }

    /**
     * 登录完成后执行动作
     */
    public void onLoginSuccess(UserInfo userInfo) {

        //保存登录信息
        SessionManager.getInstance().setBindPhone(userInfo.isBindPhone());
        SessionManager.getInstance().setUserId(userInfo.getUid());//把登录用户的uid存下来
        SessionManager.getInstance().setUserName(userInfo.getUserName());
        SessionManager.getInstance().setUserToken(userInfo.getToken());
        SessionManager.getInstance().setUserInfo(userInfo);

        // Called after all five setters, so it sees the new login values.
        SessionManager.getInstance().saveSession();

        // 开始轮询
        if (MMAPI.mIsMain) {
            // The refresh runs once; the poll starts only if timerStarted is still false, and each
            // login call starts the downloads again.
            refreshNewsCenter();
            startPolling();
            downloadItems();

        }

        // When auth is shown but not yet done, the auth UI opens instead, and the login notice is
        // not sent here.
        if (userInfo.isShowAuth() && !userInfo.isAuth()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("flag", "login");
            UiNavigator.dispatchUiEvent(24, params, null);
        } else {
            MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
            UiNavigator.showSecondPanel();
        }

    }


    void setPayReq(MMPayReq req) {
        mPayReq = req;
    }

    void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public <V extends BasePage> void openPageByKey(String key, String title, V page) {
        // Shows only the title as a short toast; key and page are not used.
        ToastUtil.showShort(title);
    }

    @Override
    public <V extends BasePage> void openPageWithParams(HashMap<String, String> params, V page) {
        // requestActionType must be present and numeric; the whole map, including that key, is
        // sent with the request.
        int action = Integer.valueOf(params.get("requestActionType"));
        ApiResponseHandler handler = ApiResponseHandler.getInstance();
        ApiClient.getInstance().request(action, params, handler);
    }

    /**
     * 支付结果通知
     */
    public void reportPayResult(boolean bSuccess, String sErrMsg) {
        // If mPayReq is null, the exception is caught and the host still gets the pay notice with
        // an empty object.
        JSONObject jsonobj = new JSONObject();

        // The empty string is stored back in the field, so later reports send it too until
        // setOrderId runs.
        if (orderId == null) orderId = "";

        try {
            if (sErrMsg == null) {
                sErrMsg = "";
            }
            jsonobj.put("cpOrderId", mPayReq.getCpOrderID());
            jsonobj.put("mmOrderId", orderId);
            jsonobj.put("desc", sErrMsg);
            jsonobj.put("bSuccess", bSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_PAY, jsonobj);
        UiNavigator.showMainPanel();
    }

    /**
     * Only the static reference is dropped; the next getInstance builds a dispatcher with
     * timerStarted and wifiWatched false, while a polling loop that is already running keeps
     * going.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * 把执行结果分发到UI端
     */

    public void dispatchToUi(final int actionType, final HashMap<String, String> params) {
        // Tests the thread name: on the thread named "main" the page is shown at once, otherwise
        // showing it is posted there.
        if (Thread.currentThread().getName().equals("main")) {
            UiManager.getInstance().showPage(actionType, params);
        } else {
            ThreadUtil.postToMain(new TimerTask() {
                @Override
                public void run() {
                    UiManager.getInstance().showPage(actionType, params);
                }
            });
        }
    }

    /**
     * With both a stored user name and token, they are sent with action 107; if either is empty,
     * action 104 is sent with no params.
     */
    void checkLogin() {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())
                && !TextUtils.isEmpty(SessionManager.getInstance().getUserToken())) {

            HashMap<String, String> switchparams = new HashMap<>();
            switchparams.put("userName", SessionManager.getInstance().getUserName());
            switchparams.put("token", SessionManager.getInstance().getUserToken());
            sendRequest(107, switchparams);
        } else {
            requestLogin();
        }
    }

    private void requestLogin() {
        sendRequest(104, null);
    }
}
