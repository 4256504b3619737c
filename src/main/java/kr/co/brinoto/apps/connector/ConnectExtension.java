package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Description : AIR Runtime 에서 생성자 호출시, 생성되는 class
 */
public class ConnectExtension implements FREExtension{

    public static final String TAG = "ConnectExtension";

    /**
     * A single shared context. Other classes use it to dispatch status events and to reach the
     * activity.
     */
    public static FREContext context = null;

    /**
     * Method : context 생성
     */
    @Override
    public FREContext createContext(String extId) {
        // The context is created only once. Later calls get the same instance whatever extId is,
        // so the static state in ConnectContext carries over.
        if(context == null) context = new ConnectContext();
        return context;
    }

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#dispose()
	 */
    @Override
    public void dispose() {

    }

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREExtension#initialize()
	 */
    @Override
    public void initialize() {

    }

}
