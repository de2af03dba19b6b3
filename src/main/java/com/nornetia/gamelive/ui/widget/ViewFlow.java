package com.nornetia.gamelive.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向翻页的视图：adapter的每一项是一页，同一时间显示一页，可左右滑动或用setSelection翻页
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 页面切换的监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	Adapter adapter;
	int currentAdapterIndex;
	int currentBufferIndex;
	private ViewFlowListener indicator;
	private final DataSetObserver dataObserver = new FlowDataObserver(this);
	final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ScrollToSelectionListener(this);
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		recycleViews();
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * 按adapter重建全部页面
	 */
	void recycleViews() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setFlowIndicator(ViewFlowListener indicator) {
		this.indicator = indicator;
		indicator.onFlowAttached(this);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentBufferIndex);
	}

	@Override
	public int getSelectedItemPosition() {
		return currentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		currentAdapterIndex = position;
		currentBufferIndex = position;
		scrollTo(position * getWidth(), 0);
		if (indicator != null) {
			indicator.onPageSelected(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		scrollTo(currentAdapterIndex * width, 0);
	}

	/**
	 * 滑动超过四分之一页宽时翻到相邻的一页
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4) {
				setSelection(currentAdapterIndex + (dx < 0 ? 1 : -1));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
