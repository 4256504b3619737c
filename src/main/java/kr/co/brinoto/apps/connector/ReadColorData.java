/*
 * Reports whether the color sensor reading matches a requested color. It reads three pin states
 * from ConnectContext's shared data, picking pins through gCurrentColorPin, compares them with the
 * color code in args[0], and returns 1 for a match and 0 otherwise.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class ReadColorData implements FREFunction{
	private static final String TAG = "ReadColorData";

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
        // Each channel must exactly match the pattern for the code: for example, code 1 (green)
        // needs red 0, green 1, blue 0.
        int red = ConnectContext.gDigitalInputData[ConnectContext.gCurrentColorPin[0]];
        int green = ConnectContext.gDigitalInputData[ConnectContext.gCurrentColorPin[1]];
        int blue = ConnectContext.gDigitalInputData[ConnectContext.gCurrentColorPin[2]];
        // Stays -1 when the code is outside 0 to 3 or args[0] can't be read.
        int resultVal = -1;

        int readingColor = 0;

        FREObject retVal = null;
		try {
			readingColor = args[0].getAsInt();

			switch(readingColor) {
				case 0 :	// red
					if(red == 1 && green == 0 && blue == 0) resultVal = 1;
					else resultVal = 0;
					break;
				case 1 : // green
					if(red == 0 && green == 1 && blue == 0) resultVal = 1;
					else resultVal = 0;
					break;
				case 2 : // blue
					if(red == 0 && green == 0 && blue == 1) resultVal = 1;
					else resultVal = 0;
					break;
				case 3 : // white
					if(red == 1 && green == 1 && blue == 1) resultVal = 1;
					else resultVal = 0;
					break;
			}

			retVal = FREObject.newObject(resultVal);

		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		// Builds the result again outside the first try, so -1 still reaches the caller when
		// reading args[0] throws.
		try {
			retVal = FREObject.newObject(resultVal);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return retVal;
	}
}
