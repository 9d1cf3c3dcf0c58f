/*
 * A mutable holder for one contact entry, filled field by field through setters. It does no
 * checking, so each field stays null or false until it is set.
 */
package com.sl.chance.bean;

/**
 * One contact: chance number and head, whether we have chatted, and the latest post (offer or
 * need) with its time.
 */
public class PeoplePulseBean {

private String chanceNo;
private String headUrl;
private boolean chatted;
/**
 * The offer-or-need kind is a boolean here, while ServiceItem and ServiceItem1 keep the same kind
 * as the int isApply, 1 or 0.
 */
private boolean apply;
private String time;
private String content;
public String getChanceNo() {
	return chanceNo;
}
public void setChanceNo(String chanceNo) {
	this.chanceNo = chanceNo;
}
public String getHeadUrl() {
	return headUrl;
}
public void setHeadUrl(String headUrl) {
	this.headUrl = headUrl;
}
public void setChatted(boolean chatted) {
	this.chatted = chatted;
}
public boolean isApply() {
	return apply;
}
public void setApply(boolean apply) {
	this.apply = apply;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public String getContent() {
	return content;
}
public void setContent(String content) {
	this.content = content;
}

}
