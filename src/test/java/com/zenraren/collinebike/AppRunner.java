/*
 * Robolectric test used as a runner. It finds the launcher activity in the manifest, starts it
 * through its lifecycle, then prints the server URL, the activity class and every TextView in the
 * window. Nothing is asserted: the printout is the output.
 */
package com.zenraren.collinebike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.collinebike.utils.RetrofitHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**启动入口：在 Robolectric 里启动清单中的启动页，打印屏幕上的内容。
 * mvn -B test -Dtest=AppRunner -Dserver.url=http://127.0.0.1:8088/CoolBike/ */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName on the component name starts whatever activity the manifest marks as
        // launcher without naming it here, which is why the cast is unchecked.
        Class<Activity> type = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives create, start, resume and visible, so the views are attached before they
        // are printed.
        View root = Robolectric.buildActivity(type, launch).setup().get().getWindow().getDecorView();
        System.out.println("server.url=" + RetrofitHttp.BASE_URL + "\n" + type.getName());
        print(root);
    }

    private void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Each line gives the view's class, whether it is enabled, and its text or, when the
            // text is empty, its hint in brackets, for example EditText: [hint].
            System.out.println(text.getClass().getSimpleName() + (text.isEnabled() ? ": " : " (disabled): ")
                    + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
