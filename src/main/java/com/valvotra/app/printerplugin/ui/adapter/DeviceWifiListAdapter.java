/*
 * Displays WifiListResult.WifiInfo entries in a RecyclerView, one row per entry. Each row shows
 * the SSID, a lock icon unless the authentication is none, a signal-strength icon, and a divider
 * on every row but the last. The adapter keeps the caller's list reference, so changes to that
 * list appear once the caller notifies the adapter. Row taps are forwarded to the
 * OnItemClickListener with the row's layout position.
 */
package com.valvotra.app.printerplugin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.WifiListResult;

import java.util.List;

public class DeviceWifiListAdapter extends RecyclerView.Adapter<DeviceWifiListAdapter.ViewHolder> {

    public List<WifiListResult.WifiInfo> wifiList;

    public LayoutInflater inflater;

    public OnItemClickListener listener;

    /**
     * The list is stored, not copied; a null list yields zero rows.
     */
    public DeviceWifiListAdapter(Context context, List<WifiListResult.WifiInfo> items, OnItemClickListener onItemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.wifiList = items;
        this.listener = onItemClickListener;
    }

    public WifiListResult.WifiInfo getItem(int position) {
        // Returns null only when no list is set; an out-of-range position still throws from
        // List.get.
        return wifiList == null ? null : wifiList.get(position);
    }

    @Override
    public int getItemCount() {
        return wifiList != null ? wifiList.size() : 0;
    }

    @Override
    public void onBindViewHolder(DeviceWifiListAdapter.ViewHolder holder, int position) {
        if (wifiList != null) {
            holder.ssidText.setText(wifiList.get(position).getSsid());
            // Compared case-sensitively against the literal none; any other value, including null,
            // shows the icon.
            if ("none".equals(wifiList.get(position).getAnthenc())) {
                holder.anthencIcon.setVisibility(View.GONE);
            } else {
                holder.anthencIcon.setVisibility(View.VISIBLE);
            }
            // Quality is bucketed as follows: 0 to -50 gives signal_4, -51 to -70 signal_3, -71 to
            // -80 signal_2, and -81 to -100 signal_1. Anything positive or below -100 gives
            // signal_0; for example, -65 selects signal_3.
            int level = wifiList.get(position).getQuality();
            if (level <= 0 && level >= -50) {
                holder.signalIcon.setImageResource(R.mipmap.ic_wifi_signal_4);
            } else if (level < -50 && level >= -70) {
                holder.signalIcon.setImageResource(R.mipmap.ic_wifi_signal_3);
            } else if (level < -70 && level >= -80) {
                holder.signalIcon.setImageResource(R.mipmap.ic_wifi_signal_2);
            } else if (level < -80 && level >= -100) {
                holder.signalIcon.setImageResource(R.mipmap.ic_wifi_signal_1);
            } else {
                holder.signalIcon.setImageResource(R.mipmap.ic_wifi_signal_0);
            }
            // Hiding the last divider keeps the list from ending with a separator line.
            if (position == wifiList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_device_wifi_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever items shift.
        return position;
    }

    public List<WifiListResult.WifiInfo> getWifiList() {
        return wifiList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ssidText;
        public ImageView anthencIcon;
        public ImageView signalIcon;
        public View divider;

        public ViewHolder(View view) {
            super(view);
            ssidText = (TextView) view.findViewById(R.id.device_wifi_name);
            anthencIcon = (ImageView) view.findViewById(R.id.device_wifi_anthenc);
            signalIcon = (ImageView) view.findViewById(R.id.device_wifi_signal);
            divider = view.findViewById(R.id.divider);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition gives the position as currently laid out, which can
                        // lag behind adapter changes that are not yet laid out.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
