package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The game's activity. The bridges reach it through getContext() and cast it to Activity.
 */
public class AppActivity extends Activity {
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        wxTool.initWx(this);
    }

    public static Context getContext(){
        return context;
    }
}
