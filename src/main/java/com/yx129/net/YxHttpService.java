/*
 * Performs blocking HTTP calls in two styles: static helpers on HttpURLConnection that download a
 * file to disk or hand back a raw response stream, and instance methods that run Apache HttpClient
 * requests through the private execute helper. doGet builds its URL from getHost(), which
 * subclasses can override, while doPost sends to a fixed address. Each method catches its own
 * failures and reports them as a null or empty result instead of throwing.
 */
package com.yx129.net;

import com.yx129.bean.HttpResponseContent;
import com.yx129.bean.RequestParams;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.YxApplication;
import com.yx129.util.YxLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class YxHttpService {
	private static final String TAG = "HttpService";

	/**
	 * Downloads strURL with a GET and streams the body into path + YxAppCfg.APP_TEMP_NANE,
	 * returning that file, or null on a non-200 status or any caught exception. The name is joined
	 * by plain string concatenation, so path must end with a separator, e.g. "/sdcard/yx/"
	 * followed directly by the temp name.
	 */
	public static File downloadFile(String strURL, String path) {
		HttpURLConnection urlConnection = null;
		FileOutputStream outputStream = null;
		try {
			URL url = new URL(strURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Asking for identity encoding keeps the server from compressing the body, so the
			// bytes written are the file itself.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(5000);
			int statusCode = urlConnection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				File dir = new File(path);
				// Missing directories are created before the FileOutputStream opens, since opening
				// a file in a nonexistent directory throws FileNotFoundException.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(path + YxAppCfg.APP_TEMP_NANE);
				outputStream = new FileOutputStream(file);
				// Copies in 1 KB chunks; read returns -1 only at end of stream, and r is the count
				// of valid bytes in each chunk.
				byte[] bt = new byte[1024];
				int r = 0;
				while ((r = inputStream.read(bt)) != -1) {
					outputStream.write(bt, 0, r);
				}
				outputStream.flush();
				return file;
			} else {
				urlConnection.connect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Builds a fresh DefaultHttpClient per request and returns null when the call throws, which
	 * doGet and doPost both test for.
	 */
	private HttpResponse execute(HttpUriRequest request) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			YxLog.e(TAG, "ClientProtocolException" + e.getMessage());
		} catch (IOException e) {
			YxLog.e(TAG, "IOException" + e.getMessage());
		}
		return httpResponse;
	}

	/**
	 * get请求url数据
	 */
	public static InputStream httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			URL serverUrl = new URL(url);
			conn = (HttpURLConnection) serverUrl.openConnection();
			conn.setRequestProperty("connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			// Only a 200 yields the stream; any other status or any exception yields null, and the
			// caller cannot tell these cases apart.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				// With conn set to null the finally block skips disconnect, so the returned stream
				// stays readable; closing it is left to the caller.
				conn = null;// 流由调用者读取，连接不在此断开
				return in;
			} else {
				return null;
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Sends a GET to getHost() + path and decodes the body as UTF-8 whatever the status code; it
	 * never returns null, but the content stays unset when the request or decoding fails.
	 */
	public HttpResponseContent doGet(String path) {
		HttpResponseContent getContent = new HttpResponseContent();
		HttpGet httpGet = new HttpGet(getHost() + path);
		HttpResponse httpResponse = execute(httpGet);
		if (httpResponse == null) {
			return getContent;
		}
		try {
			getContent.setContent(EntityUtils.toString(httpResponse.getEntity(),
					"utf-8"));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getContent;
	}
	
	/**
	 * URLEncodedUtils.format joins pairs as name=value with &, e.g. (a,1),(b,x y) becomes
	 * a=1&b=x+y, and that string is passed on as the path that doGet appends to the host.
	 */
	public HttpResponseContent doGet(List<BasicNameValuePair> params) {
		return doGet(URLEncodedUtils.format(params, HTTP.UTF_8));
	}

	/**
	 * Posts to a fixed address, not getHost(), with a body chosen by params.getContentType():
	 * JSON_TYPE sends getContent() as a UTF-8 string, BINARY_TYPE sends getImgPairs() as a
	 * URL-encoded form, and other types send no body. Returns content only for a 200 response with
	 * an entity, otherwise null.
	 */
	public HttpResponseContent doPost(RequestParams params) {
		HttpResponseContent httpContent = new HttpResponseContent();
		HttpPost httpPost = new HttpPost("http://m.app.example/api/minisite/templates/agreement.html");
    	// The text/plain header stays for the JSON case, because the StringEntity here is given no
    	// content type of its own.
    	httpPost.setHeader("Content-Type", "text/plain; charset=utf-8"); 
		try {
			switch (params.getContentType()) {
			case RequestParams.JSON_TYPE:
				if (params.getContent() != null) {
					httpPost.setEntity(new StringEntity(params.getContent(),
							HTTP.UTF_8));
				}
				break;
			case RequestParams.BINARY_TYPE:
				// With a null or empty pair list the request is still sent, with no body and the
				// text/plain header left in place.
				if (params.getImgPairs() != null
						&& params.getImgPairs().size() > 0) {
					// 表单使用实体自带的类型
					httpPost.removeHeaders("Content-Type");
					httpPost.setEntity(new UrlEncodedFormEntity(params
							.getImgPairs(), HTTP.UTF_8));
				}
				break;
			}
		} catch (Exception e) {
			YxLog.d(TAG, "UnsupportedEncodingException " + e.getMessage());
		}
		HttpResponse response = execute(httpPost);
		if (response != null && response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					httpContent.setContent(EntityUtils.toString(entity,
							HTTP.UTF_8));
				} catch (ParseException e) {
					YxLog.d(TAG, "ParseException" + e.getMessage());
				} catch (IOException e) {
					YxLog.d(TAG, "IOException" + e.getMessage());
				}
				// A parse or read failure is only logged, so the returned object may have no
				// content set.
				return httpContent;
			}
		}
		return null;
	}

	/**
	 * Read on every doGet call, so a change to the host name in YxApplication takes effect on the
	 * next request.
	 */
	protected String getHost() {
		return YxApplication.getInstance().getHostName();
	}
}
