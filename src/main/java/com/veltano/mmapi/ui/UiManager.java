package com.veltano.mmapi.ui;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the SDK's pages over the current activity, newest on top, the ones below hidden. The
 * panels: main goes back one page, second closes them all, third keeps only the newest.
 */
public class UiManager {
    private static UiManager instance;
    private final ArrayList<PageDialog> dialogs = new ArrayList<>();
    private final ArrayList<Integer> types = new ArrayList<>();

    public static synchronized UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    public void openUi(int type, HashMap<String, String> params) {
        PageDialog dialog = DialogFactory.create(SessionManager.getCurrentActivity(), type, ActionDispatcher.getInstance(), params);
        if (dialog == null) {
            return;
        }
        if (!dialogs.isEmpty()) {
            top().hide();
        }
        dialogs.add(dialog);
        types.add(type);
        dialog.show();
    }

    public void showPage(int type, HashMap<String, String> params) {
        openUi(type, params);
    }

    /**
     * The type of the page on top, 0 when none shows.
     */
    public int getCurrentPageType() {
        return types.isEmpty() ? 0 : types.get(types.size() - 1);
    }

    public void showMainPanel() {
        if (!dialogs.isEmpty()) {
            closeAt(dialogs.size() - 1);
            if (!dialogs.isEmpty()) {
                top().show();
            }
        }
    }

    public void showSecondPanel() {
        release();
    }

    public void showThirdPanel() {
        while (dialogs.size() > 1) {
            closeAt(0);
        }
    }

    public void release() {
        while (!dialogs.isEmpty()) {
            closeAt(dialogs.size() - 1);
        }
    }

    private PageDialog top() {
        return dialogs.get(dialogs.size() - 1);
    }

    private void closeAt(int index) {
        PageDialog dialog = dialogs.remove(index);
        types.remove(index);
        dialog.dismiss();
    }
}
