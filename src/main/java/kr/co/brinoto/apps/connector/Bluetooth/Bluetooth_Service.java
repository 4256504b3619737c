/*
 * Holds one RFCOMM connection to a device and moves bytes over it on two threads. connect starts a
 * writer thread that drains mSendQ into the output stream and a reader thread that hands each
 * chunk it reads to ReadData. It then opens the socket in an AsyncTask. Once the socket is open,
 * the task publishes the socket and its streams in shared fields that both threads poll. It then
 * runs a device-specific startup sequence and decides from sCheckDevice and sCheckDeviceVer
 * whether to post CONNECTED or DISCONNECTED to the Handler_Bluetooth. disconnect stops the
 * threads, closes the streams and socket, and can also reset global state.
 */
package kr.co.brinoto.apps.connector.Bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.brinoto.apps.connector.ConnectContext;
import kr.co.brinoto.apps.connector.Constants;
import kr.co.brinoto.apps.connector.DroneToggleState;
import kr.co.brinoto.apps.connector.Handler_Bluetooth;
import kr.co.brinoto.apps.connector.ReadData;
import kr.co.brinoto.apps.connector.WriteData;

public class Bluetooth_Service extends Service {

    private static final String TAG = "Bluetooth_Service";
    /**
     * Outgoing packets, at most 128 pending, written in order by BluetoothOutThread.
     */
    public final BlockingQueue<byte[]> mSendQ = new ArrayBlockingQueue<byte[]>(128);
    public BufferedInputStream mInputStream;
    public OutputStream mOutputStream;

    private Handler_Bluetooth mHandler_Bluetooth;
    public BluetoothSocket mBluetoothSocket;
    private BluetoothInThread mBluetoothInThread;
    private BluetoothOutThread mBluetoothOutThread;

    /**
     * Static, so these values are shared by every instance; onConnected branches on them after its
     * wait.
     */
    public static String sCheckDevice = "";
    public static String sCheckDeviceVer = "";
    public static boolean sCheckDeviceFlag = false;

    public Bluetooth_Service(Handler_Bluetooth _handler) {
        mHandler_Bluetooth = _handler;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any reader and writer from an earlier connection are interrupted and dropped before new ones
     * start, so only one pair runs per instance.
     */
    public void connect(BluetoothDevice _device) {
        if(mBluetoothOutThread != null) {
            if(mBluetoothOutThread.isAlive())
                mBluetoothOutThread.interrupt();
            mBluetoothOutThread = null;
        }
        if(mBluetoothInThread != null) {
            if(mBluetoothInThread.isAlive())
                mBluetoothInThread.interrupt();
            mBluetoothInThread = null;
        }

        // Both threads start before the socket exists: the writer blocks on the queue and the
        // reader polls every 10 ms until onConnected sets the stream fields.
        mBluetoothOutThread = new BluetoothOutThread();
        mBluetoothInThread = new BluetoothInThread();

        mBluetoothOutThread.start();
        mBluetoothInThread.start();
        mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_CONNECTING);

        // The blocking socket connect and the version wait run in the AsyncTask's background
        // thread, not the caller's.
        new ConnectionTask().execute(_device);
    }

    /**
     * _destroy true only releases resources; false also resets board and settings and posts
     * MSG_BLUETOOTH_DISCONNECTED.
     */
    public void disconnect(boolean _destroy) {
        // In device mode 2 with the toggle on, the default command is sent after a 100 ms pause,
        // before the streams close, and the toggle is then cleared.
        if(ConnectContext.gDeviceMode == 2 && DroneToggleState.instance().getState()) {
            try {
                Thread.sleep(100);
                WriteData.directWriteData(DroneToggleState.sDefaultCommand);
                DroneToggleState.instance().setState(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The writer is interrupted before its stream closes; take() throws InterruptedException,
        // so a waiting writer exits without touching the closed stream.
        if(mOutputStream != null) {
            try {
                if(mBluetoothOutThread != null) {
                    if(mBluetoothOutThread.isAlive())
                        mBluetoothOutThread.interrupt();
                    mBluetoothOutThread = null;
                }
                mOutputStream.close();
            } catch (Exception ignore) {}
            mOutputStream = null;
        }
        // The reader is interrupted, then its stream is closed; a read already blocked on the
        // stream ends with an IOException, which also exits its loop.
        if(mInputStream != null) {
            try {
                if(mBluetoothInThread != null) {
                    if(mBluetoothInThread.isAlive())
                        mBluetoothInThread.interrupt();
                    mBluetoothInThread = null;
                }
                mInputStream.close();
            } catch (Exception ignore) {}
            mInputStream = null;
        }
        if(mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (Exception ignore) {}
            mBluetoothSocket = null;
        }
        if(!_destroy) {
            ConnectContext.initBoard();
            ConnectContext.initSettingValues();
            mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_DISCONNECTED);
        }
    }

    private class ConnectionTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {
        protected BluetoothSocket doInBackground(BluetoothDevice... _devices) {
            BluetoothSocket bluetoothSocket = null;
            // A null argument array skips connecting, and onConnected then reports DISCONNECTED.
            if(_devices == null)
                bluetoothSocket = null;
            else {
                try {
                    // The service UUID comes from Bluetooth_Attributes; connect() blocks until the
                    // link is up or throws, and on failure the half-open socket is closed and null
                    // is passed on.
                    bluetoothSocket = _devices[0].createRfcommSocketToServiceRecord(UUID.fromString(Bluetooth_Attributes.BLUETOOTH_SERVICE));
                    bluetoothSocket.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (bluetoothSocket != null) {
                        try {
                            bluetoothSocket.close();
                        } catch (IOException ignore) {}
                    }
                    bluetoothSocket = null;
                }
            }
            // 버전 확인까지의 대기가 UI 스레드를 막지 않도록 이 작업 스레드에서 이어서 처리
            onConnected(bluetoothSocket);
            return bluetoothSocket;
        }
        /**
         * Throwing on a null socket sends failed connections to the same DISCONNECTED path as
         * stream errors.
         */
        private void onConnected(BluetoothSocket _socket) {
            try {
                if (_socket == null) throw new IOException("socket null");
                OutputStream ostream = _socket.getOutputStream();
                BufferedInputStream istream = new BufferedInputStream(_socket.getInputStream());
                // A previously connected socket is closed before being replaced, but its threads
                // and streams are not touched here.
                if(mBluetoothSocket!=null && mBluetoothSocket.isConnected()) {
                    try {
                        mBluetoothSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Assigning these fields is what lets the running reader and writer threads begin
                // real I/O.
                mBluetoothSocket = _socket;
                mOutputStream = ostream;
                mInputStream = istream;
                // Schoolkit and Roduino each get two writes spaced 100 ms apart.
                if (sCheckDevice.equals("Schoolkit")) {
                    try {
                        Thread.sleep(100);
                        WriteData.directWriteData(new byte[]{});
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(100);
                        WriteData.directWriteData(new byte[]{});
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (sCheckDevice.equals("Roduino")) {
                    try {
                        Thread.sleep(100);
                        WriteData.directWriteData(new byte[]{});
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(100);
                        WriteData.directWriteData(new byte[]{});
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (sCheckDevice.equals("Drone")) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 수신 내용에 대해 버전 확인
                try {
                    // The version fields are read only after this one-second wait, so they reflect
                    // whatever they hold at that moment.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Log.e(TAG, ie.getMessage());
                }
                // Schoolkit and Roduino must match a fixed version string to set gDeviceMode to 1
                // or 0 and post CONNECTED. Drone sets mode 2 with no version check. Any other
                // value posts DISCONNECTED, without closing the socket stored above.
                if (sCheckDevice.equals("Schoolkit")) {
                    if (sCheckDeviceVer.equals("f90105")) {
                        ConnectContext.gDeviceMode = 1;
                        mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_CONNECTED);
                    } else {
                        mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_DISCONNECTED);
                    }
                } else if (sCheckDevice.equals("Roduino")) {
                    if (sCheckDeviceVer.equals("f90205")) {
                        ConnectContext.gDeviceMode = 0;
                        mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_CONNECTED);
                    } else {
                        mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_DISCONNECTED);
                    }
                }else if (sCheckDevice.equals("Drone")) {
                    ConnectContext.gDeviceMode = 2;
                    mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_CONNECTED);
                } else {
                    mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_DISCONNECTED);
                }
            } catch (IOException ie) {
                ie.printStackTrace();
                mHandler_Bluetooth.sendEmptyMessage(Constants.MSG_BLUETOOTH_DISCONNECTED);
            }
        }
    }

    /**
     * Consumes mSendQ until interrupted; a single write failure ends the thread for good.
     */
    private class BluetoothOutThread extends Thread {
        public void run() {
            try {
                while(!isInterrupted()) {

                    // take() waits for a packet; if the stream is still null, the packet is taken
                    // off the queue and dropped unsent.
                    byte[] packet = mSendQ.take();
                    if(mOutputStream != null) {

                        mOutputStream.write(packet);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the input stream and passes every read, including its byte count, to ReadData.
     */
    private class BluetoothInThread extends Thread {
        private int readCount = 0;
        /**
         * The same 64-byte buffer is reused for every read, so only the first readCount bytes are
         * new; at end of stream readCount is -1 and is passed on as is.
         */
        private byte[] inData = new byte[64];
        public void run() {
            try {
                while(!isInterrupted()) {
                    if(mInputStream != null) {

                        readCount = mInputStream.read(inData);
                        ReadData.setReadData(readCount, inData);
                    }
                    try {
                        // A 10 ms pause between reads, which also keeps the loop from spinning
                        // while the stream is still null.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // sleep 이 지운 인터럽트를 되살려 루프를 끝냄
                        interrupt();
                    }
                }
            } catch (IOException e) {
                // Any read error, including one caused by disconnect closing the stream, ends the
                // reader thread.
                Log.e(TAG, "BluetoothInThread Exception : " + e.getMessage());
            }
        }
    }
}
