/*
 * Carries board input to the AIR side through a receive buffer shared in ConnectContext.
 * setReadData appends each incoming chunk to gInputData and checks for a firmware version reply to
 * identify the device. When gDeviceMode is 1 it waits for the start reply, then parses the buffer
 * into the digital and analog value tables. call configures a pin through WriteData.setPinMode and
 * answers with whatever value setReadData last stored for that pin. Bytes that do not yet form a
 * whole message stay buffered for the next chunk.
 */
package kr.co.brinoto.apps.connector;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Service;

public class ReadData implements FREFunction
{
    private static final String TAG = "ReadData";
    
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {

        FREObject pinVal = null;
        
        try
        {
            // The array must hold at least two bytes, with the mode at index 0 and the pin number
            // at index 1. The bytes are copied out before release because the buffer is only valid
            // while the array is acquired.
            FREByteArray byteArray = (FREByteArray) args[0];
            byteArray.acquire();
            ByteBuffer bb = byteArray.getBytes();
            byte[] receivedmsg = new byte[(int)byteArray.getLength()];
            bb.get(receivedmsg);
            byteArray.release();
            
            WriteData.setPinMode(receivedmsg[0], receivedmsg[1]);
            
            // For INPUT, SONAR and ANALOG the cached value is returned without waiting for new
            // data; any other mode returns null.
            switch (receivedmsg[0])
            {
            case Constants.INPUT: // 펌웨어에서 정해진 디지털 핀 모드
            case Constants.SONAR:
                pinVal = FREObject.newObject(ConnectContext.gDigitalInputData[receivedmsg[1]]);
                break;
            case Constants.ANALOG: // 펌웨어에서 정해진 아날로그 핀 모드
                pinVal = FREObject.newObject(ConnectContext.gAnalogInputData[receivedmsg[1]]);
                break;
            default:
                break;
            }
        }
        catch (FREInvalidObjectException e)
        {
            e.printStackTrace();
        }
        catch (FREWrongThreadException e)
        {
            e.printStackTrace();
        }
        return pinVal;
    }
    
    
    /**
     * size is how many leading bytes of inData to append. A size of zero or less adds nothing, but
     * the bytes already buffered are still parsed again.
     */
    public static void setReadData(int size, byte[] inData)
    {
            
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                ConnectContext.gInputData.add(inData[i]);
            }
            ConnectContext.gReadBufferCount += size;
        }
        
        try
        {
            // Nothing is parsed until at least three bytes are buffered, since every message
            // handled below is three bytes or longer.
            if (ConnectContext.gReadBufferCount > 2)
            {
                byte[] tempArray = new byte[ConnectContext.gReadBufferCount];
                
                for (int i = 0; i < ConnectContext.gReadBufferCount; i++)
                {
                    tempArray[i] = ConnectContext.gInputData.get(i);
                }
                
                /** 디바이스 버젼 체크 */
                if (ConnectContext.gConnectionMode == Constants.OTG && !USBConn.sCheckDeviceFlag)
                {
                    String checkDevice = ConnectContext.toHexString(tempArray);
                    
                    // OTG compares only the first six hex characters, so a version reply followed
                    // by other bytes still matches. On a match, compareDevice decides whether this
                    // is the board the user selected.
                    if (checkDevice.length() >= 6)
                    {
                        checkDevice = checkDevice.substring(0, 6);
                    }
                    if (checkDevice.equals("f90105") || checkDevice.equals("f90205"))
                    {
                        USBConn.sCheckDeviceFlag = true;
                        USBConn.getInstance().compareDevice(checkDevice);
                    }
                }
                else if (ConnectContext.gConnectionMode == Constants.BT && ConnectContext.gBTDeviceMode == Constants.BLUETOOTH && !Bluetooth_Service.sCheckDeviceFlag)
                {
                    // Bluetooth compares the hex text of the whole buffer, without the
                    // six-character cut, and only records the version.
                    String checkDevice = ConnectContext.toHexString(tempArray);
                    
                    if (checkDevice.equals("f90105") || checkDevice.equals("f90205"))
                    {
                        Bluetooth_Service.sCheckDeviceFlag = true;
                        Bluetooth_Service.sCheckDeviceVer = checkDevice;
                    }
                }
                
                // 스쿨킷일 경우 펌웨어 시작 응답을 확인
                if (ConnectContext.gDeviceMode == 1)
                {

                    // While gFirmataStartFlag is false, nothing below runs and the buffer keeps
                    // growing with each chunk.
                    if (tempArray[0] == -7 && tempArray[1] == Constants.SCHOOLKIT_VERSION && tempArray[2] == 5)
                    {
                        ConnectContext.gFirmataStartFlag = true;
                    }
                }
                // 그 외의 경우
                else
                {
                    ConnectContext.gFirmataStartFlag = true;
                }
                
                
                if (ConnectContext.gFirmataStartFlag)
                {
                    // 인라인코딩일 때 응답 값 파서
                    if (ConnectContext.gReadBufferCount >= 6)
                    {
                        // A version reply clears the whole buffer, resets the board with mode 0 or
                        // 1 to match gDeviceMode, and ends the call without the three-byte parse.
                        if (tempArray[0] == -7 && tempArray[1] == Constants.RODUINO_VERSION && tempArray[2] == 5)
                        {
                            ConnectContext.gReadBufferCount = 0;
                            ConnectContext.gInputData.clear();
                            
                            if (ConnectContext.gDeviceMode == 0)
                            {
                                WriteData.reset(0);
                                return;
                            }
                            
                            else if (ConnectContext.gDeviceMode == 1)
                            {
                                WriteData.reset(1);
                            }
                            return;
                        }
                        
                        // Sonar frames are six bytes: START_SYSEX, SONAR_DATA, pin, low, high,
                        // END_SYSEX. For example, low 0x10 and high 0x02 give 16 + (2 << 7) = 272,
                        // stored under that pin.
                        for (int i = 0; i + 5 < ConnectContext.gInputData.size(); i = i + 3)
                        {
                            if (tempArray[i] == Constants.START_SYSEX && tempArray[i + 1] == Constants.SONAR_DATA && tempArray[i + 5] == Constants.END_SYSEX)
                            {
                                int pin = tempArray[i + 2]; //핀번호
                                int readValue = tempArray[i + 3] + (tempArray[i + 4] << 7); //핀 값
                                ConnectContext.gDigitalInputData[pin] = readValue;
                            }
                        }
                    }
                    
                    int i = 0;
                    // i moves in whole three-byte messages, and when the loop ends it counts the
                    // bytes consumed.
                    for (; i + 2 < ConnectContext.gReadBufferCount; i = i + 3)
                    {
                        int op = tempArray[i] & 0xff;
                        // Each message carries a 14-bit value as two 7-bit bytes: the low byte
                        // plus the high byte shifted left by seven.
                        int readValue = tempArray[i + 1] + (tempArray[i + 2] << 7);
                        
                        // 디지털 핀일때
                        int port = op & 0x0F;
                        // Opcodes 0x90 to 0x96 report digital ports; port is the low nibble, and
                        // the loop walks pins port*8 to port*8+7.
                        if (op >= 0x90 && op <= 0x96)
                        {
                            for (int pin = port * 8; pin < port * 8 + 8; pin++)
                            {
                                switch (op)
                                {
                                case 0x90: // 0 - 7 pin
                                    // Bit n of the value is pin n. For example, op 0x90 with bytes
                                    // 0x05, 0x00 gives value 5, so pins 0 and 2 become 1 and the
                                    // others 0.
                                    int pinVal1 = (readValue >> pin) & 0x01;
                                    // 정상적인 범위만 파싱
                                    if (pinVal1 == 0 || pinVal1 == 1)
                                    {
                                        ConnectContext.gDigitalInputData[pin] = pinVal1;
                                    }
                                    break;
                                case 0x91: // 8 - 15 pin
                                    // Same bit mapping shifted down by eight, so bit 0 of the
                                    // value lands on pin 8.
                                    int pinVal2 = (readValue >> (pin - 8)) & 0x01;
                                    // 정상적인 범위만 파싱
                                    if (pinVal2 == 0 || pinVal2 == 1)
                                    {
                                        ConnectContext.gDigitalInputData[pin] = pinVal2;
                                    }
                                    break;
                                case 0x92:
                                case 0x93:
                                case 0x94:
                                case 0x95:
                                case 0x96:
                                    // No per-pin bits are read for these opcodes; the entry at low
                                    // nibble + 7 is cleared, so op 0x92 clears index 9.
                                    int idx = (op & 0x0F) + 7;
                                    // BUTTON, INFRA 등 디지털 프팟에 연결된 아날로그포트 처리
                                    ConnectContext.gDigitalInputData[idx] = 0;
                                    break;
                                }
                            }
                        }
                        else if (op >= 0xC0 && op < 0xEA)
                        {
                            // 아날로그 핀일때
                            if (tempArray[i + 1] <= 0x7F && tempArray[i + 2] <= 0x07)
                            {
                                // The value is stored under the low nibble of op. For example,
                                // 0xE3 with bytes 0x7F, 0x07 gives 127 + (7 << 7) = 1023 at index
                                // 3.
                                ConnectContext.gAnalogInputData[port] = readValue;
                            }
                        }
                    }
                    // 3바이트가 안 되는 나머지는 다음에 수신된 데이터와 이어서 파싱
                    ConnectContext.gInputData.subList(0, i).clear();
                    // For example, with eight bytes buffered, i ends at 6, so six bytes are
                    // removed and the count drops to 2.
                    ConnectContext.gReadBufferCount -= i;
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // Any index past the end of the buffer or of a value table drops the whole buffer, so
            // the next chunk starts from empty.
            ConnectContext.gReadBufferCount = 0;
            ConnectContext.gInputData.clear();
            Log.e(TAG, "IndexOutOfBoundsException : " + e.getMessage());
        }
    }
}
