/*
 * Submits a parameter map to the API's QR-code lookup and reports the resulting printer info to a
 * status listener on the main thread. The API callback turns each reply or failure into a success
 * or error message. The main-looper handler unwraps that message and calls onInfo or onError. The
 * listener is checked at both steps, so a null listener discards the outcome.
 */
package app.printer.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvotra.app.printerplugin.base.ResultCallback;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;

import app.printer.api.PrinterServiceApi;
import app.printer.listener.PrinterStatusListener;

import okhttp3.Response;

import java.util.Map;

/**
 * 功    能：打印机信息
 */
public class PrinterParamPresenter {

    public static final int MSG_ERROR = 0x0001;
    public static final int MSG_SUCCESS = 0x0002;

    public PrinterStatusListener listener;
    /**
     * Runs on the main looper; a MSG_ERROR obj must be a String and a MSG_SUCCESS obj a
     * PrinterInfoResult, matching what the callback below posts.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    String errorMsg = (String) msg.obj;
                    if (null != listener) {
                        listener.onError(errorMsg);
                    }
                    break;
                case MSG_SUCCESS:
                    // Cast or listener exceptions are only printed, so a failure inside onInfo
                    // does not escape handleMessage.
                    try {
                        PrinterInfoResult result = (PrinterInfoResult) msg.obj;
                        if (null != listener) {
                            listener.onInfo(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public PrinterParamPresenter(PrinterStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the outcome arrives later through the listener, and nothing is posted if
     * listener is null when the callback runs.
     */
    public void submitParams(Map<String,String> params) {
        PrinterServiceApi.getPrinterInfoFromQrcode(params, new ResultCallback<PrinterInfoResult>() {
            @Override
            public void onSuccess(PrinterInfoResult object) {
                if (null != listener) {
                    // A null reply or null code gives the fixed empty-data text; otherwise "0" is
                    // success and any other integer code is reported with the reply's msg.
                    if (null != object && null != object.getCode()) {
                        if (Integer.parseInt(object.getCode()) == 0) {
                            handler.obtainMessage(MSG_SUCCESS, object).sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR, "ErrorCode:" + object.getCode() + ", ErrorMsg:" + object.getMsg()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_ERROR, "数据为空！").sendToTarget();
                    }
                }
            }

            // Errors and failed responses both report only the exception message, which can be
            // null.
            @Override
            public void onError(Exception e) {
                if (null != listener) {
                    handler.obtainMessage(MSG_ERROR, e.getMessage()).sendToTarget();
                }
            }

            @Override
            public void onFail(Response request, Exception e) {
                if (null != listener) {
                    handler.obtainMessage(MSG_ERROR, e.getMessage()).sendToTarget();
                }
            }
        });
    }
}
