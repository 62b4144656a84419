package com.samsung.voiceserviceplatform.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone's web view, for the start command's screenshots: a page the app loads over HTTP (from
 * a server stand-in on this machine) is fetched and its text drawn, as a browser engine would show
 * it in plain form. Robolectric's own web view draws nothing.
 */
@Implements(WebView.class)
public class WebPageShadow extends ShadowWebView {
    @RealObject
    private WebView page;
    private CharSequence text;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        text = null;
        if (url != null && url.startsWith("http")) {
            try (InputStream in = new URL(url).openStream()) {
                text = Html.fromHtml(new String(in.readAllBytes(), StandardCharsets.UTF_8), Html.FROM_HTML_MODE_LEGACY);
            } catch (Exception e) {
                // Not found or no server: the page stays blank, as a failed load does.
            }
        }
        page.setWillNotDraw(false);
        page.invalidate();
    }

    /** Fills the space its parent gives it, as a page does. */
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        reflector(ViewReflector.class, page).setMeasuredDimension(View.MeasureSpec.getSize(widthSpec),
                View.MeasureSpec.getSize(heightSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, page).setFrame(left, top, right, bottom);
    }

    /** A view's own measuring and placing, which the web view hands to its (absent) engine. */
    @ForType(View.class)
    interface ViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        void setMeasuredDimension(int width, int height);
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        float density = page.getResources().getDisplayMetrics().density;
        int margin = (int) (16 * density);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * density);
        StaticLayout lines = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                Math.max(1, page.getWidth() - 2 * margin)).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        canvas.save();
        canvas.translate(margin, margin);
        lines.draw(canvas);
        canvas.restore();
    }
}
