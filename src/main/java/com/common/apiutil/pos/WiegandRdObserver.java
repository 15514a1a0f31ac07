/*
 * Turns java.util.Observable notifications into WiegandRdlistener callbacks, logging each
 * notification before passing on its leading field.
 */
package com.common.apiutil.pos;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class WiegandRdObserver implements Observer{
	private static final String TAG = "WiegandRdObserver";
	/**
	 * Must not be null, because update calls it without a check.
	 */
	private WiegandRdlistener mWiegandRdlistener = null;
	
	public WiegandRdObserver(WiegandRdlistener wiegandRdlistener){
		this.mWiegandRdlistener = wiegandRdlistener;
	}
	
	@Override
	public void update(Observable observable, Object obj) {
		// obj must be non-null.
		String info = obj.toString();
		Log.e(TAG, "update: " + info);
		// only the part before the first ';' is passed on
		String[] infos = info.split(";");
		// For "1234;5678", data is "1234"; text without ';' passes whole.
		String data = infos[0];
		mWiegandRdlistener.onRecv(data);
	}
}
