/*
 * Plain holder for a province, a city and a detailed address, set and read through paired
 * accessors with no checks; each field starts null.
 */
package com.yx129.bean;

public class Location {

	private String province;
	private String city;
	private String detailAdr;

	public String getCity() {
		return city;
	}
	public String getDetailAdr() {
		return detailAdr;
	}
	public String getProvince() {
		return province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDetailAdr(String detailAdr) {
		this.detailAdr = detailAdr;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
}
