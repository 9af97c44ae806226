/*
 * Both values are read from system properties once, when the class loads. The type address
 * defaults to baseUrl plus a path, so later changes to baseUrl don't reach it.
 */
package app.printer;

/**
 * Addresses of the printer cloud, from the settings printer.cloud.url and printer.type.url. The
 * defaults are the stand-in that stubs/printer_stub.py serves on this machine.
 */
public class ServerConfig {
    public static String baseUrl = System.getProperty("printer.cloud.url", "http://127.0.0.1:18731");

    // 查看机型页面
    public static String PRINTER_TYPE_URL = System.getProperty("printer.type.url", baseUrl + "/printer/type");
}
