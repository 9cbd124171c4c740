/*
 * Tests wxTool's login and share and WXEntryActivity's handling of replies, against the IWXAPI
 * stub. The stub keeps the last request and answers by starting WXEntryActivity with a reply
 * intent. Shares download images from a local HttpServer on a free port, and the test waits for
 * the download thread and then the main looper. Native graphics mode makes Bitmap encode and
 * decode real PNG bytes, which the image and thumbnail checks need.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;
import com.syvilor.animal.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WxToolTest {
    /**
     * The first four bytes of any PNG file, compared against the start of the thumbnail bytes.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    private Activity app;
    private HttpServer server;

    @Before
    public void launch() {
        // lastReq and the recorded lines are static, so they are cleared before each test.
        IWXAPI.lastReq = null;
        Cocos2dxJavascriptJavaBridge.lines.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // The server exists only if a test shared something; stop(0) shuts it down without
        // waiting.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Launches what the code started, as Android does with WeChat's reply. */
    private Activity replyArrives() {
        // Robolectric records the intent that the stub's sendReq started instead of launching it;
        // building WXEntryActivity from it runs the reply handling in onCreate.
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
    }

    private static byte[] png(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        // The served images are encoded by wxTool.bitmapToByteArray itself, so the share reads
        // back bytes that method produces.
        return wxTool.bitmapToByteArray(image, true);
    }

    private void serve(String path, byte[] content) {
        // Each registered path answers 200 with the exact body length; a path never registered,
        // such as /missing.png, gets the server's own 404.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content);
            }
        });
    }

    /** Shares what path gives on a local server, waiting for the download thread and the main looper. */
    private void share(String path, String scene) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which the share URL reads back from
            // getAddress.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            serve("/image.png", png(300, 200));
            serve("/square.png", png(100, 100));
            serve("/page.html", "<html>not an image</html>".getBytes());
            server.start();
        }
        // callAndWait joins, for up to 10 seconds, the non-daemon threads that wxShare started, so
        // the download is done before the looper is idled.
        ScriptRun.callAndWait(() -> {
            wxTool.wxShare("http://127.0.0.1:" + server.getAddress().getPort() + path, scene);
            return null;
        });
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startHandsTheActivityToTheBridgesAndRegistersWeChat() {
        // onCreate stored the launched activity, and a login request reaching lastReq shows that
        // initWx set up the API first.
        assertSame(app, AppActivity.getContext());
        wxTool.getLoginCode();
        assertTrue(IWXAPI.lastReq instanceof SendAuth.Req);
    }

    @Test
    public void loginCodeReachesTheScript() {
        wxTool.getLoginCode();
        SendAuth.Req req = (SendAuth.Req) IWXAPI.lastReq;
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("wx_login", req.state);

        Activity entry = replyArrives();
        // The stub answers with ERR_OK and a random code, which must reach the script once, quoted
        // inside cc.wxTool.wxLogin, after which the entry activity finishes.
        assertEquals(1, Cocos2dxJavascriptJavaBridge.lines.size());
        assertTrue(Cocos2dxJavascriptJavaBridge.lines.get(0).matches("cc\\.wxTool\\.wxLogin\\(\"[^\"]+\"\\);"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginFailuresShowTheirToastAndHideLoading() {
        // The codes pair with the toasts by index: -5 has no named meaning here, so its toast
        // shows the raw code.
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, -5};
        String[] toasts = {"拒绝授权", "取消授权", "code=-5"};
        for (int i = 0; i < codes.length; i++) {
            Cocos2dxJavascriptJavaBridge.lines.clear();
            Intent reply = IWXAPI.reply(app, IWXAPI.AUTH, codes[i], null);
            Activity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList("cc.advertTool.hideLoading();"), Cocos2dxJavascriptJavaBridge.lines);
            assertTrue(entry.isFinishing());
        }

        // Built with no extras, the entry gets no reply from handleIntent, and a reply of neither
        // login nor share type must leave it open.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new BaseResp() {});
        assertFalse(entry.isFinishing());
    }

    @Test
    public void imageIsSharedWithAThumbnail() throws Exception {
        // Scene "1" must map to WeChat scene 0. The 300x200 image is sent at full size, and its
        // thumbnail is a 100x100 PNG.
        share("/image.png", "1");
        SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.lastReq;
        assertEquals(0, req.scene);
        Bitmap image = BitmapFactory.decodeByteArray(req.message.mediaObject.imageData, 0, req.message.mediaObject.imageData.length);
        assertEquals(300, image.getWidth());
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(req.message.thumbData, 4));
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertTrue(replyArrives().isFinishing());

        // A square image must still get a thumbnail.
        share("/square.png", "1");
        assertNotNull(((SendMessageToWX.Req) IWXAPI.lastReq).message.thumbData);
    }

    @Test
    public void otherScenesGoToScene1AndAFailedDownloadSendsNothing() throws Exception {
        // Any scene other than "1", here "2", is sent as scene 1.
        share("/image.png", "2");
        assertEquals(1, ((SendMessageToWX.Req) IWXAPI.lastReq).scene);

        IWXAPI.lastReq = null;
        // Neither a 404 nor a body that is not an image may lead to a request, so lastReq stays
        // null.
        share("/missing.png", "1");
        share("/page.html", "1");
        assertNull(IWXAPI.lastReq);
    }

    @Test
    public void bitmapToByteArrayGivesNullForNoBitmap() {
        // Both a missing bitmap and a recycled one must give null rather than bytes.
        assertNull(wxTool.bitmapToByteArray(null, true));
        Bitmap recycled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        assertNull(wxTool.bitmapToByteArray(recycled, false));
    }
}
