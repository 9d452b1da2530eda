/*
 * Shows share campaigns as list rows and decides which of them are listed. setCampaigns removes
 * campaigns whose next offer is unset or still ahead, puts an app store row first and, when
 * something was removed, adds a last row with text from getMoreDate; the adapter then keeps that
 * very list. getView binds each row from it, picking a local or downloaded icon and turning known
 * names and offers into string resources through three lookup switches. remove deletes one row by
 * position.
 */
package me.seed4.app.activities.mobile;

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

/**
 * Rows for share campaigns (listview_row_share). The list is replaced as a whole by setCampaigns;
 * an "appstore" row always leads, and a "more" row tells when a used campaign comes back.
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to read string and plural resources.
     */
    private final Context context;
    /**
     * Empty at first, so getCount is zero until setCampaigns runs; after that it is the list the
     * caller passed in.
     */
    private ArrayList<Campaign> campaigns = new ArrayList<>();
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public Object getItem(int position) {
        return campaigns.get(position);
    }

    /**
     * The id is the hash of the name; ShareFragment.remove finds rows by it.
     */
    @Override
    public long getItemId(int position) {
        return campaigns.get(position).getName().hashCode();
    }

    /**
     * Ids come from campaign names, not positions, so a campaign keeps its id when rows shift.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // A new row is inflated and its three child views are looked up once and kept in a
        // ViewHolder tag; a recycled row reuses that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_row_share, parent, false);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.offerIcon);
            holder.title = view.findViewById(R.id.offerTitle);
            holder.time = view.findViewById(R.id.offerTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Campaign campaign = campaigns.get(position);

        // An empty icon name means a local drawable chosen by campaign name; otherwise the icon is
        // loaded from Client.campaignIconUrl, showing campaign_download while loading and
        // campaign_unknown on failure, and kept in the memory cache.
        if (campaign.getIphoneIcon().isEmpty()) {
            holder.icon.setImageResource(iconByName(campaign.getName()));
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.campaign_download)
                    .showImageOnFail(R.drawable.campaign_unknown)
                    .cacheInMemory(true)
                    .build();
            imageLoader.displayImage(Client.campaignIconUrl(campaign.getIphoneIcon()), holder.icon, options);
        }

        // A server title wins; otherwise the known names have their own text.
        if (campaign.getTitle().isEmpty()) {
            // titleByName returns -1 for an unknown name, and then the raw name is shown.
            int title = titleByName(campaign.getName());
            holder.title.setText(title != -1 ? context.getString(title) : campaign.getName());
        } else {
            holder.title.setText(campaign.getTitle());
        }

        // The "more" row already carries its date text. Known offers have their own text.
        int offer = "more".equals(campaign.getName()) ? -1 : offerByOffer(campaign.getOffer());
        // For an offer string with no case in offerByOffer, the raw text is shown unchanged.
        holder.time.setText(offer != -1 ? context.getString(offer) : campaign.getOffer());

        return view;
    }

    /**
     * Drops used campaigns that are never offered again or are still cooling down (the list is
     * changed in place), puts the app store row first and adds a "more" row with the earliest
     * time a dropped campaign comes back.
     */
    public void setCampaigns(ArrayList<Campaign> campaigns) {
        // -1 means nothing was dropped yet; otherwise it holds the earliest return time in
        // seconds.
        long moreTime = -1;

        Time now = new Time("UTC");
        now.setToNow();
        // Seconds since the epoch; toMillis gives epoch time whatever zone the Time uses, so
        // choosing UTC does not shift the value.
        long nowInSeconds = now.toMillis(false) / 1000;

        for (Iterator<Campaign> iter = campaigns.iterator(); iter.hasNext(); ) {
            Campaign campaign = iter.next();

            // A used offer of zero means the campaign has not been used, so it stays in the list.
            if (campaign.getUsedOffer() == 0) {
                continue;
            }

            // Used, but with no next offer: dropped, and not counted toward the "more" row.
            if (campaign.getNextOffer() == 0) {
                iter.remove();
                continue;
            }

            // Both fields are added as seconds. Example: used at 1,000 with next 86,400 gives
            // 87,400; with now at 50,000 the campaign is dropped and moreTime becomes 87,400,
            // while with now at 90,000 it stays listed.
            long nextOfferInSeconds = campaign.getUsedOffer() + campaign.getNextOffer();
            if (nextOfferInSeconds > nowInSeconds) {
                iter.remove();
                if (moreTime == -1 || nextOfferInSeconds < moreTime) {
                    moreTime = nextOfferInSeconds;
                }
            }
        }

        // Inserted at index 0 after the loop, so filtering never removes it; its quoted text is
        // the same string offerByOffer maps to share_i_like_it.
        campaigns.add(0, new Campaign("appstore", "Say \"I like it!\"", 0, 0, "", "", "", "", "", false));

        if (moreTime != -1) {
            // moreTime is in seconds and getMoreDate takes milliseconds, hence the multiplication
            // by 1000.
            campaigns.add(new Campaign("more", getMoreDate(moreTime * 1000), 0, 0, "", "", "", "", "", false));
        }

        this.campaigns = campaigns;
        notifyDataSetChanged();
    }

    /**
     * index counts every row, including the app store and "more" rows; an index out of range
     * throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        campaigns.remove(index);
        notifyDataSetChanged();
    }

    /**
     * "Tomorrow at" text for today or the next day, else the whole days left.
     */
    private String getMoreDate(long date) {
        // Unlike setCampaigns, these Time objects use the default zone, so days are compared as
        // local calendar days.
        Time now = new Time();
        now.setToNow();

        Time campaign = new Time();
        campaign.set(date);

        // normalize carries the increased day over month and year ends, so 31 December becomes 1
        // January of the next year.
        Time tomorrow = new Time(now);
        tomorrow.monthDay++;
        tomorrow.normalize(true);

        if ((now.year == campaign.year && now.month == campaign.month && now.monthDay == campaign.monthDay)
                || (tomorrow.year == campaign.year && tomorrow.month == campaign.month
                && tomorrow.monthDay == campaign.monthDay)) {
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            return String.format(context.getString(R.string.share_come_tomorrow),
                    df.format(new Date(campaign.toMillis(true))));
        }

        // toDays drops any part day, so 2 days 23 hours ahead gives 2; the same count chooses the
        // plural form.
        int days = (int) TimeUnit.MILLISECONDS.toDays(campaign.toMillis(true) - now.toMillis(true));
        return String.format(context.getResources().getQuantityString(R.plurals.share_come_in_days, days), days);
    }

    /**
     * An unknown name falls back to campaign_unknown, the same drawable the image loader shows on
     * failure.
     */
    private static int iconByName(String name) {
        switch (name) {
            case "facebook": return R.drawable.facebook;
            case "twitter": return R.drawable.twitter;
            case "follow": return R.drawable.follow;
            case "appstore": return R.drawable.review;
            case "more": return R.drawable.more;
            default: return R.drawable.campaign_unknown;
        }
    }

    private static int titleByName(String name) {
        switch (name) {
            case "facebook": return R.string.share_facebook;
            case "twitter": return R.string.share_twitter;
            case "follow": return R.string.share_follow;
            case "appstore": return R.string.share_review;
            case "more": return R.string.share_more;
            default: return -1;
        }
    }

    /**
     * Matching is exact and case-sensitive, so any other wording is shown untranslated.
     */
    private static int offerByOffer(String offer) {
        switch (offer) {
            case "+1 day": return R.string.share_plus_1_day;
            case "+1 week": return R.string.share_plus_1_week;
            case "+1 month": return R.string.share_plus_1_month;
            case "+3 months": return R.string.share_plus_3_months;
            case "Say \"I like it!\"": return R.string.share_i_like_it;
            default: return -1;
        }
    }

    /**
     * Holds the three child views of a row so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView time;
    }
}
