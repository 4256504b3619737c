package kr.co.brinoto.apps.connector;

/* 
 	Drone이 Start하였는지 여부를 판단하는 Class
 */
public class DroneToggleState {

	@SuppressWarnings("unused")
	private static final String TAG = "DroneToggleState";
	/**
	 * The last byte, 0xEB, is the XOR of bytes 3 to 9, the same checksum ControlDrone computes.
	 * Changing any of those bytes means recomputing it.
	 */
	public static byte[] sDefaultCommand = {0x24, 0x4D, 0x3C, 0x05, (byte)0x96, 0x7D, 0x7D, 0x7D, 0x00, 0x05, (byte)0xEB};		//default 커멘드 값
	private boolean m_IsDroneStart = false;								//Drone 시작 여부
	private static DroneToggleState sInstance = null;
	
	/**
	 * Method : DroneToggleState 의 객체 생성
	 */
	public static DroneToggleState instance()
	{
		// Created on first use. All callers then share one start state.
		if(sInstance == null ){
			sInstance = new DroneToggleState();
		}
		return sInstance;
	}
	
	/**
	 * Method : 현재 Drone 이 스타트된 상태인지 유무 반환
	 * @return 현재 Drone 이 스타트된 상태인지 유무
	 */
	public boolean getState()
	{
		return m_IsDroneStart; 
	}

	/**
	 * Method : 현재 Drone 이 스타트 여부를 저장
	 * @param on_off : Drone 의 start 유무
	 */
	public void setState( boolean on_off )
	{
		m_IsDroneStart = on_off;
	}
}
