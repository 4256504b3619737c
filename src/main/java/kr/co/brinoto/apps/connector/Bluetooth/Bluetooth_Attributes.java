package kr.co.brinoto.apps.connector.Bluetooth;

/**
 * UUIDs of the Bluetooth links. The BLE ones are lowercase, as UUID.toString gives them.
 */
public class Bluetooth_Attributes {
    // Serial Port Profile (SPP)
    public static final String BLUETOOTH_SERVICE = "00001101-0000-1000-8000-00805F9B34FB";
    // BLE Shield 의 RX(Notify) , TX(Write) Characteristic
    public static final String BLE_SHIELD_RX = "713d0002-503e-4c75-ba94-3148f18d941e";
    public static final String BLE_SHIELD_TX = "713d0003-503e-4c75-ba94-3148f18d941e";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
