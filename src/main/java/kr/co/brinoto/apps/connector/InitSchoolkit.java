package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Description : 스쿨킷을 초기화 하는 Class
 */
public class InitSchoolkit implements FREFunction {

    private static final String TAG = "InitSchoolkit";

    /**
     * Method : 스쿨킷을 초기화 한다
     * @param context AS3 에서 FREContext 로 넘어온 Class의 context
     * @param args AS3 에서 FREContext 로 넘어온 파라미터 들
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // Takes no arguments. Anything in args is ignored, and null is returned to ActionScript.
        WriteData.initSchoolkit();
        return null;
    }

}
