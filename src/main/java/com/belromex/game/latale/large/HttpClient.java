/*
 * Performs HTTP GET requests through the engine's connection factory and returns the body as a
 * stream, as its first line, or not at all. The open connection is kept in one field that each
 * request replaces, so close() releases only the latest one. Errors are logged and turned into
 * null results instead of being thrown.
 */
package com.belromex.game.latale.large;

import com.gartaro.engine.io.AndroidURLConnection;
import com.gartaro.engine.io.Connector;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class HttpClient{
	private AndroidURLConnection conn;
	public void close(){
		try {
			conn.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on a non-200 response, after closing the connection, or on any exception.
	 * Otherwise the caller owns the returned stream.
	 */
	public InputStream getInputStream(String fileName){
		InputStream in = null;
		
		try{
			conn = (AndroidURLConnection) Connector.open(fileName, 1);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if(code == HttpURLConnection.HTTP_OK)
				in = conn.openInputStream();
			else {
				Debug.debug("Error code: "+code + "\n  msg:"+conn.getResponseMessage());
				conn.close();
			}
		}catch(Exception e){
			Debug.debug("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd");
			e.printStackTrace();
		}
		return in;
	}
	
	public DataInputStream getDataInputStream(String fileName){
		
		InputStream in = getInputStream(fileName);
		return in == null ? null : new DataInputStream(in);
	}
	
	/**
	 * Reads only the first line, as UTF-8. The result is null if there is no stream, the body is
	 * empty or reading fails, and the stream and connection are closed in every case.
	 */
	public String getString(String fileName){
		String msg = null;
		InputStream in = getInputStream(fileName);
		if(in != null){
			try {
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				BufferedReader  bufferreader = new BufferedReader(reader);
				msg = bufferreader.readLine();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				close();
			}
		}else
			Debug.debug("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd");
		
		return msg;
	}
	
	public void sendMessage(String url){
		try{
			conn = (AndroidURLConnection) Connector.open(url, 1);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if(code == HttpURLConnection.HTTP_OK)
				Debug.debug("send messge success!!!");
			else
				Debug.debug("Error code: "+code + "\n  msg:"+conn.getResponseMessage());
		}catch(Exception e){
			Debug.debug("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd");
			e.printStackTrace();
		}
	}
}
