/*
 * Application subclass that stores itself in a static field when created. It then registers
 * GAEACrashHandler with the application context, so the handler is set up at process start.
 */
package com.welbetec.android.gaeasdkbase;

import android.app.Application;

public class GAEAAppLication extends Application {
	private static GAEAAppLication instance;
	
    public void onCreate() {
        super.onCreate();
        instance = this;
        //注册GAEACrashHandler
        GAEACrashHandler crashHandler = GAEACrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
       
    }

	public static GAEAAppLication getInstance() {
		if (instance == null) {
			instance = new GAEAAppLication();
		}
		return instance;
	}
    
    

}
