package com.veltano.mmapi.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltano.mmapi.util.ResourceUtil;

public class DialogWindow extends Dialog {
    /**
     * Controller of the most recently created dialog; the chained setters return this field rather
     * than the receiving controller.
     */
    private static DialogController currentController;

    private DialogWindow(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Create a dialog and initialize the dialog related property
     *
     * @param context Context
     * @param contentView Content view
     * @return Dialog controller
     */
    static DialogController create(Context context, View contentView) {

        DialogWindow mDialog = new DialogWindow(context, ResourceUtil.getStyleRes("MMDialogStyle"));
        currentController = new DialogController(mDialog,contentView);
        return currentController;
    }


    static class DialogController {
        private CancelListener cancelListener;
        private DialogWindow dialog;
        private Window window;

        DialogController(DialogWindow dialog, View contentView) {
            this.dialog = dialog;
            this.window = dialog.getWindow();
            this.dialog.addContentView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // A repeat count of 0 skips auto-repeated key events.
                            if (event.getRepeatCount() == 0) {
                                DialogController.this.dialog.dismiss();
                                if (cancelListener != null) {
                                    cancelListener.onCancel();
                                }
                            }
                            // Returning false lets default back handling run after the manual
                            // dismiss.
                            return false;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }


        /**
         * Set whether the dialog is cancelled when touched outside
         *
         * @param touchOutside Whether to cancel the dialog when it is touched outside
         * @return Dialog Controller
         */
        public DialogController setCancelOnTouchOutside(boolean touchOutside) {
            dialog.setCanceledOnTouchOutside(touchOutside);
            return currentController;
        }


        /**
         * Get the dialog of this controller
         *
         * @return The dialog
         */
        public DialogWindow getDialog() {
            return dialog;
        }


        /**
         * Make the back key notify the cancel listener and consume the event instead of dismissing the dialog
         *
         * @return Dialog Controller
         */
        public DialogController setCancelOnBackKey() {
            // Replaces the listener set in the constructor, so back no longer dismisses by itself.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (event.getRepeatCount() == 0) {
                                if (cancelListener != null) {
                                    cancelListener.onCancel();
                                }
                                // Consuming the event blocks the dialog's own back handling, so it
                                // stays open unless the listener closes it.
                                flag = true;
                            }
                            break;

                        default:
                            break;
                    }
                    return flag;
                }
            });
            return currentController;
        }


        /**
         * Called when the dialog is cancelled with the back key
         */
        public interface CancelListener {
            void onCancel();
        }
    }
}
