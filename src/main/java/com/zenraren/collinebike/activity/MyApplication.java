/*
 * Holds two application-wide flags that any component reaching the Application object can read or
 * change. Both start true, and onCreate sets them to true again each time the process starts, so
 * changes never outlive the process.
 */
package com.zenraren.collinebike.activity;

import android.app.Application;

public class MyApplication extends Application {

    private boolean isShowAdvertisement = true;
    private boolean isUpdateVersions = true;

    public boolean isShowAdvertisement() {
        return isShowAdvertisement;
    }

    public void setShowAdvertisement(boolean showAdvertisement) {
        isShowAdvertisement = showAdvertisement;
    }

    public boolean isUpdateVersions() {
        return isUpdateVersions;
    }

    public void setUpdateVersions(boolean updateVersions) {
        isUpdateVersions = updateVersions;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isShowAdvertisement = true;
        isUpdateVersions = true;
        //程序创建的时候执行
    }
}
