/*
 * Static helpers the screens share for input checks, connectivity and user feedback. Problems the
 * user can act on get a dialog, while request failures get a log line plus a toast.
 */
package com.zenraren.collinebike.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.zenraren.collinebike.R;

/**公共工具*/
public class CommonUtils {

    /**是否全是数字*/
    public static boolean isNumber(String str) {
        // At least one digit and nothing else is needed, so an empty string and "13a" both give
        // false; a null str throws NullPointerException.
        return str.matches("[0-9]+");
    }

    /**网络是否可用*/
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network this is null, and the null check turns that into false instead of a
        // crash.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**网络不可用提示*/
    public static void networkDialog(Context context) {
        hintDialog(context, context.getString(R.string.network_error));
    }

    /**提示框*/
    public static void hintDialog(Context context, String message) {
        // A null listener on the OK button means a tap only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**服务器返回了错误码*/
    public static void onFailure(Context context, int code, String tag) {
        Log.e(tag, "---->code=" + code);
        // The code fills the request_failed format string; AppTest expects 404 here when the
        // server lacks the path.
        Toast.makeText(context, context.getString(R.string.request_failed, code), Toast.LENGTH_LONG).show();
    }

    /**连接服务器失败*/
    public static void serviceError(Context context, Throwable t) {
        // The throwable goes only to the log, and the user sees a fixed message.
        Log.e("CommonUtils", "---->serviceError", t);
        Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG).show();
    }
}
