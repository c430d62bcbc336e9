// 替身: 代替 xUtils 2.x (com.lidroid.xutils) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.lidroid.xutils.http.client;

/**
 * 只留请求方法枚举
 */
public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils also defines GET and other methods.
		 */
		POST
	}
}
