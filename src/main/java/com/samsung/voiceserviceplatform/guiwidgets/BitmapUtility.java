package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.samsung.voiceserviceplatform.R;

/**
 * Round contact pictures for the widgets.
 */
public class BitmapUtility {

    /**
     * Cuts the bitmap to a circle (2 px inside its shorter side); the corners become transparent.
     */
    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        Bitmap targetBitmap = Bitmap.createBitmap(scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        int w = scaleBitmapImage.getWidth();
        int h = scaleBitmapImage.getHeight();
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);
        float radius = (w > h) ? h / 2.0F : w / 2.0F;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(w / 2.0F, h / 2.0F, radius - 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);
        return targetBitmap;
    }

    /**
     * A disc 4 px larger than the bitmap, filled with the contact background colour except for a
     * thin outer ring of the image (the default picture behind a name initial).
     */
    public static Bitmap getClip(Context context, Bitmap bitmap) {
        return getClip(bitmap, context.getResources().getColor(R.color.contact_background_color));
    }

    /**
     * As getClip(Context, Bitmap) with the given fill colour; opaque black leaves the image whole.
     */
    public static Bitmap getClip(Bitmap bitmap, int color) {
        int bwidth = bitmap.getWidth() + 4;
        int bheight = bitmap.getHeight() + 4;
        Bitmap output = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        float radius = (bwidth > bheight) ? bheight / 2.0F : bwidth / 2.0F;
        canvas.drawCircle(bwidth / 2.0F, bheight / 2.0F, radius, paint);
        if (color != 0xFF000000) {
            paint.setColor(color);
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(bwidth / 2.0F, bheight / 2.0F, radius - 2, paint);
        }
        return output;
    }
}
