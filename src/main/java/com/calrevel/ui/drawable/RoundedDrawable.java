/*
 * Draws a bitmap as a circular image with an optional outline ring. The constructor sets up two
 * paints: one fills with a clamped bitmap shader and one strokes the ring. onBoundsChange then
 * fits the circle into the new bounds and moves the shader so the bitmap covers it, and draw only
 * paints ovals into that stored rectangle. Until bounds are set the rectangle is empty, so nothing
 * shows.
 */
package com.calrevel.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws the bitmap centre-cropped into a circle, with a ring of borderWidth pixels in borderColor
 * around it. A width of 0 draws no ring.
 */
public class RoundedDrawable extends Drawable {
    /**
     * The circle's square in canvas coordinates, rewritten on every bounds change; the parameter
     * of onBoundsChange shadows it, hence this.bounds there.
     */
    protected final RectF bounds = new RectF();
    protected final RectF bitmapRect;
    protected final BitmapShader bitmapShader;
    protected final Paint paint;
    protected final Paint borderPaint;
    protected final int borderWidth;

    public RoundedDrawable(Bitmap bitmap, int borderColor, int borderWidth) {
        this.borderWidth = borderWidth;

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
        if (borderWidth > 0) {
            canvas.drawOval(bounds, borderPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The circle is the largest square centred in the bounds, inset by half the ring so the
        // stroke stays inside. E.g. 100x80 bounds with a 2px ring give a 78px circle at (11, 1).
        float size = Math.min(bounds.width(), bounds.height()) - borderWidth;
        float left = bounds.left + (bounds.width() - size) / 2f;
        float top = bounds.top + (bounds.height() - size) / 2f;
        this.bounds.set(left, top, left + size, top + size);

        // Scaled so the bitmap's shorter side fills the circle, centred on the longer side.
        float scale = Math.max(size / bitmapRect.width(), size / bitmapRect.height());
        // E.g. a 200x100 bitmap in a 78px circle at (11, 1): scale = max(0.39, 0.78) = 0.78 gives
        // 156x78. The shift of (50 - 78, 40 - 39) = (-28, 1) makes the height fit exactly and
        // crops the sides evenly.
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(this.bounds.centerX() - bitmapRect.width() * scale / 2f,
                this.bounds.centerY() - bitmapRect.height() * scale / 2f);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Both paints take the alpha so the ring fades together with the image.
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only the bitmap is filtered; the ring keeps borderColor.
        paint.setColorFilter(cf);
    }
}
