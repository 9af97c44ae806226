/*
 * Like HttpServerException, but with a PrintServerExceptionCodeEnum: the message is
 * "number:description" and code keeps the enum.
 */
package app.printer.exception;

import com.valvotra.app.printerplugin.enums.PrintServerExceptionCodeEnum;

/**
 * The printer answered, but its answer could not be used.
 */
public class PrintServerException extends Exception {
    public final PrintServerExceptionCodeEnum code;

    public PrintServerException(PrintServerExceptionCodeEnum code) {
        // Without a cause, getCause() returns null.
        this(code, null);
    }

    public PrintServerException(PrintServerExceptionCodeEnum code, Throwable cause) {
        super(code.getNo() + ":" + code.getDes(), cause);
        this.code = code;
    }
}
