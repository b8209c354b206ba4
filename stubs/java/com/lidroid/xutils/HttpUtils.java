// Stand-in for xUtils 2's HttpUtils (xUtils is not served): a small working replacement with only the
// members the app calls. Real HTTP on Apache httpclient (it honours the JVM's proxy setting), run on a
// background thread; the callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final AtomicInteger PENDING = new AtomicInteger();
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final SystemDefaultHttpClient httpClient = new SystemDefaultHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connTimeout);
		// The read timeout stays at 15000 ms whatever connTimeout is, whereas xUtils sets both
		// timeouts from connTimeout.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
	}

	/** 尚未收到回调的请求数 (宿主与测试等待用) */
	public static int pendingCount() {
		return PENDING.get();
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
		return this;
	}

	/** 缓存时间: 本替身不缓存, 每次请求都取服务器的新答复 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, whereas xUtils returns an HttpHandler that can cancel the request.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		execute(callBack, new Body<String>() {
			public String read(HttpEntity entity) throws Exception {
				return entity == null ? "" : EntityUtils.toString(entity, UTF8);
			}
		}, method, url, params);
	}

	/** 下载到 target; "/sdcard" 指设备的外部存储 */
	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		// autoResume and autoRename are ignored, so the file is always fetched whole and written
		// to target. xUtils can instead resume a partial file and rename it from the response
		// headers.
		final File file = target.startsWith("/sdcard/")
				? new File(Environment.getExternalStorageDirectory(), target.substring(8)) : new File(target);
		execute(callBack, new Body<File>() {
			public File read(HttpEntity entity) throws Exception {
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					if (entity != null) {
						entity.writeTo(out);
					}
				} finally {
					out.close();
				}
				return file;
			}
		}, HttpMethod.GET, url, null);
	}

	private interface Body<T> {
		T read(HttpEntity entity) throws Exception;
	}

	private <T> void execute(final RequestCallBack<T> callBack, final Body<T> body, final HttpMethod method,
			final String url, final RequestParams params) {
		PENDING.incrementAndGet();
		callBack.onStart();
		// Each request is tried once and onLoading is never called, whereas xUtils retries failed
		// requests and reports progress through onLoading.
		EXECUTOR.execute(new Runnable() {
			public void run() {
				Runnable result;
				try {
					HttpResponse response = httpClient.execute(request(method, url, params));
					final int status = response.getStatusLine().getStatusCode();
					if (status >= 300) {
						EntityUtils.consumeQuietly(response.getEntity());
						final HttpException e = new HttpException(response.getStatusLine().getReasonPhrase());
						result = new Runnable() {
							public void run() {
								callBack.onFailure(e, e.getMessage());
							}
						};
					} else {
						final T value = body.read(response.getEntity());
						result = new Runnable() {
							public void run() {
								callBack.onSuccess(new ResponseInfo<T>(value, status));
							}
						};
					}
				} catch (final Exception e) {
					result = new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
						}
					};
				}
				final Runnable deliver = result;
				handler.post(new Runnable() {
					public void run() {
						try {
							deliver.run();
						} finally {
							PENDING.decrementAndGet();
						}
					}
				});
			}
		});
	}

	private static HttpUriRequest request(HttpMethod method, String url, RequestParams params) throws Exception {
		if (params != null && !params.queryParams.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.queryParams, UTF8);
		}
		if (method == HttpMethod.GET && (params == null || params.bodyParams.isEmpty())) {
			return new HttpGet(url);
		}
		// xUtils' request carries its body params on a GET too
		HttpEntityEnclosingRequestBase withBody = method == HttpMethod.POST ? new HttpPost(url) : new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return "GET";
			}
		};
		withBody.setURI(URI.create(url));
		if (params != null && !params.fileParams.isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF8);
			for (org.apache.http.NameValuePair p : params.bodyParams) {
				builder.addTextBody(p.getName(), p.getValue(), ContentType.create("text/plain", UTF8));
			}
			for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
				builder.addBinaryBody(f.getKey(), f.getValue());
			}
			withBody.setEntity(builder.build());
		} else if (params != null) {
			withBody.setEntity(new UrlEncodedFormEntity(params.bodyParams, UTF8));
		}
		return withBody;
	}
}
