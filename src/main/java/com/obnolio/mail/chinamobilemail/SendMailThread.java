/*
 * Sends one mail per instance: run() packs the recipient, title and HTML body into a MailBean and
 * posts it through PostXml, so an instance can be handed to a thread or executor.
 */
package com.obnolio.mail.chinamobilemail;

import com.obnolio.common.util.CommonUtil;
import com.obnolio.mail.bean.MailBean;
import com.obnolio.mail.util.ChinaMobileMailConfig;

public class SendMailThread implements Runnable{
	
	private String to;
	private String content;
	private String title;
	private String textContent;
	
	public SendMailThread(String _to,String _title,String _content){
		to=_to;
		content=_content;
		title=_title;
		// The three-argument form derives the plain-text part from the HTML with
		// CommonUtil.extractText; it goes into the bean's smsInfo.
		textContent=CommonUtil.extractText(_content);
	}
	public SendMailThread(String _to,String _title,String _content,String _textContent){
		to=_to;
		content=_content;
		title=_title;
		textContent=_textContent;
	}
	
	@Override
	public void run() {
		
		PostXml postxml = new PostXml();
		MailBean mailBean = new MailBean();
        mailBean.setTo(to+"@139.com");
		mailBean.setTitle(title);
		mailBean.setInfo(content);
		mailBean.setBrand("全球通");
		mailBean.setSmsInfo(textContent);
		mailBean.setUrl(ChinaMobileMailConfig.URL);
		postxml.PostData(mailBean);
	}
	
}
