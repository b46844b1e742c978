/*
 * Renders a string as a QR code Bitmap. ZXing's MultiFormatWriter encodes the string with a UTF-8
 * character set hint into a BitMatrix, and each set module is copied as opaque black into an
 * ARGB_8888 bitmap.
 */
package com.fenletro.app.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * QR code 生成 Handler
 */
public final class EncodingHandler {
    private static final int BLACK = 0xff000000;

    /**
     * 将字符串生成二维码
     *
     * @param str 要生成的字符串
     * @param widthAndHeight 要生成的二维码宽高
     * @return 二维码Bitmap
     * @throws WriterException
     */
    public static Bitmap createQRCode(String str, int widthAndHeight)
            throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array is sized from the matrix, not from widthAndHeight. Entries left at 0 are fully
        // transparent in ARGB, so the background is transparent rather than white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: for width 200, x 5 and y 2 this is 2 * 200 + 5 = 405.
                    pixels[y * width + x] = BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
