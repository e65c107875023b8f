/*
 * DefaultHXSDKModel subclass fixing three settings: roster use off, debug mode on, and the process
 * name taken from the package name.
 */
package com.lanbetia.moveyb.Discover.HX.controller;

import android.content.Context;

import com.lanbetia.moveyb.Discover.HX.model.DefaultHXSDKModel;

public class DemoHXSDKModel extends DefaultHXSDKModel {

	public DemoHXSDKModel(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean getUseHXRoster() {
		return false;
	}
	
	@Override
	public boolean isDebugMode() {
		return true;
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}
}
