package com.obnolio.mail.chinamobilemail;

import java.util.Date;

public class ApiRequestSender implements Runnable{
	private int time = 10; //多少毫秒检查一次
	private boolean flag = true;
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
	
	/**
	 * Checks every 10 ms and calls sendRequest once more than time ms have passed. If the clock
	 * jumps back by over one second, the interval restarts.
	 */
	public void run() {
		long lastTime = new Date().getTime();
		while(flag){
			long k = new Date().getTime() - lastTime;

			if(k < -1000){ lastTime = new Date().getTime();continue;}//Date back fix
			if(k> time){
				sendRequest();
				lastTime = new Date().getTime();
			}
			try{
	    	    Thread.sleep(10);
			}catch(Exception e){
				
			}
		}
		
	}
	
	public void stop(){
		flag = false;
	}
	
	private void sendRequest(){
	}
		
}
