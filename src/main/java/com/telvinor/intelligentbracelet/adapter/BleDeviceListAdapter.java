/*
 * Backs a ListView of Bluetooth devices found by a scan. addDeviceItem appends a bean unless its
 * address is already listed, then asks the list to redraw. getView fills one reused row with the
 * device's name and address. The list only grows: nothing in this class removes or clears entries.
 */
package com.telvinor.intelligentbracelet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvinor.intelligentbracelet.R;
import com.veclink.bracelet.bean.BluetoothDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的手环列表，一行显示名称和地址
 */
public class BleDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Insertion order is display order, and each address appears at most once because
     * addDeviceItem is the only method that adds.
     */
    private List<BluetoothDeviceBean> mDeviceList = new ArrayList<>();

    public BleDeviceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 添加一个设备并刷新列表；同一地址的设备只添加一次
     */
    public void addDeviceItem(BluetoothDeviceBean deviceBean) {
        // Linear scan, so each add costs one pass over the list. Addresses are compared with
        // String.equals, which is exact and case-sensitive.
        for (BluetoothDeviceBean bean : mDeviceList) {
            if (bean.getAddress().equals(deviceBean.getAddress())) {
                return;
            }
        }
        mDeviceList.add(deviceBean);
        // Reached only when a device was actually added, so repeated scan results for a known
        // device cause no redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. This stays tied to one device because rows are only
        // appended, never removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row: inflate one and cache its two
        // TextViews in a ViewHolder tag, so later binds skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ble_device, parent, false);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.device_name_tv);
            holder.mAddressTv = (TextView) convertView.findViewById(R.id.device_address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDeviceBean deviceBean = mDeviceList.get(position);
        holder.mNameTv.setText(deviceBean.getName());
        holder.mAddressTv.setText(deviceBean.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        TextView mNameTv;
        TextView mAddressTv;
    }
}
