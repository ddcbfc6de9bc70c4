/*
 * Holds one loading ProgressDialog in a static field: show replaces the reference, and dismiss
 * closes the dialog and clears the field, so a second dismiss does nothing.
 */
package com.zenraren.collinebike.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.zenraren.collinebike.R;

/**请求时的加载框*/
public class RequestDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        dialog = ProgressDialog.show(context, null, context.getString(R.string.loading));
    }

    public static void dismiss(Context context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
