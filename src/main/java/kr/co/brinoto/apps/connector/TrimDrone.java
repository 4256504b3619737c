/*
 * Turns a trim mode number from AIR into one of nine preset byte commands and writes it directly
 * through WriteData.directWriteData. The presets are static and shared by every call, and the
 * method returns null in all cases.
 */
package kr.co.brinoto.apps.connector;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class TrimDrone implements FREFunction
{
    /** 로그 태그 */
    private static final String TAG = "TrimDrone";

    private static byte[] sTrimSettingLeft = {};
    
    private static byte[] sTrimSettingRight = {};
    
    private static byte[] sTrimSettingUp = {};
    
    private static byte[] sTrimSettingDown = {};
    
    private static byte[] sTrimReset = {};
    
    private static byte[] sFastTrimSettingLeft = {};
    
    private static byte[] sFastTrimSettingRight = {};
    
    private static byte[] sFastTrimSettingUp = {};
    
    private static byte[] sFastTrimSettingDown = {};
    
    @Override
    public FREObject call(FREContext ctx, FREObject[] object)
    {


        try
        {
            int trimMode = object[0].getAsInt();
            
            // Modes 0 to 3 select the left, right, up and down trims, 4 to 7 the same directions
            // in fast form, and -1 the trim reset. Any other number sends nothing.
            switch (trimMode)
            {
            case 0:
                WriteData.directWriteData(sTrimSettingLeft);
                break;
            case 1:
                WriteData.directWriteData(sTrimSettingRight);
                break;
            case 2:
                WriteData.directWriteData(sTrimSettingUp);
                break;
            case 3:
                WriteData.directWriteData(sTrimSettingDown);
                break;
            case 4:
                WriteData.directWriteData(sFastTrimSettingLeft);
                break;
            case 5:
                WriteData.directWriteData(sFastTrimSettingRight);
                break;
            case 6:
                WriteData.directWriteData(sFastTrimSettingUp);
                break;
            case 7:
                WriteData.directWriteData(sFastTrimSettingDown);
                break;
            case -1:
                WriteData.directWriteData(sTrimReset);
                break;
            }
        }
        catch (Exception e)
        {
            // Failures, such as a missing or non-integer argument, are only logged, and no
            // exception reaches AIR.
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

}
