/*
 * Prepares OTG by setting the caller's activity as the USB app entry, then building the USB
 * receiver and filter and registering the receiver with that context.
 */
package kr.co.brinoto.apps.connector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitOTG implements FREFunction {

    public static final String TAG = "InitOTG";


    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        USBConn.setAppEntry(freContext.getActivity());
        USBConn.getInstance().makeUsbReceiver();
        USBConn.getInstance().makeUsbFilter();
        USBConn.getInstance().regReceiver(freContext);

        return null;
    }
}
