/*
 * Navigation contract that DialogFactory hands to every page: open a page by numeric ID, a
 * key-value pair or a map.
 */
package com.veltano.mmapi.ui;

import com.veltano.mmapi.ui.page.BasePage;

import java.util.HashMap;

public interface DialogNavigator {
    <V extends BasePage> void openPageById(int pageId, HashMap<String, String> params, V page);
    <V extends BasePage> void openPageByKey(String key, String value, V page);
    <V extends BasePage> void openPageWithParams(HashMap<String, String> params, V page);
}
