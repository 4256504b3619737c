package kr.co.brinoto.apps.connector;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import kr.co.brinoto.apps.connector.BLE.BLE_Service;
import kr.co.brinoto.apps.connector.Bluetooth.Bluetooth_Service;

/* 
  연결 모드를 설정하고 연결을 시도하는 Class
*/
public class Connect implements FREFunction {
	private static final String TAG = "Connect";

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		// These stay empty if reading an argument fails. Any mode other than "BT", including
		// empty, then selects OTG.
		String strConnectMode = "";
		String strCheckDevice = "";

		try {
			strConnectMode = arg1[0].getAsString(); //연결 모드(BT, OTG) 를 파라미터로 넘겨받음
			strCheckDevice = arg1[1].getAsString(); //연결 타입(School Kit, Drone) 을 파라미터 넘겨받음
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}


		//전역변수 gConnectionMode 에 받아온 연결 모드(BT, OTG)를 설정
		ConnectContext.gConnectionMode = strConnectMode.equals("BT") ? Constants.BT : Constants.OTG; 

		// 연결모드에 따른 분기
		if(ConnectContext.gConnectionMode == Constants.BT){                                                              //Bluetooth 연결 모드 인 경우
			// Finishes any BluetoothActivity still open before another one is started.
			if(BluetoothActivity.sBluetoothActivity != null) BluetoothActivity.sBluetoothActivity.finish();		//Activivity 를 종료

			/* 연결 타입(School Kit, Drone) 을 각 BLE, Bluetooth 의 Service에 각각 저장*/
			Bluetooth_Service.sCheckDevice = strCheckDevice;
			// The BLE service never receives "Drone". For a drone it keeps its previous value,
			// while the classic Bluetooth service gets "Drone".
			if(!strCheckDevice.equals("Drone")) BLE_Service.sCheckDevice = strCheckDevice;

			Activity btActity = context.getActivity(); 													//해당 Application Entry 의 Activity 를 가져옴
			Intent btIntent = new Intent(btActity, BluetoothActivity.class); 							//Activity 실행을 위한 Intent 선언
			// SINGLE_TOP stops a second copy from being created when BluetoothActivity is already
			// at the top of the stack.
			btIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);											//Activity 를 실행
			btActity.startActivity(btIntent);
		}else if(ConnectContext.gConnectionMode == Constants.OTG){										//OTG 연결 모드 인경우
			USBConn.sCheckDevice = strCheckDevice;
			// regFlag makes the receiver register only once across repeated connect calls.
			if(!USBConn.getInstance().regFlag){                                           //BroadCast Receiver 가 등록 되지 않은 경우
				USBConn.getInstance().makeUsbReceiver();                                                //BroadCast Receiver 생성
				USBConn.getInstance().makeUsbFilter();                                                  //BroadCast Receiver 의 주체를 등록
				USBConn.getInstance().regReceiver(ConnectExtension.context);                            //BroadCast Receiver 를 등록
			}
			// The port is opened on every call, whether or not the receiver was just registered.
			USBConn.getInstance().sPortConnection();                                                    //OTG 연결 포트를 오픈
		}

		return null;
	}
}
