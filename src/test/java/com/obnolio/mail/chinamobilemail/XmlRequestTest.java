/*
 * Builds a request from a filled MailBean through XmlRequest and reads it back with a DOM parser,
 * checking each field against the bean or ChinaMobileMailConfig and recomputing the skey. field
 * and assertSigned are also used by SendMailTest on mails received over HTTP. A second test pins
 * the byte conversion and MD5 digests the signature relies on.
 */
package com.obnolio.mail.chinamobilemail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnolio.mail.bean.MailBean;
import com.obnolio.mail.util.ChinaMobileMailConfig;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class XmlRequestTest {
	// text of one element of the request XML
	static String field(String xml, String name) throws Exception {
		// Only the first element of that name counts; when none exists item(0) is null and the
		// call throws NullPointerException.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName(name).item(0).getTextContent();
	}

	// the skey in the XML is MD5 over its signed fields, in the gateway's order, and KEY
	static void assertSigned(String xml) throws Exception {
		StringBuilder signed = new StringBuilder();
		for (String name : new String[] {"comefrom", "timestamp", "reqcode", "busicode", "infotype", "to", "brand", "info", "querytime"}) {
			// Values join with no separator before KEY is appended, so comefrom "a" and timestamp
			// "1" start the string as "a1".
			signed.append(field(xml, name));
		}
		assertEquals(MD5.md5(signed + ChinaMobileMailConfig.KEY), field(xml, "skey"));
	}

	@Test
	public void requestHoldsEveryFieldAndItsSkey() throws Exception {
		MailBean mailBean = new MailBean();
		mailBean.setTo("13900000000@139.com");
		mailBean.setTitle("期末成绩单");
		mailBean.setInfo("<p>语文 99</p>");
		mailBean.setSmsInfo("语文 99");
		mailBean.setBrand("全球通");
		String xml = new XmlRequest().getXmlRequest(mailBean);

		assertEquals(ChinaMobileMailConfig.VERSION, field(xml, "version"));
		assertEquals(ChinaMobileMailConfig.COMEFROM, field(xml, "comefrom"));
		// seconds since 2000-01-01 00:00 at UTC+8, plus 60
		long timestamp = (System.currentTimeMillis() / 1000 - 946656000L) + 60;
		// Five seconds of slack lets the clock move between building and checking without failing.
		assertTrue(Math.abs(Long.parseLong(field(xml, "timestamp")) - timestamp) <= 5);
		assertEquals(31, field(xml, "reqcode").length());
		assertEquals("13900000000@139.com", field(xml, "to"));
		assertEquals("全球通", field(xml, "brand"));
		assertEquals(ChinaMobileMailConfig.BUSICODE, field(xml, "busicode"));
		assertEquals("期末成绩单", field(xml, "title"));
		assertEquals(ChinaMobileMailConfig.INFOTYPE, field(xml, "infotype"));
		// The tags come back as text content, so the request must carry them escaped or as CDATA
		// rather than as child elements.
		assertEquals("<htmlbody><p>语文 99</p></htmlbody><textbody>语文 99</textbody>", field(xml, "info"));
		assertTrue(field(xml, "querytime").matches("\\d{8} \\d\\d:\\d\\d:\\d\\d"));
		assertSigned(xml);
	}

	@Test
	public void encodingsOfTheSignature() {
		assertArrayEquals("ab中".getBytes(StandardCharsets.UTF_8), XmlRequest.getUTF8BytesFromGBKString("ab中"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
		// UTF-8 bytes, not GBK
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.md5("中文"));
	}
}
