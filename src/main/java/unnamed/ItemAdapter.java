package unnamed;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Backs the campaign list; setItems reshapes the incoming list and adds synthetic appstore and
 * more rows.
 */
public class ItemAdapter extends BaseAdapter {

    public ArrayList<Campaign> items;
    public Context context;
    public FeedbackManager imageLoader;

    public ItemAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.imageLoader = FeedbackManager.getInstance();
    }

    /**
     * Takes absolute millis. Today, or the next day, gets clock-time text;
     * anything else gets a whole-day count from now.
     */
    public final String formatRelativeTime(long timeMillis) {
        // If it's today or tomorrow, we will have a special text.
        Time startOfToday = new Time();
        startOfToday.setToNow();
        Time targetTime = new Time();
        targetTime.set(timeMillis);
        Time tomorrow = new Time(startOfToday);
        tomorrow.monthDay++;
        tomorrow.normalize(true);
        if ((startOfToday.year == targetTime.year && startOfToday.month == targetTime.month
                && startOfToday.monthDay == targetTime.monthDay)
                || (tomorrow.year == targetTime.year && tomorrow.month == targetTime.month
                && tomorrow.monthDay == targetTime.monthDay)) {
            Date dt = new Date(targetTime.toMillis(true));
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            String timeStr = df.format(dt);
            String text = context.getString(R.string.feedback_delta_today_format);
            return String.format(text, timeStr);
        }

        // Counts from the current moment, not midnight, and toDays truncates toward zero: a target
        // 2.5 days ahead gives 2.
        int delta = (int) TimeUnit.MILLISECONDS.toDays(targetTime.toMillis(true)
                - startOfToday.toMillis(true));
        String text = context.getResources().getQuantityString(
                R.plurals.feedback_delta_days, delta);
        return String.format(text, Integer.valueOf(delta));
    }

    /**
     * Position must be within 0 to getCount()-1, else the list throws.
     */
    public void removeItem(int position){
        this.items.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Changes the caller's list in place and then keeps that same list, so later changes by the
     * caller show up here.
     */
    public void setItems(ArrayList<Campaign> items) {
        Time startTimeObj = new Time(Time.TIMEZONE_UTC);
        startTimeObj.setToNow();
        // Seconds, the unit of campaign startTime and duration. Start 1000 and duration 600 give
        // expiry 1600 s, formatted later as 1,600,000 ms.
        long now = startTimeObj.toMillis(false) / 1000;

        // See if we have limited-time campaigns.
        long earliestLimitedCampaignExpirationTime = -1;
        boolean hasLimitedCampaigns = false;
        Iterator<Campaign> iterator = items.iterator();
        while (iterator.hasNext()) {
            Campaign c = iterator.next();
            // Campaigns of type follow, twitter or facebook are dropped.
            if (!c.type.equals("follow") && !c.type.equals("twitter") && !c.type.equals("facebook")) {
                // A campaign without a start time is kept as it is.
                if (c.startTime == 0) {
                    continue;
                }
                // A campaign with a start time but no duration is dropped.
                if (c.duration != 0) {
                    long expiryTime = c.startTime + c.duration;
                    if (expiryTime > now) {
                        // Remove from the list and save for later; the "expiration
                        // time" item is where this campaign belongs
                        iterator.remove();
                        // -1 means none seen yet; a real expiry here is above now, so it is never
                        // -1.
                        if (earliestLimitedCampaignExpirationTime == -1
                                || expiryTime < earliestLimitedCampaignExpirationTime) {
                            earliestLimitedCampaignExpirationTime = expiryTime;
                        }
                        hasLimitedCampaigns = true;
                    }
                    continue;
                }
            }
            iterator.remove();
        }
        // emulate an item in the adapter
        Campaign item = new Campaign();
        item.type = "appstore";
        item.subtitle = "Say \"I like it!\"";
        // Empty rather than null, because getView calls length() on imageUrl and title.
        item.title = "";
        item.imageUrl = "";
        item.description = "";
        // Added after filtering, so the appstore row always heads the list.
        items.add(0, item);

        // If we have limited-time campaigns, add an "expires in ..." item.
        if (hasLimitedCampaigns) {
            item = new Campaign();
            item.type = "more";
            // One row stands for all removed live campaigns and shows the earliest expiry,
            // converted from seconds to millis.
            item.subtitle = formatRelativeTime(earliestLimitedCampaignExpirationTime * 1000);
            item.title = "";
            item.imageUrl = "";
            item.description = "";
            items.add(item);
        }

        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int id) {
        return items.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The ID comes from the type alone, so rows sharing a type report the same ID.
        return items.get(id).type.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int id, View itemView, ViewGroup parent) {
        // Recycled views already carry their ViewHolder in the tag, so inflation and view lookups
        // happen only for new views.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.item, null);

            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) itemView.findViewById(R.id.item_icon);
            holder.title = (TextView) itemView.findViewById(R.id.item_title);
            holder.subtitle = (TextView) itemView.findViewById(R.id.item_subtitle);
            itemView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) itemView.getTag();

        Campaign item = items.get(id);

        // Set the icon. The icon could be a static icon, or a URL to an image, which
        // is handed to the image loader.
        if (item.imageUrl.length() == 0) {
            // It's a local icon
            holder.icon.setImageResource(ResourceIdMapper.getIconResId(item.type));
        } else {
            // We know it's a URL to an image
            DisplayOptions options = new DisplayOptions.Builder()
                    .loadingImage(2131165295)
                    .fallbackImage(2131165296)
                    .cacheEnabled(true)
                    .build();
            imageLoader.displayImage(ApiClient.getUrl(item.imageUrl), holder.icon, options);
        }

        // If there is no title text for the campaign, use the generic string for this type.
        if (item.title.length() == 0) {
            holder.title.setText(ResourceIdMapper.getStringResId(item.type));
        } else {
            holder.title.setText(item.title);
        }

        // The more row's subtitle is already formatted time text, so it skips the preset lookup.
        if (!item.type.equals("more")) {
            // The subtitle may name a preset string resource.
            int presetResId = ResourceIdMapper.getPresetTextResId(item.subtitle);
            // -1 means the subtitle names no preset and is shown as plain text.
            if (presetResId != -1) {
                holder.subtitle.setText(presetResId);
            } else {
                // if there is no subtitle, use an empty string
                if (item.subtitle == null) {
                    holder.subtitle.setText("");
                } else {
                    holder.subtitle.setText(item.subtitle);
                }
            }
        } else {
            // else, the subtitle is the formatted time text
            holder.subtitle.setText(item.subtitle);
        }

        return itemView;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
    }
}
