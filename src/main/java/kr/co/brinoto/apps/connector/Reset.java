/*
 * Lets AIR reset the board: it calls WriteData.reset with mode 0 whatever device is connected,
 * then returns null.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Reset implements FREFunction
{
    
    
    private static final String TAG = "Reset";
    
    @Override
    public FREObject call(FREContext freContext, FREObject[] args)
    {
        WriteData.reset(0);
        return null;
    }
}
