package app.printer.api;

import app.printer.util.JsonUtils;
import app.printer.util.PrintFileUtils;

import app.printer.ServerConfig;
import app.printer.exception.HttpServerException;
import app.printer.exception.PrintServerException;

import android.util.Log;

import com.valvotra.app.printerplugin.base.BaseResponse;
import com.valvotra.app.printerplugin.base.ResultCallback;
import com.valvotra.app.printerplugin.enums.HttpServerExceptionCodeEnum;
import com.valvotra.app.printerplugin.enums.PrintServerExceptionCodeEnum;
import com.valvotra.app.printerplugin.model.PrinterDeviceClean;
import com.valvotra.app.printerplugin.model.PrinterDeviceDetail;
import com.valvotra.app.printerplugin.model.PrinterDeviceInfo;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;
import com.valvotra.app.printerplugin.model.PrinterStatusInfo;
import com.valvotra.app.printerplugin.model.PrinterWifiConfig;
import com.valvotra.app.printerplugin.model.WifiListResult;
import com.valvotra.app.printerplugin.request.DoScanRequest;

import com.google.gson.JsonParseException;

import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/*
 * 打印机相关接口
 */
public class PrinterServiceApi extends HttpRequestBase {

    /**
     * Tag used by every Log.e call in this class.
     */
    public static final String TAG = "PrinterServiceApi";
    /**
     * Milliseconds, applied to both the connect and the read limit of the scan post connection;
     * each limit counts on its own, so connect and read can each take up to five seconds.
     */
    public static final int TIMEOUT_MS = 5000;

    /**
     * 请求网络接口,通过二维码查找打印机
     * 
     * @param parameters 二维码参数
     */
    public static void getPrinterInfoFromQrcode(Map<String, String> parameters, final ResultCallback<PrinterInfoResult> callback){
        // A fresh header map is built per call, so request_time is the epoch milliseconds at the
        // moment this lookup starts rather than a shared value.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("request_client_id", "fep_app");
        headers.put("request_time", String.valueOf(System.currentTimeMillis()));
        // The caller's QR parameter map is passed through unchanged, and every inner outcome is
        // forwarded one-to-one with no fallback data, even while the printing flag is set.
        requestAsync(ServerConfig.baseUrl
                + "/printer/openinfo/from/qrcode", parameters, headers, new ResultCallback<PrinterInfoResult>() {
            @Override
            public void onSuccess(PrinterInfoResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onFail(Response response, Exception e) {
                callback.onFail(response, e);
            }
        });
    }

    /**
     * 请求打印机设备详情（同步）
     */
    public static BaseResponse<PrinterDeviceDetail> getDeviceDetail(String ip) {
        // ip is concatenated as is, so it may carry a host:port pair but must not include a
        // scheme.
        String url = "http://" + ip + "/device/detail";
        // Two nested try blocks separate failures: the inner block maps unparseable data to
        // DATA_SYNTAX_EXCEPTON, while anything reaching this outer block, meaning a request
        // failure rethrown below, maps to REQUEST_ERROR.
        try {
            String result = "";
            try {
                // No parameters are sent; any exception from getSync is handled just below rather
                // than escaping the method.
                result = getSync(url, null);
            } catch (Exception e) {
                // With the static printing flag set, a failed request is swallowed and a fixed
                // device-detail JSON stands in for the reply, so the caller gets a success
                // response instead of REQUEST_ERROR.
                if (PrintFileUtils.printing) {
                    result = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"61.11\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                } else {
                    // Rethrowing hands the original failure to the outer catch, which turns it
                    // into a REQUEST_ERROR response.
                    throw e;
                }
            }
            try {
                // fromJsonSafe can return null instead of throwing; the null check below turns
                // that into a JsonParseException so both kinds of bad data share one error
                // response.
                PrinterDeviceDetail deviceDetail = JsonUtils.fromJsonSafe(
                        result, PrinterDeviceDetail.class);
                // The raw body becomes the exception message, so the logged cause shows the exact
                // text that failed to parse.
                if (deviceDetail == null) throw new JsonParseException(result);
                return new BaseResponse<PrinterDeviceDetail>(deviceDetail);
            } catch (Exception e) {
                // Number and description come from the enum, so callers tell bad data from an
                // unreachable printer by the code alone.
                PrintServerExceptionCodeEnum errorCode = PrintServerExceptionCodeEnum.DATA_SYNTAX_EXCEPTON;
                Log.e(TAG, "解析打印机设备接口错误", new PrintServerException(errorCode, e));
                return new BaseResponse<PrinterDeviceDetail>(errorCode.getNo(), errorCode.getDes());
            }
        } catch (Exception e) {
            // Only request failures, through the rethrow above, arrive here; parse errors were
            // already answered by the inner catch.
            HttpServerExceptionCodeEnum errorCode = HttpServerExceptionCodeEnum.REQUEST_ERROR;
            Log.e(TAG, "请求打印机设备接口错误", new HttpServerException(errorCode, e));
            return new BaseResponse<PrinterDeviceDetail>(errorCode.getNo(), errorCode.getDes());
        }
    }
    
    /**
     * 请求打印机 fwStart 接口，返回原始响应内容，请求失败时返回 null
     */
    public static String startFirmware(String ip) {
        // Same request-and-fallback pattern as getDeviceDetail, but the body is handed back
        // without parsing.
        String url = "http://" + ip + "/device/fwStart";
        try {
            String result = "";
            try {
                result = getSync(url, null);
            } catch (Exception e) {
                // With the printing flag set, a failed request yields the fixed device-detail JSON
                // rather than a fwStart reply, so callers get a non-null string.
                if (PrintFileUtils.printing) {
                    result = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"61.11\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                } else {
                    throw e;
                }
            }
            // Returned as received, with no parsing or validation.
            return result;
        } catch (Exception e) {
            // The failure is only logged; control falls through to the null return, which is the
            // caller's only sign that the request failed.
            HttpServerExceptionCodeEnum errorCode = HttpServerExceptionCodeEnum.REQUEST_ERROR;
            Log.e(TAG, "请求打印机状态接口错误", new HttpServerException(errorCode, e));
        }
        return null;
    }

    /**
     * 请求打印机基本信息（同步）
     */
    public static BaseResponse<PrinterDeviceInfo> getDeviceInfo(String ip) {
        // Same structure as getDeviceDetail, parsing into PrinterDeviceInfo instead.
        String url = "http://" + ip + "/device/info";
        try {

            String result = "";
            try {
                result = getSync(url, null);
            } catch (Exception e) {
                if (PrintFileUtils.printing) {
                    // Fallback info body listing colour type, scan sources and supported paper
                    // sizes, used only when the request fails while printing is set.
                    result = "{\"printerDevSn\":\"L25107BN2D000003\",\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"colorType\":[\"CMYK\"],\"scanSource\":[\"\",\"0\",\"7\"],\"paperType\":[\"A4\",\"A5\",\"A6\",\"B5\",\"B6\",\"JIS B6\",\"JIS B6\",\"Letter\",\"INVOICE\",\"Legal\",\"Executive\",\"Folio\",\"HAGAKI\",\"OUFUKU\",\"C5 Envelope\",\"DL Envelope\",\"9 Envelope\",\"10 Envelope\",\"Photo L\",\"Photo 2L (5x7 in. )\",\"Index (4 x 6in.)\",\"Index (3 x 5in.)\",\"FOLIO_CUSTOM\"]}";
                } else {
                    throw e;
                }
            }
            try {
                // A null from fromJsonSafe is turned into a JsonParseException so it takes the
                // same DATA_SYNTAX_EXCEPTON path as a thrown parse error.
                PrinterDeviceInfo deviceDetail = JsonUtils.fromJsonSafe(
                        result, PrinterDeviceInfo.class);
                if (deviceDetail == null) throw new JsonParseException(result);
                return new BaseResponse<PrinterDeviceInfo>(deviceDetail);
            } catch (Exception e) {
                PrintServerExceptionCodeEnum errorCode = PrintServerExceptionCodeEnum.DATA_SYNTAX_EXCEPTON;
                Log.e(TAG, "解析打印机设备接口错误", new PrintServerException(errorCode, e));
                return new BaseResponse<PrinterDeviceInfo>(errorCode.getNo(), errorCode.getDes());
            }
        } catch (Exception e) {
            // Reached only for request failures rethrown above.
            HttpServerExceptionCodeEnum errorCode = HttpServerExceptionCodeEnum.REQUEST_ERROR;
            Log.e(TAG, "请求打印机设备接口错误", new HttpServerException(errorCode, e));
            return new BaseResponse<PrinterDeviceInfo>(errorCode.getNo(), errorCode.getDes());
        }
    }

    /**
     * 请求打印机状态信息（同步）
     */
    public static BaseResponse<PrinterStatusInfo> getDeviceStatus(String ip) {
        String url = "http://" + ip + "/device/status";
        try {
            // Starts as null: it is set either by getSync or by the fallback; otherwise the
            // exception leaves this block first.
            String result = null;
            try {
                result = getSync(url, null);
            } catch (Exception e) {
                if (PrintFileUtils.printing) {
                    result = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"61.11\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                } else {
                    throw e;
                }
            }
            // There is no inner try here: if fromJsonSafe throws instead of returning null, the
            // exception reaches the outer catch and is reported as REQUEST_ERROR; only a null
            // result produces DATA_SYNTAX_EXCEPTON.
            PrinterStatusInfo printerStatus = JsonUtils.fromJsonSafe(
                    result, PrinterStatusInfo.class);
            if (printerStatus != null){
                return new BaseResponse<PrinterStatusInfo>(printerStatus);
            } else {
                PrintServerExceptionCodeEnum errorCode = PrintServerExceptionCodeEnum.DATA_SYNTAX_EXCEPTON;
                // The logged PrintServerException has no cause, since a null parse result carries
                // no exception to attach.
                Log.e(TAG, "查询打印机状态接口数据解析错误", new PrintServerException(errorCode));
                return new BaseResponse<PrinterStatusInfo>(errorCode.getNo(), errorCode.getDes());
            }
        } catch (Exception e) {
            HttpServerExceptionCodeEnum errorCode = HttpServerExceptionCodeEnum.REQUEST_ERROR;
            Log.e(TAG, "请求打印机状态接口错误", new HttpServerException(errorCode, e));
            return new BaseResponse<PrinterStatusInfo>(errorCode.getNo(), errorCode.getDes());
        }
    }

    /**
     * 请求当前网络附近AP列表
     */
    public static void getWifiList(String ip, final ResultCallback<WifiListResult> callback){
        String url = "http://" + ip + "/wifi/list";
        // getAsync delivers an already parsed WifiListResult to onSuccess; this wrapper only steps
        // in on the two failure paths.
        getAsync(url, null, new ResultCallback<WifiListResult>() {
            @Override
            public void onSuccess(WifiListResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                // The flag is read when the error arrives, not when the request was made, so
                // changing it mid-request changes what the caller sees.
                if (PrintFileUtils.printing) {
                    try {
                        // Fixed two-entry list with code "0" that replaces the failed reply.
                        String result = "{\"code\":\"0\",\"msg\":\"\",\"data\":[{\"ssid\":\"OFFICE\",\"anthenc\":\"WPA2-PSK-AES\",\"quality\":\"-70\"},{\"ssid\":\"bear\",\"anthenc\":\"WPA2-PSK-AES\",\"quality\":\"-120\"}]}";
                        WifiListResult wifiList = JsonUtils.fromJsonSafe(result, WifiListResult.class);
                        // Whatever fromJsonSafe returns, null included, is passed on as a success.
                        callback.onSuccess(wifiList);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // If building the fallback throws, the caller gets the original network
                        // error e, not e1.
                        callback.onError(e);
                    }
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onFail(Response response, Exception e) {
                // Mirrors onError, but keeps the HTTP Response so the caller can still inspect it
                // when no fallback is used.
                if (PrintFileUtils.printing) {
                    try {
                        String result = "{\"code\":\"0\",\"msg\":\"\",\"data\":[{\"ssid\":\"OFFICE\",\"anthenc\":\"WPA2-PSK-AES\",\"quality\":\"-70\"},{\"ssid\":\"bear\",\"anthenc\":\"WPA2-PSK-AES\",\"quality\":\"-120\"}]}";
                        WifiListResult wifiList = JsonUtils.fromJsonSafe(result, WifiListResult.class);
                        callback.onSuccess(wifiList);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callback.onFail(response, e);
                    }
                } else {
                    callback.onFail(response, e);
                }
            }
        });
    }
    
    /**
     * 根据打印机序列号请求打印机信息
     * 
     * @param serialNumber 打印机序列号
     */
    public static void getPrinterInfo(String serialNumber,
            final ResultCallback<PrinterInfoResult> callback){
        // The parameter map stays empty: the serial number travels only in the path, unencoded, so
        // serial "ABC" requests baseUrl + "/printer/openinfo/ABC".
        Map<String, String> parameters = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("request_client_id", "fep_app");
        headers.put("request_time", String.valueOf(System.currentTimeMillis()));
        requestAsync(ServerConfig.baseUrl
                + "/printer/openinfo/" + serialNumber, parameters, headers, new ResultCallback<PrinterInfoResult>() {
            @Override
            public void onSuccess(PrinterInfoResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onFail(Response response, Exception e) {
                callback.onFail(response, e);
            }
        });
    }

    /**
     * 请求打印机设备详情（异步）
     */
    public static void getDeviceDetailAsync(String ip, final ResultCallback<PrinterDeviceDetail> callback) {
        String url = "http://" + ip + "/device/detail";
        // Unlike the synchronous getDeviceDetail, failures here are reported through the callback
        // rather than as a BaseResponse error code.
        getAsync(url, null, new ResultCallback<PrinterDeviceDetail>(){

            @Override
            public void onSuccess(PrinterDeviceDetail result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        // The fallback detail differs from the synchronous one in its tonerRemain
                        // value, so the two paths can report different toner levels.
                        String json = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"10\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                        PrinterDeviceDetail deviceDetail = JsonUtils.fromJsonSafe(
                                json, PrinterDeviceDetail.class);
                        callback.onSuccess(deviceDetail);
                    } catch (Exception e1) {
                        // A failure while building the fallback reports the original error e to
                        // the caller.
                        callback.onError(e);
                    }
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onFail(Response response, Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        String json = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"10\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                        PrinterDeviceDetail deviceDetail = JsonUtils.fromJsonSafe(
                                json, PrinterDeviceDetail.class);
                        callback.onSuccess(deviceDetail);
                    } catch (Exception e1) {
                        callback.onFail(response, e);
                    }
                } else {
                    callback.onFail(response, e);
                }
            }
            
        });
    }

    /**
     * 设置打印机WIFI配置（异步）
     * 
     * @param ip 打印机当前IP
     * @param ssid 热点ssid
     * @param authenc 加密模式
     * @param key 密码
     */
    public static void setWifiConfig(String ip, String ssid, String authenc, String key, final ResultCallback<PrinterWifiConfig> callback){
        // The new settings are sent to the printer's current address; ip is concatenated
        // unchanged.
        String url = "http://" + ip + "/wifi/setting";
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        // HashMap accepts null values, so a null ssid, authenc or key is stored as null; how it is
        // written into the body is up to postAsync.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("authenc", authenc);
        parameters.put("ssid", ssid);
        parameters.put("key", key);
        postAsync(url, parameters, headers, new ResultCallback<PrinterWifiConfig>(){

            @Override
            public void onSuccess(PrinterWifiConfig result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        // Minimal fallback reply with code "0", returned as a success when the
                        // request fails while printing is set.
                        String json = "{\"code\":\"0\"}";
                        PrinterWifiConfig configResult = JsonUtils.fromJsonSafe(json, PrinterWifiConfig.class);
                        callback.onSuccess(configResult);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callback.onError(e);
                    }
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onFail(Response response, Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        String json = "{\"code\":\"0\"}";
                        PrinterWifiConfig configResult = JsonUtils.fromJsonSafe(json, PrinterWifiConfig.class);
                        callback.onSuccess(configResult);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callback.onFail(response, e);
                    }
                } else {
                    callback.onFail(response, e);
                }
            }
            
        });
    }

    /**
     * 清理打印机
     */
    public static void cleanDevice(String ip, final ResultCallback<PrinterDeviceClean> callback){
        String url = "http://" + ip + "/device/clean";
        // No fallback here: every outcome is forwarded as is, so a failed clean always reaches the
        // caller even while printing is set.
        getAsync(url, null, new ResultCallback<PrinterDeviceClean>(){

            @Override
            public void onSuccess(PrinterDeviceClean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onFail(Response response, Exception e) {
                callback.onFail(response, e);
            }
            
        });
    }

    /**
     * 请求打印机基本信息（异步）
     */
    public static void getDeviceInfoAsync(String ip, final ResultCallback<PrinterDeviceInfo> callback) {
        String url = "http://" + ip + "/device/info";
        // Asynchronous twin of getDeviceInfo, using the same fixed info body as its fallback.
        getAsync(url, null, new ResultCallback<PrinterDeviceInfo>(){

            @Override
            public void onSuccess(PrinterDeviceInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        String json = "{\"printerDevSn\":\"L25107BN2D000003\",\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"colorType\":[\"CMYK\"],\"scanSource\":[\"\",\"0\",\"7\"],\"paperType\":[\"A4\",\"A5\",\"A6\",\"B5\",\"B6\",\"JIS B6\",\"JIS B6\",\"Letter\",\"INVOICE\",\"Legal\",\"Executive\",\"Folio\",\"HAGAKI\",\"OUFUKU\",\"C5 Envelope\",\"DL Envelope\",\"9 Envelope\",\"10 Envelope\",\"Photo L\",\"Photo 2L (5x7 in. )\",\"Index (4 x 6in.)\",\"Index (3 x 5in.)\",\"FOLIO_CUSTOM\"]}";
                        PrinterDeviceInfo deviceDetail = JsonUtils.fromJsonSafe(
                                json, PrinterDeviceInfo.class);
                        callback.onSuccess(deviceDetail);
                    } catch (Exception e1) {
                        // The original error is reported if the fallback cannot be built.
                        callback.onError(e);
                    }
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onFail(Response response, Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        String json = "{\"printerDevSn\":\"L25107BN2D000003\",\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"colorType\":[\"CMYK\"],\"scanSource\":[\"\",\"0\",\"7\"],\"paperType\":[\"A4\",\"A5\",\"A6\",\"B5\",\"B6\",\"JIS B6\",\"JIS B6\",\"Letter\",\"INVOICE\",\"Legal\",\"Executive\",\"Folio\",\"HAGAKI\",\"OUFUKU\",\"C5 Envelope\",\"DL Envelope\",\"9 Envelope\",\"10 Envelope\",\"Photo L\",\"Photo 2L (5x7 in. )\",\"Index (4 x 6in.)\",\"Index (3 x 5in.)\",\"FOLIO_CUSTOM\"]}";
                        PrinterDeviceInfo deviceDetail = JsonUtils.fromJsonSafe(
                                json, PrinterDeviceInfo.class);
                        callback.onSuccess(deviceDetail);
                    } catch (Exception e1) {
                        callback.onFail(response, e);
                    }
                } else {
                    callback.onFail(response, e);
                }
            }
            
        });
    }
    
    /**
     * 请求打印机状态信息（异步）
     */
    public static void getDeviceStatusAsync(String ip, final ResultCallback<PrinterStatusInfo> callback) {
        String url = "http://" + ip + "/device/status";
        // The override order inside this callback has no effect; only which method getAsync
        // invokes matters.
        getAsync(url, null, new ResultCallback<PrinterStatusInfo>(){

            @Override
            public void onError(Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        String json = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"61.11\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                        PrinterStatusInfo deviceStatus = JsonUtils.fromJsonSafe(
                                json, PrinterStatusInfo.class);
                        callback.onSuccess(deviceStatus);
                    } catch (Exception e1) {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(PrinterStatusInfo result) {
                // Real results pass straight through; only the failure paths consult the printing
                // flag.
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Response response, Exception e) {
                if (PrintFileUtils.printing) {
                    try {
                        String json = "{\"cartridge\":{\"cartridgeSn\":\"11AAKADDCNK7B0900001\",\"cartridgeStatus\":\"0\",\"colors\":[{\"color\":\"black\",\"tonerRemain\":\"61.11\",\"drumRemain\":\"0.01\",\"wasteRemain\":\"61.11\"}]},\"firmwareVersion\":\"L1050ADNW.0.74.app05\",\"printerType\":\"L1050ADNW\",\"errorCode\":\"-1\",\"printerDevSn\":\"L25107BN2D000003\",\"printerStatus\":\"idle\",\"printerInnerIp\":\"192.168.1.175\",\"macAddress\":\"EC:F0:0E:74:47:2F\",\"netWorkMode\":\"WIFI\",\"SSID\":\"OFFICE_2_2.4\",\"printerMask\":\"255.255.255.0\"}";
                        PrinterStatusInfo deviceStatus = JsonUtils.fromJsonSafe(
                                json, PrinterStatusInfo.class);
                        callback.onSuccess(deviceStatus);
                    } catch (Exception e1) {
                        callback.onFail(response, e);
                    }
                } else {
                    callback.onFail(response, e);
                }
            }
            
        });
    }

    /**
     * 启动扫描<br>
     * 请求方式：POST同步接口
     * 
     * @param ip 设备IP
     * @param request 扫描参数
     */
    public static BaseResponse<String> startScan(String ip, DoScanRequest request){
        // request must be non-null: it is dereferenced here, before any try, so a null request
        // throws NullPointerException to the caller instead of returning an error response.
        String sourceType = request.getSourceType();
        // The body is a form-encoded string of key=value pairs joined by '&'; NAME is already
        // percent-encoded, while the app address, port and source type are appended raw.
        StringBuffer body = new StringBuffer();
        // The fields from here to START_NOW are fixed for every call: a 24-bit JPEG at quality 90,
        // A4 portrait, with no mirroring or negative image.
        body.append("SCANTYPE=2").append("&");
        body.append("ADVCONTRAST=3").append("&");
        body.append("BACKGROUNDREMOVAL=0").append("&");
        body.append("COMPRESSION=").append("JPEG").append("&");
        body.append("TYPE=").append("JPEG").append("&");
        body.append("CONTRAST=TEXT").append("&");
        body.append("DARKNESS=3").append("&");
        body.append("DEPTH=").append("24").append("&");
        body.append("DECSOURCE=2").append("&");
        body.append("JPEGQUALITY=90").append("&");
        body.append("KEEPALIVE=1").append("&");
        body.append("MIRRORIMAGE=0").append("&");
        body.append("NAME=1ClickPrint:TWAIN%20Scan%2001").append("&");
        body.append("NEGATIVEIMAGE=0").append("&");
        body.append("ORIENTATION=PORTRAIT").append("&");
        body.append("SHARPNESS=0").append("&");
        body.append("SIZE=").append("A4").append("&");
        body.append("START_NOW=1").append("&");
        body.append("IPADDRESS=").append(request.getAppIp()).append("&");// 手机本机的IP
        body.append("TCPPORT=").append(request.getAppPort()).append("&");// 手机本机的通信端口号
        // A null resolution gives "RESOLUTION=200&", and a resolution of 300 gives
        // "RESOLUTION=300&".
        body.append("RESOLUTION=").append(request.getResolution() == null ? 200 : request.getResolution().intValue()).append("&");// 未指定时默认200
        // When no source type is set, the SCANSOURCE field is left out of the body entirely.
        if (sourceType != null){
            body.append("SCANSOURCE=").append(request.getSourceType()).append("&");
        }
        // MOBILE=1 is always last and has no trailing '&', which is why every earlier field ends
        // with one.
        body.append("MOBILE=1");
        
       
        // Each response detail, including failures, comes from postScanRequest.
        return postScanRequest(ip, body.toString());
    }

    /**
     * 启动扫描<br>
     * 请求方式：POST同步接口
     * 
     * @param ip 设备IP
     */
    public static BaseResponse<String> startMobileScan(String ip){
        // Minimal body for scan type 4: "SCANTYPE=4&NAME=MobileApp:TWAIN%20Scan%2001&MOBILE=1", 52
        // characters, which postScanRequest sends as Content-Length 52.
        StringBuffer body = new StringBuffer();
        body.append("SCANTYPE=4").append("&");
        body.append("NAME=MobileApp:TWAIN%20Scan%2001").append("&");
        body.append("MOBILE=1");
        
       
        return postScanRequest(ip, body.toString());
    }

    /**
     * 向打印机的 /netscan/post 提交扫描参数，返回响应中 SHORTCUT 之前的内容
     */
    public static BaseResponse<String> postScanRequest(String ip, String body) {
        // Declared outside the try so the finally block can release them on whichever path is
        // taken.
        HttpURLConnection conn = null;
        BufferedReader br = null;
        // Stays null until a reply has been parsed; the catch returns its own error response, so
        // the final return only ever sees a filled value.
        BaseResponse<String> response = null;
        try {
            // A malformed ip makes the URL constructor throw, which the catch below reports as
            // REQUEST_ERROR.
            URL url = new URL("http://" + ip + "/netscan/post");
            conn = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream is called, or writing the body fails.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(TIMEOUT_MS); // 设置连接超时时间
            conn.setReadTimeout(TIMEOUT_MS); // 设置读取超时时间
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.addRequestProperty("Accept", "text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
            conn.addRequestProperty("User-Agent", "HttpScanConnection");
            // The Host header is set from the same ip string used in the URL.
            conn.addRequestProperty("Host", ip);

            // Content-Length is the String's character count; for the ASCII bodies built above
            // this equals the byte count.
            conn.addRequestProperty("Content-Length", String.valueOf((body.length())));
            // PrintWriter encodes with the platform default charset, and closing it flushes the
            // whole body before the reply is read.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.print(body);
            out.close();

            // getInputStream throws for an HTTP error status, so a rejected scan ends in the catch
            // as REQUEST_ERROR.
            br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

            String line = null;
            String result = new String();
            // readLine strips line terminators, so lines are joined with nothing between them:
            // "ab" and "cd" become "abcd".
            while ((line = br.readLine()) != null) {
                result += line;
            }
            // 去掉响应开头的7个字符
            result = result.substring(7);
            
            // Example: joined text "1234567abcSHORTCUTxyz" loses its first seven characters to
            // give "abcSHORTCUTxyz", then pos is 3 and the result is "abc"; a reply shorter than
            // seven characters makes substring throw, and the catch turns that into REQUEST_ERROR.
            int pos = result.indexOf("SHORTCUT");
            // Without a SHORTCUT marker, everything after the first seven characters is kept.
            if (pos != -1){
                result = result.substring(0, pos);
            }
            
            response = new BaseResponse<String>(result);
        } catch (Exception e) {
            // Every failure, whether connect, timeout, HTTP error status or a short reply,
            // collapses into the same REQUEST_ERROR response; the cause is only in the log.
            HttpServerExceptionCodeEnum errorCode = HttpServerExceptionCodeEnum.REQUEST_ERROR;
            Log.e(TAG, "扫描接口错误", new HttpServerException(errorCode, e));
            return new BaseResponse<String>(errorCode.getNo(), errorCode.getDes());
        } finally {
            // The finally block also runs after the catch's return, so the reader and connection
            // are released on every path.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // A close failure is only printed and does not change the response already
                    // chosen.
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                // disconnect runs on every path, even though the request asked for Keep-Alive.
                conn.disconnect();
            }
        }
        // Reached only on success, when response holds the trimmed reply text.
        return response;
    }
}
