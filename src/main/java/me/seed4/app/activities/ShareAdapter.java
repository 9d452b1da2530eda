/*
 * Shows Campaign entries in a list view, one row each with an icon, a title and an offer line.
 * setCampaigns filters the given list by use time and cool-down, then puts a fixed "appstore"
 * entry first. It may also append a "more" entry saying when the earliest hidden campaign returns.
 * getView draws rows from that list, falling back to CampainInfo lookups when an entry has no icon
 * or title of its own. Every change to the list ends with notifyDataSetChanged.
 */
package me.seed4.app.activities;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import me.seed4.app.R;
import me.seed4.app.http.Client;
import me.seed4.app.http.model.Campaign;

public class ShareAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setCampaigns runs; after that it is the very list
     * passed to setCampaigns.
     */
    private ArrayList<Campaign> campaigns;
    private ImageLoader imageLoader;

    ShareAdapter(final Context context) {
        this.context = context;
        campaigns = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public Object getItem(final int position) {
        return campaigns.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids come from the hash of the campaign name, which is what lets hasStableIds report
        // true: a campaign keeps its id across setCampaigns calls even when its position changes.
        return campaigns.get(position).name.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_row_share, null);

            // Create holder
            holder = new ViewHolder();

            holder.icon = view.findViewById(R.id.offerIcon);
            holder.title = view.findViewById(R.id.offerTitle);
            holder.time = view.findViewById(R.id.offerTime);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Every ViewHolder field is rewritten below for each position, because a recycled row
        // still shows the previous campaign's content.
        final Campaign campaign = campaigns.get(position);

        // Icon
        if (campaign.iphoneIcon.length() == 0) {
            // An empty iphoneIcon means there is no remote image, so a bundled drawable is picked
            // from the campaign name; the appstore and more items always take this path.
            holder.icon.setImageResource(CampainInfo.iconByName(campaign.name));
        }
        else {
            // For a remote icon, a download placeholder shows while loading and the unknown icon
            // shows on failure. Decoded images stay in memory, so scrolling back does not refetch
            // them.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.campaign_download)
                    .showImageOnFail(R.drawable.campaign_unknown)
                    .cacheInMemory(true)
                    .build();

            imageLoader.displayImage(Client.campaignIconUrl(campaign.iphoneIcon), holder.icon, options);
        }

        // Title
        if (campaign.title.length() == 0) {
            holder.title.setText(CampainInfo.titleByName(campaign.name));
        }
        else {
            holder.title.setText(campaign.title);
        }

        // Time
        if (!campaign.name.equals("more")) {
            // offerByOffer returns -1 when it has no match, and then the raw offer string is
            // shown, or nothing if it is null. Any other value goes to setText as a resource id.
            // The more item skips this step because its offer already holds the formatted return
            // time.
            final int offer = CampainInfo.offerByOffer(campaign.offer);
            if (offer != -1) {
                holder.time.setText(offer);
            }
            else if (campaign.offer != null) {
                holder.time.setText(campaign.offer);
            }
            else {
                holder.time.setText("");
            }
        }
        else {
            holder.time.setText(campaign.offer);
        }

        return view;
    }

    public void setCampaigns(final ArrayList<Campaign> campaigns) {
        /*
         * Remove used campaigns that are not offered again or are still on cool down. The app
         * store item is always added at the top, and a separate more item shows when the closest
         * removed campaign becomes available again.
         */
        boolean isMoreItemNeeded = false;
        // Earliest return time, in UTC seconds, among campaigns hidden for cool-down; -1 means
        // none has been seen yet.
        long moreTime = -1;

        Time now = new Time("UTC");
        now.setToNow();
        long nowInSeconds = now.toMillis(false) / 1000;

        for (Iterator<Campaign> iter = campaigns.iterator(); iter.hasNext(); ) {
            Campaign campaign = iter.next();

            if (campaign.usedOffer == 0) {
                continue;
            }

            // A used campaign with no cool-down is dropped for good and does not count toward the
            // more item.
            if (campaign.nextOffer == 0) {
                iter.remove();
                continue;
            }

            // Example: usedOffer 1000 and nextOffer 500 give 1500. With now at 1200 the campaign
            // is removed and moreTime becomes 1500 unless an earlier one is found; with now at
            // 1600 it stays in the list.
            long nextOfferInSeconds = campaign.usedOffer + campaign.nextOffer;
            if (nextOfferInSeconds > nowInSeconds) {
                iter.remove();

                isMoreItemNeeded = true;

                if (moreTime == -1) {
                    moreTime = nextOfferInSeconds;
                }
                else if (nextOfferInSeconds < moreTime) {
                    moreTime = nextOfferInSeconds;
                }
            }
        }

        // Add app store item
        Campaign campaign = new Campaign();
        campaign.name = "appstore";
        campaign.offer = "Say \"I like it!\"";
        campaign.title = "";
        campaign.iphoneIcon = "";
        campaign.ipadIcon = "";

        // It is inserted after filtering, so the appstore item is never removed and always sits at
        // position 0.
        campaigns.add(0, campaign);

        // Add more item if needed
        if (isMoreItemNeeded) {
            campaign = new Campaign();
            campaign.name = "more";
            // moreTime is in seconds, and getMoreDate expects milliseconds.
            campaign.offer = getMoreDate(moreTime * 1000);
            campaign.title = "";
            campaign.iphoneIcon = "";
            campaign.ipadIcon = "";

            campaigns.add(campaign);
        }

        // The caller's list has been edited in place and is now held directly, so later changes by
        // either side affect the same list.
        this.campaigns = campaigns;
        notifyDataSetChanged();
    }

    public void remove(final int index) {
        campaigns.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Builds the more item's text from a millisecond time in the device's default time zone. It
     * gives a short clock time when the time falls today or tomorrow, and otherwise a plural count
     * of days.
     */
    private String getMoreDate(long date) {
        String text;

        Time now = new Time();
        now.setToNow();

        Time campaign = new Time();
        campaign.set(date);

        Time tomorrow = new Time(now);
        tomorrow.monthDay++;
        tomorrow.normalize(true);

        // The time-of-day "tomorrow" text is used for the same day or the next day.
        if ((now.year == campaign.year && now.month == campaign.month && now.monthDay == campaign.monthDay)
                || (tomorrow.year == campaign.year && tomorrow.month == campaign.month
                && tomorrow.monthDay == campaign.monthDay)) {

            Date tomorrow = new Date(campaign.toMillis(true));
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);

            String format = context.getString(R.string.share_come_tomorrow);
            text = String.format(format, df.format(tomorrow));
        }
        else {
            // Whole days by truncation: 2 days and 20 hours between now and the return time gives
            // 2.
            int days = (int)TimeUnit.MILLISECONDS.toDays(campaign.toMillis(true)
                    - now.toMillis(true));
            String format = context.getResources().getQuantityString(R.plurals.share_come_in_days,
                                                                     days);
            text = String.format(format, days);
        }

        return text;
    }

    /**
     * Kept in each row's tag so getView looks up the row's views only once per inflated row.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView time;
    }
}
