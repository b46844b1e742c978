package com.ValleRex.Unity;

import android.annotation.SuppressLint;
import android.os.StrictMode;
import android.util.Log;

/**
 * Turns on StrictMode logging. Violations are only logged, never fatal, and any setup exception is
 * caught and logged.
 */
public class DeveloperUtils {
	
	@SuppressLint("NewApi")
	public static void setDeveloperMode()
	{
		   if (android.os.Build.VERSION.SDK_INT >= 9) {
			
			    try {
				
			    	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
				
				    StrictMode.VmPolicy.Builder vmpBuilder = new StrictMode.VmPolicy.Builder();
				
				    vmpBuilder.detectLeakedSqlLiteObjects();
				
				    // Each detector is gated on SDK level, so older devices never call a builder
				    // method they lack.
				    if (android.os.Build.VERSION.SDK_INT > 10) {
					
					    vmpBuilder.detectLeakedClosableObjects();
				    }
				    
				    if (android.os.Build.VERSION.SDK_INT > 15) {
						
					    vmpBuilder.detectLeakedRegistrationObjects();
				    }
				    vmpBuilder.penaltyLog();			    
				
				    StrictMode.setVmPolicy(vmpBuilder.build());
				
			    } catch (Exception e) {
				
				    Log.e("DeveloperUtils", e.getMessage());
			    }
		    }
	}
}
