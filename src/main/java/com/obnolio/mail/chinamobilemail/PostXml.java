package com.obnolio.mail.chinamobilemail;

import com.obnolio.mail.bean.MailBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class PostXml {
	private static Logger logger = Logger.getLogger(PostXml.class);
	// the request XML declares GBK, so the body goes out in GBK and the Content-Type says so
	private static final String CHARSET = "GBK";

	/**
	 * Posts the signed request for one mail to the bean's url and logs the gateway's answer. A
	 * failure is logged, not thrown.
	 */
	public void PostData(MailBean mailBean) {
		String xml = new XmlRequest().getXmlRequest(mailBean);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mailBean.getUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=" + CHARSET);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(xml.getBytes(CHARSET));
			}
			try (InputStream in = conn.getInputStream()) {
				logger.info("网关返回:" + new String(in.readAllBytes(), CHARSET));
			}
		} catch (IOException e) {
			logger.error("发送到" + mailBean.getUrl() + "失败", e);
		}
	}
}
