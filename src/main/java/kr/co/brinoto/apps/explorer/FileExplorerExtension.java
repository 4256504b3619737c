/*
 * AIR extension entry point that hands out one shared FileExplorerContext.
 */
package kr.co.brinoto.apps.explorer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FileExplorerExtension implements FREExtension 
{
	public static final String TAG = "FileExplorerExtension";
	
	public static FREContext context;
	
	@Override
	public FREContext createContext(String contextType)
	{
		Log.e(TAG, "createContext");
		
		// Created once and then reused; contextType is ignored, so every request gets the same
		// instance.
		if( context == null )
		{
			context = new FileExplorerContext();
		}
		
		Log.e(TAG, "context.toString() : " + context.toString());
		
		return context;
		
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void initialize()
	{
		Log.e(TAG, "initialize()");
	}
}
