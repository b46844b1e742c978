package com.ValleRex.Unity;

/**
 * Entry sent to Unity. index is the position in the filtered hotspot list.
 */
public class HotspotInfo {
		
		

		public String name = "";
		
		public int index = 0;
		
		public String ip = "";
		
		public int port = 0;

    }
