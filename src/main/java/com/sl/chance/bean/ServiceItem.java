/*
 * A setter-and-getter holder for one post of the nearby list. It keeps the author's chanceNo and
 * headUrl next to the post itself, so a row can be drawn from this object alone.
 */
package com.sl.chance.bean;

/**
 * One post of the nearby list: its id, author and head, text, time, kind (1 offer, 0 need) and
 * distance in km.
 */
public class ServiceItem {

private int id;
private String chanceNo;
private String headUrl;
private String service;
private String time;
private int isApply;
/**
 * The distance is kept as text, so any rounding or unit is whatever the caller stored; nothing
 * here turns it into a number.
 */
private String distance;
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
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
public String getService() {
	return service;
}
public void setService(String service) {
	this.service = service;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public void setIsApply(int isApply) {
	this.isApply = isApply;
}
public String getDistance() {
	return distance;
}
public void setDistance(String distance) {
	this.distance = distance;
}

}
