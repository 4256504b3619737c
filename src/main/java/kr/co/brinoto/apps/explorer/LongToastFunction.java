/*
 * Shows the first argument as a toast on the context's activity, for the duration fixed at
 * construction. Any failure is logged and null is returned.
 */
package kr.co.brinoto.apps.explorer;

import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LongToastFunction implements FREFunction
{
	private static final String TAG = "LongToastFunction";
	
	private final int mDuration;
	
	public LongToastFunction()
	{
		this(Toast.LENGTH_LONG);
	}
	
	/**
	 * Lets a subclass choose the duration.
	 */
	protected LongToastFunction(int duration)
	{
		mDuration = duration;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		try
		{
			Toast.makeText(ctx.getActivity(), args[0].getAsString(), mDuration).show();
		}
		catch (Exception e)
		{
			Log.e(TAG, "call() : " + e);
		}
		
		return null;
	}
}
