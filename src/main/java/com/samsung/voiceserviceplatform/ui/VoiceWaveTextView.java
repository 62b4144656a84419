/*
 * Shows speech-recognition text, shrinks its font once the text wraps, and tells registered
 * listeners each time new text is set. It can also clip its own drawing to another view's shape.
 * draw renders the text into an offscreen bitmap, then composites the mask view's pixels over it
 * with DST_IN, so only the parts where the mask is opaque stay visible. Masking starts once
 * setMaskView has been given a view, and until that view has a nonzero width nothing is drawn at
 * all. After unregisterListener, setASRText notifies nobody until registerListener creates a new
 * list.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveTextView extends TextView {
    private static final int REMOVE_ASR_TEXT = 18;
    private static final int SCROLL_ASR_TEXT = 19;
    private final String TAG = VoiceWaveTextView.class.getName();
    private List<OnASRTextChangeListener> mListListeners;

    public interface OnASRTextChangeListener {
        void onAsrTextDisplayed();

        void onAsrTextRemoved();
    }

    private final int ASR_TEXT_DISPLAY_TIME = 1000;

    public VoiceWaveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mListListeners = new ArrayList<OnASRTextChangeListener>();
    }

    public void registerListener(OnASRTextChangeListener listener) {
        if (mListListeners == null) mListListeners = new ArrayList<OnASRTextChangeListener>();
        mListListeners.add(listener);
    }

    /**
     * Drops every listener at once rather than a single one. An empty list is left in place, while
     * a non-empty list is cleared and set to null.
     */
    public void unregisterListener() {
        if (mListListeners == null) return;
        if (mListListeners.isEmpty()) return;

        mListListeners.clear();
        mListListeners = null;
    }

    public void setASRText(CharSequence text) {
        setText(text);

        // The line count is read in a posted runnable because it is only valid after the layout
        // pass that follows setText. For example, text that wraps to two lines is set to 15 dip
        // and single-line text to 17 dip.
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,
                        "LineCount = " + getLineCount());
                if (getLineCount() >= 2) {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                }
            }
        });

        // Listeners are called synchronously, so they run before the posted font-size change.
        if(mListListeners != null){
            for (OnASRTextChangeListener listener : mListListeners) {
                listener.onAsrTextDisplayed();
            }
        }
    }

    private View mMaskView;

    public void setMaskView(View maskView) {
        mMaskView = maskView;
    }

    /**
     * Only hides the view with GONE. It does not clear the text or call onAsrTextRemoved on
     * listeners.
     */
    public void removeAsrText() {
        setVisibility(GONE);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMaskView == null) {
            super.draw(canvas);
        } else {
            // A zero mask width means the mask view has not been laid out yet. Returning here
            // skips the frame entirely, so the text is invisible rather than drawn without its
            // mask.
            if (mMaskView.getWidth() == 0) {
                Log.d(TAG, "mask view is not ready");
                return;
            }
            // Create an offscreen bitmap and draw the subview into it:
            Bitmap offscreenBitmap = Bitmap.createBitmap(getWidth(),
                    getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(offscreenBitmap);
            super.draw(offscreenCanvas);

            // Now draw the mask view into the offscreen image:
            Bitmap maskBitmap = Bitmap.createBitmap(mMaskView.getWidth(),
                    mMaskView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskBitmapCanvas = new Canvas(maskBitmap);
            mMaskView.draw(maskBitmapCanvas);
            Paint paint = new Paint();
            // DST_IN keeps the already drawn text pixels only where the mask bitmap has alpha,
            // scaled by that alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // Subtracting the two screen positions gives the mask's position in this view's
            // coordinates. For example, a mask at screen (100, 400) over this view at (80, 380) is
            // drawn at (20, 20) in the offscreen bitmap.
            int[] offset = new int[2];
            this.getLocationOnScreen(offset);
            int[] maskOffset = new int[2];
            mMaskView.getLocationOnScreen(maskOffset);

            offscreenCanvas.drawBitmap(maskBitmap,
                    maskOffset[0] - offset[0], maskOffset[1] - offset[1],
                    paint);
            paint.setXfermode(null);
            // Both bitmaps are allocated on every draw, so each one is recycled as soon as it has
            // been composited.
            maskBitmap.recycle();

            // Draw the masked offscreen image onto the real canvas:
            Paint paint2 = new Paint();
            paint2.setColor(0xfffafafa);
            canvas.drawBitmap(offscreenBitmap, 0, 0, paint2);
            offscreenBitmap.recycle();
        }
    }
}
