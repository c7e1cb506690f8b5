/*
 * Device state filled by Gson through matching field names, so renaming a field stops that key
 * from being parsed. Every value, including readings such as status_pm2_5 and status_co2, is kept
 * as a string.
 */
package com.galmera.mjpublic.model;

/**
 * 新风系统
 */
public class AirSystem {
	private String dev_mac;
	private String dev_type;
	private String dev_name;
	private String dev_state;
	private String areaid;
	private String areaname;
	private String status_onoff;
	private String in_or_out;
	private String status_fan;
	private String status_pm2_5;
	private String status_co2;
	private String status_RH;
	private String status_filter;

	public String getDev_mac() {
		return dev_mac;
	}

	public String getDev_type() {
		return dev_type;
	}

	public String getDev_name() {
		return dev_name;
	}

	public String getDev_state() {
		return dev_state;
	}

	public String getAreaid() {
		return areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public String getStatus_onoff() {
		return status_onoff;
	}

	/**
	 * Only status_onoff, in_or_out and status_fan have setters, so these are the only fields that
	 * can change after parsing.
	 */
	public void setStatus_onoff(String status_onoff) {
		this.status_onoff = status_onoff;
	}

	public String getIn_or_out() {
		return in_or_out;
	}

	public void setIn_or_out(String in_or_out) {
		this.in_or_out = in_or_out;
	}

	public String getStatus_fan() {
		return status_fan;
	}

	public void setStatus_fan(String status_fan) {
		this.status_fan = status_fan;
	}

	public String getStatus_pm2_5() {
		return status_pm2_5;
	}

	public String getStatus_co2() {
		return status_co2;
	}

	public String getStatus_RH() {
		return status_RH;
	}

	public String getStatus_filter() {
		return status_filter;
	}
}
