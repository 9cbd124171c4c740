// Stand-in for the Pangle ad SDK's express ad (see TTAdSdk): it renders a blank grey view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The view takes the slot's accepted size; a height of 0 leaves it to the ad, a quarter of the width here. */
    public void render() {
        float width = slot.expressWidth;
        float height = slot.expressHeight > 0 ? slot.expressHeight : width / 4;
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) height));
        listener.onRenderSuccess(view, width, height);
    }
}
