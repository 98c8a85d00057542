/*
 * Shows a loading dialog with a spinning image and a caption. The caption is the text passed to
 * the constructor, or a localized loading tip when none was given. onCreate inflates the layout
 * and starts a one-second linear animation on the image, and autoClose schedules dismiss after a
 * delay.
 */
package com.talletra.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.sdk.common.R;
import com.talletra.sdk.common.utils.LanguageTipsUtils;

/**
 * 加载Dialog
 **/
public class LyProgressDialog extends Dialog {

    private final Context context;

    public LyProgressDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
    }

    private String desc = null;

    public LyProgressDialog(Context context, String desc) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.desc = desc;
    }

    /**
     * 延迟关闭
     *
     * @param delayMillis 延迟关闭的时间
     */
    public void autoClose(long delayMillis) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, usually the UI thread.
        new Handler().postDelayed(this::dismiss, delayMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ilong_progress);
        if (desc != null) {
            ((TextView) findViewById(R.id.tv_loading_desc)).setText(desc);
        }

        ImageView iv_loading = findViewById(R.id.iv_loading);
        TextView tv_loading_desc = findViewById(R.id.tv_loading_desc);

        if (desc == null) {
            tv_loading_desc.setText(LanguageTipsUtils.Companion.getTips_loading());
        }

        // The duration set here replaces any duration in the animation resource, and the linear
        // interpolator keeps the speed even.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        hyperspaceJumpAnimation.setInterpolator(lin);
        hyperspaceJumpAnimation.setDuration(1000);
        iv_loading.startAnimation(hyperspaceJumpAnimation);
    }

}
