/*
 * WheelView.setCurrentItem calls this after the index really changes, passing the old and new
 * index.
 */
package com.galmera.common.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
