package me.seed4.app.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.seed4.app.R;
import me.seed4.app.http.model.Nas;

/**
 * Lists servers with at most one row per shortname. The selected row is drawn light grey, and all
 * others white.
 */
public class ServerAdapter extends BaseAdapter {
    public static class ViewHolder{
        ImageView icon;
        TextView name;
    }

    private Context context;
    private ArrayList<Nas> servers;
    /**
     * Only meaningful when selectedValid is true. It stays false until setSelected is first
     * called.
     */
    private int selected;
    private boolean selectedValid;

    public ServerAdapter(Context context, ArrayList<Nas> servers) {
        this.context = context;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // Only new rows are inflated. Recycled rows reuse the holder in their tag.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.listview_row_server, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.serverIcon);
            viewHolder.name = (TextView) rowView.findViewById(R.id.serverName);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        String name = this.servers.get(position).shortname;
        holder.icon.setImageResource(ServerInfo.iconByShortName(name));
        holder.name.setText(ServerInfo.nameByShortName(name));
        if (getSelectedValid() && getSelected() == position) {
            rowView.setBackgroundColor(Color.LTGRAY);
        } else {
            rowView.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    /**
     * Duplicates are removed before the selection is looked up, so the index refers to the
     * filtered list. If the name is null or not found, the previous index is kept as it was.
     */
    public void setServers(ArrayList<Nas> servers, String selected) {
        this.servers = filter(servers);
        int found = selected(this.servers, selected);
        if (found != -1) {
            setSelected(found);
        }
        notifyDataSetChanged();
    }

    public boolean getSelectedValid() {
        return selectedValid;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selectedValid = true;
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Keeps the first server for each shortname and preserves the order. The contains check scans
     * the whole list, so the cost grows with the square of the length.
     */
    private ArrayList<Nas> filter(ArrayList<Nas> servers) {
        ArrayList<String> shortnames = new ArrayList<String>();
        ArrayList<Nas> filtered = new ArrayList<Nas>();
        for (Nas nas : servers) {
            if (!shortnames.contains(nas.shortname)) {
                filtered.add(nas);
                shortnames.add(nas.shortname);
            }
        }
        return filtered;
    }

    /**
     * Returns the index of the first matching shortname, or -1 if the name is null or not found.
     */
    private int selected(ArrayList<Nas> servers, String name) {
        if (name != null) {
            int pos = 0;
            for (Nas nas : servers) {
                if (nas.shortname.equals(name)) {
                    return pos;
                }
                pos++;
            }
        }
        return -1;
    }
}
