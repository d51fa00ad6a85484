/*
 * Starts an HTTP server on a loopback port the system picks, points ChinaMobileMailConfig.URL at
 * its /mail path, then drives DemoTest, SendMailThread, SendMailServlet and ApiRequestSender so
 * their requests land there. Mail bodies queue in mails for nextMail to take in arrival order, and
 * /api hits only count in polls. Every test shares this server and queue, so each must take
 * exactly the mails it caused.
 */
package com.obnolio.mail.chinamobilemail;

import static com.obnolio.mail.chinamobilemail.XmlRequestTest.assertSigned;
import static com.obnolio.mail.chinamobilemail.XmlRequestTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnolio.mail.util.ChinaMobileMailConfig;
import com.obnolio.servlet.SendMailServlet;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sends through the program's own classes to a receiving server of the test's own. */
public class SendMailTest {
	private static HttpServer server;
	private static final BlockingQueue<String> mails = new LinkedBlockingQueue<>();
	private static final AtomicInteger polls = new AtomicInteger();

	@BeforeClass
	public static void startReceiver() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mail", exchange -> {
			// decoded by the charset that the sender states
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			// Decoding by the stated charset, else ISO-8859-1, makes the Chinese checks fail for a
			// sender that omits it; "text/xml; charset=GBK" yields "GBK".
			String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "ISO-8859-1";
			mails.add(new String(exchange.getRequestBody().readAllBytes(), charset));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/api", exchange -> {
			polls.incrementAndGet();
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Port 0 is resolved at bind, so url() can only be built after create, and the URL must be
		// set before any sender runs.
		ChinaMobileMailConfig.URL = url("/mail");
	}

	@AfterClass
	public static void stopReceiver() {
		server.stop(0);
	}

	private static String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	private static String nextMail() throws InterruptedException {
		// Waits at most ten seconds, so a mail that never comes fails with a message rather than
		// hanging.
		String xml = mails.poll(10, TimeUnit.SECONDS);
		assertNotNull("no mail arrived", xml);
		return xml;
	}

	private static String textBody(String xml) throws Exception {
		String info = field(xml, "info");
		// 10 is the length of "<textbody>", so the substring starts just after the tag.
		return info.substring(info.indexOf("<textbody>") + 10, info.indexOf("</textbody>"));
	}

	@Test
	public void demoSendsOneSignedMailPerNumber() throws Exception {
		assertEquals(2, new DemoTest().sendMail(new String[] {"13900000001", "13900000002"}));
		for (String to : new String[] {"13900000001@139.com", "13900000002@139.com"}) {
			String xml = nextMail();
			assertEquals(to, field(xml, "to"));
			assertTrue(field(xml, "title").startsWith("尊敬的家长您好"));
			assertSigned(xml);
		}
	}

	@Test
	public void threadSendsDerivedOrGivenText() throws Exception {
		// With no text argument the SMS text is expected to be the HTML's visible text; with a
		// fourth argument that text is sent unchanged.
		new SendMailThread("13900000003", "成绩", "<style>p{}</style><p>语文&amp;数学</p>").run();
		assertEquals("语文&数学", textBody(nextMail()));
		new SendMailThread("13900000003", "成绩", "<p>语文</p>", "短信正文").run();
		assertEquals("短信正文", textBody(nextMail()));
	}

	@Test
	public void servletGetSendsTheTestMail() throws Exception {
		// doGet is protected: called from a subclass
		new SendMailServlet() {{ doGet(null, null); }};
		String xml = nextMail();
		assertEquals("13000000000@139.com", field(xml, "to"));
		assertEquals("测试", field(xml, "title"));
		assertEquals("测试正文", textBody(xml));
	}

	@Test
	public void apiSenderPollsUntilStopped() throws Exception {
		// its url by default comes from config.xml
		assertTrue(Dom4J.getDocumentValue("url").startsWith("http://localhost:"));
		ApiRequestSender sender = new ApiRequestSender();
		sender.setApiurl(url("/api"));
		sender.setTime(50);
		Thread thread = new Thread(sender);
		thread.start();
		// At least three polls must arrive in half a second, and after stop and join a further 200
		// ms must add none, showing the loop ended.
		Thread.sleep(500);
		sender.stop();
		thread.join(5000);
		assertFalse(thread.isAlive());
		int count = polls.get();
		assertTrue("polls: " + count, count >= 3);
		Thread.sleep(200);
		assertEquals(count, polls.get());
	}
}
