/*
 * Reads seven gateway settings from a properties file once, when the class is first initialized,
 * into public static fields that other code reads directly. Each lookup goes through
 * getPropertiesValue, which swallows an IOException and leaves that setting as an empty string.
 */
package com.obnolio.mail.util;

import com.obnolio.common.util.PropertiesUtil;

import java.io.IOException;

public class ChinaMobileMailConfig {
	public static String URL = "";// 企信通接入URL
	public static String VERSION = "";
	public static String COMEFROM = "";
	public static String KEY = "";
	public static String REQCODE = "";
	public static String BUSICODE = "";
	public static String INFOTYPE = "";
	/**
	 * Passed to PropertiesUtil with each key.
	 */
	private static String properties_file_name = "chinamobilemail.properties";
	
	 static{
	 // Runs once per class loader, before any field is first read.
	 URL = getPropertiesValue("URL");
	 VERSION = getPropertiesValue("VERSION");
	 COMEFROM = getPropertiesValue("COMEFROM");
	 KEY = getPropertiesValue("KEY");
	 REQCODE = getPropertiesValue("REQCODE");
	 BUSICODE = getPropertiesValue("BUSICODE");
	 INFOTYPE = getPropertiesValue("INFOTYPE");
	 }
	private static String getPropertiesValue(String key){
		String value = "";
		try {
			value = PropertiesUtil.getProperties(key, properties_file_name);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return value;
	}
	public static void main(String[] args) {
		
	}
}
