// Stand-in for the iTotem library's log configuration (com.itotem.android), read by its LogUtil.
package com.itotem.android;

import android.content.Context;

public class ItotemLogConfiguration {
	public final String logTag;
	public final boolean showLog;

	private ItotemLogConfiguration(Builder b) {
		logTag = b.tag;
		showLog = b.show;
	}

	public static class Builder {
		private String tag;
		private boolean show;

		public Builder(Context context) {
		}

		public Builder logTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder isShowLog(boolean show) {
			this.show = show;
			return this;
		}

		public ItotemLogConfiguration builder() {
			return new ItotemLogConfiguration(this);
		}
	}
}
