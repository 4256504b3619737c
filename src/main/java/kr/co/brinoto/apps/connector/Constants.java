package kr.co.brinoto.apps.connector;

/**
 * Pin modes and command bytes follow the Firmata layout. Values above 0x7F need a (byte) cast
 * because Java bytes are signed.
 */
public class Constants {

    /* var */

    // 펌웨어 버전
    public static final byte SCHOOLKIT_VERSION = 1;
    public static final byte RODUINO_VERSION = 2;

    // General Constants
    public static final byte INPUT  = 0x00;
    public static final byte OUTPUT = 0x01;
    public static final byte ANALOG = 0x02;
    public static final byte PWM    = 0x03;
    public static final byte SERVO  = 0x04;
    public static final byte SHIFT  = 0x05;
    public static final byte I2C    = 0x06; // I2C pin
    public static final byte ONEWIRE    = 0x07; // OneWire pin
    public static final byte STEPPER    = 0x08; // Stepper pin
    public static final byte ENCODER    = 0x09; // Encoder pin
    /**
     * 0x0A and 0x0B are skipped here because TONE and SONAR below use them.
     */
    public static final byte SERIAL     = 0x0C;
    public static final byte PULLUP     = 0x0D;

    public static final byte REQUEST_CAPABILITY = 0x6B;
    public static final byte REQUEST_ANALOG_MAPPING = 0x69;

    /**
     * Stored as negative bytes. For example, 0xFF is held as -1.
     */
    public static final byte PORT_RESET = (byte) 0xFE;
    public static final byte SYSTEM_RESET = (byte) 0xFF;

    public static final byte SERVO_CONFIG = 0x70;
    public static final byte SONAR_CONFIG = 0x62;

    public static final byte FIRMATA_IGNORE = (byte) 0x7F;

    public static final int SERVO_MAX = 180; // servo 최대 각도
    public static final int PWM_MAX = 255; // pwm 최대 입력값
    public static final int INPUT_MAX = 1023; //입력 최대값
    public static final int MAX_DISTANCE = 200; // max distance 예외처리
    public static final int PING_INTERVAL = 50;

    public static final int MIN_PULSE = 0x220; // 544
    public static final int MAX_PULSE = 0x960; // 2400

    /**
     * BT/OTG and BLUETOOTH/BLE share the values 0 and 1, so a value alone does not say which pair
     * it belongs to. Compare gConnectionMode only with BT/OTG and gBTDeviceMode only with
     * BLUETOOTH/BLE.
     */
    public static final int BT = 0;				// Bluetooth 연결 타입
    public static final int OTG = 1;			// OTG 연결 타입
    public static final int BLUETOOTH = 0;		// Bluetooth 커넥션 타입
    public static final int BLE = 1;			// Bluetooth LE 커넥션 타입
    /**
     * -1 differs from every connection and device value above.
     */
    public static final int NONE = -1;			// 기본

    /**
     * 0x90 is held as -112 in a Java byte. Compare it against bytes, not against int literals.
     */
    public static final byte DIGITAL_MESSAGE = (byte) 0x90; // send data for a digital port (collection of 8 pins)
    public static final byte PWM_MESSAGE = (byte) 0xE0;

    public static final byte REPORT_ANALOG = (byte) 0xC0;
    public static final byte REPORT_DIGITAL = (byte) 0xD0;

    public static final byte START_SYSEX = (byte) 0xF0;
    public static final byte SET_PIN_MODE = (byte) 0xF4;
    public static final byte END_SYSEX = (byte) 0xF7;
    public static final byte REPORT_VERSION = (byte) 0x79;

    public static final byte SONAR_DATA = (byte) 0x63;

    public static final byte TONE = (byte) 0x0A;
    public static final byte SONAR = (byte) 0x0B;

    /**
     * These are msg.what codes for Handler_Bluetooth. MSG_BLUETOOTH_CONECT has no case there and
     * falls to default.
     */
    public static final int MSG_BLUETOOTH_SCANNING = 0;			// BLE , Bluetooth Scanning 중일 때
    public static final int MSG_BLUETOOTH_CONECT = 1;
    public static final int MSG_BLUETOOTH_CONNECTING = 2;		// BLE , Bluetooth Connecting 중일 때
    public static final int MSG_BLUETOOTH_CONNECTED = 3;		// BLE , Bluetooth Connected
    public static final int MSG_BLUETOOTH_DISCONNECTED = 4;		// BLE , Bluetooth Disconnected
}
