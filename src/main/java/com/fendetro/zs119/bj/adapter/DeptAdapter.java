package com.fendetro.zs119.bj.adapter;

/**
 * 队伍列表的适配器：NewUser2Fragment只声明了这一类型的字段，从未用到
 */
public class DeptAdapter {
}
