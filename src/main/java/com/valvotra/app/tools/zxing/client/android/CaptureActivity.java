package com.valvotra.app.tools.zxing.client.android;

/**
 * The QR scanner: zxing-android-embedded's, which hands the text back under "SCAN_RESULT".
 */
public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
