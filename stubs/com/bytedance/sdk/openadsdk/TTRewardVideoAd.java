// Stand-in for the Pangle ad SDK's reward video (see TTAdSdk): it plays through at once, and the
// reward is verified.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    /** Off unless a test sets it: the user skips the video, or it fails to play, then closes it. */
    public static boolean skip, failPlay;

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        if (failPlay) {
            listener.onVideoError();
        } else if (skip) {
            listener.onSkippedVideo();
        } else {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward");
        }
        listener.onAdClose();
    }
}
