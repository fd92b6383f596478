/*
 * Wraps OkHttp for blocking GET, form POST, JSON POST and multipart upload calls, plus file
 * downloads in blocking and enqueued forms. The GET and POST methods check their URL with
 * StringUtil, and all request methods add only headers with non-empty values, after checkParamKey
 * has checked the key. Each call runs on the caller's client or, when that is null, on the shared
 * defaultClient. defaultClient is built once from getDefaultOkHttpClientBuilder, which picks a
 * builder by SDK level and configured ClientType, and then gets the 15-second timeouts. Downloads
 * report through IDownloadCallback, writing total size, progress and failure exceptions into the
 * DownloadRequestForm before each callback.
 */
package cn.ixvaren.android.utils.http;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.FormFile;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import cn.ixvaren.config.Config;
import cn.ixvaren.java.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unused")
public class HttpUtil {
    /**
     * OkHttpClient 类型：UNSAFE 时使用信任所有证书的客户端
     */
    public enum ClientType { SAFE, UNSAFE };

    private static final String TAG = "TAG_HTTP_UTIL";

    private static final String TAG_URL = "TAG_HTTP_UTIL_URL";

    private static final String TAG_PARAM = "TAG_HTTP_UTIL_PARAM";

    private static final String TAG_HEADER = "TAG_HTTP_UTIL_HEADER";

    /**
     * In seconds; these three timeouts apply only to defaultClient, so a client passed in by the
     * caller keeps its own settings.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 15; // 秒

    public static final int DEFAULT_READ_TIMEOUT = 15; // 秒

    public static final int DEFAULT_WRITE_TIMEOUT = 15; // 秒

    /**
     * Built in the static initializer, so Config.getInstance() must be able to report the client
     * type the first time HttpUtil is touched. Later config changes do not affect this instance.
     */
    public final static OkHttpClient defaultClient = getDefaultOkHttpClientBuilder()
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .build();

    /**
     * (Get请求)
     *
     * @param url 请求url
     * @param header 请求头
     * @throws IOException
     */
    public static Response get(String url, HashMap<String, Object> header) throws IOException {
        // Passing null makes the full overload fall back to defaultClient.
        return get(null, url, header);
    }

    /**
     * (Get请求)
     *
     * @param httpClient OkHttpClient
     * @param url 请求url
     * @param header 请求头
     * @throws IOException
     */
    public static Response get(OkHttpClient httpClient, String url, HashMap<String, Object> header) throws IOException {
        // The empty check runs before logging and before the format check, so an empty URL is
        // never logged. Both checks throw IllegalArgumentException before any network work starts.
        if (StringUtil.isEmpty(url))
            throw new IllegalArgumentException("Url is empty: url = " + url);

        LogUtil.e(TAG_URL, "url=" + url);

        if (!StringUtil.isUrl(url))
            throw new IllegalArgumentException("Url is illegal: url = " + url);
        Request.Builder builder = new Request.Builder();
        if (header != null) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                checkParamKey(entry.getKey());
                // Null or empty-string values are dropped without notice, but checkParamKey runs
                // first, so a null or empty key throws even when its value would have been
                // dropped.
                if (entry.getValue() != null && !StringUtil.isEmpty(entry.getValue().toString())) {
                    builder.addHeader(entry.getKey(), processParam(entry.getValue()));
                    LogUtil.e(TAG_HEADER, entry.getKey() + " : " + entry.getValue());
                }
            }
        }
        Request request = builder.url(url).get().build();
        // A null httpClient selects the shared defaultClient.
        Call call = httpClient == null ? defaultClient.newCall(request) : httpClient.newCall(request);
        // execute blocks until the response headers arrive, so this cannot run on Android's main
        // thread. The caller owns the returned Response and must close it.
        return call.execute(); //真实结果
    }

    /**
     * (Post请求)
     *
     * @param url 请求url
     * @param header 请求头
     * @param params 参数值
     * @throws IOException
     */
    public static Response post(String url, HashMap<String, Object> header, Object... params) throws IOException {
        return post(null, url, header, params);
    }

    /**
     * (Post请求)
     *
     * @param httpClient OkHttpClient
     * @param url 请求url
     * @param header 请求头
     * @param params 参数值
     * @throws IOException
     */
    public static Response post(OkHttpClient httpClient, String url, HashMap<String, Object> header, Object... params) throws IOException {
        // Same URL checks as get, in the same order.
        if (StringUtil.isEmpty(url))
            throw new IllegalArgumentException("Url is empty: url = " + url);

        LogUtil.e(TAG_URL, "url=" + url);

        if (!StringUtil.isUrl(url))
            throw new IllegalArgumentException("Url is illegal: url = " + url);

        // params is a flat key/value list, e.g. ("user", "a", "page", 2) gives two form fields. An
        // odd count such as 3 is rejected here, before anything is built.
        if (params.length % 2 != 0) throw new IllegalArgumentException("Invalid parameters count: " + params.length);

        // 加入请求参数
        FormBody.Builder fbuilder = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            checkParamKey(params[i]);
            // A pair whose value is null or prints as "" is skipped, so ("page", null) sends no
            // field at all. Keys go through toString, so a non-String key works too.
            if (params[i + 1] != null && !StringUtil.isEmpty(params[i + 1].toString())) {
                fbuilder.add(processParam(params[i]), processParam(params[i + 1]));
                LogUtil.e(TAG_PARAM, params[i] + " : " + params[i + 1]);
            }
        }
        RequestBody formBody = fbuilder.build();
        Request.Builder builder = new Request.Builder();
        if (header != null) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                checkParamKey(entry.getKey());
                if (entry.getValue() != null && !StringUtil.isEmpty(entry.getValue().toString())) {
                    builder.addHeader(entry.getKey(), processParam(entry.getValue()));
                    LogUtil.e(TAG_HEADER, entry.getKey() + " : " + entry.getValue());
                }
            }
        }
        Request request = builder.url(url).post(formBody).build();
        // Both the form body and the headers are complete before the Request is built; a null
        // httpClient falls back to defaultClient.
        Call call = httpClient == null ? defaultClient.newCall(request) : httpClient.newCall(request);
        return call.execute(); //真实结果
    }

    /**
     * (Post请求)，body为json格式
     *
     * @param httpClient OkHttpClient
     * @param url 请求url
     * @param header 请求头
     * @param jsonBody Request.Body
     * @throws IOException
     */
    public static Response bodyPost(OkHttpClient httpClient, String url, HashMap<String, Object> header, String jsonBody) throws IOException {
        if (StringUtil.isEmpty(url))
            throw new IllegalArgumentException("Url is empty: url = " + url);

        LogUtil.e(TAG_URL, "url=" + url);

        if (!StringUtil.isUrl(url))
            throw new IllegalArgumentException("Url is illegal: url = " + url);

        // jsonBody is sent unchanged and is not parsed; the utf-8 charset is fixed in the media
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        LogUtil.e("TAG_HTTP_UTIL_JSON_BODY", "jsonBody = " + jsonBody);

        Request.Builder builder = new Request.Builder();
        if (header != null) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                checkParamKey(entry.getKey());
                if (entry.getValue() != null && !StringUtil.isEmpty(entry.getValue().toString())) {
                    builder.addHeader(entry.getKey(), processParam(entry.getValue()));
                    LogUtil.e(TAG_HEADER, entry.getKey() + " : " + entry.getValue());
                }
            }
        }
        Request request = builder.url(url).post(body).build();
        Call call = httpClient == null ? defaultClient.newCall(request) : httpClient.newCall(request);
        return call.execute(); //真实结果
    }

    /**
     * Passing null makes the full overload use defaultClient.
     */
    public static void downloadSync(DownloadRequestForm downloadRequestForm, IDownloadCallback downloadCallback)
            throws IOException {
        downloadSync(null, downloadRequestForm, downloadCallback);
    }

    public static void downloadSync(OkHttpClient httpClient, DownloadRequestForm downloadRequestForm,
                                    IDownloadCallback downloadCallback) throws IOException {
        // The destination is read once up front; the request is a plain GET with no custom
        // headers.
        File destFile = downloadRequestForm.getDestFile();
        Request request = new Request.Builder().url(downloadRequestForm.getDownloadUrl()).build();
        Call call = httpClient == null ? defaultClient.newCall(request) : httpClient.newCall(request);
        // The callback receives the Call and onPreDownload before execute, so it sees the form
        // before any size is set.
        if (downloadCallback != null) {
            downloadCallback.setOkHttpCall(call);
            downloadCallback.onPreDownload(downloadRequestForm);
        }
        try {
            Response response = call.execute();
            // A non-2xx status becomes an IOException, which the outer catch sends to
            // onDownloadFailure or rethrows.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // OkHttp reports -1 when the length is unknown, so totalSize can be -1 and progress
            // handlers must allow for it.
            long totalSize = response.body().contentLength();
            downloadRequestForm.setTotalSize(totalSize);

            InputStream inputstream = response.body().byteStream();
            if (downloadCallback != null) {
                // The first progress report carries totalSize but no bytes counted by this call
                // yet.
                downloadCallback.onProgress(downloadRequestForm);
            }
            if (inputstream == null) {
                if (downloadCallback != null) {
                    downloadRequestForm.setDownloadFailureException(new IOException("Failed to open stream for reading"));
                    downloadCallback.onDownloadFailure(downloadRequestForm);
                }
                return;
            }
            try {
                // Any existing file is removed before the stream is opened, so the result never
                // holds bytes from an earlier run.
                if (destFile.exists()) {
                    destFile.delete();
                }
                FileOutputStream outputstream = new FileOutputStream(destFile);
                try {
                    byte[] buf = new byte[8192];
                    int count;
                    long currentSize = 0;
                    // read returns -1 at end of stream, which ends the loop. For example, a
                    // 20000-byte body read in full 8192-byte chunks reports progress at 8192,
                    // 16384 and 20000; real chunk sizes depend on the stream.
                    while ((count = inputstream.read(buf)) > 0) {
                        outputstream.write(buf, 0, count);
                        currentSize += count;
                        if (downloadCallback != null) {
                            downloadRequestForm.setCurrentDownloadSize(currentSize);
                            downloadCallback.onProgress(downloadRequestForm);
                        }
                    }
                    outputstream.flush();
                } finally {
                    // Closing in finally releases the file handle even when a write throws; the
                    // input stream is closed by the outer finally.
                    outputstream.close();
                }
                // Existence is checked again after closing; success is reported only if the file
                // is still there.
                if (!destFile.exists()) {
                    if (downloadCallback != null) {
                        downloadRequestForm.setDownloadFailureException(new IOException("Downloaded file missing"));
                        downloadCallback.onDownloadFailure(downloadRequestForm);
                    }
                } else {
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadSuccess(downloadRequestForm);
                    }
                }
            } finally {
                inputstream.close();
            }
        } catch (IOException e) {
            // With a callback, every IOException from the request, the status check or the file
            // writes becomes a failure report, and the method returns normally. Without a callback
            // the exception propagates.
            if (downloadCallback != null) {
                downloadRequestForm.setDownloadFailureException(e);
                downloadCallback.onDownloadFailure(downloadRequestForm);
            } else {
                throw e;
            }
        }
    }

    /**
     * Passing null makes the full overload use defaultClient.
     */
    public static void downloadAsync(DownloadRequestForm downloadRequestForm, IDownloadCallback downloadCallback)
            throws Exception {
        downloadAsync(null, downloadRequestForm, downloadCallback);
    }

    /**
     * Follows the same flow as downloadSync, but the call is enqueued, so this returns at once.
     * Results reach only the callback, on an OkHttp dispatcher thread rather than the caller's
     * thread.
     */
    public static void downloadAsync(OkHttpClient httpClient, final DownloadRequestForm downloadRequestForm,
            final IDownloadCallback downloadCallback) throws Exception {
        final File destFile = downloadRequestForm.getDestFile();
        Request request = new Request.Builder().url(downloadRequestForm.getDownloadUrl()).build();
        Call requestCall = httpClient == null ? defaultClient.newCall(request) : httpClient.newCall(request);
        if (downloadCallback != null) {
            downloadCallback.setOkHttpCall(requestCall);
            downloadCallback.onPreDownload(downloadRequestForm);
        }
        requestCall.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                // Without a callback, a failure here is dropped, because nothing is rethrown to
                // the caller once the call is enqueued.
                if (downloadCallback != null) {
                    downloadRequestForm.setDownloadFailureException(e);
                    downloadCallback.onDownloadFailure(downloadRequestForm);
                }
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-success status reuses onFailure, so both failure paths fill in the
                    // form the same way.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                long totalSize = response.body().contentLength();
                downloadRequestForm.setTotalSize(totalSize);

                InputStream inputstream = response.body().byteStream();
                if (downloadCallback != null) {
                    downloadCallback.onProgress(downloadRequestForm);
                }
                if (inputstream == null) {
                    if (downloadCallback != null) {
                        downloadRequestForm.setDownloadFailureException(new IOException("Failed to open stream for reading"));
                        downloadCallback.onDownloadFailure(downloadRequestForm);
                    }
                    return;
                }
                try {
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    FileOutputStream outputstream = new FileOutputStream(destFile);
                    try {
                        byte[] buf = new byte[8192];
                        int count;
                        long currentSize = 0;
                        while ((count = inputstream.read(buf)) > 0) {
                            outputstream.write(buf, 0, count);
                            currentSize += count;
                            if (downloadCallback != null) {
                                downloadRequestForm.setCurrentDownloadSize(currentSize);
                                downloadCallback.onProgress(downloadRequestForm);
                            }
                        }
                        outputstream.flush();
                    } finally {
                        outputstream.close();
                    }
                    if (!destFile.exists()) {
                        if (downloadCallback != null) {
                            downloadRequestForm.setDownloadFailureException(new IOException("Downloaded file missing"));
                            downloadCallback.onDownloadFailure(downloadRequestForm);
                        }
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadSuccess(downloadRequestForm);
                        }
                    }
                } catch (IOException e) {
                    // IOExceptions raised while writing the file also go through onFailure; the
                    // input stream is still closed by the finally.
                    onFailure(call, e);
                } finally {
                    inputstream.close();
                }
            }
        });
    }

    /**
     * 文件上传
     *
     * @param url 上传路径
     * @param uploadFile 要上传的文件
     * @param header 请求头参数
     * @param params 参数值
     * @return 返回的消息信息
     * @throws IOException
     */
    public static Response upload(String url, FormFile uploadFile, Map<String, Object> header, Object... params) throws IOException {
        // Passing null makes the full overload use defaultClient.
        return upload(null, url, uploadFile, header, params);
    }

    /**
     * 文件上传
     *
     * @param client OkHttpClient
     * @param url 上传路径
     * @param uploadFile 要上传的文件
     * @param header 请求头参数
     * @param params 参数值
     * @return 返回的消息信息
     * @throws IOException
     */
    public static Response upload(OkHttpClient client, String url, FormFile uploadFile, Map<String, Object> header, Object... params) throws IOException {
        RequestBody fileBody = null;
        // A File takes priority; the byte data is used only when getFile() is null. Both use the
        // content type parsed from the form.
        if (uploadFile.getFile() != null) {
            fileBody = RequestBody.create(MediaType.parse(uploadFile.getContentType()), uploadFile.getFile());
        } else { // 没有文件时使用字节数据 uploadFile.getFileData()
            fileBody = RequestBody.create(MediaType.parse(uploadFile.getContentType()), uploadFile.getFileData());
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        String key, value;
        // Unlike post, there is no even-count check and no empty-value filter: a null value is
        // sent as an empty field, and an odd count fails when it reaches params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            checkParamKey(params[i]);
            key = processParam(params[i]);
            value = processParam(params[i + 1]);
            builder.addFormDataPart(key, value);
            LogUtil.e(TAG_PARAM, params[i] + " : " + params[i + 1]);
        }

        // The file part's Content-Disposition is built by hand from getFormnames and getFileName,
        // and it is added after all text fields, so the file is the last part.
        builder.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"" + uploadFile.getFormnames() + "\"; filename=\"" + uploadFile.getFileName() + "\""),
                fileBody);

        Request.Builder requestBuilder = new Request.Builder();
        if (header != null) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                checkParamKey(entry.getKey());
                if (entry.getValue() != null && !StringUtil.isEmpty(entry.getValue().toString())) {
                    requestBuilder.addHeader(entry.getKey(), processParam(entry.getValue()));
                    LogUtil.e(TAG_HEADER, entry.getKey() + " : " + entry.getValue());
                }
            }
        }
        // The URL skips StringUtil checks here; OkHttp's Request.Builder.url throws
        // IllegalArgumentException for a URL it cannot parse.
        Request request = requestBuilder.url(url).post(builder.build()).build();
        Call call = client == null ? defaultClient.newCall(request) : client.newCall(request);

        return call.execute(); //真实结果
    }

    /** 将参数转为字符串 */
    public static String processParam(Object param) {
        // Null becomes an empty string; anything else goes through toString, e.g. 2 becomes "2".
        return param == null ? "" : param.toString();
    }

    /** 参数key检查 */
    public static void checkParamKey(Object paramKey) {
        // Only null and the empty string are rejected; a key of " " passes. equals("") is called
        // on the key's own class.
        if (paramKey == null || paramKey.equals(""))
            throw new IllegalArgumentException("Illegal parameter key: " + paramKey);
    }

    /** 在原参数数组后追加参数 */
    @SuppressWarnings("varargs")
    public static Object[] buildFromParams(Object[] src, Object... targets) {
        // Returns a new array and leaves src as it was; for example, src {"a", 1} plus ("b", 2)
        // gives {"a", 1, "b", 2}. A null src throws.
        int origLength = src.length;
        Object[] dest = Arrays.copyOf(src, origLength + targets.length);
        for (int i = 0; i < targets.length; i++) {
            dest[origLength + i] = targets[i];
        }
        return dest;
    }

    /** 获取默认的 OkHttpClientBuilder ，支持 https 和 http */
    public static OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        OkHttpClient.Builder builder = null;
        // SDK_INT > 21 means API 22 and above take this branch; API 21 and lower always get
        // getUnder21OKHttpClientBuilder, whatever ClientType is configured.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            // Only an explicit UNSAFE setting switches builders; null or SAFE gets a plain
            // OkHttpClient.Builder.
            ClientType clientType = Config.getInstance().getOkHttpClientType();
            if (clientType != null && clientType == ClientType.UNSAFE) {
                builder = getUnsafeOkHttpClientBuilder();
            } else {
                builder = new OkHttpClient.Builder();
            }
        } else {
            LogUtil.e(TAG, "获取了4.4以下的Client");
            builder = getUnder21OKHttpClientBuilder();
        }
        return builder;
    }

    /**
     * 获取一个信任所有证书的 Http Client
     */
    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
                @Override public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                        throws CertificateException {
                }

                @Override public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                        throws CertificateException {
                }

                @Override public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[] {};
                }
            } };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            return builder;
        } catch (Exception e) {
            // Checked exceptions from building the SSL context are wrapped. Because defaultClient
            // is built in a static initializer, such a failure there shows up when HttpUtil is
            // first loaded.
            throw new RuntimeException(e);
        }
    }

    /** 获取5.0以下一个使用系统默认证书校验的 Http Client */
    public static OkHttpClient.Builder getUnder21OKHttpClientBuilder() {
        // OkHttp's sslSocketFactory setter takes a trust manager along with the factory, so the
        // platform default trust manager is found first and passed in both places.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            // The first X509TrustManager returned is used; any others are ignored.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // If no X509TrustManager exists, the IllegalStateException is wrapped by the catch
            // below, like any other setup failure.
            if (defaultTrustManager == null)
                throw new IllegalStateException("No X509TrustManager available");
            // SSLSocketFactoryCompat is given the same trust manager that goes to the builder on
            // the next line.
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = new SSLSocketFactoryCompat(defaultTrustManager);
            builder.sslSocketFactory(sslSocketFactory, defaultTrustManager);

        } catch (Exception e) {
            // Any setup failure becomes a RuntimeException. Through defaultClient's static
            // initializer, that would fail the first use of HttpUtil on these API levels.
            throw new RuntimeException(e);
        }
        return builder;
    }
}
