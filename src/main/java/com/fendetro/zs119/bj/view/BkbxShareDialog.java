/*
 * Share dialog with four share targets; it attaches no click handling itself, and the caller
 * supplies one listener per target through the setters. The constructor passes the layout and
 * theme to the base dialog, and initView looks up the four target views. The setters use those
 * views, so calling one before initView has run fails on a null view.
 */
package com.fendetro.zs119.bj.view;

import android.content.Context;
import android.view.View;

import com.itotem.android.base.ItotemBaseDialog;
import com.fendetro.zs119.bj.R;

/**
 * 安全学堂文章的分享框：微信好友、微信朋友圈、新浪微博、腾讯微博
 */
public class BkbxShareDialog extends ItotemBaseDialog {

	/**
	 * Stays null until initView assigns it.
	 */
	private View share_wechat_friend, share_wechat_circle, share_sina, share_tencent;

	public BkbxShareDialog(Context context) {
		super(context, R.layout.bkbx_share_dialog, R.style.Theme_dialog);
	}

	@Override
	protected void initView() {
		share_wechat_friend = findViewById(R.id.share_wechat_friend);
		share_wechat_circle = findViewById(R.id.share_wechat_circle);
		share_sina = findViewById(R.id.share_sina);
		share_tencent = findViewById(R.id.share_tencent);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Replaces any listener set earlier on this target.
	 */
	public void setWechartFriendShareListener(View.OnClickListener listener) {
		share_wechat_friend.setOnClickListener(listener);
	}

	public void setWechartFriendsCircleShareListener(View.OnClickListener listener) {
		share_wechat_circle.setOnClickListener(listener);
	}

	public void setSinaWeiBoShareListener(View.OnClickListener listener) {
		share_sina.setOnClickListener(listener);
	}

	public void setTencentWeiBoShareListener(View.OnClickListener listener) {
		share_tencent.setOnClickListener(listener);
	}
}
