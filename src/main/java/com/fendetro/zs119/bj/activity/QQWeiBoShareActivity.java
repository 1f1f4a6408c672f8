/*
 * Reuses the Sina Weibo share screen unchanged, overriding only its header title.
 */
package com.fendetro.zs119.bj.activity;

/**
 * 分享到腾讯微博：与新浪微博的分享页相同，只是标题不同
 */
public class QQWeiBoShareActivity extends SinaWeiBoShareActivity {

	@Override
	protected String getShareTitle() {
		return "分享到腾讯微博";
	}
}
