/*
 * Shows each DeviceItemInfo in the adapter's list as one row from layout_device_item, with the
 * device name, interface, pairing state, address and MAC address. getView inflates a row only when
 * the list has no view to reuse. It then finds the five TextViews once, keeps them in a
 * DeviceViewHolder set as the view's tag, and on later reuse reads them back from that tag. Name,
 * address and MAC address are written on every call, while the interface and pairing labels depend
 * on the item's interface.
 */
package com.brilavik.slideshow.format.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavik.sii_device_assistant.format.DeviceItemInfo;
import com.brilavik.slideshow.R;

import java.util.List;

/**
 * このアプリで使用する独自データクラス{@link DeviceItemInfo}を{@link View}として使用可能にするアダプタークラス
 *
 */
public class DeviceAdapter extends ArrayAdapter<DeviceItemInfo> {
    /**
     * Fetched from the system inflater service each time a new row has to be inflated, and used
     * only inside getView.
     */
    private LayoutInflater mInflater;

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param resource {@link View}
     * @param objects  {@link DeviceItemInfo}
     */
    public DeviceAdapter(Context context, int resource,
                         List<DeviceItemInfo> objects) {
        // The resource ID is only handed to ArrayAdapter; getView always inflates
        // layout_device_item itself, so this ID does not choose the row layout.
        super(context, resource, objects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemInfo information = getItem(position);
        DeviceViewHolder holder;

        // A null convertView means there is no row to recycle; a non-null one was built by this
        // method earlier, so its tag holds a DeviceViewHolder.
        if (convertView == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_device_item,
                    null);

            holder = new DeviceViewHolder();
            holder.printerName = (TextView) convertView
                    .findViewById(R.id.textView_device_name);
            holder.printerPort = (TextView) convertView
                    .findViewById(R.id.textView_device_port);
            holder.printerIsBonded = (TextView) convertView
                    .findViewById(R.id.textView_device_isBonded);
            holder.printerAddress = (TextView) convertView
                    .findViewById(R.id.textView_device_address);
            holder.printerMacAddress = (TextView) convertView
                    .findViewById(R.id.textView_device_mac_address);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        holder.printerName.setText(information.getDeviceName());

        // The pairing text appears only for a paired Bluetooth device. The other cases clear it,
        // so a recycled row that showed a paired device loses that label. For an interface outside
        // these three cases, the port and pairing labels are left unchanged.
        switch (information.getInterface()) {
            case BLUETOOTH:
                holder.printerPort.setText(R.string.interface_name_bt);
                if (information.isPairing()) {
                    holder.printerIsBonded
                            .setText(R.string.search_activity_text_bluetooth_bonded);
                } else {
                    holder.printerIsBonded.setText("");
                }
                break;
            case USB:
                holder.printerPort.setText(R.string.interface_name_usb);
                holder.printerIsBonded.setText("");
                break;
            case TCP:
                holder.printerPort.setText(R.string.interface_name_tcpip);
                holder.printerIsBonded.setText("");
                break;
            default:
                break;
        }

        holder.printerAddress.setText(information.getAddress());
        holder.printerMacAddress.setText(information.getMacAddress());

        return convertView;
    }

    /**
     * 画面で使用するViewたちを保持するクラス
     */
    private static class DeviceViewHolder {
        /**
         * プリンタ名ラベル
         */
        TextView printerName;

        /**
         * プリンタポートラベル
         */
        TextView printerPort;

        /**
         * ペアリングステータスラベル
         */
        TextView printerIsBonded;

        /**
         * アドレスラベル
         */
        TextView printerAddress;

        /**
         * MACアドレスラベル
         */
        TextView printerMacAddress;
    }
}
