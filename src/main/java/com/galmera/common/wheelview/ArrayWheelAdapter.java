/*
 * A wheel adapter over an array that can expose only a leading part of it.
 */
package com.galmera.common.wheelview;

/**
 * 数组数据，每项显示其 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items) {
		this(items, items.length);
	}

	/**
	 * @param length 只显示前 length 项
	 */
	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public String getItem(int index) {
		// The index must be below length, and a null entry throws NullPointerException here.
		return items[index].toString();
	}
}
