/*
 * Ties a page's show and hide callbacks to the dialog's own lifecycle and turns the back key into
 * a navigation action for that page. The page must be set before show, hide, dismiss or back run,
 * since each of them uses it.
 */
package com.veltano.mmapi.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.ui.page.BasePage;

/**
 * The dialog that shows one page and tells it when it shows and hides. The back key is the
 * back navigation action (15).
 */
public class PageDialog extends Dialog {
    private View pageView;
    private BasePage page;

    public PageDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Keeps the dialog from being cancelled, so closing goes through dismiss, which informs
        // the page.
        setCancelable(false);
    }

    public void setPageView(View pageView) {
        this.pageView = pageView;
    }

    public void setPage(BasePage page) {
        this.page = page;
    }

    public BasePage getPage() {
        return page;
    }

    @Override
    public void show() {
        super.show();
        page.onShow();
        page.onVisibilityChanged(true);
    }

    @Override
    public void hide() {
        page.onHide();
        page.onVisibilityChanged(false);
        super.hide();
    }

    @Override
    public void dismiss() {
        // Only a showing dialog notifies the page, so a dialog that is already hidden does not get
        // onHide twice.
        if (isShowing()) {
            page.onHide();
            page.onVisibilityChanged(false);
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        ActionDispatcher.getInstance().openPageById(15, null, page);
    }
}
