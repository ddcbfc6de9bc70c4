/*
 * Shows the countries and regions fetched from the server and hands the one the user taps back to
 * the caller. initView binds the list and back button and starts the request at once. The async
 * callback converts each element of the data array with Gson, appends it to the list field and
 * gives that list to the adapter. onItemClick reads the tapped entry from the same list by
 * position, puts it in an Intent as a Serializable extra and finishes with
 * AuthenticationActivity.AREA_CODE_RESULT, which that activity checks in onActivityResult.
 */
package com.zenraren.collinebike.login.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenraren.collinebike.R;
import com.zenraren.collinebike.activity.BaseActivity;
import com.zenraren.collinebike.login.Bean.RegionsBean;
import com.zenraren.collinebike.login.adapter.RegionsAdapter;
import com.zenraren.collinebike.login.service.LoginService;
import com.zenraren.collinebike.net.converter.JsonConverterFactory;
import com.zenraren.collinebike.utils.CommonUtils;
import com.zenraren.collinebike.utils.RequestDialog;
import com.zenraren.collinebike.utils.RetrofitHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**所有的国家和地区*/
public class AreaCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = "===AreaCodeActivity===";
    private ListView regionsList;             //国家地区列表
    private RegionsAdapter regionsAdapter;    //地区列表适配器
    /**
     * Backs both the adapter and the position lookup in onItemClick, so a row index in the view
     * maps straight to an index here. It starts empty and is only appended to.
     */
    private List<RegionsBean> list = new ArrayList<>();  //得到集合数据

    @Override
    protected int getContentViewId() {
        return R.layout.activity_area_code;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        regionsList = findViewById(R.id.regions_list);
        regionsList.setOnItemClickListener(this);
        findViewById(R.id.imb_back).setOnClickListener(this);
        // The request starts as soon as the views are bound, so the list stays empty until the
        // callback fills it.
        requestRegions();
    }

    //获取国家的地区
    private void requestRegions(){
        RequestDialog.show(this);
        Retrofit retrofit = new Retrofit.
                Builder().
                baseUrl(RetrofitHttp.BASE_URL).
                client(RetrofitHttp.client).
                addConverterFactory(JsonConverterFactory.create()).
                build();

        Map<String,String> map = new HashMap<>();
        map.put("requestType","50003");  //接口标识
        retrofit.create(LoginService.class).getRegions(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The progress dialog is closed first in both callbacks, so every way out of the
                // request closes it.
                RequestDialog.dismiss(AreaCodeActivity.this);
                if (response.body() == null) {  //HTTP错误状态
                    CommonUtils.onFailure(AreaCodeActivity.this, response.code(), TAG);
                    return;
                }
                Log.i(TAG, "---->jsonString="+response.body().toString());
                JSONObject retJson = response.body();  //响应体
                Gson gson = new GsonBuilder().create();
                try {
                    int code = retJson.getInt("code"); //获取响应码
                    // data is read before code is checked, so if a reply has no data array,
                    // getJSONArray throws and the catch below only prints the stack trace.
                    JSONArray jsonArray = retJson.getJSONArray("data");  //获取data数组对象
                    if (code==200){
                        for (int i=0;i<jsonArray.length();i++){  //重复获取
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);  //就是集合的数据了
                            // Each element is re-serialised to a string and parsed into a bean by
                            // matching keys to RegionsBean's field names.
                            RegionsBean regionsBean = gson.fromJson(jsonObject.toString(),RegionsBean.class);
                            list.add(regionsBean);  //集合数据添加

                        }
                        setAdapter(list);
                    }else{
                        CommonUtils.onFailure(AreaCodeActivity.this,code,TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                RequestDialog.dismiss(AreaCodeActivity.this);
                CommonUtils.serviceError(AreaCodeActivity.this,t);
            }
        });
    }

    //地区的适配器
    private void setAdapter(List<RegionsBean> regionsBeanList){
        // The adapter is built once, around the same list object the callback appends to. Later
        // calls do nothing while it exists.
        if (regionsAdapter==null){
            regionsAdapter = new RegionsAdapter(this,regionsBeanList);
            regionsList.setAdapter(regionsAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imb_back:
                finish();
                break;
        }
    }

    /**
     * position indexes list directly, which matches the rows because the adapter was given this
     * same list object.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //将数据返回
        Intent intent = new Intent();
        //获取
        RegionsBean regionsBean = list.get(position);
        //添加数据
        intent.putExtra("regionsBean",regionsBean);
        //设置返回值
        setResult(AuthenticationActivity.AREA_CODE_RESULT,intent);
        //销毁
        finish();
    }
}
