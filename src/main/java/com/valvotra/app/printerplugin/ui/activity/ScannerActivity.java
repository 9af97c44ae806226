/*
 * Shows a looping loading animation while a QR code is scanned, sends the scanned text to a
 * printer presenter, then opens a follow-up screen. onCreate builds the presenter with this
 * activity as its PrinterStatusListener. It starts CaptureActivity when camera permission is
 * already held; otherwise onRequestPermissionsResult starts it once permission is granted. The
 * scan result returns in onActivityResult and goes out through submitQrCode. The listener
 * callbacks onInfo and onError each finish this activity.
 */
package com.valvotra.app.printerplugin.ui.activity;

import support.kit.core.common.utils.PermissionChecker;
import app.permission.dialog.PermissionDialogs;
import app.permission.dialog.StatusBarUtil;
import app.printer.listener.PrinterStatusListener;
import app.printer.presenter.PrinterParamPresenter;
import app.printer.util.ToastUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;
import com.valvotra.app.tools.zxing.client.android.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class ScannerActivity extends AppCompatActivity implements PrinterStatusListener {

    /**
     * Request code for the CaptureActivity launch; onRequestPermissionsResult also treats it as
     * the camera permission request code.
     */
    public static final int REQUEST_SCAN = 1;

    /**
     * Created in onCreate before any scan can start, so submitQrCode can rely on it being set.
     */
    public PrinterParamPresenter mPresenter;

    public static void launch(Context context) {
        launch(context, null);
    }

    private void startScan() {
        try {
            Intent intent = new Intent(this, CaptureActivity.class);
            // CLEAR_TOP means that if a CaptureActivity is already in the task, the activities
            // above it are closed rather than a second scanner being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void submitQrCode(String content) {
        Map<String, String> params = new HashMap<>();
        // The raw scan text is URI-encoded before submission under the key qrcode, so a space
        // travels as %20 and an ampersand as %26.
        params.put("qrcode", Uri.encode(content));
        mPresenter.submitParams(params);
    }

    @Override
    public void onError(String error) {
        ToastUtils.showShortToast(error);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
                // Only OK and CANCELED are handled; any other result code leaves this screen open.
                if (resultCode == RESULT_OK) {
                    String barcode = data.getStringExtra("SCAN_RESULT");
                    submitQrCode(barcode);
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setLightStatusBar(this);
        setContentView(R.layout.activity_scanner);

        // Passing this as the listener routes presenter results to onInfo and onError.
        mPresenter = new PrinterParamPresenter(this);

        // Without camera permission no scan starts here; the scan then waits for a granted result
        // in onRequestPermissionsResult.
        if (PermissionChecker.hasCameraPermission(this)) {
            startScan();
        }

        // The animation loops until this activity finishes, covering the time the request takes.
        LottieAnimationView lottieAnimationView = findViewById(R.id.loading);
        lottieAnimationView.setImageAssetsFolder("images");
        lottieAnimationView.setAnimation("images/loading.json");

        lottieAnimationView.loop(true); //重复播放
        lottieAnimationView.playAnimation();//播放动画
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing happens and the
        // screen stays as it is.
        if (grantResults.length == 0) {
            // 操作被取消
            return;
        }

        switch (requestCode) {
            case REQUEST_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    // A denied camera permission shows a dialog built by PermissionDialogs instead
                    // of scanning.
                    PermissionDialogs.showFinishDialog(ScannerActivity.this,
                            "需要获得相机权限，以正常使用扫一扫、拍照等功能；设置路径：设置→应用→示例应用→权限→相机");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any extras in data are copied onto the new intent; a null data starts the screen with none.
     */
    public static void launch(Context context, Intent data) {
        Intent intent = new Intent();
        intent.setClass(context, ScannerActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    @Override
    public void onInfo(PrinterInfoResult result) {
        // A null result or missing data counts as a failed QR parse: a short toast is shown and
        // the screen closes.
        if (result == null || result.getData() == null) {
            ToastUtils.showShortToast("解析二维码失败");
            finish();
            return;
        }
        PrinterInfoResult.PrinterInfo info = result.getData();
        // Bind status is checked first, so a bound printer goes to NoPermissionActivity even when
        // offline. An unbound offline printer goes to ConnectDeviceHelpActivity, and an unbound
        // online one to ReconnectPrinterActivity; each receives getPrinter_sn().
        if (info.isBind_status()) {
            NoPermissionActivity.launch(this, result.getData().getPrinter_sn());
        } else if (!info.isOnline()) {//未联网
            ConnectDeviceHelpActivity.start(this, result.getData().getPrinter_sn());
        } else {
            ReconnectPrinterActivity.launch(this, result.getData().getPrinter_sn());
        }

        // Finishing after the start removes the scanner screen from the back stack, whichever
        // branch ran.
        finish();
    }

    /**
     * 以指定方式打开扫一扫界面。
     *
     * @param fragment          调用startActivityForResult的Fragment。
     * @param data              需要携带的数据。
     * @param requestCode       请求码。当打开的扫码界面有结果返回时，返回该请求码。
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public static void startForResult(Fragment fragment, Intent data, int requestCode) {
        Intent intent = new Intent();
        // The fragment must be attached, since its activity supplies the context for the
        // component.
        intent.setClass(fragment.getActivity(), ScannerActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 以指定方式打开扫一扫界面。
     *
     * @param activity          调用startActivityForResult的Activity。
     * @param data              需要携带的数据。
     * @param requestCode       请求码。当打开的扫码界面有结果返回时，返回该请求码。
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public static void startForResult(Activity activity, Intent data, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ScannerActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
