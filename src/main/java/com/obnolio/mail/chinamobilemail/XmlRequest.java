/*
 * Builds the XML request body for one MailBean. The head holds the version, source, timestamp, MD5
 * signature and request code, and the body holds the recipient, brand, business code, title, info
 * type, content and query time. Fixed values come from ChinaMobileMailConfig, the timestamp and
 * query time from the clock in UTC+8, and the request code from a random UUID. The signature is
 * computed over the same values that are written into the XML, and the filled document goes
 * through a UTF-8 round trip before it is returned.
 */
package com.obnolio.mail.chinamobilemail;

import com.obnolio.mail.bean.MailBean;
import com.obnolio.mail.util.ChinaMobileMailConfig;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;

public class XmlRequest {
    protected final transient Logger log = Logger.getLogger(XmlRequest.class);
    public XmlRequest(){
    }
    public String getXmlRequest(MailBean mailBean) {
        String sXmlRequest = "<?xml version=\"1.0\" encoding=\"GBK\"?>" +
                "<requestdata>" +
                "<head>" +
                "<version>%s</version>" +
                "<comefrom>%s</comefrom>" +
                "<timestamp>%s</timestamp>" +
                "<skey>%s</skey>" +
                "<reqcode>%s</reqcode>" +
                "</head>" +
                "<body>" +
                "<to>%s</to>" +
                "<brand>%s</brand>" +
                "<busicode>%s</busicode>" +
                "<title>%s</title>" +
                "<infotype>%s</infotype>" +
                "<info><![CDATA[%s]]></info>" +
                "<querytime>%s</querytime>" +
                "</body>" +
                "</requestdata>";

        // This logs the template with its placeholders, before any value is filled in.
        log.info("转码前的Xml:"+sXmlRequest);

        String to = mailBean.getTo();
        String title = mailBean.getTitle();
        // HTML and plain text are wrapped together, and this one string feeds both the signature
        // and the CDATA section, so the two always match.
        String info="<htmlbody>"+ mailBean.getInfo() + "</htmlbody><textbody>"+ mailBean.getSmsInfo()+"</textbody>";
        String brand = mailBean.getBrand();
        String infotype;

        String version = ChinaMobileMailConfig.VERSION;
        String comefrom = ChinaMobileMailConfig.COMEFROM;
        log.info("comefrom:"+comefrom);
        long timestamp = getTimestamp();

        // A UUID string is 36 characters with hyphens; the first 31 are kept.
        String reqcode = UUID.randomUUID().toString().substring(0,31);
        log.info("reqcode:"+reqcode);
        String key = ChinaMobileMailConfig.KEY;
        String busicode = ChinaMobileMailConfig.BUSICODE;
        String querytime;
        
        infotype =ChinaMobileMailConfig.INFOTYPE;
        querytime = getQuerytime();
        

        
        String skey;

        // signature input ends with the shared key, so it is not logged
        String skeyStr =comefrom + timestamp + reqcode + busicode + infotype + to + brand + info + querytime + key;

        // MD5 over the fields concatenated in fixed order, with the timestamp as decimal seconds;
        // reordering them or changing how any value prints gives a different skey.
        skey = MD5.md5(skeyStr);

        log.info("skey:" + skey);

        // The twelve arguments fill the twelve %s slots in order; only the template is parsed for
        // format specifiers, so a % in the title or content is copied as is.
        sXmlRequest = String.format(sXmlRequest, version, comefrom, timestamp, skey, reqcode, to, brand, busicode, title, infotype, info, querytime);
        
        log.info("转码后的Xml:"+sXmlRequest);
          
        // Reads and prints the JVM default encoding on every call as a diagnostic; it does not
        // change the conversion below.
        String defaultCharset = System.getProperty("file.encoding");
        System.out.println("Default System Encoding:"+defaultCharset);
        
        log.info("sXmlRequest:"+sXmlRequest);
        try {
        	
        	 // Re-encodes every character in UTF-8, then decodes the result as UTF-8.
        	 sXmlRequest=new String(getUTF8BytesFromGBKString(sXmlRequest),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			// If decoding fails, the formatted string is returned unconverted.
			e1.printStackTrace();
		}   
        log.info("sXmlRequest:"+sXmlRequest);
        return sXmlRequest;
    }

    private long getTimestamp() {
        // Seconds since the fixed base time in UTC+8, plus 60: if the current time is 1000 s past
        // the base, the result is 1060.
        return ((System.currentTimeMillis() - DateToValue("2000-01-01 00:00:00")) / 1000) + 60;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in UTC+8 to epoch milliseconds; a parse failure is
     * printed and yields 0, which would make getTimestamp count from the epoch instead.
     */
    private long DateToValue(String DateStringValue) {
        long d = 0;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz = new SimpleTimeZone(8*60*60*1000, "Asia/Shanghai");
            df.setTimeZone(tz);
            Date date = df.parse(DateStringValue);
            d = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    private String getQuerytime() {
        // Formats the current time in UTC+8 as yyyyMMdd HH:mm:ss, with a space between the date
        // and the time.
        DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        TimeZone tz = new SimpleTimeZone(8*60*60*1000, "Asia/Shanghai");
        df.setTimeZone(tz);
        String querytime = df.format(new Date());
        log.info("querytime:" + querytime);
        return querytime;
    }
    /**
     * Only prints the JVM default encoding.
     */
    public static void main(String[] args){
           String defaultCharset = System.getProperty("file.encoding");
           System.out.println("Default System Encoding:"+defaultCharset);
    }

    /**
     * Writes each character in UTF-8: below 128 as one byte, then two, three or (a surrogate pair)
     * four bytes. For "ab中" the 9-byte buffer is trimmed to 2 + 3 = 5 bytes.
     */
    public static byte[] getUTF8BytesFromGBKString(String gbkStr) {
        int n = gbkStr.length();
        // Three bytes per char is enough: a char in the BMP takes at most three, and a surrogate
        // pair is two chars that become four bytes.
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = gbkStr.codePointAt(i);
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            // Two-byte form: the lead byte carries the top five bits, and the low six go in the
            // shared byte written after the branches.
            if (m < 0x800) {
                utfBytes[k++] = (byte) (0xc0 | (m >> 6));
            } else if (m < 0x10000) {
                // For 中 (U+4E2D) this writes 0xE4 and then 0xB8, and the shared final byte is
                // 0xAD.
                utfBytes[k++] = (byte) (0xe0 | (m >> 12));
                utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            } else {
                utfBytes[k++] = (byte) (0xf0 | (m >> 18));
                utfBytes[k++] = (byte) (0x80 | ((m >> 12) & 0x3f));
                utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
                // codePointAt has already combined the surrogate pair, so the low surrogate is
                // skipped here.
                i++;
            }
            // Every multi-byte form ends with this continuation byte holding the low six bits.
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }
}
