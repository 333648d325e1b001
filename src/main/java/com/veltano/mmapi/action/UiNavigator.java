/*
 * Static helpers that build string extras maps and open numbered UIs, either through UiManager
 * directly or through ActionDispatcher.dispatchToUi. Methods that call UiManager directly check
 * whether the current thread is named main. Otherwise they hand the same call to
 * ThreadUtil.postToMain, so response handlers on other threads can use them. Web pages and the
 * user center share UI 22 with different extras, and pay pages use UI 19. Pay-URL and QQ links go
 * to the webbridge handlers instead.
 */
package com.veltano.mmapi.action;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltano.mmapi.webbridge.PayUrlHandler;
import com.veltano.mmapi.webbridge.QqHandler;
import com.veltano.mmapi.publicapi.MMPayReq;
import com.veltano.mmapi.ui.DialogFactory;
import com.veltano.mmapi.ui.UiManager;
import com.veltano.mmapi.ui.floatball.RecommendClickTracker;
import com.veltano.mmapi.ui.page.BasePage;
import com.veltano.mmapi.ui.page.WebPage;
import com.veltano.mmapi.util.ThreadUtil;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * UI 导航器：统一处理 UI 打开和导航逻辑。
 * <p>
 * 负责与 UI 层的桥接，包括页面打开、面板切换、WebPage 打开、支付跳转等。
 * </p>
 */
public class UiNavigator
{

    // ======================== UI 打开 ========================

    public static void openUi(int action, HashMap<String, String> extras)
    {
        // Always goes through the thread check in dispatchUiEvent, passing no page.
        dispatchUiEvent(action, extras, null);
    }

    public static void dispatchUiEvent(final int action, final HashMap<String, String> extras, BasePage currentPage)
    {
        // The thread is recognised by name only. On any other thread the same openUi call is
        // wrapped in a TimerTask, used as a Runnable, and handed to ThreadUtil.postToMain instead
        // of running here.
        if (Thread.currentThread().getName().equals("main"))
        {
            UiManager.getInstance().openUi(action, extras);
        } else
        {
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    UiManager.getInstance().openUi(action, extras);
                }
            };
            ThreadUtil.postToMain(task);
        }
    }

    public static void openUrl(String url)
    {
        QqHandler.openQq(url);
    }

    /**
     * 打开充值对话框
     */
    public static void startPay(@NonNull MMPayReq payReq)
    {
        // The request is stored on the dispatcher before UI 3 opens.
        ActionDispatcher.getInstance().setPayReq(payReq);

        HashMap<String, String> extras = new HashMap<>();
        // Price is scaled by 0.01 and cast to float. Example: 1999 gives 19.99 and is sent as
        // "19.99".
        extras.put("money", String.valueOf((float) (payReq.getPrice() * 0.01)));
        extras.put("productName", payReq.getProductName());
        ActionDispatcher.getInstance().dispatchToUi(3, extras);
    }

    // ======================== WebPage / 浏览器 ========================

    /**
     * 打开 H5 支付页面
     *
     * @param payUrl 支付链接
     * @param webPageType 支付方式标识
     */
    public static void openPayPage(String payUrl, int webPageType)
    {
        HashMap<String, String> bundle = new HashMap<>();
        bundle.put("payUrl", payUrl);
        // The type is sent as text, so 200 becomes "200" under payWebType for UI 19.
        bundle.put("payWebType", webPageType + "");

        openUi(19, bundle);
    }

    /**
     * 打开网页类型对话框
     *
     * @param url     面页地址
     * @param title   网页标题
     * @param webType 网页类型
     */
    public static void openWebPage(String url, String title, int webType)
    {
        // Both overloads send empty content and WebPage.statusOn as orientation. This one passes a
        // size of 0, so no size keys are sent.
        openWebPageFull(url, title, "", webType, WebPage.statusOn, 0, 0);
    }

    /**
     * 打开网页类型对话框
     *
     * @param url     面页地址
     * @param title   网页标题
     * @param webType 网页类型
     * @param height  网页高度
     * @param width   网页宽度
     */
    public static void openWebPage(String url, String title, int webType, int height, int width)
    {
        openWebPageFull(url, title, "", webType, WebPage.statusOn, height, width);
    }

    private static void openWebPageFull(String url, String title, String content,
            int webType, int orientation, int height, int width)
    {
        HashMap extras = new HashMap();
        extras.put("webType","" + webType);
        extras.put("webUrl",url);
        extras.put("webContent", content);
        extras.put("webTitle",title);
        extras.put("orientation", String.valueOf(orientation));
        // 宽高都有效时才指定对话框尺寸
        if (height > 0 && width > 0) {
            extras.put("webHeight", String.valueOf(height));
            extras.put("webWidth", String.valueOf(width));
        }

        ActionDispatcher.getInstance().dispatchToUi(22, extras);
    }

    // ======================== 面板切换 ========================

    public static void showMainPanel()
    {
        // Same main-thread check as dispatchUiEvent. The three panel methods differ only in which
        // UiManager panel they show.
        if (Thread.currentThread().getName().equals("main"))
        {
            UiManager.getInstance().showMainPanel();
        } else
        {
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    UiManager.getInstance().showMainPanel();
                }
            };
            ThreadUtil.postToMain(task);
        }
    }

    public static void showSecondPanel()
    {
        if (Thread.currentThread().getName().equals("main"))
        {
            UiManager.getInstance().showSecondPanel();
        } else
        {
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    UiManager.getInstance().showSecondPanel();
                }
            };
            ThreadUtil.postToMain(task);
        }
    }

    public static void showThirdPanel()
    {
        if (Thread.currentThread().getName().equals("main"))
        {
            UiManager.getInstance().showThirdPanel();
        } else
        {
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    UiManager.getInstance().showThirdPanel();
                }
            };
            ThreadUtil.postToMain(task);
        }
    }


    // ======================== 其他 ========================

    /**
     * 打开内部网页
     *
     * @param url  网页链接
     * @param type 网页打开方式
     */
    static void openPayUrl(String url, String title, int type)
    {
        // Package-private; ApiResponseHandler calls it with type 200 or 201.
        PayUrlHandler.openPayUrl(url, title, type);
    }

    /**
     * 弹出浮标
     */
    public static void openFloatBall()
    {
        // Opens UI 23 first, then resets RecommendClickTracker.
        openUi(23, null);
        RecommendClickTracker.reset();
    }

    /**
     * 打开账号详情
     */
    public static void openLogin()
    {
        // Fast login 1 goes to checkLogin when name and token are both empty or both set. Any
        // other case opens UI 1, including fast login 1 with only one of them set.
        if (SessionManager.getInstance().getFastLogin() == 1
                && TextUtils.isEmpty(SessionManager.getInstance().getUserName())
                && TextUtils.isEmpty(SessionManager.getInstance().getUserToken()))
        {
            ActionDispatcher.getInstance().checkLogin();
        } else if (SessionManager.getInstance().getFastLogin() == 1
                && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())
                && !TextUtils.isEmpty(SessionManager.getInstance().getUserToken()))
        {
            ActionDispatcher.getInstance().checkLogin();
        } else
        {
            ActionDispatcher.getInstance().dispatchToUi(1, null);
        }
    }

    static BasePage getCurrentPage()
    {
        // ApiResponseHandler reads this once per response to decide which page receives data.
        return DialogFactory.getCurrentPage();
    }

    public static void openUserCenter()
    {
        HashMap extras = new HashMap();
        extras.put("webType","1");
        // Same UI 22 as openWebPage, but with web type 1, orientation 1 and the session's user
        // center URL. No content or size keys are set.
        extras.put("webUrl", SessionManager.getInstance().getUserCenterUrl());
        extras.put("webTitle","用户中心");
        extras.put("orientation", "1");

        ActionDispatcher.getInstance().dispatchToUi(22, extras);
    }

    public static void openCustomerService(boolean isLogin)
    {
        HashMap extras = new HashMap();
        // isGameIn is sent only when logged in; otherwise UI 6 gets an empty map.
        if (isLogin)
        {
            extras.put("isGameIn", "1");
        }
        ActionDispatcher.getInstance().dispatchToUi(6, extras);
    }

    public static void openBindPhone()
    {
        HashMap<String, String> extras = new HashMap<>();
        // Opens UI 13 with page_Type 3. ApiResponseHandler opens the same UI with page_Type 2
        // after action 111.
        extras.put("page_Type", "3");

        ActionDispatcher.getInstance().dispatchToUi(13, extras);
    }

}
