/*
 * Native function that resets the current project name to an empty string, ignoring its arguments
 * and returning no value to ActionScript.
 */
package kr.co.brinoto.apps.explorer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitNewPrjFunction implements FREFunction
{
	private static final String TAG = "InitNewPrjFunction";
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		Log.e(TAG, "call()");
		
		MainActivity.sCurrentPrjName = "";
		
		return null;
	}
}
