/*
 * Performs blocking HTTP calls through SyncHttpClient. send posts form parameters or issues a GET
 * and returns the reply text cut down by convertToString. download saves a response body to a
 * file, and encrypt_data substitutes characters through two fixed alphabets.
 */
package com.lanrilia.project.RainbowDefense;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.FileOutputStream;

/**
 * Static helpers around SyncHttpClient. Each call returns its own result, so calls may run at once.
 */
public class HTTPConnector {
	
	public static String responseStr;
	
	/**
	 * 서버와 통신하기 위한 함수.
	 * 
	 * @param urlStr
	 * @param params	POST로 보낼 값. null이면 GET 요청.
	 * @return			successful: the reply / fail: ""
	 * 
	 */
	@SuppressWarnings("static-access")
	public static String send(final String urlStr, RequestParams params){

		
		// SyncHttpClient runs the handler before post/get returns, so reply[0] is already set
		// when it is returned.
		final String[] reply = {""};
		SyncHttpClient client = new SyncHttpClient();
		client.setTimeout(30);
		
		// Non-null params select POST and null selects GET, so a POST with no fields needs an
		// empty RequestParams.
		if(params != null){
			client.post(urlStr,params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is decoded with the platform default charset; convertToString then
					// keeps only the text between the body tags.
					reply[0] = new String(responseBody);
					reply[0] = convertToString(reply[0]);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					// Every failure yields the empty string, so callers see an error the same way
					// as an empty reply.
					reply[0] = "";
				}
				
			});
		}else{
			client.get(urlStr, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					reply[0] = new String(responseBody);
					reply[0] = convertToString(reply[0]);
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					reply[0] = "";
				}
			});
		}
		
		return reply[0];
	}
	
	public static boolean isLoad;
	
	@SuppressWarnings("static-access")
	public static boolean download(final String url, final String destPath){
		
		// This starts false so a failed request returns false.
		final boolean[] loaded = {false};
		
		// The ".*" pattern lets BinaryHttpResponseHandler accept any content type.
		String[] allowedContentTypes = new String[] { ".*" };
		SyncHttpClient client = new SyncHttpClient();
		client.setTimeout(30);
		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] fileData) {
				
				try {
					// An existing file at destPath is overwritten. loaded becomes true only after
					// the whole array is written and the stream is closed.
					try (FileOutputStream fos = new FileOutputStream(destPath)) {
						fos.write(fileData);
					}
					loaded[0] = true;
					
				} catch (Exception e) {
					e.printStackTrace();
					loaded[0] = false;
				} 
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				loaded[0] = false;
            }
			
		});
		return loaded[0];
	}
	
	/**
	 * Each character is replaced by the one in key at its index in base_key, so output length
	 * equals input length. A character missing from base_key gives index -1, and charAt throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String encrypt_data(String strInput) {
		String base_key = "+:-._@%0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; 
		String key = "Q1Wq2dE3w4R5fT.6e7g8Y9Uh0IrjO+Pkt:lASzDyxFGcuvH@bJiKLnZ%omX-CpVa_BNsM";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strInput.length(); i++) {
			char c = strInput.charAt(i);
			sb.append(key.charAt(base_key.indexOf(c)));
		}
		return sb.toString();
	}
	
	/**
	 * Returns the trimmed text between the first <body> and </body> when both exist, else the
	 * whole text trimmed; null gives "". For example, "<html><body> 1 </body></html>" finds <body>
	 * at 6, takes indices 12 to 15, and returns "1".
	 */
	public static String convertToString(String string){
		String output;
		if(string == null){
			output = "";
		} else {
			int indexB = string.indexOf("<body>");
			int indexE = string.indexOf("</body>");
			
			if(indexB != -1 && indexE != -1){
				output = string.substring(indexB + 6, indexE).trim();
			} else {
				output = string.trim();
			}
		}
		return output;
	}
}
