// 替身: 代替 xUtils 2.x (com.lidroid.xutils) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.lidroid.xutils.exception;

/**
 * 请求失败(网络错误或非 2xx 状态)
 */
public class HttpException extends Exception {

	/**
	 * Holds no status code; xUtils's HttpException also carries one, read with getExceptionCode.
	 */
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
