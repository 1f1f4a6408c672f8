/*
 * Single-method callback; the implementer receives the category as an int and loads data for it.
 */
package com.fendetro.zs119.bj.listener;

/**
 * 宿主切换到某一分类时，让列表页按该分类加载数据
 */
public interface OnShowDataListener {

	void showData(int type);
}
