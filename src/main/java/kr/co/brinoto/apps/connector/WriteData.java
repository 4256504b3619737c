/*
 * Turns pin commands, such as byte arrays passed in from the AIR runtime through call, into
 * Firmata messages. It sends them over classic Bluetooth, BLE or USB OTG, as the ConnectContext
 * settings select. writeData decodes a command and lets setPinMode send setup only when a pin's
 * mode changes. It then uses checkPreValue to drop repeats, encodes the message and passes it to
 * directWriteData. Every send in this class ends in directWriteData. All state is kept in static
 * ConnectContext arrays shared by every call.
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

import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

public class WriteData implements FREFunction
{
	private static final String TAG			= "WriteData";
	
	/**
	 * Stores the new state and returns true when the value differs from the last one sent for the
	 * pin, or, for a motor, when the direction differs. An exact repeat returns false. Example:
	 * pin 5 last sent 100, so 100 with no motor returns false, while 120 stores 120 and returns
	 * true.
	 */
	static boolean checkPreValue(int nPinNO, int nValue, int nMotorIdx, int nDir) {
		boolean bChanged = true;
		if(nMotorIdx == -1 || nDir == -1) {
			if(ConnectContext.gPreOutPutData[nPinNO] != nValue) {
				ConnectContext.gPreOutPutData[nPinNO] = nValue;
			} else {
				bChanged = false;
			}
		} else {
			if(ConnectContext.gPreOutPutData[nPinNO] != nValue || ConnectContext.gPreDirection[nMotorIdx] != nDir) {
				ConnectContext.gPreDirection[nMotorIdx] = nDir;
				ConnectContext.gPreOutPutData[nPinNO] = nValue;
			} else {
				bChanged = false;
			}
		}
		return bChanged;
	}

	/**
	 * bBuffer is {model, pin, value[, direction]}. On any exception nothing more is sent, for
	 * example a buffer shorter than three bytes, a pin outside the state arrays or no link to send
	 * on; the error is logged and the pin's mode and value are forgotten, so the command goes out
	 * again when repeated.
	 */
	public static void writeData(byte[] bBuffer) {
		try {
			byte nModel = bBuffer[0];
			byte nPinNO = bBuffer[1];
			// Masked to 0..255 so that values above 127, which arrive as negative bytes, stay
			// positive.
			int nValue = bBuffer[2] & 0xff;
			byte write_buffer[] = new byte[3];
			int nMotorIdx = -1;
			int nDir = -1;
			int nSchoolkitMotor_Dir = 0; // 스쿨킷 모터 동작 방향
			boolean bSchoolkitMotor = false;
					
			// A fourth byte marks a motor command. Pins 0 and 9 use direction slot 0, and any
			// other pin uses slot 1.
			if(bBuffer.length > 3) {
				nMotorIdx = 1;
				nDir = bBuffer[3];
				if(nPinNO == 0 || nPinNO == 9) {
					nMotorIdx = 0;
				}
			}
			
			// Mode setup runs before the repeat check, so a mode change is sent even when the
			// value is unchanged.
			setPinMode(nModel, nPinNO);
			if(checkPreValue(nPinNO, nValue, nMotorIdx, nDir)) {
				switch (nModel) {
					case Constants.OUTPUT: { // digital output
						// Firmata digital message: 0x90 plus the port. Pin 10 gives port 1,
						// command 0x91 and mask 0x04.
						byte nPort 		= (byte) (nPinNO / 8);
						byte nCommand 	= (byte) (Constants.DIGITAL_MESSAGE + nPort);
						byte nMask 		= (byte) (1 << (nPinNO%8));
						
						if (nValue > 1)
							nValue = 1;
						else if (nValue < 0)
							nValue = 0;
	
						// gDigitalPortPins holds the whole port, so changing one pin resends the
						// other seven as they were.
						if (nValue == 1)
							ConnectContext.gDigitalPortPins[nPort] |= nMask;
						else
							ConnectContext.gDigitalPortPins[nPort] &= ~nMask;
	
						write_buffer[0] = nCommand;
						// Firmata data bytes carry 7 bits each, so the port state goes out as its
						// low 7 bits and then the bits above them.
						write_buffer[1] = (byte) (ConnectContext.gDigitalPortPins[nPort] & 0x7F);
						write_buffer[2] = (byte) ((ConnectContext.gDigitalPortPins[nPort] >> 7) & 0x7F);
						break;
					}
					case Constants.PWM: { // PWM
						// In device mode 1, which initSchoolkit sets, the direction travels in the
						// high data byte. Direction 0 adds 0x10, direction 1 adds 0x20, and 2
						// forces speed 0 with no direction bits. Example: speed 100 (if within
						// PWM_MAX) in direction 1 gives the bytes 0x64 and 0x20. Any other
						// direction sends the speed unclamped and with no direction bits.
						if (ConnectContext.gDeviceMode == 1) {
							bSchoolkitMotor = true;
							switch(nDir) {
								case 0:
									if (nValue > Constants.PWM_MAX) {
										nValue = Constants.PWM_MAX;
									} else if (nValue < 0) {
										nValue = 0;
									}
									nSchoolkitMotor_Dir = 0x10;
									break;
								case 1:
									if (nValue > Constants.PWM_MAX) {
										nValue = Constants.PWM_MAX;
									} else if (nValue < 0) {
										nValue = 0;
									}
									nSchoolkitMotor_Dir = 0x20;
									break;
								case 2: // 정지
									nValue = 0;
									nSchoolkitMotor_Dir = 0;
									break;
								default:
									break;
							}
						} else {
							if (nValue > Constants.PWM_MAX) {
								nValue = Constants.PWM_MAX;
							} else if (nValue < 0) {
								nValue = 0;
							}
						}
						
						// Firmata analog message: 0xE0 plus the pin.
						byte nCommand 	= (byte) (Constants.PWM_MESSAGE + nPinNO);

						write_buffer[0] = nCommand;
						write_buffer[1] = (byte) (nValue & 0x7F);
						if(!bSchoolkitMotor) {
							write_buffer[2] = (byte) ((nValue >> 7) & 0x7F);
						} else {
							write_buffer[2] = (byte) (((nValue >> 7) & 0x7F) | nSchoolkitMotor_Dir);
						}
						break;
					}
					case Constants.SERVO: { // servo
						if (nValue > Constants.SERVO_MAX) {
							nValue = Constants.SERVO_MAX;
						} else if (nValue < 0) {
							nValue = 0;
						}
						byte nCommand 	= (byte) (Constants.PWM_MESSAGE + nPinNO);

						write_buffer[0] = nCommand;
						write_buffer[1] = (byte) (nValue & 0x7F);
						write_buffer[2] = (byte) ((nValue >> 7) & 0x7F);
						break;
					}
					default:
						break;
				}
				directWriteData(write_buffer);
			}
		} catch (Exception e) {
			Log.e(TAG, "writeData Exception : " + e);
			// The bounds check keeps the cleanup from throwing again when the pin byte itself was
			// out of range.
			if (bBuffer.length > 1 && bBuffer[1] >= 0 && bBuffer[1] < ConnectContext.gPreOutPutData.length) {
				ConnectContext.gPreOutPutData[bBuffer[1]] = -1;
				ConnectContext.gCurrentPinMode[bBuffer[1]] = -1;
			}
		}
	}
	
	/**
	 * Chooses the transport from gConnectionMode and, for Bluetooth, from gBTDeviceMode. Classic
	 * Bluetooth queues the bytes on the service's send queue, and BLE writes them to the TX
	 * characteristic kept at discovery. OTG queues them on the USB connection. Any other mode
	 * sends nothing and does not sleep. The 5 ms sleep blocks the caller and spaces out
	 * back-to-back messages.
	 */
	public static void directWriteData(byte[] write_buffer) {
		try {
			if (ConnectContext.gConnectionMode == Constants.BT) {
				if (ConnectContext.gBTDeviceMode == Constants.BLUETOOTH) {
					Log.e(TAG, "BT : " + ConnectContext.toHexString(write_buffer));
					BluetoothDialog.mBluetooth_Service.mSendQ.put(write_buffer);
				} else if (ConnectContext.gBTDeviceMode == Constants.BLE) {
					BluetoothActivity.sBluetoothDialog.characteristicTx.setValue(write_buffer);
					BluetoothDialog.mBLE_Service.writeCharacteristic(BluetoothActivity.sBluetoothDialog.characteristicTx);
				}
				Thread.sleep(5);
			} else if (ConnectContext.gConnectionMode == Constants.OTG) {
				USBConn.getInstance().putSendQ(write_buffer);
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void initSchoolkit() {
		try {
			// runMotor reads gMotorPins at nMotor >> 1, so motors 0 and 1 share entry 0.
			ConnectContext.gDeviceMode = 1;
			ConnectContext.gMotorPins[0] = 0;
			ConnectContext.gMotorPins[1] = 7;
			ConnectContext.gMotorPins[2] = 1;
			ConnectContext.gMotorPins[3] = 8;
			
			byte check_SchoolKit_Buffer[] = { Constants.START_SYSEX, Constants.PORT_RESET,
					Constants.END_SYSEX, Constants.START_SYSEX,
					Constants.REPORT_VERSION, Constants.END_SYSEX };
			
			if(ConnectContext.gConnectionMode == Constants.OTG) {
				directWriteData(check_SchoolKit_Buffer);
			} else if(ConnectContext.gConnectionMode == Constants.BT) {
				// The flag is checked before each try, so nothing is sent if it is already set.
				// Otherwise the probe is resent every 100 ms for at most five tries.
				int nCount = 0;
				while(true) {
					if(ConnectContext.gFirmataStartFlag) 
						break;
					Thread.sleep(100);
					directWriteData(check_SchoolKit_Buffer);
					nCount++;
					if(nCount == 5) {
						break;
					}
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "initSchoolKit Exception : " + e.getMessage());
		}
	}
	
	public static void sendSysex(byte data[], int nDataLen) {
		// Wraps the first nDataLen bytes of data between START_SYSEX and END_SYSEX, so data must
		// hold at least that many bytes.
		int nSize = nDataLen + 2;
		byte sysex[] = new byte[nSize];
		sysex[0] = Constants.START_SYSEX;
		for (int i = 0; i < nDataLen; ++i) {
			sysex[i+1] = data[i];
		}
		sysex[nSize-1] = Constants.END_SYSEX;
		directWriteData(sysex);
	}

	/**
	 * Drives a motor in direction nDir (0, 1, or 2 to stop) at speed nSpeed.
	 */
	public static void runMotor(int nMotor, int nDir, int nSpeed) {
		byte[] write_buffer1 = new byte[4];
		byte[] write_buffer2 = new byte[4];
		
		// Device mode 0 drives a motor as two digital outputs, p and p+1. Direction 0 sets p from
		// nSpeed and clears p+1, direction 1 does the reverse, and direction 2 clears both.
		// writeData treats any nonzero output value as on, so only zero or nonzero nSpeed matters
		// here.
		if (ConnectContext.gDeviceMode == 0) {
			switch (nDir) {
				case 0:
					write_buffer2[0] = Constants.OUTPUT;
					write_buffer1[0] = Constants.OUTPUT;
					
					write_buffer1[1] = (byte) ConnectContext.gMotorPins[(nMotor>>1)];
					write_buffer1[2] = (byte) nSpeed;
					write_buffer2[1] = (byte) (ConnectContext.gMotorPins[(nMotor>>1)] + 1);
					write_buffer2[2] = 0;
					writeData(write_buffer1);
					writeData(write_buffer2);
					break;
				case 1:
					write_buffer2[0] = Constants.OUTPUT;
					write_buffer1[0] = Constants.OUTPUT;
					
					write_buffer1[1] = (byte) ConnectContext.gMotorPins[(nMotor>>1)];
					write_buffer1[2] = 0;
					write_buffer2[1] = (byte) (ConnectContext.gMotorPins[(nMotor>>1)] + 1);
					write_buffer2[2] = (byte) nSpeed;
					writeData(write_buffer1);
					writeData(write_buffer2);
					break;
				case 2:
					write_buffer2[0] = Constants.OUTPUT;
					write_buffer1[0] = Constants.OUTPUT;
					
					write_buffer1[1] = (byte) ConnectContext.gMotorPins[(nMotor>>1)];
					write_buffer1[2] = 0;
					write_buffer2[1] = (byte) (ConnectContext.gMotorPins[(nMotor>>1)] + 1);
					write_buffer2[2] = 0;
					writeData(write_buffer1);
					writeData(write_buffer2);
					break;
				default:
					break;
			}	
		} else {
			// Other device modes send one PWM command with the direction as a fourth byte, which
			// writeData reads as a motor command.
			write_buffer1[0] = Constants.PWM;
			write_buffer1[1] = (byte) ConnectContext.gMotorPins[(nMotor>>1)];
			write_buffer1[2] = (byte)nSpeed;
			write_buffer1[3] = (byte)nDir;
			
			writeData(write_buffer1);
		}
	}
	
	public static void setColorPinMode(byte nRedPin, byte nGreenPin, byte nBluePin) {
		ConnectContext.gCurrentColorPin[0] = nRedPin;
		ConnectContext.gCurrentColorPin[1] = nGreenPin;
		ConnectContext.gCurrentColorPin[2] = nBluePin;

		setPinMode(0, nRedPin);
		setPinMode(0, nGreenPin);
		setPinMode(0, nBluePin);
	}
	
	/**
	 * Analog bypasses the mode cache: every call sends report-on and then report-off for the pin,
	 * and gCurrentPinMode is left unchanged. For other modes, calling again with the cached mode
	 * sends nothing.
	 */
	public static void setPinMode(int nMode, int nPinNo) {
		if (nMode == Constants.ANALOG) { // analog input
			
			byte analog_input_report_on[] = { (byte) (Constants.REPORT_ANALOG + nPinNo), 0x01 };
			directWriteData(analog_input_report_on);
			byte analog_input_report_off[] = { (byte) (Constants.REPORT_ANALOG + nPinNo), 0x00 };
			directWriteData(analog_input_report_off);
			
		} else if (ConnectContext.gCurrentPinMode[nPinNo] != nMode) {
			ConnectContext.gCurrentPinMode[nPinNo] = nMode;
			
			switch (nMode) {
			case Constants.SONAR: // sonar config
				{
					byte targets[] = { Constants.SONAR_CONFIG, (byte) nPinNo, (byte) nPinNo, Constants.PING_INTERVAL,
							Constants.MAX_DISTANCE & 0x7F, Constants.MAX_DISTANCE >> 7 };
					sendSysex(targets, 6);
				}
				break;

			case Constants.INPUT: // enable digital port reporting
				// Turns on reporting for digital ports 0 and 1, which are pins 0 to 15.
				if (ConnectContext.gDeviceMode == 0) {
					byte report_digital_ports[] = { Constants.REPORT_DIGITAL, 0x01, (byte) (Constants.REPORT_DIGITAL + 1), 0x01 };
					directWriteData(report_digital_ports);
				}
				break;
				
			case Constants.SERVO: // servo config
				if (ConnectContext.gDeviceMode == 0) {
					// Firmata servo config. The min and max pulse go as 7-bit pairs.
					byte targets[] = { Constants.SERVO_CONFIG, (byte) nPinNo,
							Constants.MIN_PULSE & 0x7F, Constants.MIN_PULSE >> 7,
							Constants.MAX_PULSE & 0x7F, Constants.MAX_PULSE >> 7 };
					sendSysex(targets, 6);
				}
				break;

			default:
				break;
			}
			
			
			// Firmata set-pin-mode, sent after any mode-specific configuration.
			byte mode_data[] = { Constants.SET_PIN_MODE, (byte) nPinNo, (byte) nMode };
			directWriteData(mode_data);
			
		}
	}
	
	/**
	 * Mode 0 sends SYSTEM_RESET padded to three bytes. Mode 1 wraps it in a sysex, and when
	 * nPortClose is 1 a PORT_RESET sysex goes first. Mode 2 returns early and only resends the
	 * drone default command when the toggle state is set, so cached values are kept. In the other
	 * modes, initSettingValues runs before the send.
	 */
	public static void reset(int nPortClose) {
		byte toggle_Buffer[] = new byte[3];
		byte reset_Buffer[] = new byte[3];
		switch (ConnectContext.gDeviceMode) {
			case 0:
				toggle_Buffer[0] = Constants.SYSTEM_RESET;
				toggle_Buffer[1] = 0;
				toggle_Buffer[2] = 0;
				break;
			case 1:
				toggle_Buffer[0] = Constants.START_SYSEX;
				toggle_Buffer[1] = Constants.SYSTEM_RESET;
				toggle_Buffer[2] = Constants.END_SYSEX;
				
				if(nPortClose == 1) {
					reset_Buffer[0] = Constants.START_SYSEX;
					reset_Buffer[1] = Constants.PORT_RESET;
					reset_Buffer[2] = Constants.END_SYSEX;
				}
				break;
			case 2: // drone
				if (DroneToggleState.instance().getState()) {
					try {
						Thread.sleep(100);
						directWriteData(DroneToggleState.sDefaultCommand);
						DroneToggleState.instance().setState(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			default:
                break;
		}
		ConnectContext.initSettingValues();
		if(nPortClose == 1) {
			directWriteData(reset_Buffer);
		}
		directWriteData(toggle_Buffer);
	}
	
	@Override
	/**
	 * 시뮬레이션 데이터(SIM)를 Firmata 데이터 형태(byte[])로 파싱함
	 */
	public FREObject call(FREContext context, FREObject[] args) {
		// Copies the AIR byte array into a Java array between acquire and release, then passes it
		// to writeData once it is released. The function always returns null to the runtime.
		FREByteArray byteArray;
		try {
			byteArray = (FREByteArray)args[0];
			byteArray.acquire();

			ByteBuffer buffer = byteArray.getBytes();
			byte[] writeBuffer = new byte[(int)byteArray.getLength()];
			buffer.get(writeBuffer);
			byteArray.release();
			writeData(writeBuffer);
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		return null;
	}

}
