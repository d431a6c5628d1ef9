/*
 * Installs MultiDex support as soon as the base context is attached, before other app classes
 * load.
 */
package com.drasavia.main.lib;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MainBubbleShooterGameApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

}
