/*
 * Forwards scanner power control and device queries to native code in the ctrl-jni library,
 * stripping newline characters from both string results.
 */
package com.Evtator.iDR410SDK;

public class Ctrl {
	private native int PowerOnScanner(); 
	private native int PowerOffScanner();
	private native int getDeviceModel();
	private native String getTouchScreenVersion(); 
	private native String getGPUErrorCount();
	
	public int iDR_PowerOnScanner(){
		return PowerOnScanner();
	}
	
	public int iDR_PowerOffScanner(){
		return PowerOffScanner();
	}
	
	public int iDR_getDeviceModel(){
		return getDeviceModel();
	}
	
	public String iDR_getTouchScreenVersion(){
		
		// Calls the native getter twice; a null first result is returned as null.
		return getTouchScreenVersion() == null ? null
				: getTouchScreenVersion().replaceAll("\n", "");
	}
	
	public String iDR_getGPUErrorCount(){
		return getGPUErrorCount() == null ? null
				: getGPUErrorCount().replaceAll("\n", "");
	}
	
	
	public Ctrl(){
	}
	
	static
	{
		System.loadLibrary("ctrl-jni");
	}
}
