/*
 * Passes a motor command from AIR to WriteData.runMotor. The first three bytes of the byte-array
 * argument are copied out and handed over as three separate values.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

public class RunMotor implements FREFunction
{
    private static final String TAG = "RunMotor";
    
    @Override
    public FREObject call(FREContext freContext, FREObject[] args)
    {
        try
        {
            // The array needs at least three bytes, copied before release because the buffer is
            // only valid while acquired. If AIR raises an exception, nothing is sent and null is
            // returned.
            FREByteArray byteArray = (FREByteArray) args[0];
            byteArray.acquire();
            ByteBuffer bb = byteArray.getBytes();
            byte[] pinArray = new byte[(int)byteArray.getLength()];
            bb.get(pinArray);
            byteArray.release();
            
            WriteData.runMotor(pinArray[0], pinArray[1], pinArray[2]);
        }
        catch (FREInvalidObjectException e)
        {
            e.printStackTrace();
        }
        catch (FREWrongThreadException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
