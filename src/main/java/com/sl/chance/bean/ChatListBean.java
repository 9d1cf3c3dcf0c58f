/*
 * Holds one chat-list row: a chance number and head, the last message and its time, a service id,
 * and a friend flag that the chat screen compares with 1 when it copies it onto each new message.
 */
package com.sl.chance.bean;

public class ChatListBean {

private String headUrl;
private String lastChatContent;
private String time;
private String chanceNo;
private int isFriend;
private int serviceId;
public String getHeadUrl() {
	return headUrl;
}
public void setHeadUrl(String headUrl) {
	this.headUrl = headUrl;
}

public String getLastChatContent() {
	return lastChatContent;
}
public void setLastChatContent(String lastChatContent) {
	this.lastChatContent = lastChatContent;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public String getChanceNo() {
	return chanceNo;
}
public void setChanceNo(String chanceNo) {
	this.chanceNo = chanceNo;
}
public int getIsFriend() {
	return isFriend;
}
public void setIsFriend(int isFriend) {
	this.isFriend = isFriend;
}
public int getServiceId() {
	return serviceId;
}
public void setServiceId(int serviceId) {
	this.serviceId = serviceId;
}

}
