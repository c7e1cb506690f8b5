/*
 * Halves space with integer division: 16 gives 8 per side and a 16 gap between items, while 15
 * gives 7 and a 14 gap. The outer edges get only the half.
 */
package com.galmera.mjpublic.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格项四周留出 space 的一半，相邻两项之间正好 space
 */
public class ItemSpace extends RecyclerView.ItemDecoration {
	private int space;

	public ItemSpace(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(space / 2, space / 2, space / 2, space / 2);
	}
}
