/*
 * Receives a printer-info result from a lookup, or error text on failure.
 */
package app.printer.listener;

import com.valvotra.app.printerplugin.model.PrinterInfoResult;

/**
 * 功    能：打印机状态
 */
public interface PrinterStatusListener {

    void onInfo(PrinterInfoResult result);

    void onError(String errorMsg);
}
