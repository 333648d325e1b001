/*
 * Turns an integer page type into a page object and, when that page yields a view, wraps it in a
 * full-screen PageDialog. Each handled type builds a different page class on its own layout
 * resource and passes through the caller's context, navigator and params, except type 26, which
 * builds its own parameters. The static currentPage is shared across calls: every handled type
 * overwrites it, getCurrentPage reads it, and types with no page leave it untouched. create is
 * package-private, so only classes in this package can call it, and it returns null when nothing
 * was built.
 */
package com.veltano.mmapi.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.ui.page.AccountInfoPage;
import com.veltano.mmapi.ui.page.BasePage;
import com.veltano.mmapi.ui.page.ChangePasswordPage;
import com.veltano.mmapi.ui.page.CustomerServicePage;
import com.veltano.mmapi.ui.page.BindPhonePage;
import com.veltano.mmapi.ui.page.GameRecommendPage;
import com.veltano.mmapi.ui.page.LoadingPage;
import com.veltano.mmapi.ui.page.LoginCodePage;
import com.veltano.mmapi.ui.page.MessageListPage;
import com.veltano.mmapi.ui.page.PasswordLoginPage;
import com.veltano.mmapi.ui.page.PayMethodPage;
import com.veltano.mmapi.ui.page.PayWebPage;
import com.veltano.mmapi.ui.page.RealNameAuthPage;
import com.veltano.mmapi.ui.page.RealNameSuccessPage;
import com.veltano.mmapi.ui.page.RechargePage;
import com.veltano.mmapi.ui.page.RegisterPage;
import com.veltano.mmapi.ui.page.RetrievePassPage;
import com.veltano.mmapi.ui.page.RetrievePassPhonePage;
import com.veltano.mmapi.ui.page.RetrievePassServicePage;
import com.veltano.mmapi.ui.page.UnpaidOrderPage;
import com.veltano.mmapi.ui.page.WebPage;
import com.veltano.mmapi.util.ResourceUtil;

import java.util.HashMap;

public class DialogFactory {
    /**
     * Null until the first handled type; never reset, so after a create that returns null it still
     * points at the earlier page.
     */
    private static BasePage currentPage = null;

    /**
     * Reads the shared field as is; the result depends only on the order of create calls, not on
     * which dialog is showing.
     */
    public static BasePage getCurrentPage() {
        return currentPage;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static PageDialog create(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params) {
        View view = null;
        // Pages are built for 1 to 3, 6 to 10, 13, 15, 16 and 18 to 27; every other value,
        // including 4, 5, 11, 12, 14, 17, zero and negatives, leaves view null and currentPage
        // unchanged.
        switch (pageType) {
            case 1:
                // Each page receives the type that selected it, the navigator, the caller's params
                // map as passed, and a layout resource looked up by name; getRootView supplies
                // what the dialog will show.
                currentPage = new PasswordLoginPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_login"));
                view = currentPage.getRootView();
                break;
            case 2:
                currentPage = new LoginCodePage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_login_phone"));
                view = currentPage.getRootView();
                break;
            case 3:
                currentPage = new RechargePage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_pay_3"));
                view = currentPage.getRootView();
                break;
            case 6:
                currentPage = new CustomerServicePage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_service_home"));
                view = currentPage.getRootView();
                break;
            case 7:
                currentPage = new RegisterPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_register"));
                view = currentPage.getRootView();
                break;
            case 8:
                currentPage = new RetrievePassPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_retrieve_pass"));
                view = currentPage.getRootView();
                break;
            case 9:
                currentPage = new RetrievePassPhonePage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_retrieve_pass_phone"));
                view = currentPage.getRootView();
                break;
            case 10:
                currentPage = new RetrievePassServicePage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_retrieve_pass_service"));
                view = currentPage.getRootView();
                break;
            case 13:
                currentPage = new BindPhonePage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_binding_phone"));
                view = currentPage.getRootView();
                break;
            case 14:
                // no page for this type, so no dialog is created
                break;
            case 15:
                currentPage = new ChangePasswordPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_change_pass"));
                view = currentPage.getRootView();
                break;
            case 16:
                currentPage = new AccountInfoPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_change_pass_succ"));
                view = currentPage.getRootView();
                break;
            case 18:
                currentPage = new LoadingPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_login_in"));
                view = currentPage.getRootView();
                break;
            case 19:
                currentPage = new PayWebPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_wait_pay"));
                view = currentPage.getRootView();
                break;
            case 20:
                currentPage = new UnpaidOrderPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_non_payment"));
                view = currentPage.getRootView();
                break;
            case 21:
                currentPage = new MessageListPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_inform"));
                view = currentPage.getRootView();
                break;
            case 22:
                // Types 22 and 26 build the same page class on the same layout; 22 uses the
                // caller's params, 26 ignores them.
                currentPage = new WebPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_web_2"));
                view = currentPage.getRootView();
                break;
            case 23:
                currentPage = new GameRecommendPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_game_rec"));
                view = currentPage.getRootView();
                break;
            case 24:
                currentPage = new RealNameAuthPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_autonym"));
                view = currentPage.getRootView();
                break;
            case 25:
                currentPage = new RealNameSuccessPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_prompt_box"));
                view = currentPage.getRootView();
                break;
            case 26:
                // A new map replaces params for this type, so any values the caller passed are
                // dropped and the page gets exactly these four entries.
                HashMap<String, String> p = new HashMap<>();
                p.put("webType", "1");
                // Read from the session singleton at build time; if it returns null, HashMap
                // stores null as the webUrl value.
                p.put("webUrl", SessionManager.getInstance().getUserCenterUrl());
                p.put("webTitle", "用户中心");
                p.put("orientation", "1");
                currentPage = new WebPage(context, pageType, navigator, p, ResourceUtil.getLayoutRes("mm_web_2"));
                view = currentPage.getRootView();
                break;
            case 27:
                currentPage = new PayMethodPage(context, pageType, navigator, params, ResourceUtil.getLayoutRes("mm_pay_fast"));
                view = currentPage.getRootView();
                break;
        }



        PageDialog pageDialog = null;
        // Covers both unmatched types and a page whose getRootView returns null; either way no
        // PageDialog is made.
        if (view != null) {
            // Uses the same MMDialogStyle theme that DialogWindow.create applies to
            // BaseDialog-based dialogs.
            pageDialog = new PageDialog(context, ResourceUtil.getStyleRes("MMDialogStyle"));
            // MATCH_PARENT in both directions makes the page view fill the dialog window, as
            // DialogWindow.DialogController does for its content view.
            pageDialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            pageDialog.setPageView(view);
            // currentPage still refers to the page built above at this point; a later create
            // replaces the static field.
            pageDialog.setPage(currentPage);
        }

        // Null when no page view was built; otherwise the dialog is returned without create
        // calling show, so the caller decides when it appears.
        return pageDialog;
    }
}
