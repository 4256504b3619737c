/*
 * Lets AIR ask for USB access: it scans for the board if needed, requests permission, and returns
 * null.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class USBPermission implements FREFunction {
	private static final String TAG = "USBPermission";

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
	    USBConn.getInstance().getUSBPermission();
		
		return null;
	}

}
