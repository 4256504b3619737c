/*
 * Hands the first argument to MainActivity.sMainActivity.setLanguagePreferences. A null activity
 * or a bad argument ends in the catch, is logged, and null is returned.
 */
package kr.co.brinoto.apps.explorer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetLangFunction implements FREFunction
{
	private static final String TAG = "SetLangFunction";
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		// Stored where MainActivity.setAppLanguage reads it when the explorer opens.
		try
		{
			MainActivity.sMainActivity.setLanguagePreferences(args[0].getAsString());
		}
		catch (Exception e)
		{
			Log.e(TAG, "call() : " + e);
		}
		
		return null;
	}
}
