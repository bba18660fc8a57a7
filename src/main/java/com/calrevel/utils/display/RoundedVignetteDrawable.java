/*
 * Draws a bitmap in a rounded rectangle inset by the margin, scaled to fit and centred, with oval
 * radial shading composed over it. onBoundsChange rebuilds the shader matrix and composed shader
 * for the new size; draw only fills the stored rectangle.
 */
package com.calrevel.utils.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedVignetteDrawable extends Drawable {
    /**
     * Starts empty, so nothing is drawn until bounds are set.
     */
    protected final RectF bounds = new RectF();
    protected final float cornerRadius;
    protected final int margin;
    protected final BitmapShader bitmapShader;
    protected final RectF bitmapRect;
    protected final Paint paint;

    public RoundedVignetteDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The bitmap is inset by the same margin, so its outer margin band is cropped away.
        bitmapRect = new RectF(this.margin, this.margin, (float)(bitmap.getWidth() - this.margin), (float)(bitmap.getHeight() - this.margin));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
    }

    /**
     * -3 is PixelFormat.TRANSLUCENT.
     */
    public int getOpacity() {
        return -3;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set((float)this.margin, (float)this.margin, (float)(bounds.width() - this.margin), (float)(bounds.height() - this.margin));
        Matrix shaderMatrix = new Matrix();
        // CENTER keeps the aspect ratio. A 200 by 100 bitmap with margin 10 maps its 180 by 80
        // part into an 80 by 80 target at scale 0.44, leaving bands of clamped edge pixels.
        shaderMatrix.setRectToRect(this.bitmapRect, this.bounds, Matrix.ScaleToFit.CENTER);
        this.bitmapShader.setLocalMatrix(shaderMatrix);

        
        float vignetteScale = 0.7F;
        // The centre's y is divided by 0.7 and the matrix below scales y by 0.7, so the shading is
        // centred in the bounds as an oval, starting at 70 % of the radius.
        RadialGradient vignetteShader = new RadialGradient(this.bounds.centerX(), (1f * this.bounds.centerY()) / vignetteScale, 1.3F * this.bounds.centerX(), new int[]{0, 0, 2130706432}, new float[]{0.0F, 0.7F, 1.0F}, Shader.TileMode.CLAMP);
        Matrix oval = new Matrix();
        oval.setScale(1.0F, vignetteScale);
        vignetteShader.setLocalMatrix(oval);
        // The vignette is the source drawn over the bitmap.
        this.paint.setShader(new ComposeShader(this.bitmapShader, vignetteShader, PorterDuff.Mode.SRC_OVER));
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }
}
