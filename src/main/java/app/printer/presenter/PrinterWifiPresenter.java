/*
 * Drives three printer operations: Wi-Fi setup at an IP, a Wi-Fi scan at an IP, and an info lookup
 * by serial number. Each is reported to one action listener on the main thread. Each request's
 * callback sorts its outcome into one of seven message codes and posts it. The main-looper handler
 * maps each code to exactly one listener method. Requests are independent and may overlap, so
 * results arrive in whatever order their callbacks fire.
 */
package app.printer.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvotra.app.printerplugin.base.ResultCallback;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;
import com.valvotra.app.printerplugin.model.PrinterWifiConfig;
import com.valvotra.app.printerplugin.model.WifiListResult;

import app.printer.api.PrinterServiceApi;
import app.printer.listener.PrinterActionListener;

import okhttp3.Response;

/**
 * 功    能：打印机操作
 */
public class PrinterWifiPresenter {

    /**
     * Seven distinct what codes, one per listener method; they only need to be unique within this
     * handler.
     */
    public static final int MSG_WIFI_LIST_SUCCESS = 0x0000;
    public static final int MSG_WIFI_LIST_FAIL = 0x0001;
    public static final int MSG_WIFI_LIST_ERROR = 0x0002;
    public static final int MSG_WIFI_CONFIG_ERROR = 0x0003;
    public static final int MSG_WIFI_CONFIG_SUCCESS = 0x0004;
    public static final int MSG_INFO_ERROR = 0x0005;
    public static final int MSG_INFO_SUCCESS = 0x0006;

    public PrinterActionListener listener;
    /**
     * String-carrying codes are cast to String and result codes to their model type; a code not
     * listed here is dropped.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI_LIST_FAIL:
                    String wifiListFailMsg = (String) msg.obj;
                    if (null != listener) {
                        listener.onWifiListFailed(wifiListFailMsg);
                    }
                    break;
                case MSG_WIFI_LIST_ERROR:
                    String wifiListErrorMsg = (String) msg.obj;
                    if (null != listener) {
                        listener.onWifiListError(wifiListErrorMsg);
                    }
                    break;
                case MSG_WIFI_CONFIG_ERROR:
                    String wifiConfigErrorMsg = (String) msg.obj;
                    if (null != listener) {
                        listener.onWifiConfigError(wifiConfigErrorMsg);
                    }
                    break;
                case MSG_WIFI_LIST_SUCCESS:
                    // Exceptions from the cast or from the listener are printed and swallowed, so
                    // they do not propagate out of the main-thread handler.
                    try {
                        WifiListResult wifiListResult = (WifiListResult) msg.obj;
                        if (null != listener) {
                            listener.onWifiList(wifiListResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_WIFI_CONFIG_SUCCESS:
                    try {
                        PrinterWifiConfig wifiConfig = (PrinterWifiConfig) msg.obj;
                        if (null != listener) {
                            listener.onWifiConfig(wifiConfig);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_INFO_ERROR:
                    String infoMsg = (String) msg.obj;
                    if (null != listener) {
                        listener.onInfoError(infoMsg);
                    }
                    break;
                case MSG_INFO_SUCCESS:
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

    /**
     * The listener may be null; results are then discarded both before posting and at delivery.
     */
    public PrinterWifiPresenter(PrinterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends ssid, authenc and key to the printer at ip. Every failure path, whether a non-zero
     * code, an empty reply, an error or a failed response, ends in onWifiConfigError.
     */
    public void connectWifi(String ip, String ssid, String authenc, String key) {
        PrinterServiceApi.setWifiConfig(ip, ssid, authenc, key, new ResultCallback<PrinterWifiConfig>() {
            @Override
            public void onSuccess(PrinterWifiConfig object) {
                if (null != listener) {
                    if (null != object && null != object.getCode()) {
                        // "0" is success; code "5" with msg "bad key" posts "ErrorCode:5,
                        // ErrorMsg:bad key".
                        if (Integer.parseInt(object.getCode()) == 0) {
                            handler.obtainMessage(MSG_WIFI_CONFIG_SUCCESS, object).sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_WIFI_CONFIG_ERROR, "ErrorCode:" + object.getCode() + ", ErrorMsg:" + object.getMsg()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_WIFI_CONFIG_ERROR, "数据为空！").sendToTarget();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // The text passed on is the raw exception message, which can be null.
                if (null != listener) {
                    handler.obtainMessage(MSG_WIFI_CONFIG_ERROR, e.getMessage()).sendToTarget();
                }
            }

            @Override
            public void onFail(Response request, Exception e) {
                if (null != listener) {
                    handler.obtainMessage(MSG_WIFI_CONFIG_ERROR, e.getMessage()).sendToTarget();
                }
            }
        });
    }

    /**
     * The scan splits failures across two callbacks. Non-zero codes, empty replies and failed
     * responses go to onWifiListFailed, while onError goes to onWifiListError.
     */
    public void fetchWifiList(String ip) {
        PrinterServiceApi.getWifiList(ip, new ResultCallback<WifiListResult>() {
            @Override
            public void onSuccess(WifiListResult object) {
                if (null != listener) {
                    if (null != object && null != object.getCode()) {
                        // Integer.valueOf is unboxed for the comparison, so the code must still be
                        // a decimal integer string.
                        if (Integer.valueOf(object.getCode()) == 0) {
                            handler.obtainMessage(MSG_WIFI_LIST_SUCCESS, object).sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_WIFI_LIST_FAIL, "ErrorCode:" + object.getCode() + ", ErrorMsg:" + object.getMsg()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_WIFI_LIST_FAIL, "数据为空！").sendToTarget();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != listener) {
                    handler.obtainMessage(MSG_WIFI_LIST_ERROR, e.getMessage()).sendToTarget();
                }
            }

            @Override
            public void onFail(Response request, Exception e) {
                // For example, a 500 response whose exception message is "timeout" gives
                // "500:timeout".
                if (null != listener) {
                    // The failure text is the HTTP status code, then ":", then the exception message.
                    handler.obtainMessage(MSG_WIFI_LIST_FAIL, request.code() + ":" + e.getMessage()).sendToTarget();
                }
            }
        });
    }

    /**
     * Same serial-number lookup as the info presenter, but routed to onInfo and onInfoError of the
     * action listener.
     */
    public void fetchInfo(String serialNumber) {
        PrinterServiceApi.getPrinterInfo(serialNumber, new ResultCallback<PrinterInfoResult>() {
            @Override
            public void onSuccess(PrinterInfoResult object) {
                if (null != listener) {
                    // A null reply or null code yields the fixed empty-data text instead of a code
                    // check.
                    if (null != object && null != object.getCode()) {
                        if (Integer.valueOf(object.getCode()) == 0) {
                            handler.obtainMessage(MSG_INFO_SUCCESS, object).sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_INFO_ERROR, "ErrorCode:" + object.getCode() + ", ErrorMsg:" + object.getMsg()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_INFO_ERROR, "数据为空！").sendToTarget();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != listener) {
                    handler.obtainMessage(MSG_INFO_ERROR, e.getMessage()).sendToTarget();
                }
            }

            // Errors and failed responses are reported alike here, with only the exception message
            // and no status code.
            @Override
            public void onFail(Response request, Exception e) {
                if (null != listener) {
                    handler.obtainMessage(MSG_INFO_ERROR, e.getMessage()).sendToTarget();
                }
            }
        });
    }
}
