/*
 * Mutable holder for a device string and an IMEI string, each with a plain getter and setter.
 */
package com.fenterex;

public class DeviceInfo {
	private String dev;
	private String dev_imei;

	public String getDev(){
		return this.dev;
	}

	public String getDevImei(){
		return this.dev_imei;
	}

	public void setDev(String dev){
		this.dev = dev;
	}

	public void setDevImei(String dev_imei){
		this.dev_imei = dev_imei;
	}

}
