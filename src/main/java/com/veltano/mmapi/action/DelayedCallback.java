/*
 * Runs the callback once both markReady and setCallback have been called, in either order, and
 * shows a loading dialog from setCallback until then. A repeat call to either method after both
 * have run fires the callback again.
 */
package com.veltano.mmapi.action;

import com.veltano.mmapi.ui.custom.LoadingDialog;

public class DelayedCallback {
  private Callback callback;
  private boolean callbackSet = false;
  private boolean ready = false;

  public void markReady() {
    ready = true;
    if (callbackSet && callback != null) {
      LoadingDialog.dismissLoading();
      callback.onReady();
    }
  }

  public void setCallback(Callback callback) {
    LoadingDialog.showLoading(SessionManager.getCurrentActivity(), null, false);
    this.callback = callback;
    callbackSet = true;
    if (ready && this.callback != null) {
      LoadingDialog.dismissLoading();
      this.callback.onReady();
    }
  }

  public interface Callback {
    void onReady();
  }
}
