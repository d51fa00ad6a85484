/*
 * Sends one fixed sample report mail to each number in a comma-separated list and prints how many
 * were sent. For every number, sendMail fills a new MailBean with the address, title, HTML body
 * from getMailInfo, brand, text summary and endpoint URL, then hands it to a new PostXml.
 */
package com.obnolio.mail.chinamobilemail;

import com.obnolio.mail.bean.MailBean;
import com.obnolio.mail.util.ChinaMobileMailConfig;

public class DemoTest {
	public static void main(String[] args) {
		String mobile = "13900000000";
		// A single number with no comma gives a one-element array.
		String[] tos=mobile.split(",");
		DemoTest demo = new DemoTest();
		int count=demo.sendMail(tos);
		System.out.println(count);
	}

	public int sendMail(String[] tos) {
		int count = 0;
		for(String to:tos){
			PostXml postxml = new PostXml();
			MailBean mailBean = new MailBean();
			// The mailbox address is the number with a fixed mail domain appended.
			mailBean.setTo(to + "@139.com");
			mailBean.setTitle("尊敬的家长您好，张小X2013年7月期末考试成绩单_201307231410");
			mailBean.setInfo(getMailInfo());
			mailBean.setBrand("全球通");
			mailBean.setSmsInfo("尊敬的张XX家长您好，您的孩子的成绩单已经发送至您的139邮箱，请及时查看，祝您工作顺利，身体健康、幸福美满，早日实现中国梦！");
			
			mailBean.setUrl(ChinaMobileMailConfig.URL);
			
			postxml.PostData(mailBean);
			
			// Counts each recipient once PostData returns; nothing from the call is checked, so
			// the total is the number of send attempts.
			count++;
		}
		return count;
	}

	/**
	 * Builds the same HTML body for every recipient: an inline style block, a greeting, a score
	 * table with a header row and three data rows, and a paragraph with a download link.
	 */
	private String getMailInfo() {
		StringBuffer html = new StringBuffer();
		html.append("<style>");
		html.append(".body_1{");
		html.append("font-size:12px; ");
		html.append("}");
		html.append(".table{");
		html.append("border: #3f9871;");
		html.append("border-style: solid; ");
		html.append("border-width: 1px;");
		html.append("font-size:12px; ");
		html.append("}");
		html.append("td{");
		html.append("text-align:center;");
		html.append("}");
		html.append("th{");
		html.append("text-align:center;");
		html.append("}");
		html.append("a:focus{outline:1px dotted invert}");
		html.append("h1{font-size:25px}");
		html.append("h2{font-size:23px}");
		html.append("h3{font-size:21px}");
		html.append("h4{font-size:19px}");
		html.append("h5{font-size:17px}");
		html.append("h6{font-size:15px}");
		html.append("p{ margin-left:20px}");
		html.append("</style>");
		html.append("<div class=\"body_1\">");
		html.append("尊敬的张XX家长您好:");
		html.append("<p>");
		html.append("以下是测试邮件，您的孩子张小X2013年7月期末考试的成绩为：");
		html.append("</p>");
		html.append("<table width=\"700px\" border=\"1\" border=\"0\" cellspacing=\"0\" class=\"table\">");
		html.append("<tr bgcolor=\"#99CC99\">");
		html.append("<th>科目</th><th>成绩</th><th>排名</th>");
		html.append("</tr>");
		html.append("<tr bgcolor=\"#99CCCC\">");
		html.append("<td>语文</td><td>99</td><td>1</td>");
		html.append("</tr>");
		html.append("<tr bgcolor=\"#99CCCC\">");
		html.append("<td>数学</td><td>100</td><td>2</td>");
		html.append("</tr>");
		html.append("<tr bgcolor=\"#99CCCC\">");
		html.append("<td>总计</td><td>100</td><td>2</td>");
		html.append("</tr>");
		
		html.append("</table>");
		html.append("<p>");
		html.append("如果您需要成绩单，可以点击下载,<a href=\"http://203.0.113.10:8070/uploads/exam_20130620_20130716.zip\" target=\"_blank\">2013年7月成绩单</a>");
		html.append("</p>");
		html.append("</div>");
		return html.toString();
	}
}
