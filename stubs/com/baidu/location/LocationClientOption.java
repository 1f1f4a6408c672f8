// Stand-in for the Baidu location SDK's LocationClientOption: whether GPS is used, whether an address is
// looked up (setAddrType("all")), and the least time between updates.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, address;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		address = "all".equals(addrType);
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}
}
