// Stand-in for the rtm indoor positioning SDK's listener of position fixes.
package com.rtm.location.utils;

import com.rtm.common.model.RMLocation;

public interface RMLocationListener {
	void onReceiveLocation(RMLocation location);
}
