/*
 * Checks that ShareYyActivity's QR code and share text follow the cached download URL. qrAndShare
 * builds the activity and decodes the ivQrCode bitmap with ZXing. It then clicks share and takes
 * the send intent nested in the chooser. It returns "qr|action|text". The test runs it first with
 * no configured URL, then again after caching a login whose configs set app_download_url.
 */
package com.dalredex.xzwxdt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.common.vo.LoginVO;
import com.dalredex.xzgqdt.R;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareYyActivityTest {
    private static String qrAndShare() throws Exception {
        ShareYyActivity a = Robolectric.buildActivity(ShareYyActivity.class).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        // getPixels fills ARGB ints row by row with stride w, which is the layout
        // RGBLuminanceSource takes.
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // The PURE_BARCODE hint tells the reader that the image holds only the code, so it does
        // not have to look for the code inside a larger picture.
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        a.findViewById(R.id.btShare).performClick();
        // The started activity is a chooser, and the real send intent is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return qr + "|" + send.getAction() + "|" + send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void qrCodeAndShareFollowConfiguredUrl() throws Exception {
        // With no URL configured, the QR holds plain text and the share message contains no
        // address.
        assertEquals("卫星地图|" + Intent.ACTION_SEND + "|卫星地图：卫星地图、街景和测量工具，快来一起使用吧！", qrAndShare());
        LoginVO login = new LoginVO();
        login.configs = Collections.singletonMap("app_download_url", "https://example.com/a.apk");
        // A newly built activity reads the cached configs, so the second call sees the URL.
        CacheUtils.setLoginData(login);
        assertEquals("https://example.com/a.apk|" + Intent.ACTION_SEND + "|卫星地图 下载地址：https://example.com/a.apk", qrAndShare());
    }
}
