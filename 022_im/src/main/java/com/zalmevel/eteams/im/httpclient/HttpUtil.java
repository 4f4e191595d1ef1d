/*
 * Sends HTTP and HTTPS requests through two pooled Apache HttpClient instances and returns each
 * response body as a string. Both clients are built lazily on the first request by initHttp, which
 * also starts a daemon monitor thread over both connection pools. Every public helper builds an
 * HttpGet or HttpPost with a form, JSON, string or multipart body, then hands it to executeMethod.
 * executeMethod applies the timeouts, picks the client by URL scheme, reads the body and releases
 * the connection. Most failures are logged and turned into an empty string rather than thrown;
 * close() shuts down the thread and both clients.
 */
package com.zalmevel.eteams.im.httpclient;

import com.zalmevel.im.security.SecurityMd5;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * httpclient 工具类
 */
public final class HttpUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpUtil.class);
    /**
     * Both clients are assigned only inside the init methods; volatile makes them visible to other
     * threads once needInit reads false.
     */
    private static volatile CloseableHttpClient httpClient = null;
    private static volatile CloseableHttpClient httpsClient = null;

    /**
     * Created and started once in initHttp and stopped in close(); it watches both connection
     * managers.
     */
    private static IdleConnectionMonitorThread scanThread = null;//http连接扫描线程

    /**
     * Applied to each pool separately, so the two clients together may hold up to 200 connections,
     * with at most 20 per route in each.
     */
    private final static int maxConnectionTotal = 100;//最大连接数

    private final static Charset DEFAULT_CHARSET = Consts.UTF_8;

    /**
     * Milliseconds, used as both the connect and the socket timeout whenever a caller passes no
     * usable value.
     */
    private static final int TIME_OUT = 3000;
    /**
     * Stays true until both clients and the monitor thread exist, so a failed initialisation is
     * retried on the next request.
     */
    private static volatile boolean needInit = true;

    /**
     * Builds the client used for https URLs, registering plain and TLS socket factories. It stores
     * the client in httpsClient as a side effect and returns the pool so initHttp can hand it to
     * the monitor thread. Each call creates a new pool and replaces httpsClient.
     */
    public static PoolingHttpClientConnectionManager initHttpsClient() {
        RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder.create();
        ConnectionSocketFactory plainSF = new PlainConnectionSocketFactory();
        registryBuilder.register("http", plainSF);

        //指定信任密钥存储对象和连接套接字工厂
        try {
            //使用默认信任库校验证书和主机名
            SSLContext sslContext = SSLContexts.custom().loadTrustMaterial((KeyStore) null).build();
            LayeredConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(sslContext);
            registryBuilder.register("https", sslSF);
        } catch (KeyStoreException e) {
            // The checked TLS setup errors become unchecked here. They surface from initHttp,
            // needInit stays true, and the request helpers' catch blocks log them and return an
            // empty string.
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Only the "http" and "https" schemes have socket factories in this pool.
        Registry<ConnectionSocketFactory> registry = registryBuilder.build();

        //设置连接管理器
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(registry);
        connManager.setMaxTotal(maxConnectionTotal);
        //设置最大并发数
        connManager.setDefaultMaxPerRoute(20);

        //设置连接config
        ConnectionConfig.Builder connConfigBuilder = ConnectionConfig.custom();
        connConfigBuilder.setCharset(DEFAULT_CHARSET);
        // Read and write buffer size in bytes for each pooled connection.
        connConfigBuilder.setBufferSize(8096);
        connManager.setDefaultConnectionConfig(connConfigBuilder.build());

        //httpclient builder 设置 connection manager
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

        httpClientBuilder.setConnectionManager(connManager);

        // The builder is given only the connection manager, so this client has no explicit
        // keep-alive strategy, unlike the plain one.
        httpsClient = httpClientBuilder.build();
        return connManager;
    }

    /**
     * Builds the client used for every non-https URL on a pool with the library's default scheme
     * registry. It stores the client in httpClient and returns the pool for the monitor thread.
     */
    private static PoolingHttpClientConnectionManager initHttpClient() {
        // 设置连接管理器
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
        connManager.setMaxTotal(maxConnectionTotal);
        // 设置最大并发数
        connManager.setDefaultMaxPerRoute(20);

        // 设置连接config
        ConnectionConfig.Builder connConfigBuilder = ConnectionConfig.custom();
        connConfigBuilder.setCharset(DEFAULT_CHARSET);
        connConfigBuilder.setBufferSize(8096);
        connManager.setDefaultConnectionConfig(connConfigBuilder.build());

        // httpclient builder 设置 connection manager, keep-alive 策略
        HttpClientBuilder httpClientBuilder = HttpClients.custom();

        httpClientBuilder.setConnectionManager(connManager);
        ConnectionKeepAliveStrategy kas = new DefaultConnectionKeepAliveStrategy();
        // The default strategy keeps a connection for the time given in the server's Keep-Alive
        // response header.
        httpClientBuilder.setKeepAliveStrategy(kas);

        httpClient = httpClientBuilder.build();
        return connManager;
    }

    /**
     * 初始化
     */
    private static void initHttp() {
        // Double-checked locking: the unsynchronised read skips the lock once initialisation is
        // done. The second read inside the lock stops two racing threads from both building
        // clients.
        if (needInit) {
            synchronized (HttpUtil.class) {
                if (needInit) {
                    log.debug(" ******init  httpclient *****");
                    PoolingHttpClientConnectionManager httpsConnManager = initHttpsClient();
                    PoolingHttpClientConnectionManager httpConnManager = initHttpClient();

                    // The thread receives both pools. As a daemon it does not keep the JVM alive
                    // after the main threads end.
                    scanThread = new IdleConnectionMonitorThread(httpsConnManager, httpConnManager);
                    scanThread.setName("scanThread http");
                    scanThread.setDaemon(true);
                    scanThread.start();
                    // Cleared only after both clients are assigned, so a thread that sees false
                    // through this volatile write also sees the non-null clients.
                    needInit = false;
                }
            }
        }
    }

    /**
     * 关闭连接
     */
    public static void close() {
        // Each resource is null-checked, so calling this before any request does nothing harmful.
        // A failed close of one client is logged and does not stop the other from closing.
        log.debug("*********close http client *******");
        if (scanThread != null) {
            scanThread.shutdown();
        }
        if (httpClient != null) {
            try {
                httpClient.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
        if (httpsClient != null) {
            try {
                httpsClient.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
    }

    /**
     * 执行访问 (entity 以字符串形式返回)
     *
     * @param request 请求信息
     * @return
     */
    private static String executeMethod(HttpRequestBase request, Charset charset, int timeOut) {
        // Every request helper funnels into this method. It initialises the clients first, so no
        // caller needs to. It returns the body decoded with the given charset, or an empty string
        // after an IOException.
        initHttp();
        String resp = "";
        CloseableHttpResponse response = null;
        try {
            // Zero or negative values fall back to the default, e.g. 0 becomes 3000 ms for both
            // timeouts.
            if (timeOut < 1) {
                timeOut = TIME_OUT;
            }
            RequestConfig requestConfig = RequestConfig.custom()
                    .setSocketTimeout(timeOut)
                    .setConnectTimeout(timeOut).build();
            request.setConfig(requestConfig);

            if (request.getURI().getScheme().equalsIgnoreCase("https")) {
                response = httpsClient.execute(request);
            } else {
                response = httpClient.execute(request);
            }

            // The charset argument is used only when the response's Content-Type names no charset.
            resp = EntityUtils.toString(response.getEntity(), charset);
        } catch (IOException ex) {
            log.error("", ex);
        } finally {
            // Runs on success and on failure, returning the pooled connection so later requests do
            // not wait on the per-route limit of 20.
            request.releaseConnection();
        }
        return resp;
    }

    /**
     * Rejects null, empty and whitespace-only URLs with an unchecked exception. The post and
     * upload helpers catch it and return an empty string.
     */
    private static void validate(String url) {
        if (url == null || url.trim().length() == 0) {
            throw new RuntimeException("url is blank.");
        }
    }

    /**
     * 获取url内容
     *
     * @param url 地址
     * @return
     */
    public static String getUrlContent(String url) {
        // Called outside the try block, so a blank URL throws to the caller here instead of being
        // logged. Other errors give an empty string.
        validate(url);
        HttpGet httpGet = new HttpGet(url);
        String result = "";
        try {
            result = executeMethod(httpGet, DEFAULT_CHARSET, TIME_OUT);

        } catch (Exception e) {
            log.error("", e);
        } finally {
            httpGet.releaseConnection();
        }
        return result;
    }

    /**
     * 提交内容
     *
     * @param url     地址
     * @param content 提交内容
     * @return
     */
    public static String postToUrl(String url, String content) {
        // Sends the string as a form-encoded body with no extra headers. The empty varargs means
        // the 3000 ms default timeout.
        return postToUrl(url, content, "application/x-www-form-urlencoded", null);
    }

    /**
     * 提交内容
     *
     * @param url     地址
     * @param content 提交内容
     * @param timeOut 超时时间 单位：毫秒
     * @return
     */
    public static String postToUrl(String url, String content, int timeOut) {
        // Same request as the general string overload with form content type and no extra headers,
        // but with a caller-chosen timeout in milliseconds; values below 1 become 3000 ms in
        // executeMethod.
        try {
            validate(url);
            HttpPost httpPost = new HttpPost(url);

            ContentType type = ContentType
                    .create("application/x-www-form-urlencoded", DEFAULT_CHARSET);
            StringEntity reqEntity = new StringEntity(content, type);

            httpPost.setEntity(reqEntity);
            httpPost.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE .0; Windows NT 6.1; Trident/4.0; SLCC2;)");
            httpPost.addHeader("Accept-Encoding", "*");

            if (null != type) {
                // setHeader replaces any Content-Type already on the request, so exactly one is
                // sent, carrying the UTF-8 charset.
                httpPost.setHeader(new BasicHeader(HTTP.CONTENT_TYPE, type.toString()));
            }
            return executeMethod(httpPost, DEFAULT_CHARSET, timeOut);
        } catch (Exception e) {
            log.error("", e);
            return "";
        }
    }

    /**
     * 提交内容
     *
     * @param url    地址
     * @param params 内容
     * @return
     */
    public static String postToUrl(String url, List<NameValuePair> params) {
        // Delegates with the form content type and the 3000 ms default timeout. A null or empty
        // list sends a request with no body.
        return postToUrl(url, params, "application/x-www-form-urlencoded", TIME_OUT);
    }

    /**
     * 提交内容
     *
     * @param url     地址
     * @param params  内容
     * @param timeOut 超时时间 单位：毫秒
     * @return
     */
    public static String postToUrl(String url, List<NameValuePair> params, int timeOut) {
        // Same as the two-argument list overload but with the caller's timeout in milliseconds.
        return postToUrl(url, params, "application/x-www-form-urlencoded", timeOut);
    }

    /**
     * 提交内容
     *
     * @param url    地址
     * @param params 内容
     * @return
     */
    public static String postToUrl(String url, Map<String, Object> params) {
        // Turns the map into form pairs and sends them with the default timeout. Entries with a
        // null key or value are dropped and values are sent as their toString(), e.g. {a=1,
        // b=null} becomes the body a=1. A null map gives a null list and so a request without a
        // body.
        List<NameValuePair> values = null;
        if (null != params) {
            values = new ArrayList<NameValuePair>(params.size());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (null != entry.getKey() && null != entry.getValue()) {
                    values.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                }
            }
        }
        return postToUrl(url, values);
    }

    /**
     * 提交内容
     *
     * @param url     地址
     * @param params  内容
     * @param timeOut 超时时间 单位：毫秒
     * @return
     */
    public static String postToUrl(String url, Map<String, Object> params, int timeOut) {
        // Same conversion as the two-argument map overload, then sent with the given timeout in
        // milliseconds.
        List<NameValuePair> values = null;
        if (null != params) {
            values = new ArrayList<NameValuePair>(params.size());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (null != entry.getKey() && null != entry.getValue()) {
                    values.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                }
            }
        }
        return postToUrl(url, values, timeOut);
    }


    /**
     * 提交json格式内容
     *
     * @param url     地址
     * @param content 内容
     * @return
     */
    public static String postForJson(String url, String content) {
        // Posts the string unchanged with an application/json content type, no extra headers and
        // the default timeout.
        return postToUrl(url, content, "application/json", null);
    }

    /**
     * 提交json格式内容
     *
     * @param url     地址
     * @param content 内容
     * @return
     */
    public static String postForJsonMD5(String url, String content, String appKey, String secret) {
        // Encodes the content with SecurityMd5 and the secret, posts it as JSON with an "appkey"
        // header, then passes the response, empty on failure, back through SecurityMd5.decode with
        // the same secret. It uses the default timeout.
        String param = SecurityMd5.encode(content, secret);
        // Capacity 1 with load factor 1 holds the single header entry without resizing.
        Map<String, String> map = new HashMap<String, String>(1, 1);
        map.put("appkey", appKey);
        param = postToUrl(url, param, "application/json", map);
        param = SecurityMd5.decode(param, secret);
        return param;
    }

    /**
     * Same flow as the four-argument postForJsonMD5, but the timeout is given in seconds and
     * converted, e.g. 5 becomes 5000 ms. Zero or negative input ends up below 1 ms and falls back
     * to 3000 ms.
     */
    public static String postForJsonMD5(String url, String content, String appKey, String secret, int seconds) {
        String param = SecurityMd5.encode(content, secret);
        Map<String, String> map = new HashMap<String, String>(1, 1);
        map.put("appkey", appKey);

        param = postToUrl(url, param, "application/json", map, seconds * 1000);
        param = SecurityMd5.decode(param, secret);
        return param;
    }

    /**
     * 提交json格式内容
     *
     * @param url     地址
     * @param content 内容
     * @return
     */
    public static String postForJsonCid(String url, String content, String Cid, String secret) {
        // Same encode, post and decode flow as postForJsonMD5, but identifies the caller through a
        // "cid" header instead of "appkey".
        String param = SecurityMd5.encode(content, secret);
        // Writes the encoded request body to standard output on every call.
        System.out.println("param:" + param);
        Map<String, String> map = new HashMap<String, String>(1, 1);
        map.put("cid", Cid);
        param = postToUrl(url, param, "application/json", map);

        param = SecurityMd5.decode(param, secret);
        return param;
    }

    /**
     * 上传文件
     *
     * @param url    地址
     * @param param  参数
     * @param appKey 秘钥key
     * @param secret 秘钥
     * @param in     文件流
     * @return
     */
    public static String uploadMD5(String url, String param, String appKey, String secret, InputStream in) {
        // Encoding runs before the try block, so any exception it throws reaches the caller
        // instead of becoming an empty string.
        param = SecurityMd5.encode(param, secret);
        try {
            validate(url);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("appkey", appKey);

            // Two multipart fields: "data" streams the input with the file name "data", and
            // "param" carries the encoded text. Unlike postForJsonMD5, the response is returned
            // without decoding.
            HttpEntity reqEntity = MultipartEntityBuilder
                    .create()
                    .addPart("data", new InputStreamBody(in, "data"))
                    .addTextBody("param", param)
                    .build();
            httpPost.setEntity(reqEntity);
            return executeMethod(httpPost, DEFAULT_CHARSET, TIME_OUT);
        } catch (Exception e) {
            log.error("", e);
        }
        return "";
    }

    /**
     * 上传文件
     *
     * @param url   地址
     * @param token token
     * @param in    文件流
     * @return
     */
    public static String uploadToken(String url, String token, InputStream in) {
        // Sends the stream as a multipart field named "file" with the file name "data", and
        // authenticates with a "token" header. The stream is not closed here.
        try {
            validate(url);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("token", token);
            HttpEntity reqEntity = MultipartEntityBuilder
                    .create()
                    .addPart("file", new InputStreamBody(in, "data"))
                    .build();
            httpPost.setEntity(reqEntity);
            return executeMethod(httpPost, DEFAULT_CHARSET, TIME_OUT);
        } catch (Exception e) {
            log.error("", e);
        }
        return "";
    }

    /**
     * 上传文件
     *
     * @param url     地址
     * @param in      文件流
     * @return
     */
    public static String uploadMD5(String url, InputStream in) {
        // Sends only the stream as the multipart field "data", with no headers and no text fields,
        // using the default timeout. The stream is not closed here.
        try {
            validate(url);
            HttpPost httpPost = new HttpPost(url);
            HttpEntity reqEntity = MultipartEntityBuilder
                    .create()
                    .addPart("data", new InputStreamBody(in, "data"))
                    .build();
            httpPost.setEntity(reqEntity);
            return executeMethod(httpPost, DEFAULT_CHARSET, TIME_OUT);
        } catch (Exception e) {
            log.error("", e);
        }
        return "";
    }

    /**
     * 提交内容
     *
     * @param url         地址
     * @param content     提交内容
     * @param contentType content类型
     * @param headers     header
     * @param timeOuts    超时时间 可选
     * @return
     */
    public static String postToUrl(String url, String content, String contentType, Map<String, String> headers,
                                   int... timeOuts) {
        // General string POST that the other string and JSON helpers delegate to. It sets the body
        // with the given content type in UTF-8, fixed User-Agent and Accept-Encoding headers, then
        // any extra headers. Only the first timeout value in milliseconds is read; with none, 3000
        // ms is used. Any exception is logged and yields an empty string.
        try {
            validate(url);
            HttpPost httpPost = new HttpPost(url);

            ContentType type = ContentType
                    .create(contentType, DEFAULT_CHARSET);
            StringEntity reqEntity = new StringEntity(content, type);
            httpPost.setEntity(reqEntity);
            // Fixed User-Agent and Accept-Encoding values sent on every string and form POST.
            httpPost.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE .0; Windows NT 6.1; Trident/4.0; SLCC2;)");
            httpPost.addHeader("Accept-Encoding", "*");
            if (null != type) {
                httpPost.setHeader(new BasicHeader(HTTP.CONTENT_TYPE, type.toString()));
            }
            if (null != headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // addHeader appends rather than replaces, so a name that is already set is
                    // sent twice.
                    httpPost.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // Only the first element counts, e.g. timeOuts {5000, 100} gives 5000 ms.
            int timeOut = TIME_OUT;
            if (null != timeOuts && timeOuts.length > 0) {
                timeOut = timeOuts[0];
            }
            return executeMethod(httpPost, DEFAULT_CHARSET, timeOut);
        } catch (Exception e) {
            log.error("", e);
            return "";
        }
    }


    /**
     * 提交内容
     *
     * @param url         地址
     * @param params      提交内容
     * @param contentType content类型
     * @param timeOut     超时时间 单位：毫秒
     * @return
     */
    public static String postToUrl(String url, List<NameValuePair> params, String contentType, int timeOut) {
        // General form POST behind the list and map overloads. The Content-Type header comes from
        // the contentType argument with UTF-8 appended, while the body is always URL-encoded
        // name/value pairs.
        try {
            validate(url);
            HttpPost httpPost = new HttpPost(url);

            ContentType type = ContentType
                    .create(contentType, DEFAULT_CHARSET);
            if (null != type) {
                httpPost.setHeader(new BasicHeader(HTTP.CONTENT_TYPE, type.toString()));
            }

            // A null or empty list sends the POST with no entity at all rather than an empty form.
            if (null != params && !params.isEmpty()) {
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, DEFAULT_CHARSET.name()));
                } catch (UnsupportedEncodingException e) {
                    // On this failure the request is still sent, without a body.
                    log.error("", e);
                }
            }

            httpPost.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE .0; Windows NT 6.1; Trident/4.0; SLCC2;)");
            httpPost.addHeader("Accept-Encoding", "*");

            return executeMethod(httpPost, DEFAULT_CHARSET, timeOut);
        } catch (Exception e) {
            log.error("", e);
            return "";
        }
    }

}
