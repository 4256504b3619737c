/*
 * Backs a list view of Bluetooth devices, one row each with name and address. Callers add devices
 * as they are found, and the list keeps them in the order they first arrived.
 */
package kr.co.brinoto.apps.connector.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brinoto.apps.connector.R;

/**
 * One list for paired, discovered and BLE devices. A device is listed once, however often a scan
 * reports it.
 */
public class Bluetooth_DeviceListAdapter extends BaseAdapter {
    private ArrayList<BluetoothDevice> mDevices;
    private LayoutInflater mInflater;

    public Bluetooth_DeviceListAdapter(Activity activity) {
        mDevices = new ArrayList<BluetoothDevice>();
        mInflater = activity.getLayoutInflater();
    }

    public void addDevice(BluetoothDevice device) {
        // Null is skipped, and contains relies on BluetoothDevice.equals to spot a device already
        // listed.
        if(device != null && !mDevices.contains(device)) {
            mDevices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mDevices.get(position);
    }

    public void clear() {
        // Neither this nor addDevice notifies the view, so the caller must call
        // notifyDataSetChanged for the list to redraw.
        mDevices.clear();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift once clear empties the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its two texts are rewritten.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.bluetooth_device_list_item, null);
        }
        BluetoothDevice device = mDevices.get(position);
        String name = device.getName();

        ((TextView) convertView.findViewById(R.id.device_name)).setText(name != null ? name : "");
        ((TextView) convertView.findViewById(R.id.device_address)).setText(device.getAddress());

        return convertView;
    }
}
