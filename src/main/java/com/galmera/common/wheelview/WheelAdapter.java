/*
 * Supplies wheel rows: a count, and the text for each index below it.
 */
package com.galmera.common.wheelview;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
