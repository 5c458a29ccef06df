/*
 * Supplies an Easemob SDK model that turns off the HX roster, forces debug mode on, and takes the
 * process name from the context's package name.
 */
package com.quavevia.fft.hx;

import android.content.Context;

import easemob.applib.model.DefaultHXSDKModel;

public class HXModel extends DefaultHXSDKModel {

    public HXModel(Context ctx) {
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
