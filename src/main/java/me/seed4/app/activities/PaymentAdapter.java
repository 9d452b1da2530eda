/*
 * Binds purchase and extension offers to list rows, reusing inflated rows through a view holder
 * kept in each row's tag. Each row shows a name and a date taken from the product when one is
 * present and otherwise from the rate, plus colours, a label and a price chosen by the offer's
 * action. The date is when the account would expire after the offer, counted from the account's
 * current expiry or from now, whichever is later.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.inapp.PaymentDetails;
import me.seed4.app.inapp.PaymentInfo;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.AccountManager;

public class PaymentAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<PaymentDetails> products;

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    public static class ViewHolder {
        LinearLayout leftBackground;
        LinearLayout rightBackground;
        TextView offer;
        TextView name;
        TextView price;
        TextView date;
    }

    public PaymentAdapter(Activity activity, ArrayList<PaymentDetails> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // Rows are inflated only when the list has none to recycle; the holder is then stored in
        // the tag and read back below.
        if (rowView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.listview_row_payment, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.leftBackground = (LinearLayout) rowView.findViewById(R.id.leftBackground);
            viewHolder.rightBackground = (LinearLayout) rowView.findViewById(R.id.rightBackground);
            viewHolder.offer = (TextView) rowView.findViewById(R.id.offer);
            viewHolder.name = (TextView) rowView.findViewById(R.id.paymentName);
            viewHolder.price = (TextView) rowView.findViewById(R.id.paymentPrice);
            viewHolder.date = (TextView) rowView.findViewById(R.id.paymentDate);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        PaymentDetails payment = products.get(position);
        // Products carry their own SKU and period; entries without one fall back to the rate's
        // period for both name and date.
        if (payment.getProduct() != null) {
            holder.name.setText(PaymentInfo.nameBySKU(payment.getProduct().name));
            holder.date.setText(formatDate(payment.getProduct().period));
        } else {
            holder.name.setText(PaymentInfo.nameByPeriod(payment.getRate().period, activity));
            holder.date.setText(formatDate(payment.getRate().period));
        }

        // Colours are ARGB values; purchases show the store's price string, while extensions show
        // the rate's credits formatted as US dollars.
        switch (payment.getAction()) {
            case Payment:
                holder.leftBackground.setBackgroundColor(0xFF558A14);
                holder.rightBackground.setBackgroundColor(0xFFFFFFFF);
                holder.offer.setText(R.string.payment_type_purchase);
                holder.price.setText(payment.getMarketPrice());
                break;
            case Extend:
                holder.leftBackground.setBackgroundColor(0xFFDC800F);
                holder.rightBackground.setBackgroundColor(0xFFFEFFA3);
                holder.offer.setText(R.string.payment_type_extend);
                holder.price.setText(formatDollars(payment.getRate().credits));
                break;
        }

        return rowView;
    }

    public void setProducts(ArrayList<PaymentDetails> products) {
        this.products = products;
        // Redraws the list for the new data.
        notifyDataSetChanged();
    }


    private String formatDate(long period) {
        Time now = new Time("UTC");
        now.setToNow();
        // Current UTC time converted to seconds, the same unit as the stored expiry and the
        // period.
        long utc = now.toMillis(false) / 1000L;
        S4Application app = (S4Application) activity.getApplication();
        Account account = AccountManager.loadActiveAccount(app.getApplicationContext());
        long expires = account.loadExpires(activity);
        // Example: now 1,000,000, expires 1,200,000 and period 2,592,000 give 3,792,000 seconds,
        // since the later expiry is the starting point.
        if (expires > utc) {
            utc = expires;
        }
        utc += period;
        // Seconds are multiplied by 1000 to get the milliseconds Date expects, then formatted in
        // the device's medium date style.
        Date date = new Date(utc * 1000);
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);
        return dateFormat.format(date);
    }

    private String formatDollars(float d) {
        // Always formats in US dollars regardless of the device locale, e.g. 4.99 becomes "$4.99".
        Locale usLocale = new Locale("en", "US");
        NumberFormat dollarFormat = NumberFormat.getCurrencyInstance(usLocale);
        return dollarFormat.format(d);
    }
}
