/*
 * Receives a printer-info result on success, or error text on failure.
 */
package app.printer.listener;

import com.valvotra.app.printerplugin.model.PrinterInfoResult;

/**
 * 功    能：打印机信息
 */
public interface PrinterInfoListener {

    void onInfo(PrinterInfoResult result);

    void onError(String errorMsg);
}
