// 替身: 代替 xUtils 2.x (com.lidroid.xutils) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 请求头和请求体
 */
public class RequestParams {

	private List<Header> headers = new ArrayList<Header>();
	private HttpEntity entity;

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setBodyEntity(HttpEntity entity) {
		this.entity = entity;
	}

	/**
	 * Gives plain Header objects, where xUtils's RequestParams gives HeaderItem wrappers.
	 */
	public List<Header> getHeaders() {
		return headers;
	}

	public HttpEntity getEntity() {
		return entity;
	}
}
