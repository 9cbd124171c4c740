/*
 * Sends WX login and image-share requests through one shared static IWXAPI. initWx must run first,
 * because getLoginCode and the share handler call api.sendReq and api is null until then. wxShare
 * downloads and decodes the image on a worker thread and hands the Bitmap to mHandler in a
 * message. The handler then builds a SendMessageToWX request with a 100x100 PNG thumbnail on the
 * UI thread. Responses to both kinds of request arrive later in the SDK's callback activity.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class wxTool {
    private static IWXAPI api;
    private static String appId = "YOUR_WX_APP_ID";
    @SuppressLint("HandlerLeak")
    private static Handler mHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                final Bitmap image = (Bitmap) msg.obj;
                // arg1 carries the scene value that wxShare computed.
                final int scene = msg.arg1;
                ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WXImageObject imgObj = new WXImageObject(image);
                        WXMediaMessage mediaMessage = new WXMediaMessage();
                        mediaMessage.mediaObject = imgObj;
                        // The thumbnail is scaled and encoded before the full image is recycled,
                        // as a 100x100 image is its own thumbnail. bitmapToByteArray recycles the
                        // thumbnail after encoding it.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(image, 100, 100, true);
                        mediaMessage.thumbData = bitmapToByteArray(thumbBmp,true);
                        image.recycle();
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = mediaMessage;
                        req.scene = scene;
                        api.sendReq(req);
                    }
                });
            }
        }
    };

    /**
     * Encodes as PNG, for which the quality value 100 has no effect, and returns null for a null
     * or already recycled bitmap. With needRecycle set, the bitmap is recycled after compress, so
     * the caller must not use it afterwards.
     */
    public static byte[] bitmapToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if(bmp == null){
            return null;
        }
        if(bmp.isRecycled()){return null;}

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect; the try block only deals with the checked
        // exception that close declares.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The request is sent on the UI thread. The login code arrives later in the SDK's response
     * callback, not as a return value.
     */
    public static void getLoginCode(){
        ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state string is returned unchanged in the auth response.
                req.state = "wx_login";
                api.sendReq(req);
            }
        });
    }

    public static void initWx(Context context){
        // Passing true as the third argument turns on the SDK's signature check for the app.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);        
    }

    /**
     * Downloads the image on a new thread because network access is not allowed on the main
     * thread. On IOException the trace is printed and nothing is shared; nor is content that
     * doesn't decode as an image.
     */
    public static void wxShare(final String url,final String shareScene){
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl = null;
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    fileUrl = new URL(url);
                    conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if(bitmap == null){return;}

                    Message msg = new Message();
                    msg.what = 1;
                    // A shareScene of "1" gives scene 0 and any other number gives 1, so "2" gives
                    // 1. A non-numeric string throws NumberFormatException, which the IOException
                    // catch does not intercept, so it ends the thread.
                    msg.arg1 = 1 == Integer.parseInt(shareScene) ? 0 : 1;
                    msg.obj = bitmap;
                    // The Bitmap goes with the message, and the handler recycles it after building
                    // the request.
                    mHandler.sendMessage(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the connection on every path, the failed ones included.
                    if(conn != null){conn.disconnect();}
                }
            }
        }).start();
    }


}
