// Stand-in for the Zopim chat SDK's thumbnail transformation
// (com.zopim.android.sdk.util.CropSquareTransform): crops an image to its centred square and
// rounds the corners with the given radius (0: square corners), for Picasso.
package com.zopim.android.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CropSquareTransform implements Transformation {
    private final int radius;

    public CropSquareTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2,
                size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        return "crop-square-" + radius;
    }
}
