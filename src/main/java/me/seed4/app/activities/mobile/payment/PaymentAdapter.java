/*
 * Backs a list of payment offers by turning each PaymentDetails into a card row. A row shows a
 * name, the expiry date the account would reach after buying, an offer label, a price and an
 * optional badge. getView reuses rows through a ViewHolder kept as the view's tag. It fills the
 * name and date from the store product when there is one, and from the rate's period otherwise.
 * The action then picks the card colour and the price source: the store price for Payment, or
 * credits shown as US dollars for Extend. setProducts swaps the list and triggers a redraw.
 */
package me.seed4.app.activities.mobile.payment;

import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import me.seed4.app.R;
import me.seed4.app.inapp.PaymentDetails;
import me.seed4.app.inapp.PaymentInfo;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.core.DateFormatter;

public class PaymentAdapter extends BaseAdapter
{
    /**
     * Not final, because setProducts replaces it. The adapter reads it on every count and row
     * request.
     */
    private ArrayList<PaymentDetails> products;
    private final AccountManager accountManager;
    private final PaymentInfo paymentInfo;
    private final DateFormatter dateFormatter;

    public PaymentAdapter(ArrayList<PaymentDetails> products, AccountManager accountManager, PaymentInfo paymentInfo, DateFormatter dateFormatter)
    {
        this.products = products;
        this.accountManager = accountManager;
        this.paymentInfo = paymentInfo;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public int getCount()
    {
        // The count and the items come straight from the current list, so the list must not be
        // null.
        return products.size();
    }

    @Override
    public Object getItem(int position)
    {
        return products.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows a slot in the list rather than a
        // particular offer when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        View view = v;

        // Inflates the row and looks up its children only when no recycled view is offered. The
        // holder stored as the tag spares later calls the findViewById lookups.
        if (null == view)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_row_payment, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.card = view.findViewById(R.id.paymentItemCard);
            viewHolder.badge = view.findViewById(R.id.badgeContainer);
            viewHolder.badgeIcon = view.findViewById(R.id.badgeIcon);
            viewHolder.badgeText = view.findViewById(R.id.badgeText);
            viewHolder.offer = view.findViewById(R.id.offer);
            viewHolder.name = view.findViewById(R.id.paymentName);
            viewHolder.price = view.findViewById(R.id.paymentPrice);
            viewHolder.date = view.findViewById(R.id.paymentDate);

            view.setTag(viewHolder);
        }

        // Reads the holder back for both new and recycled rows. Every field below is set again
        // because a recycled row still shows the previous item.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        PaymentDetails paymentDetails = products.get(position);

        if (paymentDetails.getProduct() != null)
        {
            viewHolder.name.setText(paymentInfo.nameBySKU(paymentDetails.getProduct().getName()));
            viewHolder.date.setText(formatDate(paymentDetails.getProduct().getPeriod()));
            // The label looked up for the product's SKU chooses between the two badges, or hides
            // the badge.
            switch (paymentInfo.labelBySku(paymentDetails.getProduct().getName()))
            {
                case BestPrice:
                    showBadge(viewHolder, R.drawable.ic_thumb_up_48, R.string.payment_item_best_price);
                    break;
                case MostPopular:
                    showBadge(viewHolder, R.drawable.ic_verified_48, R.string.payment_item_most_popular);
                    break;
                case None:
                    hideBadge(viewHolder);
                    break;
            }
        }
        else
        {
            // Without a store product, both the name and the date come from the rate's period.
            viewHolder.name.setText(paymentInfo.nameByPeriod(paymentDetails.getRate().getPeriod()));
            viewHolder.date.setText(formatDate(paymentDetails.getRate().getPeriod()));
        }
        // Only the Payment and Extend actions change the row here.
        switch (paymentDetails.getAction())
        {
            case Payment:
                viewHolder.card.setCardBackgroundColor(view.getResources().getColor(android.R.color.white));
                viewHolder.offer.setText(paymentDetails.isSubscription() ? R.string.payment_type_subscribe : R.string.payment_type_purchase);
                // Shows the store's preformatted price string unchanged.
                viewHolder.price.setText(paymentDetails.getMarketPrice());
                break;
            case Extend:
                viewHolder.card.setCardBackgroundColor(view.getResources().getColor(R.color.me_seed4_pale_lemon));
                viewHolder.offer.setText(R.string.payment_type_extend);
                // Formats the credits as US currency whatever the device locale, for example 9.5
                // becomes "$9.50".
                viewHolder.price.setText(formatDollars(paymentDetails.getRate().getCredits()));
                // Extend rows always hide the badge, even if the product branch above showed one.
                hideBadge(viewHolder);
                break;
        }

        return view;
    }

    /**
     * Both hideBadge and showBadge set the price's vertical bias. A recycled row would otherwise
     * keep the price position from its previous item.
     */
    private void hideBadge(ViewHolder viewHolder)
    {
        viewHolder.badge.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.price.getLayoutParams();
        layoutParams.verticalBias = 0.35f;
        viewHolder.price.setLayoutParams(layoutParams);
    }

    /**
     * Moves the price slightly lower (bias 0.38 versus 0.35) to make room for the visible badge.
     */
    private void showBadge(ViewHolder viewHolder, int iconResourceId, int textResourceId)
    {
        viewHolder.badge.setVisibility(View.VISIBLE);
        viewHolder.badgeIcon.setImageResource(iconResourceId);
        viewHolder.badgeText.setText(textResourceId);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.price.getLayoutParams();
        layoutParams.verticalBias = 0.38f;
        viewHolder.price.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the given list reference rather than a copy, then notifies observers so the list view
     * asks for its rows again.
     */
    public void setProducts(ArrayList<PaymentDetails> products)
    {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Computes the date the account would expire after buying this period. It extends from the
     * current expiry if that is still in the future, and from now otherwise.
     */
    private String formatDate(long period)
    {
        Time now = new Time("UTC");
        now.setToNow();

        // Converts to seconds since the epoch, the unit in which the stored expiry is compared and
        // the period is added.
        long time = now.toMillis(false) / 1000;
        long expires = accountManager.getStorageForActiveAccount().loadExpires();
        // Example: now is 1,000,000 s, the stored expiry is 1,200,000 s and the period is
        // 2,592,000 s. The start is 1,200,000, so the result is 3,792,000 s.
        if (expires > time)
        {
            time = expires;
        }

        time += period;

        // Converts back to milliseconds for the formatter.
        return dateFormatter.getDateInMediumFormat(time * 1000);
    }

    private String formatDollars(float credits)
    {
        return NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(credits);
    }

    /**
     * Caches a row's child views. getView fills every field only when it inflates a new row.
     */
    public static class ViewHolder
    {
        CardView card;
        View badge;
        AppCompatImageView badgeIcon;
        TextView badgeText;
        TextView offer;
        TextView name;
        TextView date;
        TextView price;
    }
}
