package kr.co.brinoto.apps.connector;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.ByteBuffer;

/* 
 	Drone 의 조종을 담당하는 Class
 */
public class ControlDrone implements FREFunction {

	private static final String TAG = "ControlDrone";
    /**
     * 11-byte frame. Bytes 5 to 8 are overwritten from the input, and byte 10 holds the XOR of
     * bytes 3 to 9. The array is static, so the last values persist between calls.
     */
    private static byte[] sCommand = { 0x24, 0x4D, 0x3C, 0x05, (byte) 0x96, 0x00, 0x00, 0x00, 0x00, 0x05, 0x00 }; // default command


	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        /* initial */
        try {
            FREByteArray byteArray = (FREByteArray) args[0];
            byteArray.acquire();
            ByteBuffer byteBuffer = byteArray.getBytes();
            byte[] data = new byte[( int ) byteArray.getLength()];					//AIR 에서 보내온 arguments 를 저장하는 변수
            byteBuffer.get( data );													//AIR 에서 보내온 arguments 를 파싱
            // Released once copied, so an error below leaves the byte array free.
            byteArray.release();

            // Needs at least four input bytes. With fewer, the bytes already copied stay in
            // sCommand, the exception is logged, and nothing is sent.
            sCommand[5] = data[0];
            sCommand[6] = data[1];
            sCommand[7] = data[2];
            sCommand[8] = data[3];
            // Example: the DroneToggleState default 05 96 7D 7D 7D 00 05 XORs to 0xEB, its last
            // byte.
            sCommand[10] = ( byte ) ( sCommand[3] ^ sCommand[4] ^ sCommand[5] ^ sCommand[6] ^ sCommand[7] ^ sCommand[8] ^ sCommand[9] );

            WriteData.directWriteData( sCommand );
        } catch ( Exception e ) {
            Log.e( TAG, e.getMessage() );
        }

        return null;
	}
}
