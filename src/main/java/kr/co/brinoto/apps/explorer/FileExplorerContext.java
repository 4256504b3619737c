/*
 * Adobe AIR native-extension context that maps ActionScript-callable names to Java FREFunction
 * handlers for file browsing, toasts, logging, saving, permissions, project reset, language and
 * file moves.
 */
package kr.co.brinoto.apps.explorer;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FileExplorerContext extends FREContext
{
	public static final String TAG = "FileExplorerContext";
	
	/**
	 * Set by the constructor, so it always points at the most recently created context.
	 */
	public static FileExplorerContext gFileExplorerContext = null;
	public static String gDispatchCode = "";
	public static String gDispatchLevel = "";

	public FileExplorerContext()
	{
		gFileExplorerContext = this;
		Log.e(TAG, "FileExplorerContext()");
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A fresh map is built on each call; its keys are the exact names the ActionScript side
		// uses to invoke each handler.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("openExplorer", new OpenFunction());
		map.put("longToast", new LongToastFunction());
		map.put("shortToast", new ShortToastFunction());
		map.put("log_e", new LogFunction());
		map.put("saveFile", new SaveFileFunction());
		map.put("permission", new PermissionFunction());
		map.put("initNewPrj", new InitNewPrjFunction());
		map.put("setLanguage", new SetLangFunction());
		map.put("moveFile", new MoveFileFunction());

		return map;
	}
}
