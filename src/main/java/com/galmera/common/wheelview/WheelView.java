/*
 * A custom picker view that draws visibleItems rows of adapter text around a shaded middle row.
 * Dragging or tapping changes the selection. Every change goes through setCurrentItem, which wraps
 * or clamps the index, notifies listeners and redraws. onDraw and onTouchEvent only read
 * currentItem. The height is fixed at visibleItems rows of 40dp. setAdapter must come before
 * setCurrentItem, which ignores calls while the adapter is missing or empty.
 */
package com.galmera.common.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.galmera.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为当前项，上下拖动逐行切换，点某一行则选中它
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	/**
	 * half is visibleItems / 2, so an odd count keeps the current row exactly in the middle.
	 */
	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	/**
	 * downY is where the touch began and is used to detect a tap; lastY is the drag point already
	 * turned into row steps.
	 */
	private float downY, lastY;

	public WheelView(Context context) {
		super(context);
		itemHeight = DensityUtil.dip2px(context, 40);
		paint.setTextSize(DensityUtil.dip2px(context, 18));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 越界时循环模式取模，否则取最近的一端；值变了才通知监听
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// With 5 items, index -1 becomes 4 when cyclic and 0 otherwise; index 7 becomes 2 or 4.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int half = visibleItems / 2;
		paint.setColor(0x1A000000);
		canvas.drawRect(0, half * itemHeight, getWidth(), (half + 1) * itemHeight, paint);
		// Rows that fall outside the data are skipped when not cyclic, so the ends of the list
		// show blank slots.
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			// ascent is negative, so subtracting half of descent plus ascent from the row centre
			// centres the glyphs vertically.
			float y = (half + i) * itemHeight + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指上移一行高，切到下一项
			int steps = (int) ((lastY - y) / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				// Only the consumed rows are removed from lastY, so in that example 10px carry
				// into the next move event.
				lastY -= steps * itemHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Movement under a quarter row counts as a tap. (int)(y / itemHeight) minus half is
			// the row offset, so with 5 rows a tap on the top row moves up two.
			if (Math.abs(y - downY) < itemHeight / 4) {
				setCurrentItem(currentItem + (int) (y / itemHeight) - visibleItems / 2);
			}
			break;
		}
		// Returning true keeps this view receiving the MOVE and UP events of the gesture.
		return true;
	}
}
