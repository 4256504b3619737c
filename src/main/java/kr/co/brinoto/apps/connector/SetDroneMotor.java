/*
 * Maps an integer from AIR to one of four preset byte commands and writes it straight out through
 * WriteData.directWriteData.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetDroneMotor implements FREFunction
{
    
    /** 모터 회전 시킬 값 1 */
    private static byte[] sMotor1 = {};
    
    /** 모터 회전 시킬 값 2 */
    private static byte[] sMotor2 = {};
    
    /** 모터 회전 시킬 값 3 */
    private static byte[] sMotor3 = {};
    
    /** 모터 회전 시킬 값 4 */
    private static byte[] sMotor4 = {};
    
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        try
        {
            int motorKind = args[0].getAsInt();
            
            // Values 1 to 4 select sMotor1 to sMotor4; any other value sends nothing. Any
            // exception, such as a missing or non-integer argument, is printed and null is
            // returned.
            switch (motorKind)
            {
            case 1:
                WriteData.directWriteData(sMotor1);
                break;
            case 2:
                WriteData.directWriteData(sMotor2);
                break;
            case 3:
                WriteData.directWriteData(sMotor3);
                break;
            case 4:
                WriteData.directWriteData(sMotor4);
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
