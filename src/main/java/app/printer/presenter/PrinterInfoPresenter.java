/*
 * Requests a printer's info by serial number and passes the outcome to a listener on the main
 * thread. The API callback sorts each reply into a success object or an error string and posts it
 * as a message. The main-looper handler then calls onInfo or onError. The listener field is
 * checked both when posting and when delivering, so setting it to null drops pending results.
 */
package app.printer.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvotra.app.printerplugin.base.ResultCallback;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;

import app.printer.api.PrinterServiceApi;
import app.printer.listener.PrinterInfoListener;

import okhttp3.Response;

/**
 * 功    能：打印机信息
 */
public class PrinterInfoPresenter {

    /**
     * Message what codes, shared by the posting callbacks and the handler below.
     */
    public static final int MSG_ERROR = 0x0001;
    public static final int MSG_SUCCESS = 0x0002;

    public PrinterInfoListener listener;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread posted the
     * message; what values other than the two constants are ignored.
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
                    // An obj of the wrong type, or an exception thrown by the listener, is printed
                    // and swallowed here rather than propagated.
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

    public PrinterInfoPresenter(PrinterInfoListener listener) {
        this.listener = listener;
    }

    public void fetchInfo(String serialNumber) {
        PrinterServiceApi.getPrinterInfo(serialNumber, new ResultCallback<PrinterInfoResult>() {
            @Override
            public void onSuccess(PrinterInfoResult object) {
                if (null != listener) {
                    // The reply's code string must parse as a decimal integer. "0" means success;
                    // code "3" with msg "busy" becomes "ErrorCode:3, ErrorMsg:busy".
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
