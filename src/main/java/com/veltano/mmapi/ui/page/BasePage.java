/*
 * Base for the pages. The constructor inflates the layout and stores the parameters and navigator.
 * It then calls the hooks initTitle, readArguments, initViews, fillData and bindListeners, in that
 * order. Subclasses fill in the hooks and reach their views through rootView, and callers take the
 * inflated view from getRootView.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.ui.DialogNavigator;

import java.util.HashMap;

/**
 * 界面抽象基类
 */

public abstract class BasePage {

    /**
     * 布局根View
     */
    protected View rootView;
    /**
     * 上下文数据
     */
    protected HashMap<String, String> params;
    protected DialogNavigator navigator;
    protected int pageType;

    private boolean isGameIn = true;

    /**
     * The hooks run inside this constructor, before a subclass's own field initializers and
     * constructor body. A subclass field with an initializer is therefore reset after the hooks
     * have set it.
     */
    public BasePage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> params, @LayoutRes int layoutRes) {
        this.pageType = pageType;
        // A null navigator falls back to the shared ActionDispatcher, so navigator is never null
        // afterwards.
        if (navigator == null) {
            this.navigator = ActionDispatcher.getInstance();
        } else {
            this.navigator = navigator;
        }
        this.params = params;
        // Inflated with no parent, so the view stays detached until a caller adds what getRootView
        // returns.
        rootView = View.inflate(context.getApplicationContext(), layoutRes, null);

        if (params != null) {
            String fromGame = params.get("isGameIn");
            if ("1".equals(fromGame)) {
                isGameIn = true;
            }
        }
        this.initTitle();

        this.readArguments();
        this.initViews();
        this.fillData();
        this.bindListeners();
    }

    /**
     * Unchecked cast: the caller's target type decides, and a mismatch throws ClassCastException
     * at the caller's assignment.
     */
    protected <T extends View> T findView(int idRes) {
        return (T) rootView.findViewById(idRes);
    }

    protected void readArguments() {

    }

    /**
     * 界面可见性发生变化
     */
    public void onVisibilityChanged(boolean visible) {

    }

    public abstract void initViews();

    public abstract void fillData();

    public abstract void bindListeners();



    protected void initTitle(){

    };

    public View getRootView() {
        return rootView;
    }

    public void onShow() {

    }

    public void onHide() {

    }

}
