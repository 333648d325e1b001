/*
 * Holds two handlers with identical bodies. A forced change reports a successful pay result with
 * an empty message and shows the second panel. Otherwise the user center opens and the third panel
 * is shown.
 */
package com.veltano.mmapi.webbridge;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.UiNavigator;

/**
 * Session 处理器 处理session变化的事件
 */
public class SessionHandler {

    public static void onSessionChanged(boolean isForce) {
        //更新session
        if(isForce) {
            ActionDispatcher.getInstance().reportPayResult(true, "");
            UiNavigator.showSecondPanel();
        }else{
            UiNavigator.openUserCenter();
            UiNavigator.showThirdPanel();
        }
    }

    public static void onSessionUpdated(boolean isForce) {
        //更新session
        if(isForce) {
            ActionDispatcher.getInstance().reportPayResult(true, "");
            UiNavigator.showSecondPanel();
        }else{
            UiNavigator.openUserCenter();
            UiNavigator.showThirdPanel();
        }
    }
}
