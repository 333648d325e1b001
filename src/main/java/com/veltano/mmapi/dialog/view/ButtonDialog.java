/*
 * Builds a dialog from the mm_common_dialog layout with a hint text and three button slots,
 * configured by chained setHint and addButton calls after create. The BaseDialog constructor
 * inflates the layout, then calls onCreateView to collect and scale the views, then
 * onCreateController to set how the dialog can be cancelled. Buttons fill slots in call order, so
 * the first addButton uses bt_1.
 */
package com.veltano.mmapi.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

import java.util.ArrayList;
import java.util.List;

public class ButtonDialog extends BaseDialog {
    /**
     * Must stay without an initializer: onCreateView fills it inside the super constructor, before
     * field initializers run, so an initializer would replace the filled list with an empty one.
     */
    private List<Button> buttons;
    private TextView hintView;
    private int buttonCount = 0;

    private ButtonDialog(Context context) {
        super(context);
    }

    public static ButtonDialog create(Context context) {
        return new ButtonDialog(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutRes("mm_common_dialog");
    }

    public ButtonDialog setHint(String hint) {
        hintView.setText(hint);
        return this;
    }

    public ButtonDialog addButton(String title, final ButtonClickListener listener) {
        // Only slots 0 to 2 exist, so a fourth or later call skips this block and just returns
        // this.
        if (buttonCount <= 2) {
            final Button button = buttons.get(buttonCount);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets this dialog; nothing here dismisses it on click.
                    listener.onButtonClick(ButtonDialog.this, v);
                }
            });
            button.setVisibility(View.VISIBLE);
            buttonCount++;
        }
        return this;
    }

    @Override
    protected void onCreateView(View rootView, Context context) {
        // Null at this point because the super constructor calls this method before this class's
        // fields are initialized.
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        ScreenScaler.scalePaddingAll(findView(ResourceUtil.getIdRes("ll_super")));

        hintView = findView(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleViewDimensions(hintView,true,false);
        ScreenScaler.scaleAllMargins(hintView);
        ScreenScaler.scaleTextSize(hintView);
        buttons.add((Button) findView(ResourceUtil.getIdRes("bt_1")));
        buttons.add((Button) findView(ResourceUtil.getIdRes("bt_2")));
        buttons.add((Button) findView(ResourceUtil.getIdRes("bt_3")));

        ScreenScaler.scaleViewDimensions(buttons.get(0),false,true);
        ScreenScaler.scaleAllMargins(buttons.get(0));
        ScreenScaler.scalePaddingAll(buttons.get(0));
        ScreenScaler.scaleTextSize(buttons.get(0));
        ScreenScaler.scaleViewDimensions(buttons.get(1),false,true);
        ScreenScaler.scaleAllMargins(buttons.get(1));
        ScreenScaler.scalePaddingAll(buttons.get(1));
        ScreenScaler.scaleTextSize(buttons.get(1));
        ScreenScaler.scaleViewDimensions(buttons.get(2),false,true);
        ScreenScaler.scaleAllMargins(buttons.get(2));
        ScreenScaler.scalePaddingAll(buttons.get(2));
        ScreenScaler.scaleTextSize(buttons.get(2));
    }

    @Override
    protected void onCreateController(DialogWindow.DialogController controller, Context context) {
        controller.setCancelOnTouchOutside(false);
        // A first back press is consumed instead of closing the dialog, and this class sets no
        // cancel listener.
        controller.setCancelOnBackKey();
    }

    public interface ButtonClickListener {
        void onButtonClick(ButtonDialog dialog, View v);
    }
}
