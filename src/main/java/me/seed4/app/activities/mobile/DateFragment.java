package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.seed4.app.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DateFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class DateFragment extends Fragment {
    TextView day;
    TextView month;
    TextView yearOrHour;

    /**
     * May be set before the views exist; onCreateView applies it again once they do.
     */
    Time time;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DateFragment.
     */
    public static DateFragment newInstance() {
        DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // get the font for this fragment
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "font/UbuntuTitling-Bold-webfont.ttf");

        // inflate the fragment with its views
        View rootView = inflater.inflate(R.layout.fragment_date, container, false);

        // get the day text view
        day = (TextView) rootView.findViewById(R.id.day);
        day.setTypeface(font);

        // get the month text view
        month = (TextView) rootView.findViewById(R.id.month);
        month.setTypeface(font);

        // get the year or hour text view
        yearOrHour = (TextView) rootView.findViewById(R.id.year_or_hour);
        yearOrHour.setTypeface(font);

        // make sure the date is correct
        updateDate(time);

        // return the view for display
        return rootView;
    }

    /**
     * Safe to call before or after onCreateView; any missing view is simply skipped until the
     * views are created.
     */
    public void setDate(Time time) {
        // store the time so we can update it whenever it's available
        this.time = time;

        // update the date
        updateDate(time);
    }

    private void updateDate(Time time) {
        // update the fields all at once
        if (time != null) {
            if (day != null) {
                // Day of the month without padding, e.g. "7".
                day.setText(String.format("%d", time.monthDay));
            }
            if (month != null) {
                Activity activity = getActivity();
                if (activity == null) {
                    // Returns from the whole method, so the year or hour is also left unchanged
                    // while the fragment is detached.
                    return;
                }

                Date date = new Date(time.toMillis(false));

                Resources resources = activity.getResources();
                // check the setting of the strings to determine what the language is
                SimpleDateFormat simpleDate;
                // Only these locale codes get a localized month name; any other value falls back
                // to English. "LLL" gives the abbreviated stand-alone month, e.g. "Mar".
                if ((resources.getString(R.string.locale).equals("ru")) || (resources.getString(R.string.locale).equals("pt")) ||
                        (resources.getString(R.string.locale).equals("es")) || (resources.getString(R.string.locale).equals("ar")) ||
                        (resources.getString(R.string.locale).equals("zh")) || (resources.getString(R.string.locale).equals("cn"))) {
                    simpleDate = new SimpleDateFormat("LLL", new Locale(resources.getString(R.string.locale)));
                } else {
                    simpleDate = new SimpleDateFormat("LLL", new Locale("en"));
                }

                String dateStr = simpleDate.format(date);

                month.setText(dateStr);
            }
            if (yearOrHour != null) {
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                long nowTime = now.toMillis(false);

                // Both values are epoch milliseconds, so their difference does not depend on the
                // time zone used to build them.
                long expirationTime = time.toMillis(false);

                // more than 20 hours away shows the year, otherwise the time of day
                if ((expirationTime - nowTime) > 72000000) {
                    yearOrHour.setText(String.format("%d", time.year));
                } else {
                    yearOrHour.setText(String.format("%02d:%02d", time.hour, time.minute));
                }
            }
        }
    }
}
