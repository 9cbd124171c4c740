// Stand-in for the Pangle ad SDK's ad loader (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Every load in this stub is answered with the stub's own ad or an error, whatever the slot asks
 * for, and a banner load is the same as a feed load. The real SDK requests ads of the slot's kind
 * from its servers.
 */
public class TTAdNative {
    private static final int LOAD_ERROR = -1;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(listener::onError, () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    /** The answer comes at once, well inside the timeout, so onTimeout is never called. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        answer(listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    /** Answers later on the main looper: with the ad, or with an error while failLoads is set. */
    private void answer(final BiConsumer<Integer, String> onError, final Runnable onLoad) {
        main.post(() -> {
            if (TTAdSdk.failLoads) {
                onError.accept(LOAD_ERROR, "no ad");
            } else {
                onLoad.run();
            }
        });
    }
}
