/*
 * Wraps a string list in a Runnable whose run method logs a marker line and then passes the list
 * to SqUtil.uiRequireItemPrice.
 */
package com.lanrato.pw;

import android.util.Log;

import java.util.List;

public class RequireItemRunable implements Runnable {
	
	private List<String> list;
	
	public RequireItemRunable(List<String> list) {
		this.list = list;
	}
	
	@Override
	public void run() {
		
		Log.i(AtlasPluginDemoActivity.TAG, "RequireItemRunable run----------------");
		SqUtil.uiRequireItemPrice(list);
		
	}

}
