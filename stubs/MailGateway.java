/*
 * Stand-in for China Mobile's 139 mail gateway, for running this project on this machine; not
 * part of the program. Start it from the project root with: java stubs/MailGateway.java
 * It reads URL and KEY from src/main/resources/chinamobilemail.properties and listens at URL.
 * A POST to URL's path is checked as the gateway would: the skey is recomputed from the fields
 * and KEY; an accepted mail is printed and answered with resultcode 0, any other with 1 and the
 * reason printed. Every other request is printed and answered 200.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MailGateway {
	// the request's fields, and those signed, in XmlRequest's order
	static final String[] FIELDS = {"version", "comefrom", "timestamp", "skey", "reqcode", "to", "brand", "busicode", "title", "infotype", "info", "querytime"};
	static final String[] SIGNED = {"comefrom", "timestamp", "reqcode", "busicode", "infotype", "to", "brand", "info", "querytime"};
	static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream("src/main/resources/chinamobilemail.properties")) {
			settings.load(in);
		}
		URI url = URI.create(settings.getProperty("URL"));
		String key = settings.getProperty("KEY");
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/", exchange -> {
			String answer = "ok";
			byte[] body = exchange.getRequestBody().readAllBytes();
			if ("POST".equals(exchange.getRequestMethod()) && url.getPath().equals(exchange.getRequestURI().getPath())) {
				answer = receive(new String(body, charset(exchange.getRequestHeaders().getFirst("Content-Type"))), key);
			} else {
				out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			}
			reply(exchange, answer);
		});
		server.start();
		out.println("139 mail gateway stand-in listening at " + url);
	}

	// the charset that the Content-Type states, else the GBK that the request XML declares
	static String charset(String contentType) {
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		return i < 0 ? "GBK" : contentType.substring(i + 8).trim();
	}

	static String receive(String xml, String key) {
		Map<String, String> field = new HashMap<>();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			for (String name : FIELDS) {
				NodeList nodes = doc.getElementsByTagName(name);
				if (nodes.getLength() == 0) {
					return refuse(field, "field " + name + " is missing");
				}
				field.put(name, nodes.item(0).getTextContent());
			}
		} catch (Exception e) {
			return refuse(field, "unreadable request: " + e);
		}
		StringBuilder signed = new StringBuilder();
		for (String name : SIGNED) {
			signed.append(field.get(name));
		}
		String skey = md5(signed + key);
		if (!skey.equals(field.get("skey"))) {
			return refuse(field, "skey " + field.get("skey") + " does not match " + skey);
		}
		String info = field.get("info");
		out.println("DELIVERED mail " + field.get("reqcode") + " to " + field.get("to") + " (" + field.get("brand") + ")");
		out.println("  title: " + field.get("title"));
		out.println("  text:  " + between(info, "<textbody>", "</textbody>"));
		out.println("  html:  " + between(info, "<htmlbody>", "</htmlbody>"));
		return result("0", field.get("reqcode"));
	}

	static String refuse(Map<String, String> field, String why) {
		out.println("REFUSED: " + why);
		return result("1", field.get("reqcode"));
	}

	static String result(String code, String reqcode) {
		return "<?xml version=\"1.0\" encoding=\"GBK\"?><responsedata><resultcode>" + code + "</resultcode><reqcode>" + reqcode + "</reqcode></responsedata>";
	}

	static String between(String s, String start, String end) {
		int i = s.indexOf(start);
		int j = s.indexOf(end);
		return i < 0 || j < i ? null : s.substring(i + start.length(), j);
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void reply(HttpExchange exchange, String answer) throws IOException {
		byte[] bytes = answer.getBytes("GBK");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
