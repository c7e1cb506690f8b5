/*
 * Whole-degree temperature; toString turns 26 into "26℃" for display.
 */
package com.galmera.mjpublic.model;

/**
 * 滚轮上的温度
 */
public class Temp {
	private int temp;

	public Temp(int temp) {
		this.temp = temp;
	}

	public int getTemp() {
		return temp;
	}

	@Override
	public String toString() {
		return temp + "℃";
	}
}
