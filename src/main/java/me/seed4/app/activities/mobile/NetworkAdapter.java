package me.seed4.app.activities.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.seed4.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each row has an optional action button that reports the row's network name to the listener.
 */
public class NetworkAdapter extends BaseAdapter {

    public List<NetworkAdapter.Network> servers;

    public Listener listener;
    public Context context;

    /**
     * Listener is a callback to repond to an action on a Network.
     * Currently only button actions are responded to.
     */
    public interface Listener {
        void onTrust(String name);
    }

    /**
     * ViewHolder is really useful as it performs caching of UI elements to
     * prevent re-inflations and re-findings, saving memory space for a network
     * list
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public Button actionButton;
    };

    /**
     * Preparation for list abstracted as a method to enable possible custom
     * sorting
     *
     * @param initial
     * @return sorted list
     */
    public List<NetworkAdapter.Network> prepare(List<NetworkAdapter.Network> initial) {
        // The same list object is returned, so setNetworks keeps the caller's list and later
        // changes the caller makes show up here.
        return initial;
    }

    /**
     * Network item wrapper class to extend visibility of data including signal
     * strength and whether the network is secure
     */
    public static class Network {
        public int iconType;
        public boolean secure;
        public String name;
        public boolean subtitleVisible;
        public boolean actionHidden;

        public Network(int icon, boolean secure, String name, boolean subtitle, boolean action) {
            this.iconType = icon;
            this.secure = secure;
            this.name = name;
            this.subtitleVisible = subtitle;
            this.actionHidden = action;
        }

        public boolean getConnected() {
            return subtitleVisible;
        }

        public boolean getLocked() {
            return secure;
        }

        public String getName() {
            return name;
        }

        public int getSignal() {
            return iconType;
        }

        public boolean getTrusted() {
            return actionHidden;
        }

        /**
         * Equals method that compares just names cause this is UI info only,
         * service items are still going to be distinct and handled by the
         * service
         */
        @Override
        public boolean equals(Object other) {
            // Only names are compared, so name must not be null.
            if (other == this) {
                return true;
            }

            if (!(other instanceof Network)) {
                return false;
            }

            Network temp = (Network)other;
            return name.equals(temp.getName());
        }

        public void setConnected(boolean val) {
            subtitleVisible = val;
        }

        public void setLocked(boolean val) {
            secure = val;
        }

        public void setSignal(int val) {
            iconType = val;
        }
    };

    public NetworkAdapter(Context context, ArrayList<Network> initialList, Listener listener) {
        super();

        this.context = context;
        // The list is kept by reference and must not be null, because getCount reads its size.
        this.servers = initialList;
        this.listener = listener;
    }

    /**
     * Post-processing for initial list and information about what should be
     * displayed
     *
     * @param result
     */
    public void setNetworks(List<Network> result) {
        servers = prepare(result);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An id equals the position.
        return position;
    }

    /**
     * Types 1 to 4 each pick one of four icons in the secure or the non-secure set. Any other
     * type, 0 included, gets the same fallback icon in both sets.
     */
    public final int getIconResource(int type, boolean secure) {
        if (secure) {
            if (type == 1) return R.drawable.network_signal_wifi_lock_1;
            if (type == 2) return R.drawable.network_signal_wifi_lock_2;
            if (type == 3) return R.drawable.network_signal_wifi_lock_3;
            if (type == 4) return R.drawable.network_signal_wifi_lock_4;
            return R.drawable.network_signal_wifi_0;
        } else {
            if (type == 1) return R.drawable.network_signal_wifi_unlock_1;
            if (type == 2) return R.drawable.network_signal_wifi_unlock_2;
            if (type == 3) return R.drawable.network_signal_wifi_unlock_3;
            if (type == 4) return R.drawable.network_signal_wifi_unlock_4;
            return R.drawable.network_signal_wifi_0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout parameters of the row layout's root are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_row_network, null);

            ViewHolder tempHolder = new ViewHolder();
            tempHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
            tempHolder.title = (TextView)convertView.findViewById(R.id.name);
            tempHolder.subtitle = (TextView)convertView.findViewById(R.id.state);
            tempHolder.actionButton = (Button)convertView.findViewById(R.id.network_trust);
            // The holder is stored in the tag so recycled rows skip findViewById. Any convertView
            // passed in must have been created here.
            convertView.setTag(tempHolder);
        }

        final ViewHolder holder = (ViewHolder)convertView.getTag();
        final NetworkAdapter.Network item = (NetworkAdapter.Network)servers.get(position);

        holder.icon.setImageResource(getIconResource(item.getSignal(), item.getLocked()));
        holder.title.setText(item.getName());

        // Both branches set visibility, because a recycled row keeps the previous row's settings.
        if (!item.getConnected()) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(context.getString(R.string.network_connected));
        }

        if (!item.getTrusted()) {
            // The button's current text is uppercased on every bind, and repeating this changes
            // nothing.
            holder.actionButton.setText(holder.actionButton.getText().toString().toUpperCase(
                    Locale.getDefault()));
            holder.actionButton.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind so a recycled button reports the row it now
            // shows.
            holder.actionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onTrust(item.getName());
                            }
                        }
                    }
            );
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }

        return convertView;
    }
}
