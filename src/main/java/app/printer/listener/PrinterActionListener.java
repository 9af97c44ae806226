/*
 * Callbacks for a printer's info, its Wi-Fi scan list and Wi-Fi setup. Each operation has a
 * success callback that takes the parsed result, and failure callbacks that take text.
 */
package app.printer.listener;

import com.valvotra.app.printerplugin.model.PrinterInfoResult;
import com.valvotra.app.printerplugin.model.PrinterWifiConfig;
import com.valvotra.app.printerplugin.model.WifiListResult;

/**
 * 功    能：打印机操作
 */
public interface PrinterActionListener {

    void onInfo(PrinterInfoResult result);

    void onInfoError(String errorMsg);

    void onWifiList(WifiListResult result);

    void onWifiListFailed(String errorMsg);

    void onWifiListError(String result);

    void onWifiConfig(PrinterWifiConfig result);

    void onWifiConfigError(String errorMsg);
}
