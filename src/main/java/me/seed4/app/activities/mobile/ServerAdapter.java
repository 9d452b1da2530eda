package me.seed4.app.activities.mobile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import me.seed4.app.R;
import me.seed4.app.http.model.Nas;
import me.seed4.app.storage.Favorites;

/**
 * Lists servers with at most one row per shortname, favourites first, narrowed by the search text.
 * The selected row is drawn light grey, and all others white. The star marks a favourite; tapping
 * it adds or removes the server.
 */
public class ServerAdapter extends BaseAdapter {
    public static class ViewHolder{
        ImageView icon;
        TextView name;
        ImageView favorite;
    }

    private Context context;
    private ServerInfo serverInfo;
    private Favorites favorites;
    private ArrayList<Nas> all;
    private ArrayList<Nas> servers;
    private String query = "";
    /**
     * Shortname of the selected server, null until one is selected; it stays selected while the
     * search hides its row.
     */
    private String selected;

    public ServerAdapter(Context context, ArrayList<Nas> servers, ServerInfo serverInfo, Favorites favorites) {
        this.context = context;
        this.all = filter(servers);
        this.serverInfo = serverInfo;
        this.favorites = favorites;
        apply();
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
            viewHolder.favorite = (ImageView) rowView.findViewById(R.id.favoriteIcon);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        String name = this.servers.get(position).getShortname();
        holder.icon.setImageResource(serverInfo.iconByShortName(name));
        holder.name.setText(serverInfo.nameByShortName(name));
        holder.favorite.setImageResource(favorites.isFavorite(name) ? R.drawable.ic_star_yellow : R.drawable.ic_star_outline);
        holder.favorite.setOnClickListener(v -> {
            if (favorites.isFavorite(name)) {
                favorites.removeFavorite(name);
            } else {
                favorites.addFavorite(name);
            }
            apply();
        });
        if (name.equals(selected)) {
            rowView.setBackgroundColor(Color.LTGRAY);
        } else {
            rowView.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    /**
     * Duplicates are removed before the selection is looked up. If the name is null or not found,
     * the previous selection is kept as it was.
     */
    public void setServers(ArrayList<Nas> servers, String selected) {
        this.all = filter(servers);
        if (selected(this.all, selected) != -1) {
            this.selected = selected;
        }
        apply();
    }

    /**
     * Shows only the servers whose name contains the text, ignoring case; an empty text shows all.
     */
    public void setQuery(String query) {
        this.query = query.toLowerCase(Locale.getDefault());
        apply();
    }

    public void setSelected(int position) {
        this.selected = servers.get(position).getShortname();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown rows from the whole list: matches of the search text, favourites first,
     * each group in the order the server sent.
     */
    private void apply() {
        ArrayList<Nas> favored = new ArrayList<Nas>();
        ArrayList<Nas> others = new ArrayList<Nas>();
        for (Nas nas : all) {
            String name = context.getString(serverInfo.nameByShortName(nas.getShortname()));
            if (name.toLowerCase(Locale.getDefault()).contains(query)) {
                (favorites.isFavorite(nas.getShortname()) ? favored : others).add(nas);
            }
        }
        favored.addAll(others);
        servers = favored;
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
            if (!shortnames.contains(nas.getShortname())) {
                filtered.add(nas);
                shortnames.add(nas.getShortname());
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
                if (nas.getShortname().equals(name)) {
                    return pos;
                }
                pos++;
            }
        }
        return -1;
    }
}
