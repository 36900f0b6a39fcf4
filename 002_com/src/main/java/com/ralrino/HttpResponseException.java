/*
 * Checked exception that carries an HTTP response code next to the reason text given to Exception,
 * which getResponseCode returns unchanged.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class HttpResponseException extends Exception{
	public static ChangeQuickRedirect changeQuickRedirect;
	private int mResponseCode;

	public HttpResponseException(int responseCode,String reason) {
		super(reason);
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}
