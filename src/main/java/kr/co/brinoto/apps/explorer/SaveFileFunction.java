/*
 * Handles a native-extension call from ActionScript. It copies the byte array passed as the first
 * argument into the static MainActivity.sFileDataBytes, creates the directory if checkDirectory
 * reports it missing, sets the dialog kind to Save and starts MainActivity, with every static
 * field set before the launch.
 */
package kr.co.brinoto.apps.explorer;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

/**
 * <pre>
 * 기    능 : 파일을 저장하는 핸들러
 * </pre>
 */
public class SaveFileFunction implements FREFunction {

	private static final String TAG = "SaveFileFunction";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		Log.e(TAG, "call()");

		try {

			// Copy the ActionScript byte array into the pending file data
			FREByteArray byteArray = (FREByteArray) args[0];
			// Acquire must come before getBytes and getLength, and the buffer is only valid until
			// release.
			byteArray.acquire();
			ByteBuffer bteBuffer = byteArray.getBytes();
			// The array is sized from the byte array's length so the following get fills it
			// exactly; a zero length gives an empty array.
			MainActivity.sFileDataBytes = new byte[(int) byteArray.getLength()];
			bteBuffer.get(MainActivity.sFileDataBytes);
			byteArray.release();

		} catch (FREInvalidObjectException e) {
			// Errors are only printed and execution carries on, so sFileDataBytes may still hold
			// its earlier contents.
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		boolean isExistDirectory = MainActivity.sMainActivity.checkDirectory();
		if(!isExistDirectory) {

			MainActivity.sMainActivity.makeDirectory();
		}

		// The save request is kept in a static field because the intent carries no extras.
		MainActivity.sDialogKind = MainActivity.DialogKind.Save;

		Intent intent = new Intent(context.getActivity(), MainActivity.class);
		context.getActivity().startActivity(intent);

		return null;
	}
}
