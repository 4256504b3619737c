package kr.co.brinoto.apps.connector.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs on its own thread: hands what the port reads to the listener and writes what writeAsync
 * queued, one transfer a buffer, until stop. stop writes what is still queued, so the port can be
 * closed right after it.
 */
public class SerialInputOutputManager implements Runnable
{
    private static final int READ_WAIT_MILLIS = 100;
    private static final int BUFSIZ = 4096;

    public interface Listener
    {
        void onNewData(byte[] data);
        void onRunError(Exception e);
    }

    private final UsbSerialPort mPort;
    private final Listener mListener;
    private final byte[] mReadBuffer = new byte[BUFSIZ];
    private final BlockingQueue<byte[]> mWriteQueue = new LinkedBlockingQueue<byte[]>();
    private volatile boolean mRunning = true;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener)
    {
        mPort = port;
        mListener = listener;
    }

    public void writeAsync(byte[] data)
    {
        mWriteQueue.add(data);
    }

    public void stop()
    {
        synchronized (mWriteQueue)
        {
            mRunning = false;
            try
            {
                writeQueued();
            }
            catch(IOException e)
            {
                // The device is gone: what was queued can't reach it.
            }
        }
    }

    @Override
    public void run()
    {
        try
        {
            while(mRunning)
            {
                step();
            }
        }
        catch(Exception e)
        {
            // An error after stop comes from the port being closed under the last read.
            if(mRunning && mListener != null)
            {
                mListener.onRunError(e);
            }
        }
    }

    private void step() throws IOException
    {
        int len = mPort.read(mReadBuffer, READ_WAIT_MILLIS);
        if(len > 0 && mListener != null)
        {
            mListener.onNewData(Arrays.copyOf(mReadBuffer, len));
        }

        synchronized (mWriteQueue)
        {
            if(mRunning)
            {
                writeQueued();
            }
        }
    }

    private void writeQueued() throws IOException
    {
        byte[] outBuff;
        while((outBuff = mWriteQueue.poll()) != null)
        {
            mPort.write(outBuff, READ_WAIT_MILLIS);
        }
    }
}
