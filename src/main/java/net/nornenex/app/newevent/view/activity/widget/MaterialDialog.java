/*
 * Thin wrapper around one AlertDialog created in the constructor. The setters change that same
 * dialog and return this so that calls can be chained, and show() displays it. It sets no title or
 * buttons.
 */
package net.nornenex.app.newevent.view.activity.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 简单的提示框：setMessage与setCanceledOnTouchOutside可以连写，show()弹出
 */
public class MaterialDialog {

    private final AlertDialog dialog;

    public MaterialDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
