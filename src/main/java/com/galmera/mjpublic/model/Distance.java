/*
 * Wraps a whole number of kilometres; toString turns 5 into "5 km".
 */
package com.galmera.mjpublic.model;

/**
 * 滚轮上的距离（公里）
 */
public class Distance {
	private int distance;

	public Distance(int distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		return distance + " km";
	}
}
