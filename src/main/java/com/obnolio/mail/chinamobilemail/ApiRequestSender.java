/*
 * Sends a GET request to a URL on a fixed interval, in its own thread, until stop() is called.
 */
package com.obnolio.mail.chinamobilemail;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.log4j.Logger;

public class ApiRequestSender implements Runnable{
	private static Logger logger = Logger.getLogger(ApiRequestSender.class);
	/**
	 * Minimum gap between requests: a request fires once more than this many ms have passed since
	 * the previous one finished.
	 */
	private int time = 10; //多少毫秒检查一次
	/**
	 * Volatile so that a stop() from another thread is seen by the loop, which exits after its
	 * current sleep or request.
	 */
	private volatile boolean running = true;
	private String apiurl="";
	
	public ApiRequestSender()
	{
		apiurl = Dom4J.getDocumentValue("url");
	}
	
	public void setApiurl(String url)
	{
		apiurl = url;
	}
	
	public void setTime(int timeMillis)
	{
		time = timeMillis;
	}
	
	public void run() {
		long lastTime = new Date().getTime();
		while(running){
			long elapsed = new Date().getTime() - lastTime;

			// A clock jump back of more than a second restarts the timing; smaller jumps only
			// delay the next request.
			if(elapsed < -1000){ lastTime = new Date().getTime();continue;}//Date back fix
			if(elapsed> time){
				sendRequest();
				lastTime = new Date().getTime();
			}
			// Interrupts are swallowed, so only stop() ends the loop.
			try{
	    	    Thread.sleep(10);
			}catch(Exception e){
				
			}
		}
		
	}
	
	public void stop(){
		running = false;
	}
	
	/**
	 * One GET to apiurl. A failure is logged, so the loop goes on.
	 */
	private void sendRequest(){
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apiurl).openConnection();
			try (InputStream in = conn.getInputStream()) {
				in.readAllBytes();
			}
			logger.info("GET " + apiurl + " 返回 " + conn.getResponseCode());
		} catch (IOException e) {
			logger.error("GET " + apiurl + " 失败", e);
		}
	}
		
}
