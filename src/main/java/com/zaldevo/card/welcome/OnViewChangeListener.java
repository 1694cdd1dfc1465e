/*
 * Callback told, via an int, which view a page switch reached.
 */
package com.zaldevo.card.welcome;

/**
 * 页面切换监听
 *
 */
public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
