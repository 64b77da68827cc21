package com.mivira.brunogblid;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivira.brunogblid.Model.SunbedModel;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.IOException;
import java.util.List;

/**
 * Scans the QR code on a sunbed or a vending machine with the back camera. Each preview frame is
 * decoded; a code whose URL ends in sunbed/<id> opens the time selection for that sunbed, one
 * ending in vendingmachine/<number> opens that machine's product list. Any other code shows a
 * toast and scanning goes on.
 */
public class QRCodeScanActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = QRCodeScanActivity.class.getSimpleName();

    private FrameLayout cameraPreview;
    /**
     * Open from the permission grant (or the next resume) until onPause releases it.
     */
    public Camera camera;
    private boolean cameraPermissionGranted = false;
    /**
     * The last unknown code that was reported, so the same code in the following frames does not
     * queue a toast for every frame.
     */
    private String lastWrongText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);

        cameraPreview = findViewById(R.id.cameraPreview);

        PermissionX.init(QRCodeScanActivity.this)
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            cameraPermissionGranted = true;
                            if (camera == null) {
                                openCamera();
                            }
                        } else {
                            Toast.makeText(QRCodeScanActivity.this, getString(R.string.CAMERA_ACCESS_TEXT), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is released on every pause, so it is opened again when the screen returns.
        if (cameraPermissionGranted && camera == null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        // Camera.open() opens the first back-facing camera.
        camera = Camera.open();
        camera.setPreviewCallback(this);

        // A new surface each time, so surfaceCreated runs again and starts the preview on the
        // newly opened camera.
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        cameraPreview.removeAllViews();
        cameraPreview.addView(surfaceView);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "Could not start the camera preview", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Frames come in the camera's default NV21 format, whose first width x height bytes are the
     * luminance plane that the QR reader needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            onQRCodeText(result.getText());
        } catch (ReaderException e) {
            // No readable QR code in this frame; the next frame is tried.
        }
    }

    private void onQRCodeText(String text) {
        Log.d(TAG, "Scanned QR code: " + text);
        List<String> segments = Uri.parse(text).getPathSegments();
        int count = segments.size();
        if (count >= 2) {
            String kind = segments.get(count - 2);
            String id = segments.get(count - 1);
            if (kind.equals("sunbed")) {
                Intent it = new Intent(QRCodeScanActivity.this, TimeSetActivity.class);
                it.putExtra(TimeSetActivity.SUNBED_MODEL_EXTRA_NAME, new SunbedModel(id));
                openTargetAndFinish(it);
                return;
            } else if (kind.equals("vendingmachine") && id.matches("\\d+")) {
                Intent it = new Intent(QRCodeScanActivity.this, VendingMachineProductsListActivity.class);
                it.putExtra(VendingMachineProductsListActivity.VENDING_MACHINE_ITEM_MODEL_EXTRA_NAME,
                        new VendingMachineProductItemModel(Long.parseLong(id)));
                openTargetAndFinish(it);
                return;
            }
        }
        if (!text.equals(lastWrongText)) {
            lastWrongText = text;
            Toast.makeText(QRCodeScanActivity.this, getString(R.string.wrong_qr_code), Toast.LENGTH_SHORT).show();
        }
    }

    private void openTargetAndFinish(Intent it) {
        // Frames already queued must not open the target a second time.
        camera.setPreviewCallback(null);
        startActivity(it);
        finish();
    }
}
