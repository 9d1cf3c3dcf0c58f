/*
 * A holder for a post in one user's list; unlike ServiceItem it has no author, head or distance
 * fields.
 */
package com.sl.chance.bean;

/**
 * One post of a single user's list: its id, text, time and kind (1 offer, 0 need).
 */
public class ServiceItem1 {

private int id;
private String service;
private String time;
private int isApply;
public void setId(int id) {
	this.id = id;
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

}
