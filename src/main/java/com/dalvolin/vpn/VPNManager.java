/*
 * Runs every VPNJni call on one dedicated singleton thread. Public methods only put Runnables on a
 * concurrent queue. The send and stop methods return at once, while methods that return a value
 * wrap the call in a CallRunnable holder and block the caller until the looper thread has run it.
 * start must come first: it launches the thread and queues the proxy start. Each loop pass drains
 * the queue, then either runs VPNJni.proxyLoop once the proxy has started or sleeps 100 ms.
 * postStop ends the loop and waitFor joins the thread.
 */
package com.dalvolin.vpn;

import java.util.concurrent.ConcurrentLinkedQueue;

public class VPNManager extends Thread  {
	public static final int LOG_DEBUG =1;
	public static final int LOG_INFO =2;
	public static final int LOG_WARNING =3;
	public static final int LOG_ERROR =4;
	public static final int LOG_FATAL =5;
	/**
	 * Tasks run in FIFO order on the looper thread; any thread may add to it.
	 */
	private final ConcurrentLinkedQueue<Runnable>		callList =new ConcurrentLinkedQueue<Runnable>();
	/**
	 * The loop condition for run; set by start and cleared by postStop.
	 */
	private boolean isrun=false;
	/**
	 * Set only on the looper thread after the native start succeeds. It switches each loop pass
	 * from sleeping to VPNJni.proxyLoop.
	 */
	private boolean isProxyStart =false;
	
	private final static VPNManager instance =new VPNManager(); 
	private VPNManager()
	{
		super("vpn looper");
	}
	public void sendUpdateNodeList(final String nodelist) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				// getBytes uses the platform default charset.
				VPNJni.setNodelist(nodelist.getBytes());
				
			}
		});
	}

	public void sendSetSupportUidList(final String uidlist) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setSupportUid(uidlist.getBytes());
			}
		});
	}
	
	public void sendAddSupportUid(final String uidline) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.addSupportUid(uidline.getBytes());
			}
		});
	}
	public boolean setVPNMode() {
		return setMode(0);
	}
	public boolean setRootMode() {
		return setMode(1);
	}
	public boolean setSDKMode() {
		return setMode(2);
	}
	/**
	 * Receives 0, 1 or 2 from the three public mode setters. The caller blocks until the looper
	 * thread has run the task, so this needs start to have launched the thread and must not be
	 * called from the looper thread itself.
	 */
	private boolean setMode(final int mode) {
		CallRunnable.BooleanRunnable r = new CallRunnable.BooleanRunnable() {
			
			@Override
			public void run() {
				boolean ret=	VPNJni.setMode(mode);
				if (ret ==false) {
					setValue(false);
				}else
				{
					setValue(true);
				}
				// Notifying under the holder's monitor wakes the caller blocked in
				// waitForValueSet.
				synchronized (this) {
				   this.notify();
				}
			}
		};
		callList.add(r);
		r.waitForValueSet();
		return r.getValue();

	}
	/**
	 * 启动加速引擎，重要。
	 */
	public boolean startProxy(final int vpnfd) {
		
		// Differs from the private startProxy(VPNStartParam): it passes only a file descriptor to
		// the native side and does not set isProxyStart.
		CallRunnable.BooleanRunnable r = new CallRunnable.BooleanRunnable() {
			
			@Override
			public void run() {
					  boolean ok = 		VPNJni.startProxy(vpnfd);
					  setValue(ok);
					  synchronized (this) {  
					   	this.notify();
					  }
					  return;
			}
		};
		callList.add(r);
		r.waitForValueSet();
		return r.getValue();

	}
	/**
	 * 停止加速引擎，在startproxy 后调用
	 */
	public  void stopProxy() {
		
	    callList.add(new Runnable() {
			
			@Override
			public void run() {
				 VPNJni.stopProxy();
			}
		});

	}
	/**
	 * 设置前端游戏的UID，重要。
	 */
	public void sendSetFrontGameUid(final int gameUid) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				  	VPNJni.setFrontGameUid(gameUid);
			}
		});
	}
	public void sendSetLogLevel(final int level) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setLogLevel(level);
	

			}
		});

	}
	/**
	 * 设置当前网络状态。
	 */
	public void sendSetNetworkState(final int state) {
	    callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setNetworkState(state);
			}
		});

	}
	public void sendSetDebugServer(final String ip) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setDebugServer(ip);
			}
		});

	}
	public int getCurrentNode() {
	    CallRunnable.IntegerRunnable r = new CallRunnable.IntegerRunnable() {
			
			@Override
			public void run() {
				  int	node = VPNJni.getCurrentNode();
				    setValue(node);
					
				
				synchronized (this) {
					this.notify();
				}
			}
		};
		callList.add(r);
		r.waitForValueSet();
		return r.getValue();

	}
	public boolean networkCheck() {
	    CallRunnable.BooleanRunnable r = new CallRunnable.BooleanRunnable() {
			
			@Override
			public void run() {
				// A native result of 0 maps to true; any other value maps to false.
				boolean ok=	VPNJni.networkCheck()==0;
				
				setValue(ok);
				synchronized (this) {
				    this.notify();
				}
			}
		};
		callList.add(r);
		r.waitForValueSet();
		return r.getValue();

	}
	public void sendScreenOnOff(final boolean on) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setScreenOnOff(on);

			}
		});
	}
	public void sendSetTestMode(final boolean test) {
		callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setTestMode(test);

			}
		});
	}
	public int checkSocketState() {
			CallRunnable.IntegerRunnable r = new CallRunnable.IntegerRunnable() {
				@Override
			public void run() {
				int ss = VPNJni.checkSocketState();
				    setValue(ss);
					synchronized (this) {
					    this.notify();
					}
				}
			};
			callList.add(r);
			r.waitForValueSet();
			return r.getValue();
	}
	/**
	 * 开始游戏延迟检测。
	 */
    public void sendStartGameDelayDetect()
	{
		 callList.add(new Runnable() {
			
			@Override
			public void run() {
				// Start and stop use the same native key 3, with true and false respectively.
				VPNJni.setBoolValue(3, true);

			}
		});
		
	}
    /**
     * 停止游戏延迟检测。
     */
    public void sendStopGameDelayDetect()
	{
		 callList.add(new Runnable() {
			
			@Override
			public void run() {
				VPNJni.setBoolValue(3, false);

			}
		});
		
	}
    
    
    /**
     * 启动引擎线程并用给定参数启动代理。
     */
    public boolean start(final VPNStartParam vsp)
    {
    	// A second call while the loop is running returns false without queuing anything.
    	if (isrun) {
			return false;
		}
    	
    	isrun =true;
    	isProxyStart =false;
    	// The thread must be running before the wait below, or nothing would drain the queue and
    	// the caller would block forever.
    	start();
    	CallRunnable.BooleanRunnable r = new CallRunnable.BooleanRunnable() {
    		@Override
    		public void run() {
    			boolean succ =false;
    			// A RuntimeException (for example from a null nodelist) is swallowed, so succ
    			// stays false and the value is still set, which wakes the caller.
    			try {
    				succ =VPNManager.this.startProxy(vsp);
    			} catch (RuntimeException e) {
    			}
    			setValue(succ);
    			synchronized (this) {
				    this.notify();
				}
    		}
    	};
    	callList.add(r);
    	r.waitForValueSet();
    	return r.getValue();
    }
    
    
    public static void  postStop()
    {
    	// The loop exits at its next check. The interrupt cuts short a pending 100 ms sleep.
    	instance.isrun =false;
    	instance.interrupt();
    }

	public static void waitFor(long timeouts) {
		try {
			// The timeout is in milliseconds; by Thread.join, 0 waits with no limit. An interrupt
			// ends the wait early and is ignored.
			instance.join(timeouts);
		} catch (InterruptedException e) {
		}
	}
    
    
    public static VPNManager getInstance()
    {
    	return instance;
    }
    
    
	private boolean startProxy(VPNStartParam vsp) {
		boolean succ =false;
		if (vsp.getNodelist().length()<8) {
			return succ;
		}
		String id =vsp.getImsi();
		String  nodelist=vsp.getNodelist();
		String  hookModule =vsp.hookModule;
		int logLevel =vsp.getLogLevel();
		int startNetState =vsp.getNetState();
		int  proxyPort  =vsp.getProxyPort();
		int  httpPort =vsp.getHttpPort();
		// A null hookModule is sent as an empty byte array.
		succ 	= VPNJni.proxyStart(proxyPort, httpPort, id.getBytes(), nodelist.getBytes(), logLevel, startNetState, hookModule==null?"".getBytes():hookModule.getBytes());
	    if (succ==true) {
			// These settings are sent only after a successful native start, using the numeric keys
			// as given.
			VPNJni.setScreenOnOff(vsp.isScreenOn());
    	    VPNJni.setValue(6, vsp.getDataPath());
    	    VPNJni.setValue(7, vsp.getVersion());
    	    VPNJni.setValue(8, vsp.getChannel());
    	    VPNJni.setIntValue(11, vsp.getAndroidVersion());
    	    VPNJni.setValue(15, vsp.getPkg());
    	    // UDP is sent only when enabled; false sends nothing.
    	    if (vsp.isSupportUdp()) {
    	    	VPNJni.setBoolValue(14, true);
			}
    	    // From the next loop pass on, run calls proxyLoop instead of sleeping.
    	    isProxyStart =true;
		}
	return succ;
		
		
		
	}
	@Override
	public void run() {
		while(isrun) 
			{
			// Queued calls run before each proxyLoop pass, so they are applied between passes.
			checkCallList();
				if (isProxyStart) {
					VPNJni.proxyLoop();
				}else {
					
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
			}
		
		}
		
	/**
	 * Runs tasks until poll returns null. Tasks added while draining are picked up in the same
	 * pass.
	 */
	private void checkCallList() 
	{
		do {

	    Runnable runnable = callList.poll();
	    if (runnable == null) {
			return;
		}
	    	runnable.run();
				
		}while(true);
		
	}
		

}
