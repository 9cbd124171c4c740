// Stand-in for the WeChat OpenSDK's API, whose answers come from the WeChat app. Here sendReq keeps
// the request in lastReq and answers at once as WeChat would, by starting the app's
// <package>.wxapi.WXEntryActivity with the reply in the intent: an auth request with ERR_OK and a
// fresh random code, a share with ERR_OK. reply() makes such an intent, so a run can play others.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class IWXAPI {
    public static final int AUTH = 1;
    public static final int SHARE = 2;
    private static final String TYPE = "wx_resp_type";
    private static final String ERR_CODE = "wx_resp_err_code";
    private static final String CODE = "wx_resp_code";

    /** The last request sent, for a run or a test to read. */
    public static BaseReq lastReq;

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public static Intent reply(Context context, int type, int errCode, String code) {
        return new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(TYPE, type).putExtra(ERR_CODE, errCode).putExtra(CODE, code);
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        lastReq = req;
        boolean auth = req instanceof SendAuth.Req;
        context.startActivity(reply(context, auth ? AUTH : SHARE, BaseResp.ErrCode.ERR_OK, auth ? UUID.randomUUID().toString() : null));
        return true;
    }

    /** Hands the reply that the intent carries to the handler; false when it carries none. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        switch (intent.getIntExtra(TYPE, 0)) {
            case AUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                resp = auth;
                break;
            case SHARE:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
