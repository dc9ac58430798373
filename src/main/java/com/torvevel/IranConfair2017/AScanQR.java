/*
 * Activity that shows a QrScanPage once the camera permission is held, asking for it first when
 * needed. onCreate either builds the view at once or requests the permission. The result callback
 * builds the view when permission is granted. On denial it shows a message whose button finishes
 * the activity. onResume and onPause start and stop the scanner camera, skipping both while no
 * page exists yet.
 */
package com.torvevel.IranConfair2017;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torvevel.IranConfair2017.Pages.QrScanPage;

public class AScanQR extends Activity {
    QrScanPage QS;
    public final int MY_PERMISSIONS_REQUEST_CAMERA = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        else SetView();
    }

    /**
     * Builds the scan page and makes it the content view; it is reached only when the camera
     * permission is held.
     */
    public void SetView(){
        OlResourceManager.W=0;
        OlResourceManager.H=0;
        QS = new QrScanPage(this);
        setContentView(QS);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the camera request code is handled; other codes fall through and do nothing.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SetView();
                } else {
                    com.torvevel.Bases.util.GPainterManager.ShowMessage("جهت اسکن رمزینه باید مجوز استفاده از دوربین به اپلیکیشن داده شود.","مجوز",AScanQR.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                return;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // QS stays null until SetView runs, so while the permission request is pending or after a
        // denial, both camera calls are skipped.
        if(QS!=null)QS.qrCodeReaderView.startCamera();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(QS!=null)QS.qrCodeReaderView.stopCamera();
    }
}
