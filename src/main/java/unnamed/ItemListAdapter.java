/*
 * Backs a list view of ServerEntry rows, each showing a flag icon and a country name looked up
 * from the entry's code. setItems drops entries whose code repeats, then may highlight the row
 * whose code matches a given one. At most one row is highlighted: selectedPosition counts only
 * while selectionActive is true, and Integer.MIN_VALUE clears the highlight. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
    /**
     * Holds Integer.MIN_VALUE while no row is selected; read it only when selectionActive is true.
     */
    public int selectedPosition;
    public boolean selectionActive;
    public Context context;
    public ArrayList<ServerEntry> items;

    public ItemListAdapter(Context context, ArrayList<ServerEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Linear scan that returns the index of the first entry whose code equals the given one, or -1
     * when the code is null or nothing matches. Every entry's code must be non-null, since equals
     * is called on it.
     */
    public final int indexOfCode(ArrayList<ServerEntry> servers, String code) {
        if (code != null) {
            int i = 0;
            for (ServerEntry server : servers) {
                if (server.code.equals(code)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Keeps the first entry for each code and preserves order, so codes [us, de, us] give [us,
     * de]. Each check scans the list of codes already seen, so the cost grows with the square of
     * the list size.
     */
    public final ArrayList<ServerEntry> removeDuplicateCodes(ArrayList<ServerEntry> src) {
        ArrayList<ServerEntry> result = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();

        for (ServerEntry server : src) {
            if (!codes.contains(server.code)) {
                result.add(server);
                codes.add(server.code);
            }
        }

        return result;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    /**
     * Any value other than Integer.MIN_VALUE turns the highlight on, including negative or
     * out-of-range positions, which simply match no row in getView.
     */
    public void setSelectedPosition(int pos) {
        if (pos == Integer.MIN_VALUE) {
            selectionActive = false;
            selectedPosition = Integer.MIN_VALUE;
        } else {
            selectionActive = true;
            selectedPosition = pos;
        }

        notifyDataSetChanged();
    }

    /**
     * When preSelect is null or not found, the earlier selection fields stay as they were and now
     * refer to positions in the new list.
     */
    public void setItems(ArrayList<ServerEntry> items, String preSelect) {
        this.items = removeDuplicateCodes(items);

        int index = indexOfCode(this.items, preSelect);
        if (index != -1) {
            setSelectedPosition(index);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder in its tag.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.view_entry_list_main, null);

            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.entry_img_icon);
            holder.label = (TextView) v.findViewById(R.id.entry_txt_label);
            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        ServerEntry entry = items.get(position);
        holder.icon.setImageResource(CountryCodes.getFlagResource(entry.code));
        holder.label.setText(CountryCodes.getCountryNameResource(entry.code));

        // The background is set on every bind, so a recycled row never keeps the gray of an
        // earlier position.
        boolean isSelected = isSelectionActive() && getSelectedPosition() == position;
        v.setBackgroundColor(isSelected ? Color.LTGRAY : Color.WHITE);
        return v;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
