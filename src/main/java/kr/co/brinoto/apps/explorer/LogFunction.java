/*
 * Logs the first argument as a string at error level; if it is missing or not a string, the caught
 * exception is logged instead. Always returns null.
 */
package kr.co.brinoto.apps.explorer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LogFunction implements FREFunction
{
	private static final String TAG = "LogFunction";
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		try
		{
			Log.e(TAG, args[0].getAsString());
		}
		catch (Exception e)
		{
			Log.e(TAG, "call() : " + e);
		}
		
		return null;
	}
}
