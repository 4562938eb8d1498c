/*
 * Builds a title-less dialog showing one image resource when run, and shows it over the activity.
 * Because run creates views, it belongs on the UI thread. A tap, the back key or any other
 * dismissal reaches the single dismiss listener, so onPromotionClose fires once per close.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the unlock poster over the activity; a tap on it or the back key closes it. The callback
 * is told when it shows and when it closes.
 */
class UnlockPoster implements Runnable {

    private final Activity activity;
    private final int poster;
    private final boolean fade;

    UnlockPoster(Activity activity, int poster, boolean fade) {
        this.activity = activity;
        this.poster = poster;
        this.fade = fade;
    }

    /**
     * Subclasses override this to send the show and close events to another client's callback. It
     * is called at each event, not at construction.
     */
    MobileCoreClientCallBack callback() {
        return MobileCoreClient.callback;
    }

    public void run() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView view = new ImageView(activity);
        view.setImageResource(poster);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                callback().onPromotionClose();
            }
        });

        if (fade) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // With fade set, the image fades in over 500 ms; otherwise it appears at once.
            fadeIn.setDuration(500);
            view.startAnimation(fadeIn);
        }

        dialog.show();
        // onPromotionShow is sent right after show is requested, so it arrives before any close
        // event.
        callback().onPromotionShow();
    }
}
