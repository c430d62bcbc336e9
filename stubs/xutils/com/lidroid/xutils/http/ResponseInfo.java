// 替身: 代替 xUtils 2.x (com.lidroid.xutils) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.lidroid.xutils.http;

/**
 * 返回结果
 */
public class ResponseInfo<T> {

	/** 返回内容, 原样 */
	public final T result;

	/**
	 * xUtils' constructor also takes the response and a cache flag.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
