package com.obnolio.mail.bean;

/**
 * One mail for the 139 mail gateway: info is the HTML body, smsInfo the text sent as the SMS
 * notice, url the gateway address it is posted to.
 */
public class MailBean {
	private String to;
	private String title;
	private String info;
	private String brand;
	private String smsInfo;
	private String url;

	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getSmsInfo() {
		return smsInfo;
	}
	public void setSmsInfo(String smsInfo) {
		this.smsInfo = smsInfo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
