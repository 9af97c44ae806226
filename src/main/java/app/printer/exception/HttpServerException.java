/*
 * Wraps a failed request's cause together with a code. The message joins the code's number N and
 * description D as "N:D", and code stays available for callers to branch on.
 */
package app.printer.exception;

import com.valvotra.app.printerplugin.enums.HttpServerExceptionCodeEnum;

/**
 * A request to the printer or the printer cloud failed.
 */
public class HttpServerException extends Exception {
    public final HttpServerExceptionCodeEnum code;

    public HttpServerException(HttpServerExceptionCodeEnum code, Throwable cause) {
        super(code.getNo() + ":" + code.getDes(), cause);
        this.code = code;
    }
}
