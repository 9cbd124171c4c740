/*
 * Loads banner, native feed, reward-video and splash ads from the TTAdSdk over the Cocos activity,
 * and reports outcomes to JavaScript. Each public show method sets its flag and posts its matching
 * *2 method to the UI thread. That method builds an AdSlot and loads through a TTAdNative, and its
 * render callback wraps the ad view in a bottom-aligned FrameLayout added with addContentView.
 * Static fields hold shared state: showBanner and showFeed record whether the ad is still wanted,
 * and mBannerView and mFeedView hold the current container so that a later render or close can
 * remove it. Native and reward outcomes reach cc.advertTool through the bridge on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class adManager{
    /**
     * When true, the *2 methods take the first code ID of each isOnLine ? a : b pair; when false,
     * the second.
     */
    private static boolean isOnLine = true;
    /**
     * Set by the show methods and cleared by the close methods; a render that finishes after a
     * close sees false and adds nothing.
     */
    private static boolean showFeed;
    private static boolean showBanner;
    /**
     * Hold the FrameLayout container of the ad now on screen, not the SDK's own view; null when
     * none has been added or after a close removes it.
     */
    private static View mFeedView;
    private static View mBannerView;
    private static adManager ad;

    public static void closeBannerAd(){
        ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Cleared on the caller's thread before the removal is posted, so a banner whose render
        // completes afterwards is dropped by the check in onRenderSuccess.
        showBanner = false;
        if(mBannerView != null){
            ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing the container detaches the ad view inside it. The field is nulled
                    // so a later render doesn't try to remove it again, and a second close posted
                    // before this one ran finds nothing left to remove.
                    if(mBannerView == null){return;}
                    ViewGroup parent = (ViewGroup)mBannerView.getParent();
                    parent.removeView(mBannerView);
                    mBannerView = null;
                }
            });
        }
    }

    public static void closeNativeAd(){
        ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Cleared before the removal is posted, for the same reason as showBanner in
        // closeBannerAd.
        showFeed = false;
        if(mFeedView != null){
            ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing the container detaches the ad view inside it. The field is nulled
                    // so a later render doesn't try to remove it again, and a second close posted
                    // before this one ran finds nothing left to remove.
                    if(mFeedView == null){return;}
                    ViewGroup parent = (ViewGroup)mFeedView.getParent();
                    parent.removeView(mFeedView);
                    mFeedView = null;
                }
            });
        }
    }

    /**
     * Builds a listener that renders the first returned ad into a green container 200 pixels high
     * at the bottom of the screen and stores it in mBannerView; unlike showBannerAd2, it checks no
     * flag and removes no earlier container.
     */
    private static TTAdNative.NativeExpressAdListener createNativeExpressAdListener(){
        return new TTAdNative.NativeExpressAdListener(){
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list means there is nothing to render, and nothing is reported.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad =  ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float expressWidth, float expressHeight) {
                        FrameLayout container = new FrameLayout(AppActivity.getContext());
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,200);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        container.setBackgroundColor(Color.GREEN);
                        ((Activity)AppActivity.getContext()).addContentView(container, layoutParams);
                        container.addView(view);
                        mBannerView = container;
                    }
                });
                // The interaction listener is attached first so that it receives the render
                // result.
                ad.render();
            }
        };
    }

    public static void showBannerAd(){
        // Set on the calling thread before the load is posted, so the flag is already true when
        // onRenderSuccess checks it.
        showBanner = true;
        ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                showBannerAd2();
            }
        });
    }

    public static void showBannerAd2(){
        AdSlot.Builder newBuilder = new AdSlot.Builder();
        newBuilder.setCodeId(isOnLine?"945325944":"945030700");
        newBuilder.setSupportDeepLink(true);
        newBuilder.setExpressViewAcceptedSize(600,0);
        newBuilder.setNativeAdType(AdSlot.TYPE_BANNER);
        newBuilder.setAdCount(1);
        // The listener is called back once the load completes; a load error is ignored and nothing
        // is sent to JavaScript.
        TTAdSdk.getAdManager().createAdNative(AppActivity.getContext()).loadBannerExpressAd(newBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first ad in the list is rendered.
                TTNativeExpressAd ad =  list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // A close that ran while the ad was loading leaves showBanner false, and
                        // the rendered view is discarded.
                        if(!showBanner){return;}
                        // An earlier banner's container is detached before the new one is added,
                        // so repeated show calls replace the banner instead of stacking them;
                        // mBannerView is then overwritten below.
                        if(mBannerView != null){
                            ViewGroup parent = (ViewGroup)mBannerView.getParent();
                            parent.removeView(mBannerView);
                        }
                        FrameLayout container = new FrameLayout(AppActivity.getContext());
                        // WRAP_CONTENT lets the container take the rendered view's height, and the
                        // gravity pins it to the bottom edge of the content area.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        ((Activity)AppActivity.getContext()).addContentView(container, layoutParams);
                        container.addView(view);
                        mBannerView = container;
                    }
                });
                ad.render();
            }
        });
    }

    public static void showNativeAd(){
        // Set before the post, so a close that follows is still able to cancel a render that is in
        // flight.
        showFeed = true;
        ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNativeAd2();
            }
        });
    }

    /**
     * Every outcome except an empty result list reports nativeAdFinish to JavaScript: a load
     * error, a render failure and a render success all do.
     */
    public static void showNativeAd2(){
        AdSlot.Builder newBuilder = new AdSlot.Builder();
        newBuilder.setCodeId(isOnLine?"945028272":"945030698");
        newBuilder.setSupportDeepLink(true);
        newBuilder.setAdCount(1);
        newBuilder.setExpressViewAcceptedSize(400,300);
        newBuilder.setNativeAdType(9);
        TTAdSdk.getAdManager().createAdNative(AppActivity.getContext()).loadNativeExpressAd(newBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {                
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.nativeAdFinish();");
                    }
                });            
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.nativeAdFinish();");
                            }
                        });
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The report is posted before the showFeed check, so JavaScript learns the
                        // render finished even when a close has since cancelled the display.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.nativeAdFinish();");
                            }
                        });

                        if(!showFeed){return;}
                        // A previous feed container is removed before the new one is added, so
                        // only the newest one stays attached through this path.
                        if(mFeedView != null){
                            ViewGroup parent = (ViewGroup)mFeedView.getParent();
                            parent.removeView(mFeedView);
                        }

                        // The container spans the screen width, and its height scales the rendered
                        // size by the same ratio: for a 1080-pixel-wide screen and a 400 by 300
                        // render, scaleHeight = 1080 * 300 / 400 = 810 pixels.
                        DisplayMetrics dm = AppActivity.getContext().getResources().getDisplayMetrics();
                        int w = dm.widthPixels;
                        float scaleWidth = w;
                        float scaleHeight = scaleWidth * height / width;

                        FrameLayout container = new FrameLayout(AppActivity.getContext());
                        // The int cast truncates, so a scaleHeight of 810.7 becomes 810.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)scaleHeight);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        ((Activity)AppActivity.getContext()).addContentView(container, layoutParams);
                        container.addView(view);
                        mFeedView = container;
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * Posts to the UI thread and creates a new adManager on each call because showRewardVideo2 is
     * an instance method; the class has no instance fields, so nothing carries over between calls.
     */
    public static void showRewardVideo() {
        ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                adManager ad = new adManager();
                ad.showRewardVideo2();
            }
        });
    }

    /**
     * Loads one reward video and shows it as soon as it loads, without waiting for caching. A load
     * or playback error reports videoFail. Closing reports videoSuccess only once the reward was
     * verified, else videoFail, unless a playback error has already reported it.
     */
    public void showRewardVideo2() {
        AdSlot.Builder newBuilder = new AdSlot.Builder();
        newBuilder.setCodeId(isOnLine?"945325943":"945030524");
        // The same user ID is sent with every reward request.
        newBuilder.setUserID("345");
        TTAdSdk.getAdManager().createAdNative(AppActivity.getContext()).loadRewardVideoAd(newBuilder.build(),
                new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.videoFail();");
                    }
                });
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Each loaded ad gets a new listener, so rewarded and failed belong to one
                // playback and can't carry over into the next video.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // rewarded holds the latest verification result; failed records that
                    // onVideoError has already reported videoFail.
                    private boolean rewarded;
                    private boolean failed;

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Without this guard, a playback error followed by the close would report
                        // videoFail twice.
                        if(failed){return;}
                        final String result = rewarded ? "cc.advertTool.videoSuccess();" : "cc.advertTool.videoFail();";
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(result);
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        failed = true;
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.advertTool.videoFail();");
                            }
                        });
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Each call overwrites the previous value, so the last verification the
                        // SDK reports decides the close result.
                        rewarded = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showRewardVideoAd((Activity)AppActivity.getContext());                
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Posts showSplashAd2 to the UI thread, where the splash view is added to the activity.
     */
    public static void showSplashAd(){
     ((Activity)AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                showSplashAd2();
            }
        });   
    }

    /**
     * Loads a splash ad and covers the whole content area with its view. An error or timeout adds
     * nothing, so the game screen stays visible.
     */
    public static void showSplashAd2() {
        AdSlot.Builder newBuilder = new AdSlot.Builder();
        newBuilder.setCodeId(isOnLine?"887352114":"887295737");
        newBuilder.setSupportDeepLink(true);
        // The accepted image size is 1080 by 1920 pixels.
        newBuilder.setImageAcceptedSize(1080, 1920);
        AdSlot newAdSlot = newBuilder.build();   

        TTAdNative.SplashAdListener newSplashAdListener = new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {                
            }

            @Override
            public void onTimeout() {                
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
               // Final so that the listener below can remove this same view.
               final View splashView = ad.getSplashView();
               ((Activity)AppActivity.getContext()).addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
               // 监听广告生命周期
               ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                   @Override
                   public void onAdClicked(View view, int type) {
                   }
         
                   @Override
                   public void onAdShow(View view, int type) {
                   }
         
                   @Override
                   public void onAdSkip() {
                       // A skip and a time-out both detach the view and uncover the game; a click
                       // leaves it in place.
                       ViewGroup parent = (ViewGroup)splashView.getParent();
                       parent.removeView(splashView);
                   }
         
                   @Override
                   public void onAdTimeOver() {
                       ViewGroup parent = (ViewGroup)splashView.getParent();
                       parent.removeView(splashView);
                   }
               });
            }
        };
        // The last argument is the load timeout in milliseconds; onTimeout is left empty, so
        // nothing is shown when it fires.
        TTAdSdk.getAdManager().createAdNative(AppActivity.getContext()).loadSplashAd(newAdSlot, newSplashAdListener, 5000);
    }
}
