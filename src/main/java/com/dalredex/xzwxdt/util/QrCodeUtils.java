/*
 * Renders text as a QR code bitmap with ZXing and can stamp a logo over its centre. createQrCode
 * encodes the text into a BitMatrix, paints each module black or white into an ARGB pixel array,
 * and, when a logo is given, hands that bitmap to overlayLogo. overlayLogo returns a new bitmap
 * with the logo scaled to one fifth of the code's width.
 */
package com.dalredex.xzwxdt.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * 添加logo到二维码中心
     */
    private static Bitmap overlayLogo(Bitmap srcBitmap, Bitmap logoBmp) {
        // A missing or zero-sized code yields null, while a missing or zero-sized logo yields the
        // code unchanged.
        if (srcBitmap == null) {
            return null;
        }

        if (logoBmp == null) {
            return srcBitmap;
        }

        //获取图片的宽高
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        int logoWidth = logoBmp.getWidth();
        int logoHeight = logoBmp.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // The logo is placed at its centred spot in unscaled coordinates and then shrunk about
            // the canvas centre, so it stays centred: a 200 by 200 logo placed at 150,150 ends up
            // covering 200 to 300 on each axis.
            canvas.scale(scaleFactor, scaleFactor, srcWidth >> 1, srcHeight >> 1);
            canvas.drawBitmap(logoBmp, (srcWidth - logoWidth) >> 1, (srcHeight - logoHeight) >> 1, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    public static Bitmap createQrCode(String url, int width, int height, Bitmap logoBmp) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the most redundancy ZXing offers, which lets scanners still read the
            // code with its centre covered by the logo; MARGIN 1 leaves a one-module quiet zone.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);

            //根据以上参数，生成二维码矩阵信息类
            BitMatrix matrix = null;
            try {
                matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            } catch (WriterException e) {
                e.printStackTrace();
                // An encoding failure returns null before any bitmap is allocated.
                return null;
            }
            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[width * height];

            if (matrix != null) {
                // Pixels are row-major: at width 300, module (10, 2) lands at index 2 * 300 + 10 =
                // 610; set modules become opaque black and the rest opaque white.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logoBmp != null) {
                bitmap = overlayLogo(bitmap, logoBmp);
            }

            return bitmap;
        } catch (Exception e) {
            // Any other failure, including one from bitmap allocation, is printed and gives null.
            e.printStackTrace();
        }

        return null;
    }


}
