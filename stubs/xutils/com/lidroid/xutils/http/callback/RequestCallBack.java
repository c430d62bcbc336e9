// 替身: 代替 xUtils 2.x (com.lidroid.xutils) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调, 在主线程调用
 */
public abstract class RequestCallBack<T> {

	/**
	 * xUtils also offers onStart and onLoading hooks.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
