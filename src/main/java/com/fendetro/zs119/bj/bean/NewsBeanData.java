/*
 * Public fields with no accessors. Sorting must parse listorder and createtime first, because as
 * strings "10" sorts before "9".
 */
package com.fendetro.zs119.bj.bean;

/**
 * 首页轮播的一条：标题、图片地址；listorder与createtime为数字字符串，用于排序
 */
public class NewsBeanData {

	public String title;
	public String thumb;
	public String listorder;
	public String createtime;
}
