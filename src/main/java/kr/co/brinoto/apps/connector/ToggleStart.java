/*
 * Writes a byte array directly through WriteData, then marks the drone toggle state as started;
 * AIR gets null back.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToggleStart implements FREFunction
{
    
    /** 로그 태그 */
    private static final String TAG = "ToggleStart";

    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        WriteData.directWriteData(new byte[]{});
        
        DroneToggleState.instance().setState(true);
        
        return null;
    }
    
}
