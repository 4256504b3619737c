package kr.co.brinoto.apps.connector;

import android.content.res.Resources;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : FREContext 를 상속받으며 전역변수들을 관리하는 Class
 */
public class ConnectContext extends FREContext {

    private static final String TAG = "ConnectContext";

    /* var */

    /* Global */
    public static int[] gMotorPins = { 0, 0, 0, 0 };			// 모터의 핀들을 저장하는 변수(default : S1 => 9 , 10 /  S2 => 11 , 12)
    /**
     * Three slots, all reset to 0 by initSettingValues.
     */
    public static int[] gCurrentColorPin = { 0, 0, 0 };		//현재 설정된 컬러센서의 핀을 저장하는 변수
    /**
     * This array and the other 16-entry arrays below are indexed by pin 0 to 15. The loops in
     * initSettingValues assume this length.
     */
    public static int[] gDigitalPortPins = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };		//디지털 핀이 사용 되었는지 여부를 저장하는 변수
    /**
     * -1 means no previous direction has been recorded.
     */
    public static int[] gPreDirection = { -1, -1 };				// 이전 모터의 회전 방향을 저장하는 변수
    /**
     * -1 means no output recorded yet. initSettingValues restores -1 on every reset.
     */
    public static int[] gPreOutPutData = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };		// 이전 디지털 아웃풋 데이터값을 저장하는 변수
    public static int[] gCurrentPinMode = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };	// 현재 설정된 핀들의 모드 값을 저장하는 변수(default:-1)
    public static int[] gDigitalInputData = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				// 디지털 인풋 값을 저장하는 변수
    /**
     * 8 entries. initSettingValues clears it only while i < 8.
     */
    public static int[] gAnalogInputData = { 0, 0, 0, 0, 0, 0, 0, 0 };										// 아날로그 인풋 값을 저장하는 변수
    /**
     * initSettingValues replaces this list rather than clearing it, so any reference held
     * elsewhere keeps the old contents.
     */
    public static ArrayList<Byte> gInputData = new ArrayList<Byte>();												// 입력된 명령어 값을 저장하는 변수
    public static String gDispatchCode = "";																	// 디스패치 코드값을 저장하는 변수
    public static String gDispatchLevel = "";																	// 디스패치 액션 값을 저장하는 변수
    public static boolean gFirmataStartFlag = false;															// 펌웨어가 Start 되었는지 여부를 체크하는 변수
    public static int gConnectionMode = Constants.NONE;														// 연결 모드를 저장하는 변수(OTG, BT)
    public static int gBTDeviceMode = Constants.NONE;															// Bluetooth 연결 모드(BLE, 일반 Bluetooth)를 저장하는 변수
    /**
     * 0 gives motor pins 9 to 12 in initSettingValues. Any other value gives 0, 7, 1, 8.
     */
    public static int gDeviceMode = 0;																		// Device 모드(SchoolKit, Drone)를 저장하는 변수
    public static int gReadBufferCount = 0;																	// 데이터를 읽어 들인 Buffer 의 Count 수를 저장하는 변수

    /**
     * initBoard runs first and sets gDeviceMode to 0, so a new context always starts with motor
     * pins 9 to 12.
     */
    public ConnectContext() {
        initBoard();															//보드 설정 값들을 초기화 함
        initSettingValues();												//그 외 설정 값들을 초기화 함
    }

    @Override
    public void dispose() {

    }

    /**
     * Method : context Id 를 반환
     * @param name 변수 이름
     */
    @Override
    public int getResourceId(String name)
            throws IllegalArgumentException, Resources.NotFoundException,
            IllegalStateException {
        return super.getResourceId(name);
    }

    /**
     * Method : Android 함수를 Action Script 에서 호출 할수 있게함
     * @return 함수명과 해당 클래스명을 담은 HashMap
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        // Keys are the names ActionScript calls. Renaming a key breaks the matching call. A new
        // map and new function objects are built on every call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("connect", new Connect());
        functionMap.put("disconnect", new DisConnect());
        functionMap.put("initSchoolkit", new InitSchoolkit());
        functionMap.put("initOTG", new InitOTG());
        functionMap.put("getPermission", new USBPermission());
        functionMap.put("writeData", new WriteData());
        functionMap.put("runMotor", new RunMotor());
        functionMap.put("readData", new ReadData());
        functionMap.put("setColorPinMode", new ColorPinMode());
        functionMap.put("getColorRead", new ReadColorData());
        functionMap.put("reset", new Reset());
        functionMap.put("trimDrone", new TrimDrone());
        functionMap.put("controlDrone", new ControlDrone());
        functionMap.put("toggleStart", new ToggleStart());
        functionMap.put("setDroneMotor", new SetDroneMotor());

        return functionMap;
    }

    /**
     * Method : 보드 변수들 초기값 설정 후 보드 초기화
     */
    public static void initBoard(){
        // Only mode and flag values are reset here. The pin and data arrays are reset in
        // initSettingValues.
        gDeviceMode = 0;
        gConnectionMode = Constants.NONE;
        gBTDeviceMode = Constants.NONE;
        gFirmataStartFlag = false;
    }

    /**
     * Method : 설정값들로 보드를 초기화
     */
    public static void initSettingValues() {
        gInputData = new ArrayList();
        gReadBufferCount = 0;

        // Example: with gDeviceMode 0, gMotorPins becomes {9, 10, 11, 12}.
        if(gDeviceMode == 0){
            for (int i = 9; i < 13; i++) {
                gMotorPins[i-9] = i;
            }
        }else{
            gMotorPins[0] = 0;
            gMotorPins[1] = 7;
            gMotorPins[2] = 1;
            gMotorPins[3] = 8;
        }

        // A single pass resets the 16-entry arrays, and the 8-entry analog array only for i < 8.
        for (int i = 0; i < 16; i++) {
            gCurrentPinMode[i] = -1;
            gDigitalInputData[i] = 0;
            gPreOutPutData[i] = -1;

            if(i < 8) gAnalogInputData[i] = 0;
        }

        gCurrentColorPin[0] = 0;
        gCurrentColorPin[1] = 0;
        gCurrentColorPin[2] = 0;

        for (int i = 0; i < 16; i++)
            gDigitalPortPins[i] = 0;
    }

    /**
     * Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 so a leading zero
     * is kept. Example: 0x0A becomes 0x10A, then "10a", then "0a". Output is lowercase.
     */
    public static String toHexString(byte[] b) {
        StringBuffer hexStringBuffer = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            hexStringBuffer.append(Integer.toHexString((b[i]&0xFF) + 0x100).substring(1));
        }

        return hexStringBuffer.toString();
    }
}
