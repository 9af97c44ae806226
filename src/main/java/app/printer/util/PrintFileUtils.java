/*
 * One process-wide mutable flag, starting false, that any code may read or set.
 */
package app.printer.util;

public class PrintFileUtils {
    /**
     * True while a print job runs; the printer API calls then fall back to the printer's last known
     * state. Nothing in this app sets it.
     */
    public static boolean printing = false;
}
