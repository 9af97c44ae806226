/*
 * Types a Wi-Fi configuration response as BasePrinterResult whose payload is a plain string.
 */
package com.valvotra.app.printerplugin.model;

public class PrinterWifiConfig extends BasePrinterResult<String> {
}
