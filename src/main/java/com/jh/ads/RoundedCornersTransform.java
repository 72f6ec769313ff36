/*
 * Glide transformation that redraws a bitmap with rounded corners at the bitmap's own size,
 * ignoring outWidth and outHeight. The radius is a fixed 8dp taken from the system display
 * density, so the corners keep the same screen size whatever the image dimensions. getId folds the
 * radius into the cache key.
 */
package com.jh.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角保持不变，长宽自适应
 */
public final class RoundedCornersTransform extends BitmapTransformation {
    /**
     * At density 3 this is 24px.
     */
    private float radius = Resources.getSystem().getDisplayMetrics().density * 8;

    public RoundedCornersTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }

        // A pooled bitmap of the same size is reused when available; otherwise a new ARGB_8888
        // bitmap is created.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader draws the source one pixel to one pixel over a rect of the same size, so only
        // the corners are cut away.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so results are cached per radius. At density 3 the id is
        // com.jh.ads.RoundedCornersTransform24.
        return getClass().getName() + Math.round(radius);
    }
}
