/*
 * Builds a new Apache DefaultHttpClient on each call, with one value for both the connect and read
 * timeouts and an 8 KiB socket buffer; create uses 10 seconds. Every call returns a separate
 * client, which AdLoadTask shuts down after its one request.
 */
package com.belbelix.androidsdk.common;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*
 * Static Factory class to create HttpClients 
 */
public class HttpClientFactory {
	
	private static final int DEFAULT_TIMEOUT = 10 * 1000; 
	private static final int DEFAULT_SOCKET_SIZE = 1024 * 8;

	private static HttpClientFactory instance = new HttpClientFactory();
	
	public static DefaultHttpClient create(){
		return instance.internalCreate(DEFAULT_TIMEOUT);
	}
	
	/**
	 * timeout is in milliseconds and applies both to connecting and to each socket read.
	 */
	public static DefaultHttpClient createWithTimeout(int timeout) {
		return instance.internalCreate(timeout);
	}
	
	private DefaultHttpClient internalCreate(int timeout) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
	    HttpConnectionParams.setSoTimeout(httpParameters, timeout);
	    HttpConnectionParams.setSocketBufferSize(httpParameters, DEFAULT_SOCKET_SIZE);
	
		return new DefaultHttpClient(httpParameters);
	}
}
