/*
 * End-to-end Robolectric tests that start the app from its launcher entry and drive the login
 * screens against StubServer over real HTTP. One server is started on a free port before any test,
 * and its address goes into the server.url property so RetrofitHttp.BASE_URL picks it up. Helpers
 * open activities, follow started intents, type, click and run the main looper until replies
 * arrive. Tests that stop or replace the server restart StubServer on the same port in finally, so
 * later tests still reach it.
 */
package com.zenraren.collinebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenraren.collinebike.activity.MyApplication;
import com.zenraren.collinebike.login.activity.AreaCodeActivity;
import com.zenraren.collinebike.login.activity.AuthenticationActivity;
import com.zenraren.collinebike.login.activity.RegistrationInfoActivity;
import com.zenraren.collinebike.map.activity.MainActivity;
import com.zenraren.collinebike.personal.activity.UserGuideWebActivity;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**从启动页开始的各项功能，连着本机的替身服务器*/
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static HttpServer server;
    /**
     * Kept so a restarted server takes the same port and the base URL, already read once, stays
     * valid.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port.
        server = StubServer.start(0);
        port = server.getAddress().getPort();
        // BASE_URL is read only once, when RetrofitHttp initializes, so this property has to be
        // set before any test touches that class.
        System.setProperty("server.url", "http://127.0.0.1:" + port + "/CoolBike/");
    }

    /**
     * Robolectric gives each test a fresh application, so preferences and activities don't carry
     * over between tests.
     */
    private Context context = RuntimeEnvironment.getApplication();

    /**像桌面一样按清单的启动项打开首页*/
    private AuthenticationActivity launch() {
        // Asserting the class first makes a manifest change show up as a clear failure instead of
        // a test of the wrong screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    }

    /**
     * Takes the next intent that from started, checks its target class and builds that activity
     * from the same intent so its extras arrive. The intent is consumed, so a second call sees the
     * one after it; with none, this throws.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds, running queued main-looper work between 10 ms sleeps so replies
     * posted to the main thread get handled. The final assert turns a timeout into a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idling after the click lets posted work, such as toasts, dialogs and started activities,
     * settle before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No looper idle follows, so tests using this expect the screen to react to the text change at
     * once.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Throws NullPointerException if no AlertDialog has been shown in this test.
     */
    private String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    private String string(int id) {
        return context.getString(id);
    }

    /**
     * Launch alone should leave isShowAdvertisement and isUpdateVersions true and the get-code
     * button disabled while the phone field is empty.
     */
    @Test
    public void startShowsLoginWithGetCodeDisabled() {
        AuthenticationActivity activity = launch();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isShowAdvertisement() && app.isUpdateVersions());
        assertFalse(activity.findViewById(R.id.btn_code).isEnabled());
    }

    @Test
    public void phoneFieldTogglesGetCode() {
        AuthenticationActivity activity = launch();
        TextView btnCode = activity.findViewById(R.id.btn_code);
        // Any non-empty text, even three digits, should enable the button with top_bg text on the
        // register_code_btn_bg drawable.
        type(activity, R.id.et_phone, "138");
        assertTrue(btnCode.isEnabled());
        assertEquals(context.getColor(R.color.top_bg), btnCode.getCurrentTextColor());
        assertEquals(R.drawable.register_code_btn_bg, shadowOf(btnCode.getBackground()).getCreatedFromResId());
        // Clearing the field should disable the button again, with white text on a plain
        // verification_code_default_color background.
        type(activity, R.id.et_phone, "");
        assertFalse(btnCode.isEnabled());
        assertEquals(context.getColor(R.color.white), btnCode.getCurrentTextColor());
        assertEquals(context.getColor(R.color.verification_code_default_color), ((ColorDrawable) btnCode.getBackground()).getColor());
    }

    @Test
    public void getCodeSendsSmsAndCountsDown() throws Exception {
        AuthenticationActivity activity = launch();
        type(activity, R.id.et_phone, "13900000001");
        click(activity, R.id.btn_code);
        TextView btnCode = activity.findViewById(R.id.btn_code);
        // Waits until the server has stored a code for this phone and the button shows the first
        // countdown value, 60s.
        waitFor(() -> StubServer.codes.containsKey("13900000001") && "60s".equals(btnCode.getText().toString()));
        assertFalse(btnCode.isEnabled());
        // A second tick, 59s, shows the countdown keeps running; the one-second step fits well
        // inside the 10 second limit.
        waitFor(() -> "59s".equals(btnCode.getText().toString()));
        // No AlertDialog means the reply was taken as success.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void getCodeErrors() throws Exception {
        AuthenticationActivity activity = launch();
        // An empty phone is turned down with the not_null toast before any request.
        click(activity, R.id.btn_code);
        assertEquals(string(R.string.not_null), ShadowToast.getTextOfLatestToast());
        // Non-digit input gives phone_incorrectness, still without a request.
        type(activity, R.id.et_phone, "13a");
        click(activity, R.id.btn_code);
        assertEquals(string(R.string.phone_incorrectness), ShadowToast.getTextOfLatestToast());
        // StubServer accepts 6 to 15 digits, so these five get a 200 reply whose data is 0, which
        // the app is expected to show as the fail_to_get dialog.
        type(activity, R.id.et_phone, "12345");  //服务器拒绝：号码太短
        activity.findViewById(R.id.btn_code).performClick();  //第一秒前连点两下
        // This click idles afterwards, so both clicks are handled before the wait starts.
        click(activity, R.id.btn_code);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(string(R.string.fail_to_get), dialogMessage());
        TextView btnCode = activity.findViewById(R.id.btn_code);
        // After the failure the button must go back to its verification_code label.
        waitFor(() -> string(R.string.verification_code).equals(btnCode.getText().toString()));
        // Sleeping past a second and running the looper again checks that no late countdown tick
        // from either click overwrites the label.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.verification_code), btnCode.getText().toString());
    }

    @Test
    public void pickAreaCode() throws Exception {
        AuthenticationActivity activity = launch();
        click(activity, R.id.area_code_layout);
        // peekNextStartedActivity leaves the intent queued for next() and keeps a copy to hand
        // back as the request in receiveResult.
        Intent request = shadowOf(activity).peekNextStartedActivity();
        AreaCodeActivity areaCode = next(activity, AreaCodeActivity.class);
        // Right after start, the latest dialog is the loading dialog shown while the region
        // request is in flight.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ListView list = areaCode.findViewById(R.id.regions_list);
        // The reply is in once the adapter is set and the loading dialog has closed.
        waitFor(() -> list.getAdapter() != null && !loading.isShowing());
        // populateItems makes the ListView create its rows without a real layout pass, so
        // getChildAt works.
        shadowOf(list).populateItems();
        // Row 1 is expected to be 中国香港 from regions.json, the file StubServer serves for this
        // request.
        assertEquals("中国香港", ((TextView) list.getChildAt(1).findViewById(R.id.region_name)).getText().toString());
        shadowOf(list).performItemClick(1);
        // Tapping the row should finish with result code 105; feeding that code and the result
        // intent back to the login screen should make it show +852.
        assertEquals(105, shadowOf(areaCode).getResultCode());
        shadowOf(activity).receiveResult(request, 105, shadowOf(areaCode).getResultIntent());
        assertEquals("+852", ((TextView) activity.findViewById(R.id.area_code)).getText().toString());
    }

    @Test
    public void consentToggle() {
        AuthenticationActivity activity = launch();
        ImageView tick = activity.findViewById(R.id.user_agreement_select_image);
        // The box starts ticked: the first click shows no_user_agreement and the second brings
        // yes_user_agreement back.
        click(activity, R.id.user_agreement_select_image);
        assertEquals(R.drawable.no_user_agreement, shadowOf(tick.getDrawable()).getCreatedFromResId());
        click(activity, R.id.user_agreement_select_image);
        assertEquals(R.drawable.yes_user_agreement, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readAgreement() throws Exception {
        AuthenticationActivity activity = launch();
        click(activity, R.id.activity_login_text_click);
        // The header and the loaded page show the link opened the web screen with the agreement
        // title and type 1, the only type that loads a page.
        UserGuideWebActivity web = next(activity, UserGuideWebActivity.class);
        assertEquals(string(R.string.title_activity_user_agreement), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/user_agreement.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the asset checks that the page the WebView was sent to is packaged; a missing
        // file throws.
        context.getAssets().open("user_agreement.html").close();
    }

    /**获取验证码，从服务器控制台（这里直接读它的记录）拿到短信里的验证码，再登录*/
    private AuthenticationActivity logIn(String phone) throws Exception {
        AuthenticationActivity activity = launch();
        type(activity, R.id.et_phone, phone);
        // Removing any earlier code makes the wait below see only the code from this click.
        StubServer.codes.remove(phone);
        click(activity, R.id.btn_code);
        waitFor(() -> StubServer.codes.containsKey(phone));
        type(activity, R.id.et_code, StubServer.codes.get(phone));
        // A successful login is expected to finish the login screen, which the wait detects; the
        // caller then checks which screen came next.
        click(activity, R.id.btn_ride);
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void logInNewThenKnownPhone() throws Exception {
        // A fresh phone gets isRegister 1 from StubServer, so registration must come next.
        next(logIn("13900000002"), RegistrationInfoActivity.class);
        // The login should have stored uId, token and phone under save_name.
        SharedPreferences sp = context.getSharedPreferences("save_name", Context.MODE_PRIVATE);
        String uId = sp.getString("uId", null);
        assertTrue(uId != null && sp.getString("token", null) != null && sp.getString("phone", "").equals("13900000002"));
        // The same phone now gets isRegister 0 and must lead to MainActivity, with the uId
        // unchanged because StubServer keeps one uId per phone.
        next(logIn("13900000002"), MainActivity.class);
        assertEquals(uId, sp.getString("uId", null));
    }

    @Test
    public void logInErrors() throws Exception {
        AuthenticationActivity activity = launch();
        // With both fields empty, not_null comes before any other check.
        click(activity, R.id.btn_ride);
        assertEquals(string(R.string.not_null), ShadowToast.getTextOfLatestToast());
        // The phone is checked before the code, so a bad phone with a good-looking code gives
        // phone_incorrectness.
        type(activity, R.id.et_phone, "139x");
        type(activity, R.id.et_code, "1234");
        click(activity, R.id.btn_ride);
        assertEquals(string(R.string.phone_incorrectness), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone, "13900000003");
        // A letter in the code gives code_is_not_correct.
        type(activity, R.id.et_code, "12a");
        click(activity, R.id.btn_ride);
        assertEquals(string(R.string.code_is_not_correct), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_code, "123456");  //没有发送过验证码
        // Clearing the agreement tick blocks login with the register_dialog_message dialog;
        // ticking it again lets the request go out.
        click(activity, R.id.user_agreement_select_image);
        click(activity, R.id.btn_ride);
        assertEquals(string(R.string.register_dialog_message), dialogMessage());
        click(activity, R.id.user_agreement_select_image);
        click(activity, R.id.btn_ride);
        // No code was ever sent for this phone, so the server answers 204, which should show as
        // invalid_code.
        waitFor(() -> string(R.string.invalid_code).equals(dialogMessage()));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the app must stop before sending and show network_error; the
        // saved info is put back afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(activity, R.id.btn_ride);
        assertEquals(string(R.string.network_error), dialogMessage());
        shadowOf(manager).setActiveNetworkInfo(network);
        server.stop(0);  //服务器停止
        try {
            // With the port closed the connection fails, which should be reported with the
            // service_error toast.
            click(activity, R.id.btn_ride);
            waitFor(() -> string(R.string.service_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting on the same port in finally keeps later tests working, since their base
            // URL is fixed.
            server = StubServer.start(port);
        }
        // None of these failures may finish the login screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void httpErrorStatus() throws Exception {
        // The shared server is swapped for a bare one on the same port, so the app's base URL
        // still reaches it.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);  //没有接口：都回 404
        server.start();
        try {
            AuthenticationActivity activity = launch();
            type(activity, R.id.et_phone, "139");
            type(activity, R.id.et_code, "123456");
            // Three requests go out: get code, log in, and the region list from the area-code
            // screen opened last.
            click(activity, R.id.btn_code);
            click(activity, R.id.btn_ride);
            click(activity, R.id.area_code_layout);
            next(activity, AreaCodeActivity.class);
            TextView btnCode = activity.findViewById(R.id.btn_code);
            // Each 404 should give exactly one toast, three in all, and the get-code button should
            // be back on its label.
            waitFor(() -> ShadowToast.shownToastCount() == 3 && string(R.string.verification_code).equals(btnCode.getText().toString()));
            // The expected text is request_failed formatted with the status 404.
            assertEquals(context.getString(R.string.request_failed, 404), ShadowToast.getTextOfLatestToast());
        } finally {
            // StubServer comes back on the same port whatever the outcome.
            server.stop(0);
            server = StubServer.start(port);
        }
    }

    @Test
    public void backClosesEachScreen() throws Exception {
        AuthenticationActivity activity = launch();
        click(activity, R.id.area_code_layout);
        AreaCodeActivity areaCode = next(activity, AreaCodeActivity.class);
        click(activity, R.id.activity_login_text_click);
        UserGuideWebActivity web = next(activity, UserGuideWebActivity.class);
        // Each screen's imb_back should finish that screen; the login screen is closed last, after
        // both screens it opened.
        for (Activity screen : new Activity[]{areaCode, web, activity}) {
            click(screen, R.id.imb_back);
            assertTrue(screen.isFinishing());
        }
    }
}
