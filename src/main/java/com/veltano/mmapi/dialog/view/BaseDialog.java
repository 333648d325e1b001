package com.veltano.mmapi.dialog.view;

import android.content.Context;
import android.view.View;

/**
 * Common dialog template (can be extended)
 */

public abstract class BaseDialog {
    private View contentView;
    private DialogWindow.DialogController controller;
    private DialogWindow dialog;

    /**
     * Initialize dialog properties, window, etc
     *
     * @param context Content required to initialize the window
     */
    BaseDialog(Context context) {
        // With a null context nothing is built, so show and dismiss do nothing.
        if(context!=null){
            // These subclass hooks run inside this constructor, before subclass field
            // initializers, so they must not rely on those fields.
            contentView = View.inflate(context,getLayoutId(),null);
            onCreateView(contentView,context);
            controller = DialogWindow.create(context,contentView);
            onCreateController(controller,context);
            // The dialog is taken from the controller last, after onCreateController has
            // configured it.
            dialog = controller.getDialog();
        }
    }

    /**
     * Set the layout resource for an entity
     *
     * @return Layout file resource ID
     */
    protected abstract int getLayoutId();

    /**
     * Use findView to find the required view instead of findViewById
     *
     * @param id Find the ID of the view
     * @param <T> Return the corresponding type data
     * @return The view with the given ID, or null
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T)contentView.findViewById(id);
    }

    /**
     * Set the dialog display content, called from the constructor after the layout is inflated
     *
     * @param rootView Views that need to be loaded into the dialog
     * @param context Context
     */
    protected abstract void onCreateView(View rootView, Context context);

    /**
     * Configure the dialog controller, called from the constructor after the dialog is created
     *
     * @param controller Controller
     * @param context Context
     */
    protected abstract void onCreateController(DialogWindow.DialogController controller, Context context);

    /**
     * Display dialog
     */
    public void show() {
        // Null when the constructor received a null context.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismiss dialog
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
