package com.obnolio.mail.chinamobilemail;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.dom4j.io.SAXReader;

public class Dom4J {
	private static Logger logger = Logger.getLogger(Dom4J.class);
	private static String config_file_name = "/config.xml";

	/**
	 * Text of the named element under the root of config.xml in the classpath root; null when
	 * the file can't be read.
	 */
	public static String getDocumentValue(String name) {
		try (InputStream in = Dom4J.class.getResourceAsStream(config_file_name)) {
			return new SAXReader().read(in).getRootElement().elementText(name);
		} catch (Exception e) {
			logger.error("无法从" + config_file_name + "读取" + name, e);
			return null;
		}
	}
}
