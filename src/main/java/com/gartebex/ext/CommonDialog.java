/*
 * Shows a caller-supplied view in a full-screen translucent dialog. The view sits inside a
 * container drawn with a nine-patch background from the app's assets and is inset by a small
 * margin. A close image, also loaded from the assets, dismisses the dialog when tapped. onCreate
 * builds the root layout, adds the framed child and then the close image to it, and only then
 * makes it the content view.
 */
package com.gartebex.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class CommonDialog extends Dialog {

    /**
     * Shared match-parent parameters used for the dialog's root content view.
     */
    public static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private static int theme = android.R.style.Theme_Translucent_NoTitleBar;
    /**
     * Inset size: scaled by screen density around the child view, but applied as raw pixels around
     * the framed container.
     */
    private static int margin = 17;
    private Context theContext;
    private View theChildView;
    private RelativeLayout mContent;
    private RelativeLayout theViewContainer;
    private ImageView crossImageView;

    /**
     * Only stores the context and the view; the layout is built later in onCreate.
     */
    public CommonDialog(Context context, View view) {
        super(context, theme);
        this.theContext = context;
        this.theChildView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // before the layout is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root must exist before the two helpers below, because both add their views to it;
        // the close image is added second so it is drawn above the framed container.
        mContent = new RelativeLayout(theContext);
        mContent.setBackgroundColor(Color.TRANSPARENT);
        setUpChildView();
        setCrossView();
        setContentView(mContent, FILL);
    }

    protected void onBack() {
        dismiss();
    }

    private void setCrossView() {
        crossImageView = new ImageView(theContext);
        crossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AssetManager assetManager = theContext.getAssets();
        InputStream is = null;
        try {
            try {
                is = assetManager.open("config/dialog.9.close.png");
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(
                        theContext.getResources(), bitmap);
                crossImageView.setImageDrawable(bitmapDrawable);
                // With no layout rules, the close image sits at the top-left corner of the root.
                mContent.addView(crossImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setUpChildView() {
        theViewContainer = new RelativeLayout(theContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AssetManager assetManager = theContext.getAssets();
        InputStream is = null;
        try {
            try {
                is = assetManager.open("config/dialog.9.png");
                // Margins are set only after the background asset opens, so a missing asset leaves
                // the child with no inset; with margin 17 and density 2.0, each side becomes 34
                // pixels.
                float density = theContext.getResources().getDisplayMetrics().density;
                params.leftMargin = (int) (margin * density);
                params.topMargin = (int) (margin * density);
                params.rightMargin = (int) (margin * density);
                params.bottomMargin = (int) (margin * density);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Decoding has its own try, so a failed background still lets the child view be
                // added below.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // Passes the bitmap's nine-patch chunk so the frame stretches around the child;
                // the empty Rect gives no extra padding.
                NinePatchDrawable drawable = new NinePatchDrawable(theContext.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
                theViewContainer.setBackgroundDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The child fills the container minus the density-scaled margins and is centred.
        theViewContainer.addView(theChildView, params);
        theViewContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container's own inset uses margin unscaled, for example 17 pixels at any density.
        frameParams.leftMargin = margin;
        frameParams.topMargin = margin;
        frameParams.rightMargin = margin;
        frameParams.bottomMargin = margin;
        mContent.addView(theViewContainer, frameParams);
    }
}
