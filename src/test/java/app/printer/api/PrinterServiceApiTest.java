package app.printer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvotra.app.printerplugin.base.BaseResponse;
import com.valvotra.app.printerplugin.base.ResultCallback;
import com.valvotra.app.printerplugin.enums.HttpServerExceptionCodeEnum;
import com.valvotra.app.printerplugin.enums.PrintServerExceptionCodeEnum;
import com.valvotra.app.printerplugin.enums.ScanColorEnum;
import com.valvotra.app.printerplugin.model.PrinterDeviceClean;
import com.valvotra.app.printerplugin.model.PrinterDeviceDetail;
import com.valvotra.app.printerplugin.model.PrinterDeviceInfo;
import com.valvotra.app.printerplugin.model.PrinterStatusInfo;
import com.valvotra.app.printerplugin.request.DoScanRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class PrinterServiceApiTest {

    /**
     * This is null when the property is unset, so the tests need it passed to the test JVM.
     */
    static final String IP = System.getProperty("printer.device.ip");
    static final String DEAD = "127.0.0.1:1";
    static final String OK = PrintServerExceptionCodeEnum.SUCCESS.getNo();
    static final String REQUEST_ERROR = HttpServerExceptionCodeEnum.REQUEST_ERROR.getNo();

    /** The result of an async call, or the exception it reported. */
    static class Reply<T> extends CompletableFuture<Object> implements ResultCallback<T> {
        /**
         * Completes with the result on success, the exception on error, or the HTTP status as an
         * Integer on fail, so callers tell the three apart by type.
         */
        public void onSuccess(T result) { complete(result); }
        public void onError(Exception e) { complete(e); }
        public void onFail(Response response, Exception e) { complete(response.code()); }

        /**
         * The 10 second bound turns a callback that never comes into a TimeoutException instead of
         * a hung test.
         */
        Object await() throws Exception {
            return get(10, TimeUnit.SECONDS);
        }
    }

    static <T> T data(BaseResponse<T> response) {
        // The message is the assertion's failure text, so a non-success code reports the printer's
        // own msg.
        assertEquals(response.getMsg(), OK, response.getCode());
        return response.getData();
    }

    @Test
    public void deviceQueriesReturnParsedState() throws Exception {
        PrinterDeviceDetail detail = data(PrinterServiceApi.getDeviceDetail(IP));
        assertEquals("AB_40000004", detail.getPrinterDevSn());
        assertEquals("L2200DW", detail.getPrinterType());
        // Colour entries come back as strings, so the toner remaining is compared as text.
        assertEquals("61.11", detail.getCartridge().getColors().get(0).getTonerRemain());
        PrinterDeviceInfo info = data(PrinterServiceApi.getDeviceInfo(IP));
        assertEquals("MONO", info.getColorType()[0]);
        assertTrue(info.canDouble());
        assertEquals("AB_40000004", data(PrinterServiceApi.getDeviceStatus(IP)).getPrinterDevSn());

        Reply<PrinterDeviceDetail> detailReply = new Reply<>();
        PrinterServiceApi.getDeviceDetailAsync(IP, detailReply);
        assertEquals("EC:F0:0E:40:00:04", ((PrinterDeviceDetail) detailReply.await()).getMacAddress());
        Reply<PrinterDeviceInfo> infoReply = new Reply<>();
        PrinterServiceApi.getDeviceInfoAsync(IP, infoReply);
        assertEquals("L2200DW.1.08.app02", ((PrinterDeviceInfo) infoReply.await()).getFirmwareVersion());
        Reply<PrinterStatusInfo> statusReply = new Reply<>();
        PrinterServiceApi.getDeviceStatusAsync(IP, statusReply);
        assertEquals("L2200DW", ((PrinterStatusInfo) statusReply.await()).getPrinterType());
        Reply<PrinterDeviceClean> cleanReply = new Reply<>();
        // Cleaning has only an asynchronous form, and its result carries its own code besides
        // cleanResult.
        PrinterServiceApi.cleanDevice(IP, cleanReply);
        PrinterDeviceClean clean = (PrinterDeviceClean) cleanReply.await();
        assertEquals("success", clean.getCleanResult());
        assertEquals("0", clean.getCode());
    }

    @Test
    public void firmwareUpdateStartsOnce() {
        PrinterServiceApi.startFirmware(IP);
        // A second start while the first is running must come back with code 1 in its raw JSON
        // text, since startFirmware returns a plain String.
        String again = PrinterServiceApi.startFirmware(IP);
        assertTrue(again, again.contains("\"code\": \"1\""));
        assertEquals("upgrading", data(PrinterServiceApi.getDeviceStatus(IP)).getPrinterStatus());
    }

    @Test
    public void scansPostTheirFormsAndReturnTheTrimmedReply() {
        // The expected reply echoes SCANSOURCE=7 from the first argument and reports
        // RESOLUTION=200, although the second argument is null.
        DoScanRequest request = new DoScanRequest("7", null, "JPG", ScanColorEnum.COLOURS);
        // Here data() is the reply text itself; JOBID varies per job, hence the \d+ in the
        // pattern.
        String reply = data(PrinterServiceApi.startScan(IP, request));
        assertTrue(reply, reply.matches("OK;JOBID=\\d+;SCANTYPE=2;RESOLUTION=200;SCANSOURCE=7;"));
        reply = data(PrinterServiceApi.startMobileScan(IP));
        assertTrue(reply, reply.matches("OK;JOBID=\\d+;SCANTYPE=4;"));
    }

    @Test
    public void unreachablePrinterGivesRequestError() throws Exception {
        // A failed connection becomes a REQUEST_ERROR code rather than an exception, for every
        // synchronous query and scan.
        assertEquals(REQUEST_ERROR, PrinterServiceApi.getDeviceDetail(DEAD).getCode());
        assertEquals(REQUEST_ERROR, PrinterServiceApi.getDeviceInfo(DEAD).getCode());
        assertEquals(REQUEST_ERROR, PrinterServiceApi.getDeviceStatus(DEAD).getCode());
        // startFirmware has no response wrapper and answers null instead.
        assertNull(PrinterServiceApi.startFirmware(DEAD));
        assertEquals(REQUEST_ERROR, PrinterServiceApi.startScan(DEAD, new DoScanRequest(null, 300, null, null)).getCode());
        assertEquals(REQUEST_ERROR, PrinterServiceApi.startMobileScan(DEAD).getCode());

        Reply<PrinterDeviceDetail> detailReply = new Reply<>();
        PrinterServiceApi.getDeviceDetailAsync(DEAD, detailReply);
        Reply<PrinterDeviceInfo> infoReply = new Reply<>();
        PrinterServiceApi.getDeviceInfoAsync(DEAD, infoReply);
        Reply<PrinterStatusInfo> statusReply = new Reply<>();
        PrinterServiceApi.getDeviceStatusAsync(DEAD, statusReply);
        // Unreachable async calls reach onError, not onFail, since there is no HTTP status to
        // report.
        for (Reply<?> reply : new Reply<?>[]{detailReply, infoReply, statusReply}) {
            assertTrue(reply.await() instanceof Exception);
        }
    }
}
