// 替身: 代替 xUtils 2.x (com.lidroid.xutils) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.lidroid.xutils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 异步发送请求: 在子线程用 Apache HttpClient 发 POST, 在主线程回调
 */
public class HttpUtils {

	/**
	 * 发送请求(只有 POST), 2xx 回调 onSuccess, 其余状态或 IO 错误回调 onFailure
	 */
	public void send(HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		// Unlike xUtils, whose send returns an HttpHandler and runs on a shared pool, this starts
		// a new thread per call, ignores method and never calls onStart or onLoading.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				Runnable r;
				try {
					HttpPost post = new HttpPost(url);
					for (Header h : params.getHeaders()) {
						post.addHeader(h);
					}
					post.setEntity(params.getEntity());
					HttpResponse resp = client.execute(post);
					int code = resp.getStatusLine().getStatusCode();
					HttpEntity e = resp.getEntity();
					// 原样按 UTF-8 解码返回内容
					final String body = e == null ? "" : new String(EntityUtils.toByteArray(e), "UTF-8");
					if (code >= 200 && code < 300) {
						r = new Runnable() {
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						};
					} else {
						r = failure(callBack, new HttpException(resp.getStatusLine().toString()));
					}
				} catch (Exception ex) {
					r = failure(callBack, new HttpException(ex));
				} finally {
					client.getConnectionManager().shutdown();
				}
				main.post(r);
			}
		}.start();
	}

	private static Runnable failure(final RequestCallBack<String> callBack, final HttpException error) {
		return new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		};
	}
}
