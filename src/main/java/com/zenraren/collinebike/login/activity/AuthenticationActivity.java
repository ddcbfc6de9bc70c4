/*
 * Phone-number sign-in screen: the user picks a dialing code, requests an SMS code, then submits
 * phone and code to log in or go on to registration. initView wires the clicks and a text watcher
 * that enables the code button only while the phone field has text. Pressing that button starts
 * getVerificationCode and a one-second Timer. Its ticks post messages to handler, which shows the
 * countdown on the main thread and re-enables the button at zero; request failures post message 0
 * to end the countdown early. A successful login reply becomes a LoginBean, is saved to
 * SharedPreferences and routed by its isRegister flag.
 */
package com.zenraren.collinebike.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenraren.collinebike.R;
import com.zenraren.collinebike.activity.BaseActivity;
import com.zenraren.collinebike.login.Bean.LoginBean;
import com.zenraren.collinebike.login.Bean.RegionsBean;
import com.zenraren.collinebike.login.service.LoginService;
import com.zenraren.collinebike.map.activity.MainActivity;
import com.zenraren.collinebike.net.converter.JsonConverterFactory;
import com.zenraren.collinebike.personal.activity.UserGuideWebActivity;
import com.zenraren.collinebike.utils.CommonUtils;
import com.zenraren.collinebike.utils.RequestDialog;
import com.zenraren.collinebike.utils.RetrofitHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**注册*/
public class AuthenticationActivity extends BaseActivity {

    private static final String TAG = "---Authentication---";
    /**
     * AreaCodeActivity finishes with AREA_CODE_RESULT, and onActivityResult reads the bean only
     * when both this request code and that result code match.
     */
    public static final int AREA_CODE_REQUEST = 104;  //选择地区请求码
    public static final int AREA_CODE_RESULT = 105;   //选择地区返回码

    private RelativeLayout areaCodeLayout;  //地区选择布局
    private EditText etPhone;  //电话
    private TextView areaCode; //默认地区数据
    private EditText etCode;   //验证码
    private TextView btnCode;  //获取验证码
    private ImageView selectImage;  //用户协议是否选择
    /**
     * Toggled by the agreement image; while false, the login button shows a hint dialog and sends
     * nothing.
     */
    private boolean isConsent = true;  //是否同意用户协议，默认同意
    /**
     * phone and regions are captured when the code button is pressed and read later by
     * getVerificationCode. phone is read again on login and then stored by saveToSp.
     */
    private String phone;  //电话号码
    private String regions; //号码地区
    private String code; //验证码

    @Override
    protected int getContentViewId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        areaCodeLayout = findViewById(R.id.area_code_layout);
        etPhone = findViewById(R.id.et_phone);
        areaCode = findViewById(R.id.area_code);
        etCode = findViewById(R.id.et_code);
        btnCode = findViewById(R.id.btn_code);
        selectImage = findViewById(R.id.user_agreement_select_image);
        selectImage.setOnClickListener(this);
        findViewById(R.id.imb_back).setOnClickListener(this);
        areaCodeLayout.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        // Stays disabled until the text watcher sees at least one character in the phone field.
        btnCode.setEnabled(false);  //默认获取验证码不能使用
        findViewById(R.id.btn_ride).setOnClickListener(this);
        findViewById(R.id.activity_login_text_click).setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest onTextChanged, which runs before afterTextChanged for
            // each edit, so it is always set before its length is read.
            CharSequence s;
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                s = text;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty input, even one character, enables the button with the active
                // colours; clearing the field disables it and restores the default look.
                if (s.length()>0){
                    btnCode.setEnabled(true);
                    btnCode.setBackground(ContextCompat.getDrawable(AuthenticationActivity.this,R.drawable.register_code_btn_bg));
                    btnCode.setTextColor(ContextCompat.getColor(AuthenticationActivity.this,R.color.top_bg));
                }else{
                    btnCode.setEnabled(false);
                    btnCode.setBackground(ContextCompat.getDrawable(AuthenticationActivity.this,R.color.verification_code_default_color));
                    btnCode.setTextColor(ContextCompat.getColor(AuthenticationActivity.this,R.color.white));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imb_back:
                finish();
                break;
            case R.id.area_code_layout:
                startActivityForResult(new Intent(this, AreaCodeActivity.class),AREA_CODE_REQUEST);
                break;
            case R.id.btn_code:
                phone = etPhone.getText().toString().trim();
                // The dialing code is whatever text areaCode shows: the layout's default or a
                // phone_code returned by the picker.
                regions =  areaCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){  //电话号码不能为空
                    Toast.makeText(this,getResources().getString(R.string.not_null),Toast.LENGTH_LONG).show();
                }else{
                    if (CommonUtils.isNumber(phone)){  //判断电话号码 是否有效
                        getVerificationCode();   //获取验证码

                        // Trace: the first tick runs at once and shows 60s, then one tick per
                        // second shows 59s down to 1s. At the sixty-first tick count is 0, so
                        // message 0 cancels the timer and restores the button.
                        count = 60;
                        // Without this, a second press would leave two timers decrementing the
                        // shared count, making the display drop by two each second.
                        if (timer != null) timer.cancel();  //停掉上一个定时器
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (count == 0) {  //用于获取验证码 间隔时间为零的执行体
                                    handler.sendEmptyMessage(0);
                                } else {  //设置验证码间隔时间的数值显示
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    // count is boxed into an Integer here, so the message keeps
                                    // the value it had when sent even after the decrement below.
                                    message.obj = count;
                                    message.sendToTarget();
                                }
                                count--;  //循环递减
                            }
                        },0,1000);
                    }else{
                        Toast.makeText(this,getResources().getString(R.string.phone_incorrectness),Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.user_agreement_select_image:
                // Flips the flag and the checkbox image together, so the picture always matches
                // what the login check will see.
                if (isConsent){
                    selectImage.setImageResource(R.drawable.no_user_agreement);
                    isConsent = false;
                }else{
                    selectImage.setImageResource(R.drawable.yes_user_agreement);
                    isConsent = true;
                }
                break;
            case R.id.activity_login_text_click:  //用户协议
                Intent intent = new Intent(this, UserGuideWebActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("title",getResources().getString(R.string.title_activity_user_agreement));
                startActivity(intent);
                break;
            case R.id.btn_ride:   //立即骑车登录
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                // Checks run in order: both fields non-empty, phone and code each passing
                // CommonUtils.isNumber, consent, then network. The first check that fails shows
                // its own message and nothing is sent.
                if (!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(code)) {  //判断电话号码和验证码
                    if (CommonUtils.isNumber(phone)) {  //电话号码是有效验证
                        if (CommonUtils.isNumber(code)){  //验证码数字验证
                            if (isConsent){  //判断是否同意用户协议
                                if (CommonUtils.isNetwork(this)){ //判断网络情况
                                    login(phone,code);   //登录
                                }else {
                                    CommonUtils.networkDialog(this);
                                }
                            }else{
                                CommonUtils.hintDialog(AuthenticationActivity.this,getResources().getString(R.string.register_dialog_message));
                            }
                        }else {
                            Toast.makeText(this,getResources().getString(R.string.code_is_not_correct),Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.phone_incorrectness), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(this,getResources().getString(R.string.not_null),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**登录
     * @param phone 手机号码
     * @param code 验证码
     * */
    private void login(String phone,String code){
        RequestDialog.show(this);
        Map<String,String> map = new HashMap<>();
        // This request names the app-type key industryType, while getVerificationCode sends the
        // same value under industryId.
        map.put("industryType","4");  //区分app类型
        map.put("requestType","10002");
        map.put("phone",phone);
        map.put("code",code);
        // Unlike the other requests, this one appends "app/" to the base URL.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(RetrofitHttp.BASE_URL + "app/")
                .client(RetrofitHttp.client)
                .addConverterFactory(JsonConverterFactory.create())
                .build();

        retrofit.create(LoginService.class).login(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Dismissed first in both callbacks, so the dialog closes however the request
                // ends.
                RequestDialog.dismiss(AuthenticationActivity.this);
                if (response.body() == null) {  //HTTP错误状态
                    CommonUtils.onFailure(AuthenticationActivity.this, response.code(), TAG);
                    return;
                }
                JSONObject retJson = response.body();
                Gson gson = new GsonBuilder().create();
                try {
                    int code = retJson.getInt("code");  //获取返回的响应码
                    // 200 parses data into a LoginBean and routes the user; 204 means the SMS code
                    // was rejected and shows a dialog; any other code goes to
                    // CommonUtils.onFailure.
                    if (code==200){
                        JSONObject jsonObject = retJson.getJSONObject("data");
                        LoginBean loginBean = gson.fromJson(jsonObject.toString(),LoginBean.class); //data的数据
                        Log.i(TAG, "---->"+loginBean.toString());
                        handlerResult(loginBean);
                    }else if (code==204){
                        CommonUtils.hintDialog(AuthenticationActivity.this,getResources().getString(R.string.invalid_code));
                    }else{
                        CommonUtils.onFailure(AuthenticationActivity.this,code,TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                RequestDialog.dismiss(AuthenticationActivity.this);
                CommonUtils.serviceError(AuthenticationActivity.this,t);
            }
        });

    }
    /**
     * Shared by the click handler, which resets them, the TimerTask thread, which decrements
     * count, and handler, which cancels timer.
     */
    private int count;
    private Timer timer;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and handleMessage may safely touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 comes both from the countdown reaching zero and from
                    // getVerificationCode's failure paths, so it ends the countdown early as well.
                    timer.cancel();  //取消定时器
                    btnCode.setText(getResources().getString(R.string.verification_code));
                    btnCode.setEnabled(true);
                    break;

                case 1:
                    // This local shadows the field and holds the value boxed when the tick sent
                    // the message, not the value the field has now.
                    int count = (int) msg.obj;
                    btnCode.setText(count + "s");
                    btnCode.setEnabled(false);
                    break;
            }
        }
    };

    //获取短信验证码
    private void getVerificationCode(){
        Retrofit retrofit = new Retrofit.
                Builder().
                baseUrl(RetrofitHttp.BASE_URL).
                client(RetrofitHttp.client).
                addConverterFactory(JsonConverterFactory.create()).
                build();
        Map<String,String> map = new HashMap<>();  //参数拼接
        map.put("industryId","4");  //区分app类型
        map.put("requestType","50002");
        map.put("phone",phone);
        // Sends the dialing code taken from the areaCode text when the button was pressed.
        map.put("phoneCode",regions);
        retrofit.create(LoginService.class).getVerificationCode(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) {  //HTTP错误状态
                    // Stopping the countdown here lets the user press the button again at once.
                    handler.sendEmptyMessage(0);
                    CommonUtils.onFailure(AuthenticationActivity.this, response.code(), TAG);
                    return;
                }
                Log.i(TAG, "-------jsonString"+response.body().toString());
                JSONObject jsonObject = response.body();
                try {
                    int code = jsonObject.getInt("code");  //获取返回的响应码
                    // data is read before code is checked; if it is missing, getString throws and
                    // the catch only prints the stack trace.
                    String data = jsonObject.getString("data");
                    if (code==200){
                        // Only "1" counts as sent; any other value ends the countdown and shows a
                        // failure dialog.
                        if ("1".equals(data)){
                            Log.i(TAG, "=========获取验证码成功ok");
                        }else{
                            handler.sendEmptyMessage(0);
                            CommonUtils.hintDialog(AuthenticationActivity.this, getResources().getString(R.string.fail_to_get));
                        }
                    }else{
                        // A non-200 code reports through CommonUtils.onFailure but sends no
                        // message 0, so the countdown keeps running.
                        CommonUtils.onFailure(AuthenticationActivity.this,code,TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                handler.sendEmptyMessage(0);  //停止倒计时
                CommonUtils.serviceError(AuthenticationActivity.this,t);
            }
        });
    }
    //判断登录返回的数据 是否注册 直接选择跳转到那个页面
    private void handlerResult(LoginBean loginBean){
        // Saved before either branch, so both destinations start with the same stored session.
        saveToSp(loginBean);   //保存用户信息
        // Only the string "1" leads to RegistrationInfoActivity; any other value, null included,
        // goes to MainActivity. Both branches finish this activity, so Back does not return to
        // sign-in.
        if ("1".equals(loginBean.getIsRegister())){  //进入注册页面
            Log.i(TAG, "handlerResult: 是注册");
            Intent intent = new Intent(AuthenticationActivity.this,RegistrationInfoActivity.class);
            startActivity(intent);
            finish();
        }else{  //直接进入主页
            Log.i(TAG, "handlerResult: 是登录");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    /**将登录需要保存的信息 保存到sharedPreferences
     * @param loginBean 保存的内容
     * */
    private void saveToSp(LoginBean loginBean){
        //获取sp
        SharedPreferences sp = getSharedPreferences("save_name",MODE_PRIVATE);
        // The puts are batched in this editor, and commit below writes them at once, so the values
        // are stored before handlerResult starts the next screen.
        SharedPreferences.Editor editor = sp.edit();         //编辑器
        //保存内容
        editor.putString("uId",loginBean.getuId());
        // The phone number comes from the input field, not from the server reply.
        editor.putString("phone",phone);
        editor.putString("nickName",loginBean.getNickName());
        editor.putString("industryId",loginBean.getIndustryId());
        editor.putString("token",loginBean.getToken());
        editor.putString("authStatus",loginBean.getAuthStatus());
        //提交
        editor.commit();
    }


    /**选择所属地区返回的内容*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //所属地区
        if (requestCode == AREA_CODE_REQUEST && resultCode==AREA_CODE_RESULT && data!=null){
            // Cast back from the Serializable extra that AreaCodeActivity stored under the key
            // regionsBean.
            RegionsBean regionsBean = (RegionsBean) data.getSerializableExtra("regionsBean");
            // The text shown here becomes regions on the next code request, so the picked
            // phone_code is what the server receives.
            areaCode.setText(regionsBean.getPhone_code());
        }
    }
}
