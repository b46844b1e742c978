/*
 * Provides abstract Runnable holders that carry one result (a String, boolean, int or any type)
 * from the thread that runs them to a thread waiting for it. A caller hands the runnable to
 * another thread and then calls waitForValueSet, which blocks on the holder's own monitor until
 * setValue marks the value as set. Each run implementation must call setValue and then notify
 * while holding that monitor, or the waiter never wakes.
 */
package com.dalvolin.vpn;

public class CallRunnable {
	
	public static abstract class  StringRunnable implements Runnable
	{
		private String val;
		/**
		 * Written after val in setValue, so a thread that reads this volatile flag as true also
		 * sees the stored value.
		 */
		private volatile boolean isset = false;
		public String getValue() {
			return val;
		}
		public void setValue(String val) {
			this.val = val;
			isset = true;
			
		}
		public boolean isSetValue()
		{
			return isset;
		}
		abstract public void run();
		/**
		 * The flag is checked while holding the monitor, and the notifier needs that same monitor,
		 * so a notify cannot slip in between the check and the wait. The loop also rechecks after
		 * spurious wakeups. An interrupt is printed and the wait resumes, so this returns only
		 * once a value is set.
		 */
		public void waitForValueSet()
		{
			synchronized (this) {
				while(!isSetValue()) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            }
				
			}
		}
	}
	
	public static abstract class BooleanRunnable implements Runnable
	{
		private boolean val;
		private volatile boolean isset;
		public boolean getValue() {
			return val;
		}
		public void setValue(boolean val) {
			this.val = val;
			isset = true;
		}
		public boolean isSetValue()
		{
			return isset;
		}
		abstract public void run();
		public void waitForValueSet()
		{
			synchronized (this) {
				while(!isSetValue()) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            }
			}
		}
	}
	
	public static abstract class IntegerRunnable implements Runnable
	{
		
		private int val;
		private volatile boolean isset;
		public int getValue() {
			return val;
		}
		public void setValue(int val) {
			this.val = val;
			isset = true;
		}
		public boolean isSetValue()
		{
			return isset;
		}
		abstract public void run();
		public void waitForValueSet()
		{
			synchronized (this) {
				while(!isSetValue()) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            }
			}
		}
	}
	
	/**
	 * Same protocol as the typed holders above, but the flag is read through isSet.
	 */
	public static abstract class AtomicRunnable<T> implements Runnable
	{
		private T val;
		private volatile boolean bSet = false;
		public T getValue() {
			return val;
		}
		public void setValue(T val) {
			this.val = val;
			bSet = true;
		}
		public boolean isSet()
		{
			return bSet;
		}
		abstract public void run();
		public void waitForValueSet()
		{
			synchronized (this) {
				while(!isSet()) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            }
				
			}
		}
	}
}
