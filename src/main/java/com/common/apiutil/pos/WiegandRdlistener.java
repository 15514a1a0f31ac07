/*
 * Callback that receives the Wiegand text WiegandRdObserver extracts from each notification.
 */
package com.common.apiutil.pos;

public interface WiegandRdlistener {
	void onRecv(String wiegandData);
}
