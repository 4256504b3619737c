/*
 * Manages one USB serial link to the board through a lazily created singleton. sPortScan finds a
 * port by vendor id and permission is requested. sPortConnection then opens the port, and
 * onDeviceStateChange starts a SerialInputOutputManager plus a SenderToUsb thread that drains the
 * queue filled by putSendQ. Received bytes go to ReadData.setReadData on the UI thread, and
 * ReadData calls compareDevice to confirm the board. Detach, I/O errors and a board mismatch each
 * reset WriteData, close the port, clear check state and dispatch connectOTG false. setAppEntry
 * must run first, since toasts and callbacks use appEntry.
 */
package kr.co.brinoto.apps.connector;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.adobe.fre.FREContext;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.brinoto.apps.connector.UsbSerialPort.SerialInputOutputManager;
import kr.co.brinoto.apps.connector.UsbSerialPort.UsbConstants;
import kr.co.brinoto.apps.connector.UsbSerialPort.UsbSerialDriver;
import kr.co.brinoto.apps.connector.UsbSerialPort.UsbSerialPort;
import kr.co.brinoto.apps.connector.UsbSerialPort.UsbSerialProber;

public class USBConn
{

    public static final String TAG = "";
    
    // 리시버 등록 여부 플래그
    public boolean regFlag = false;

    /**
     * True after sPortScan finds a matching port; set back to false when the port is closed on
     * teardown.
     */
    public boolean sPortFlag = false;

    /** AppEntry를 가져오기 위한 인스턴스 */
    public static Activity appEntry;

    /** 연결할 디바이스 이름 */
    public static String sCheckDevice = "";

    /** 디바이스 체크 완료 플래그 */
    public static boolean sCheckDeviceFlag = false;

    private static USBConn sUsbConn;

    private BroadcastReceiver mAttachedReceiver;

    private BroadcastReceiver mDetachedReceiver;

    private IntentFilter mAttachedFilter;

    private IntentFilter mDetachedFilter;

    private UsbDeviceConnection mUsbConnection;

    private UsbManager mUsbManager;

    private PendingIntent mPermissionIntent;

    private ExecutorService mExecutor;

    /**
     * Bounded at 128 entries and rebuilt on every startIoManager; putSendQ blocks while it is
     * full.
     */
    private BlockingQueue<byte[]> mSendQ;

    /** USB로부터 수신된 데이터를 받아주는 리스너 */
     private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener()
    {

        // Called by the I/O manager after a read or write failure. The teardown is posted to the
        // UI thread because it shows a toast.
        public void onRunError(Exception e)
        {
            e.printStackTrace();
            // 읽기/쓰기 오류로 끊긴 연결은 포트를 닫고 연결 해제를 알림
            appEntry.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyConnectionFail();
                }
            });
        }

        // Posting to the UI thread hands each USB chunk to ReadData.setReadData one at a time and
        // in arrival order, so the I/O thread never touches the shared receive buffer.
        public void onNewData(final byte[] data)
        {
            appEntry.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ReadData.setReadData(data.length, data);
                }
            });
        }
    };


    /** 생성자 */
    private USBConn()
    {
        mUsbManager = (UsbManager) ConnectExtension.context.getActivity().getSystemService(Context.USB_SERVICE);
        
        // The permission result comes back as a broadcast carrying
        // UsbConstants.ACTION_USB_PERMISSION; FLAG_UPDATE_CURRENT reuses one pending intent across
        // requests.
        mPermissionIntent = PendingIntent.getBroadcast(ConnectExtension.context.getActivity(), 0, new Intent(UsbConstants.ACTION_USB_PERMISSION), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 인스턴스를 반환해주는 메소드 */
    public static USBConn getInstance()
    {
        // The first call builds the instance, which needs ConnectExtension.context to be set
        // already; later calls return the same object.
        if(sUsbConn == null)
        {
            sUsbConn = new USBConn();
        }
        return sUsbConn;
    }

    /** AppEntry 설정 */
    public static void setAppEntry(Activity entry)
    {
        appEntry = entry;
    }

    /** 리시버 생성 */
    public void makeUsbReceiver()
    {
        // Receivers are built once and then reused; both makeUsbReceiver and makeUsbFilter must
        // run before regReceiver.
        if(mAttachedReceiver == null)
        {
            mAttachedReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // USB가 연결 되었을 때 리시버
                    if(intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))
                    {
                        // An attached device triggers a scan only while no port is held, so the
                        // scan cannot replace an open connection.
                        if(UsbConstants.sPort == null)
                        {
                            sPortScan();
                        }
                    }
                }      };
        }

        if(mDetachedReceiver == null)
        {
            mDetachedReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if(intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED))
                    {
                        // 연결된 보드가 분리된 경우만 처리
                        if (UsbConstants.sPort != null && UsbConstants.sPort.getDriver().getDevice().equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)))
                        {
                            // The teardown resets both WriteData modes, closes the port through
                            // sPortClose, rebuilds board state and tells AIR the connection ended.
                            WriteData.reset(0);
                            WriteData.reset(1);
                            // 널상태로 업데이트할 수 있도록
                            ConnectContext.gConnectionMode = Constants.NONE;
                            
                            // 디스패치하기 위한 변수 초기화
                            ConnectContext.gDispatchCode = "connectOTG";
                            ConnectContext.gDispatchLevel = "false";

                            sPortClose();
                            
                            sCheckDevice = "";
                            // Clearing the flag makes ReadData run the version check again on the
                            // next connection.
                            sCheckDeviceFlag = false;
                            ConnectContext.initBoard();
                            ConnectContext.initSettingValues();
                            // 연결이 끊겼다는 스테이터스 이벤트 전달
                            ConnectExtension.context.dispatchStatusEventAsync("connectOTG",  "false");
                        }
                    }
                }
            };
        }
    }

    /** USB 이벤트 필터 생성 */
    public void makeUsbFilter()
    {
        if(mAttachedFilter == null)
        {
            mAttachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        }

        if(mDetachedFilter == null)
        {
            mDetachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        }
    }

    /** 리시버와 필터 등록 */
    public void regReceiver(FREContext ctx)
    {
        // regFlag tracks whether both receivers are registered. On Android, unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        ctx.getActivity().registerReceiver(mAttachedReceiver, mAttachedFilter);
        ctx.getActivity().registerReceiver(mDetachedReceiver, mDetachedFilter);
        regFlag = true;
    }

    /** 등록된 리시버 해제 */
    public void unRegReceiver(FREContext ctx)
    {
        ctx.getActivity().unregisterReceiver(mAttachedReceiver);
        ctx.getActivity().unregisterReceiver(mDetachedReceiver);
        regFlag = false;
    }

    /** 지원되는 (버스, 장치) 목록 검색 */
    public void sPortScan()
    {
        // 지원되는 포트들 검색
        List<UsbSerialDriver> driver = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);

        // 드라이버 수만큼 루프를 실행해서 우리가 원하는 VENDOR를 찾는다.
        for(int i = 0; i< driver.size() ; i++)
        {
            // SchoolKit의 경우 VendorId가 4292
            final List<UsbSerialPort> ports = driver.get(i).getPorts();
            UsbDevice usbdevice = driver.get(i).getDevice();
            
            // Only the first port of the first driver whose vendor id matches is taken. If none
            // matches, sPort and sPortFlag stay as they were.
            if (usbdevice.getVendorId() == UsbConstants.TARGET_VENDOR_ID)
            {
                UsbConstants.sPort = ports.get(0);
                sPortFlag = true;
                break;
            }
        }
    }

    /** 포트 닫기 */
    public void sPortClose()
    {
        // The I/O manager is stopped before the port closes, so the reader thread stops using the
        // port first. The disconnected toast appears only if close succeeds.
        stopIoManager();
        if(UsbConstants.sPort != null)
        {
            try
            {
                UsbConstants.sPort.close();
                Toast.makeText(ConnectExtension.context.getActivity(), appEntry.getResources().getString(R.string.msg_disconnected), Toast.LENGTH_SHORT).show();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            UsbConstants.sPort = null;
            sPortFlag = false;
        }
    }

    /** 포트 연결 */
    public void sPortConnection()
    {
        // sPort must already be set, by sPortScan or getUSBPermission. A null result from
        // openDevice means the device could not be opened.
        mUsbConnection = mUsbManager.openDevice(UsbConstants.sPort.getDriver().getDevice());
        if(mUsbConnection == null)
        {
            UsbConstants.sPort = null;
            // 포트를 찾을 수 없다고 토스트 띄우기
            Toast.makeText(ConnectExtension.context.getActivity(), appEntry.getResources().getString(R.string.msg_fail_connect), Toast.LENGTH_SHORT).show();
            ConnectExtension.context.dispatchStatusEventAsync("connectOTG",  "false");
        }
        else
        {
            try
            {
                UsbConstants.sPort.open(mUsbConnection);
                // The line runs at 57600 baud with 8 data bits, 1 stop bit and parity setting 0.
                UsbConstants.sPort.setParameters(UsbConstants.BAUD_RATE_57600, 8, 1, 0);
            }
            catch(IOException e)
            {
                Toast.makeText(ConnectExtension.context.getActivity(), appEntry.getResources().getString(R.string.msg_fail_connect), Toast.LENGTH_SHORT).show();
                ConnectExtension.context.dispatchStatusEventAsync("connectOTG",  "false");
                try
                {
                    UsbConstants.sPort.close();
                }
                catch(IOException e2)
                {
                    e2.printStackTrace();
                }
                UsbConstants.sPort = null;
                return;
            }
            // Success here only means the port is open. The connected toast and connectOTG true
            // come later from compareDevice, once the board reports its version.
            onDeviceStateChange();
            Toast.makeText(ConnectExtension.context.getActivity(), appEntry.getResources().getString(R.string.msg_connecting), Toast.LENGTH_SHORT).show();
        }
    }

    /** 수신된 펌웨어 버젼과 선택된 디바이스를 비교 */
    public void compareDevice(String compareStr)
    {
        // 스쿨킷일 떄
        if (compareStr.equals("f90105"))
        {
            // The reported firmware must match the board the user picked, and a mismatch tears the
            // connection down. Any string other than these two changes nothing.
            if (sCheckDevice.equals("Schoolkit"))
            {
                // gDeviceMode 1 also makes ReadData wait for the start reply before it parses
                // input.
                ConnectContext.gDeviceMode = 1;
                notifyConnectionSuccess();
            }
            else
            {
                notifyConnectionFail();
            }
        }
        // 로두이노일 떄
        else if (compareStr.equals("f90205"))
        {
            if (sCheckDevice.equals("Roduino"))
            {
                ConnectContext.gDeviceMode = 0;
                notifyConnectionSuccess();
            }
            else
            {
                notifyConnectionFail();
            }
        }
    }
    
    
    /** 연결 성공시 성공 토스트와 스테이터스 이벤트 뿌려주기 */
    private void notifyConnectionSuccess()
    {
        Toast.makeText(ConnectExtension.context.getActivity(), appEntry.getResources().getString(R.string.msg_connected), Toast.LENGTH_SHORT).show();
        ConnectExtension.context.dispatchStatusEventAsync("connectOTG",  "true");
    }
    
    private void notifyConnectionFail()
    {
        // Does nothing when no port is open, so failures reported after teardown have no effect.
        if(UsbConstants.sPort != null)
        {
            WriteData.reset(0);
            WriteData.reset(1);
            // 널상태로 업데이트할 수 있도록
            ConnectContext.gConnectionMode = Constants.NONE;
            
            // 디스패치하기 위한 변수 초기화
            ConnectContext.gDispatchCode = "connectOTG";
            ConnectContext.gDispatchLevel = "false";
            stopIoManager();
            try
            {
                UsbConstants.sPort.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            UsbConstants.sPort = null;
            sPortFlag = false;
            sCheckDevice = "";
            sCheckDeviceFlag = false;
            ConnectContext.initBoard();
            ConnectContext.initSettingValues();
            // 연결이 끊겼다는 스테이터스 이벤트 전달
            Toast.makeText(ConnectExtension.context.getActivity(), appEntry.getResources().getString(R.string.msg_fail_connect), Toast.LENGTH_SHORT).show();            
            // The dispatch uses the two fields set just above, so it sends connectOTG and false.
            ConnectExtension.context.dispatchStatusEventAsync(ConnectContext.gDispatchCode, ConnectContext.gDispatchLevel);
        }
    }

    /** IO 매니저 시작 */
    public void startIoManager()
    {
        if(UsbConstants.sPort != null)
        {
            //Send Q init
            mSendQ = new ArrayBlockingQueue<byte[]>(128);

            // A new single-thread executor runs the manager's loop; nothing starts if no port is
            // open.
            mExecutor = Executors.newSingleThreadExecutor();
            UsbConstants.mSerialIoManager = new SerialInputOutputManager(UsbConstants.sPort, mListener);
            mExecutor.submit(UsbConstants.mSerialIoManager);

        }
    }

    /** IO 매니저 정지 */
    public void stopIoManager()
    {
        if(UsbConstants.mSerialIoManager != null)
        {
            UsbConstants.mSerialIoManager.stop();
            UsbConstants.mSerialIoManager = null;
        }
        // IO 매니저가 끝나면 실행 스레드도 끝나도록
        if(mExecutor != null)
        {
            // shutdown accepts no new tasks and lets the thread end once the stopped manager
            // returns from its loop.
            mExecutor.shutdown();
        }
    }

    public void onDeviceStateChange()
    {
        // Any previous manager is stopped first. The sender is built after startIoManager so that
        // it holds the new manager.
        stopIoManager();
        startIoManager();
        // 정보요청 및 send Thread 실행
        SenderToUsb send = new SenderToUsb(UsbConstants.mSerialIoManager);
        send.start();
    }

    /* USB 권한 요청 */
    public void getUSBPermission()
    {
        // 포트정보가 없을 때 
        if(UsbConstants.sPort == null)
        {
            sPortScan();
        }
            
        // 포트가 검색되었을 때(연결 시 이미 검색된 경우 포함) 권한 요청
        if(UsbConstants.sPort != null)
        {
            // If no matching device was found, no request is made and no permission broadcast
            // follows.
            mUsbManager.requestPermission(UsbConstants.sPort.getDriver().getDevice(), mPermissionIntent);
        }
    }

    /** SendQueue에 데이터 넣기 */
    public void putSendQ(byte[] sendData)
    {
        try
        {
            // startIoManager must have run first, since the queue is created there; put waits
            // while 128 entries are pending.
            mSendQ.put(sendData);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /** Send Queue의 데이터를 꺼내 USB로 전송하는 Thread */
    private class SenderToUsb extends Thread{

        /**
         * Fixed at construction, so this thread keeps writing to the manager that existed when it
         * was started.
         */
        private SerialInputOutputManager mIoManager;

        private SenderToUsb(SerialInputOutputManager ioManager){
            mIoManager = ioManager;
        }
        
        /**
         * 초기 커맨드를 두 번 전송한 뒤 Send Queue의 데이터를 계속 전송
         */
        @Override
        public void run() {
            
            WriteData.directWriteData(new byte[]{});
            WriteData.directWriteData(new byte[]{});

            try
            {
                while (true)
                {
                    // take blocks until data arrives. Zero-length arrays are skipped, and the loop
                    // ends only when the thread is interrupted.
                    byte[] sendData = mSendQ.take();
                    if(sendData.length > 0)
                    {
                        mIoManager.writeAsync(sendData);
                    }
                }

            }
             catch (InterruptedException e) {
                 e.printStackTrace();
             }
        }
    }
}
