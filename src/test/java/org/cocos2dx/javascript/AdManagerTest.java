/*
 * Robolectric tests that drive adManager's static show and close calls against the stub ad SDK.
 * They check two things: the containers added over the activity's content view, and the lines
 * handed to the script through Cocos2dxJavascriptJavaBridge.lines. The stub answers each load
 * later on the main looper, so each test idles that looper before asserting. Each test starts from
 * a fresh AppActivity with the stub switches and recorded lines reset.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity app;
    private ViewGroup content;

    @Before
    public void launch() {
        // These switches and the recorded lines are static, so without this reset a setting or
        // line from an earlier test would carry into the next one.
        TTAdSdk.failLoads = false;
        TTRewardVideoAd.skip = false;
        TTRewardVideoAd.failPlay = false;
        Cocos2dxJavascriptJavaBridge.lines.clear();
        // setup() runs onCreate, which stores this activity for AppActivity.getContext and
        // initializes wxTool before any ad call.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        content = app.findViewById(android.R.id.content);
    }

    /**
     * Asserts that the child at index is anchored bottom-centre, spans the full width and holds
     * exactly one view, then returns its params so the caller can check the height.
     */
    private FrameLayout.LayoutParams bottomContainer(int index) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(index).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(1, ((ViewGroup) content.getChildAt(index)).getChildCount());
        return params;
    }

    /** Calls twice in quick succession from another thread, as the script's GL thread does. */
    private static void twiceFromTheScriptThread(Runnable call) throws InterruptedException {
        Thread script = new Thread(() -> {
            call.run();
            call.run();
        });
        script.start();
        script.join();
        // The calls on the other thread only post work; idling the main looper runs what they
        // posted, so the removal is visible afterwards.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bannerShowsAtTheBottomUntilClosed() throws InterruptedException {
        adManager.showBannerAd();
        // Nothing is added until the idle, because the stub's load answer is itself a posted task.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bottomContainer(0).height);

        twiceFromTheScriptThread(adManager::closeBannerAd);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void feedAdIsScaledToTheScreenWidthAndReported() throws InterruptedException {
        adManager.showNativeAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        // The feed container's height is the screen width scaled by 300/400, multiplied before
        // dividing: a 1081-pixel width gives 324300 / 400 = 810.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 300 / 400, bottomContainer(0).height);
        assertEquals(Collections.singletonList("cc.advertTool.nativeAdFinish();"), Cocos2dxJavascriptJavaBridge.lines);

        twiceFromTheScriptThread(adManager::closeNativeAd);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rewardVideoReportsSuccessWhenClosed() {
        adManager.showRewardVideo();
        shadowOf(getMainLooper()).idle();
        // The stub video plays through and verifies the reward before closing, and exactly one
        // success line is expected for it.
        assertEquals(Collections.singletonList("cc.advertTool.videoSuccess();"), Cocos2dxJavascriptJavaBridge.lines);
    }

    @Test
    public void skippedOrFailedRewardVideoReportsOnlyFailure() {
        // A skipped video and then a failed one must each give one videoFail and no videoSuccess.
        TTRewardVideoAd.skip = true;
        adManager.showRewardVideo();
        shadowOf(getMainLooper()).idle();
        TTRewardVideoAd.skip = false;
        TTRewardVideoAd.failPlay = true;
        adManager.showRewardVideo();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("cc.advertTool.videoFail();", "cc.advertTool.videoFail();"), Cocos2dxJavascriptJavaBridge.lines);
    }

    @Test
    public void splashCoversTheContentUntilSkippedOrTimedOut() {
        adManager.showSplashAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().height);
        // The splash is laid out at the content's own height, so it covers the game completely.
        assertEquals(content.getHeight(), content.getChildAt(0).getHeight());
        // A click is the stub's skip, and the removal is checked without idling, so it must happen
        // within the click.
        content.getChildAt(0).performClick();
        assertEquals(0, content.getChildCount());

        adManager.showSplashAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        // The stub ends the splash 3000 ms after it is attached; idling 10 seconds runs that
        // delayed end, which must remove the view.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void closeBeforeRenderDropsTheAdAndASecondShowKeepsOneContainer() {
        // Both closes come before the posted load answers run, so once the looper is idled no
        // container may appear, although the feed still reports that it finished.
        adManager.showBannerAd();
        adManager.showNativeAd();
        adManager.closeBannerAd();
        adManager.closeNativeAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        assertEquals(Collections.singletonList("cc.advertTool.nativeAdFinish();"), Cocos2dxJavascriptJavaBridge.lines);

        // Each kind is shown twice and idled each time, yet only one container per kind may
        // remain.
        for (int i = 0; i < 2; i++) {
            adManager.showBannerAd();
            adManager.showNativeAd();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(2, content.getChildCount());
        bottomContainer(0);
        bottomContainer(1);
        adManager.closeBannerAd();
        adManager.closeNativeAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void failedLoadsStillReportBack() {
        // With failLoads set, every stub load calls onError; the script must still hear from both
        // calls, and nothing is added.
        TTAdSdk.failLoads = true;
        adManager.showNativeAd();
        adManager.showRewardVideo();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("cc.advertTool.nativeAdFinish();", "cc.advertTool.videoFail();"), Cocos2dxJavascriptJavaBridge.lines);
        assertEquals(0, content.getChildCount());
    }
}
