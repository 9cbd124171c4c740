/*
 * Receives the results that the WX open SDK sends back to the app and passes login results on to
 * the Cocos JavaScript layer. Both onCreate and onNewIntent hand the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. An auth response either
 * passes its code to cc.wxTool.wxLogin or, after a toast, hides the loading UI, then closes the
 * activity. A share response only closes the activity. Responses to the requests that wxTool sends
 * arrive here.
 */
package com.syvilor.animal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each instance builds its own IWXAPI and registers it before handleIntent runs, because
        // dispatching the intent's extras needs the API object.
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this, null);

        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused
        // rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests that start on the WX side are ignored.
     */
    @Override public void onReq(BaseReq baseReq) {}

    /**
     * Only two response types close the activity: an auth response once its result is handled, and
     * a share response, whose result is not inspected. Any other type returns early and leaves the
     * activity open.
     */
    @Override public void onResp(BaseResp baseResp) {
        if(baseResp instanceof SendAuth.Resp) {
            // Declared final so the ERR_OK runnable can capture it; only that branch assigns it.
            final String code;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(WXEntryActivity.this, "拒绝授权", Toast.LENGTH_LONG).show();
                    // Bridge calls are posted to the GL thread because the script engine runs
                    // there, while onResp runs on the activity's thread.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                            public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.hideLoading();");
                        }
                    });
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(WXEntryActivity.this, "取消授权", Toast.LENGTH_LONG).show();
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                            public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.hideLoading();");
                        }
                    });
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The code is placed inside double quotes in the script, so a code of abc12
                    // evaluates cc.wxTool.wxLogin("abc12");
                    code = ((SendAuth.Resp) baseResp).code;
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.wxTool.wxLogin(\"" + code + "\");");
                        }
                    });
                    break;
                default:
                    // Any other error shows its number, e.g. code=-1, and hides the loading UI
                    // just as the denial and cancel branches do.
                    Toast.makeText(WXEntryActivity.this, "code=" + baseResp.errCode, Toast.LENGTH_LONG).show();
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                            public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.hideLoading();");
                        }
                    });
                    break;
            }
        }
        else if (!(baseResp instanceof SendMessageToWX.Resp)) {
            return;
        }
        // Reached by every auth outcome and by every share response.
        finish();
    }
}
