/*
 * A plain holder for one chat message, filled through setters and read through getters, with no
 * checks; isMySend is how a reader tells the local user's rows from the other side's.
 */
package com.sl.chance.bean;

/**
 * One message row of a chat: who sent it, what and when, and whether it is my own.
 */
public class ChattingListBean {

private String chanceNo;
private String content;
private String time;
private boolean mySend;
public String getChanceNo() {
	return chanceNo;
}
public void setChanceNo(String chanceNo) {
	this.chanceNo = chanceNo;
}
public String getContent() {
	return content;
}
public void setContent(String content) {
	this.content = content;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public boolean isMySend() {
	return mySend;
}
public void setMySend(boolean mySend) {
	this.mySend = mySend;
}

}
