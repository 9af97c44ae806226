/*
 * Shares one OkHttp client, with 5 s connect and 10 s read timeouts, for JSON or form POSTs and
 * for GETs. The three async methods build a request and hand it to enqueue. enqueue works out the
 * result type from the callback's class and parses a 2xx body into it with Gson. Non-2xx replies
 * go to onFail, while transport, read and parse errors go to onError. getSync instead blocks the
 * calling thread and returns the raw text.
 */
package app.printer.api;

import app.printer.exception.PrintServerException;
import app.printer.util.JsonUtils;

import com.valvotra.app.printerplugin.base.ResultCallback;
import com.valvotra.app.printerplugin.enums.PrintServerExceptionCodeEnum;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls to the printer cloud and to the printer. Asynchronous replies are read into the
 * callback's type argument and handed over on OkHttp's thread.
 */
public class HttpRequestBase {

    public static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * POSTs the parameters as a JSON body.
     */
    public static <T> void requestAsync(String url, Map<String, String> parameters, Map<String, String> headers, ResultCallback<T> callback) {
        // Headers.of needs a non-null map, so callers pass an empty map when there are no headers.
        Request request = new Request.Builder().url(url).headers(Headers.of(headers))
                .post(RequestBody.create(JSON, JsonUtils.GSON.toJson(parameters))).build();
        enqueue(request, callback);
    }

    /**
     * POSTs the parameters as JSON when the Content-Type header says so, else as a form.
     */
    public static <T> void postAsync(String url, Map<String, String> parameters, Map<String, String> headers, ResultCallback<T> callback) {
        String contentType = headers.get("Content-Type");
        RequestBody body;
        // The match is case-sensitive. "application/json; charset=utf-8" sends JSON with exactly
        // that media type, while "Application/JSON" or a missing header sends a form.
        if (contentType != null && contentType.contains("json")) {
            body = RequestBody.create(MediaType.parse(contentType), JsonUtils.GSON.toJson(parameters));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // A null value is sent as an empty field, because FormBody.Builder.add rejects
                // null.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            body = form.build();
        }
        enqueue(new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build(), callback);
    }

    public static <T> void getAsync(String url, Map<String, String> params, ResultCallback<T> callback) {
        // With no body set, the request builder's default method is GET.
        enqueue(new Request.Builder().url(withQuery(url, params)).build(), callback);
    }

    /**
     * GETs the url and returns the body text; throws when it cannot be read or the status is not
     * 2xx.
     */
    public static String getSync(String url, Map<String, String> params) throws IOException {
        // try-with-resources closes the response on every path, including the throw below.
        try (Response response = client.newCall(new Request.Builder().url(withQuery(url, params)).build()).execute()) {
            if (!response.isSuccessful()) {
                // The message is the status code and reason, for example "404 Not Found".
                throw new IOException(response.code() + " " + response.message());
            }
            // The whole body is read into memory, decoded with the charset from Content-Type or
            // with UTF-8.
            return response.body().string();
        }
    }

    private static HttpUrl withQuery(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a url that isn't http or https.
        // Parameters are percent-encoded and appended after any query the url already has.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value adds the name alone, with no "=".
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static <T> void enqueue(Request request, final ResultCallback<T> callback) {
        // The type is resolved on the calling thread, before the request is queued.
        final Type type = resultType(callback);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts, refused connections and cancelled calls arrive here, never with a
                // response.
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // onFail gets the response while it is still open, so it must read what it
                    // needs during the call; the response is closed right after.
                    callback.onFail(response, new IOException(response.message()));
                    response.close();
                    return;
                }
                T result;
                try {
                    // string() also closes the body. An IOException while reading goes to onError.
                    String text = response.body().string();
                    // An invalid body gives null instead of throwing, and so does an empty body or
                    // the text null.
                    result = JsonUtils.fromJsonSafe(text, type);
                    if (result == null) {
                        // null is turned into an exception so that onError gets a
                        // PrintServerException with a code.
                        throw new PrintServerException(PrintServerExceptionCodeEnum.DATA_SYNTAX_EXCEPTON);
                    }
                } catch (Exception e) {
                    // The catch also takes runtime exceptions thrown by Gson. onSuccess runs
                    // outside the try, so its own exceptions never reach onError.
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * The T of the callback's ResultCallback&lt;T&gt;, as its class declares it.
     */
    private static Type resultType(ResultCallback<?> callback) {
        // Only the interfaces declared directly on the callback's class are searched. A class
        // written as implements ResultCallback<Foo> yields Foo, while a callback that inherits the
        // interface from a superclass is not found.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResultCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // With Object, Gson builds maps, lists, strings, doubles and booleans.
        return Object.class;
    }
}
