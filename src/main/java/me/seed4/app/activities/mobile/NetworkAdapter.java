package me.seed4.app.activities.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each row has an optional action button that reports the row's server name to the listener.
 */
public class ServerAdapter extends BaseAdapter {

    public ArrayList<ServerAdapter.ServerItem> servers;

    public ServerActionListener listener;
    public Context context;

    /**
     * ServerActionListener is a callback to repond to an action on a ServerItem.
     * Currently only button actions are responded to.
     */
    public interface ServerActionListener {
        void onServerAction(String name);
    }

    /**
     * ViewHolder is really useful as it performs caching of UI elements to
     * prevent re-inflations and re-findings, saving memory space for a server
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
    public ArrayList<ServerAdapter.ServerItem> prepare(ArrayList<ServerAdapter.ServerItem> initial) {
        // The same list object is returned, so setServers keeps the caller's list and later
        // changes the caller makes show up here.
        return initial;
    }

    /**
     * Server item wrapper class to extend visibility of data including signal
     * strength and whether the network is secure
     */
    public static class ServerItem {
        public int iconType;
        public boolean secure;
        public String name;
        public boolean subtitleVisible;
        public boolean actionHidden;

        public ServerItem(int icon, boolean secure, String name, boolean subtitle, boolean action) {
            this.iconType = icon;
            this.secure = secure;
            this.name = name;
            this.subtitleVisible = subtitle;
            this.actionHidden = action;
        }

        public boolean isSubtitleVisible() {
            return subtitleVisible;
        }

        public boolean isSecure() {
            return secure;
        }

        public String getName() {
            return name;
        }

        public int getIconType() {
            return iconType;
        }

        public boolean isActionHidden() {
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

            if (!(other instanceof ServerItem)) {
                return false;
            }

            ServerItem temp = (ServerItem)other;
            return name.equals(temp.getName());
        }

        public void setSubtitleVisible(boolean val) {
            subtitleVisible = val;
        }

        public void setSecure(boolean val) {
            secure = val;
        }

        public void setIconType(int val) {
            iconType = val;
        }
    };

    public ServerAdapter(Context context, ArrayList<ServerItem> initialList, ServerActionListener listener) {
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
    public void setServers(ArrayList<ServerItem> result) {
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
            if (type == 1) return 2131166078;
            if (type == 2) return 2131166079;
            if (type == 3) return 2131166080;
            if (type == 4) return 2131166081;
            return 2131166077;
        } else {
            if (type == 1) return 2131166082;
            if (type == 2) return 2131166083;
            if (type == 3) return 2131166084;
            if (type == 4) return 2131166085;
            return 2131166077;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout parameters of the row layout's root are ignored.
            convertView = LayoutInflater.from(context).inflate(2131493010, null);

            ViewHolder tempHolder = new ViewHolder();
            tempHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
            tempHolder.title = (TextView)convertView.findViewById(2131296772);
            tempHolder.subtitle = (TextView)convertView.findViewById(2131296945);
            tempHolder.actionButton = (Button)convertView.findViewById(2131296790);
            // The holder is stored in the tag so recycled rows skip findViewById. Any convertView
            // passed in must have been created here.
            convertView.setTag(tempHolder);
        }

        final ViewHolder holder = (ViewHolder)convertView.getTag();
        final ServerAdapter.ServerItem item = (ServerAdapter.ServerItem)servers.get(position);

        holder.icon.setImageResource(getIconResource(item.getIconType(), item.isSecure()));
        holder.title.setText(item.getName());

        // Both branches set visibility, because a recycled row keeps the previous row's settings.
        if (!item.isSubtitleVisible()) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(context.getString(2131886470));
        }

        if (!item.isActionHidden()) {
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
                                listener.onServerAction(item.getName());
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
