/*
 * Static getters for a fixed channel tag and for the device brand, model and OS release. getIMEI
 * reads no hardware ID: it generates a random UUID once, stores it in the default
 * SharedPreferences under "identity", and returns it with the model appended directly.
 */
package org.cocos2dx.javascript;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.UUID;

public class nativeTool {
    public static String channel = "TT";

    public static String getChannel(){
        return channel;
    }

    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    public static String getSystemModel(){
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getIMEI(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppActivity.getContext());
        String uuid = sp.getString("identity", null);
        if(uuid == null){
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("identity", uuid).apply();
        }
        return uuid + Build.MODEL;
    }
}
