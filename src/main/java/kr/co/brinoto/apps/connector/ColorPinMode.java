package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

/**
 * Description : 컬러센서의 핀 모드를 설정하는 Class
 */
public class ColorPinMode implements FREFunction {

    /**
     * Method : 컬러센서의 핀 모드를 설정
     * @param context AS3 에서 FREContext 로 넘어온 Class의 context
     * @param args AS3 에서 FREContext 로 넘어온 파라미터 들
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        /* initial */
        try {
            // The first argument must be a ByteArray holding at least three bytes, because data[0]
            // to data[2] are read below.
            FREByteArray byteArray = (FREByteArray)args[0];
            byteArray.acquire();
            ByteBuffer byteBuffer = byteArray.getBytes();
            byte[] data = new byte[(int)byteArray.getLength()];
            byteBuffer.get(data);
            // The bytes were copied into data, so the AIR buffer can be released before the write
            // call.
            byteArray.release();

            // With fewer than three bytes this throws ArrayIndexOutOfBoundsException, which
            // neither catch handles.
            WriteData.setColorPinMode(data[0], data[1], data[2]);
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        return null;
    }

}
