package com.brisavio.warehouse_inventory.mlVision;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Asks the camera app for a picture, reads the QR code in it and hands the code's text back to
 * the caller under PAYLOAD with RESULT_OK. A cancelled capture, or a picture without a readable
 * code, finishes with RESULT_CANCELED.
 */
public class CameraSearchActivity extends AppCompatActivity {

    private static final String PAYLOAD = "PAYLOAD";

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the camera app is already open and its answer still comes here.
        if (savedInstanceState != null) return;

        // Without EXTRA_OUTPUT the camera app answers with a small Bitmap under the extra "data".
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(takePicture, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) return;

        String text = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            text = readQRCode((Bitmap) data.getExtras().get("data"));
        }

        if (text != null) {
            Intent reply = new Intent();
            reply.putExtra(PAYLOAD, text);
            setResult(RESULT_OK, reply);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Returns the text of the QR code in the picture, or null when there is no picture or no
     * readable code in it.
     */
    private String readQRCode(Bitmap picture) {
        if (picture == null) return null;

        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);

        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
