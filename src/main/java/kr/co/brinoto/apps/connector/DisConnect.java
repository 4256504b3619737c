package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import kr.co.brinoto.apps.connector.BLE.BLE_Service;
import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Service;
import kr.co.brinoto.apps.connector.lib.scratch.btdialog.BluetoothDialog;

/**
 * Description : 연결을 해제해주는 Class
 */
public class DisConnect implements FREFunction {

	/**
	 * Method : 연결을 해제
     * @param context AS3 에서 FREContext 로 넘어온 Class의 context
     * @param arg1 AS3 에서 FREContext 로 넘어온 파라미터 들
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		// If reading the argument fails, neither branch below runs, but the resets,
		// re-initialisation and dispatch still happen.
		String strDisConnectMode = "";

		try {
			strDisConnectMode = arg1[0].getAsString();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		// Reset
		WriteData.reset(0);
		// Both resets are sent before the connection is closed below.
		WriteData.reset(1);

		if(strDisConnectMode.equals("BT")) {											// Bluetooth 연결 모드인경우

			// Exceptions from the service calls are caught here, so the re-initialisation and
			// dispatch below still run.
			try {
				
				ConnectContext.gDispatchCode = "connect";
				ConnectContext.gDispatchLevel = "false";

				// If gBTDeviceMode is NONE, no service is disconnected; only the dispatch values
				// change.
				if(ConnectContext.gBTDeviceMode == Constants.BLE){							//BLE 인경우 BLE Service 를 disconnect 하여 연결을 해제함
					BluetoothDialog.mBLE_Service.disconnect();

					BLE_Service.sCheckDevice = "";
					BLE_Service.sCheckDeviceVer = "";
					BLE_Service.sCheckDeviceFlag = false;

				}else if(ConnectContext.gBTDeviceMode == Constants.BLUETOOTH){				//Bluetooth 인경우 Bluetooth Service 를 disconnect 하여 연결을 해제함
					BluetoothDialog.mBluetooth_Service.disconnect(false);		

					Bluetooth_Service.sCheckDevice = "";
					Bluetooth_Service.sCheckDeviceVer = "";
					Bluetooth_Service.sCheckDeviceFlag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(strDisConnectMode.equals("OTG")) {										// OTG 모드인경우 

			ConnectContext.gDispatchCode = "connectOTG";
			ConnectContext.gDispatchLevel = "false";

			USBConn.getInstance().sPortClose();											// USBConn 인스턴스로 생성된 연결 포트를 Close
			
			USBConn.sCheckDevice = "";													// USBConn 인스턴스의 연결 타입 변수 초기화
			USBConn.sCheckDeviceFlag = false;											// USBConn 인스턴스의 연결 된 장치 여부 변수 초기화
		}
		
		// initBoard sets gBTDeviceMode back to NONE, so the branch above must read it before this
		// line.
		ConnectContext.initBoard();														// 보드 설정 값들을 초기화 함 (ex 연결 타입, 펌웨어 스타트 여부...)
		ConnectContext.initSettingValues();												// 그 외 설정 값들을 초기화 함
		// For a mode other than "BT" or "OTG", the code and level keep whatever they last held.
		ConnectExtension.context.dispatchStatusEventAsync(ConnectContext.gDispatchCode,ConnectContext.gDispatchLevel);
		return null;
	}
}
