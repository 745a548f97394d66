/*
 * Shows each push message as a list row with its title, a date and time shifted to the program's
 * time zone, and share and email buttons. The constructor reads the theme and picks text sizes
 * from screen density once. getView then inflates and styles a row only when no recycled view is
 * given, keeping its child views in a ViewHolder tag. It binds the item at that position and its
 * click actions on every call. shiftedDate is package-visible so the fragment can turn the same
 * "date" strings into detail-screen dates.
 */
package uk.quaririx.release.Messages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;
import uk.quaririx.release.widgets.DateTimeFormat;
import uk.quaririx.release.widgets.InternetAvailability;
import uk.quaririx.release.widgets.TinyUrl;

public class MessagesAdapter extends ArrayAdapter<HashMap<String,String>>{

    private Context context;
    private Activity activity;
    private String theme,hasBlur;
    private int layoutResourceId;
    int textSize,textSizeSmall;
    private boolean hasShare;
    private ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
    private String TAG = "App";


    /**
     * The list passed in is the adapter's backing data, and getView reads rows from it by
     * position. hasBlur is stored but not read by getView.
     */
    public MessagesAdapter(Activity activity, Context context, int layoutResourceId, ArrayList<HashMap<String,String>> data, boolean hasShare,String hasBlur) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.activity = activity;
        this.data = data;
        this.hasShare = hasShare;
        this.hasBlur = hasBlur;
        // The theme is read once here, so a theme change only shows in adapters built after it.
        this.theme = AppService.maintheme;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.textSize = 17;
        this.textSizeSmall = 15;

        // Screens denser than DENSITY_HIGH get 19 and 17 instead of 17 and 15. These are sp
        // values, because setTextSize(float) takes scaled pixels.
        if(metrics.densityDpi > DisplayMetrics.DENSITY_HIGH)
        {
            textSize = 19;
        }
        if(metrics.densityDpi > DisplayMetrics.DENSITY_HIGH)
        {
            textSizeSmall = 17;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Fonts, sizes and colours depend only on the adapter and AppService, not on the item.
        // They are set only when a row is first inflated, and recycled rows keep them.
        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();

            holder.title = (TextView)row.findViewById(R.id.title);
            holder.date = (TextView)row.findViewById(R.id.date);
            holder.time = (TextView)row.findViewById(R.id.time);
            holder.headerLt = (LinearLayout)row.findViewById(R.id.headerLt);
            holder.shareBtn = (ImageView)row.findViewById(R.id.shareBtn);
            holder.emailBtn = (ImageView)row.findViewById(R.id.emailBtn);
            holder.messageView = (ImageView)row.findViewById(R.id.messageView);
            holder.rowLnr = (LinearLayout)row.findViewById(R.id.rowLnr);
            holder.timeLnr = (LinearLayout)row.findViewById(R.id.timeLnr);

            holder.title.setTypeface(App.font_light);
            holder.date.setTypeface(App.font_light);
            holder.time.setTypeface(App.font_bold);

            holder.time.setTextSize(textSizeSmall);
            holder.title.setTextSize(textSize);
            holder.date.setTextSize(textSizeSmall);

            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, so these AppService values must be valid colour strings.
            holder.rowLnr.setBackgroundColor(Color.parseColor(AppService.listbackground));
            holder.timeLnr.setBackgroundColor(Color.parseColor(AppService.mainbackground));
            holder.time.setTextColor(Color.parseColor(AppService.maintitle));
            holder.title.setTextColor(Color.parseColor(AppService.listtitle));
            holder.emailBtn.setBackgroundColor(Color.parseColor(AppService.mainbackground));

            row.setTag(holder);
        }else{
            holder = (ViewHolder)row.getTag();
        }

        // Listeners are set on every bind and close over this item. A recycled row therefore acts
        // on the message it now shows, not the one it showed before.
        final HashMap<String,String> item = data.get(position);

        // The light theme gets the dark icon variants, and any other or missing theme gets the
        // plain ones.
        if(theme != null && theme.equals("light"))
        {
            holder.emailBtn.setImageResource(R.drawable.mail_dark);
            holder.messageView.setImageResource(R.drawable.message_row_dark);
        }
        else
        {
            holder.emailBtn.setImageResource(R.drawable.mail);
            holder.messageView.setImageResource(R.drawable.message_row);
        }

        Date d = shiftedDate(item.get("date"));
        String title = item.get("title");
        if(title == null || title.length() <= 0)
        {
            title = "";
        }
        holder.title.setText(title);
        holder.date.setText(DateTimeFormat.parseDate(d,false));
        holder.time.setText(DateTimeFormat.parseTime(d));

        // hasShare is fixed for the adapter's life, so every row takes the same branch. A row
        // hidden with GONE is never made visible again, which is consistent.
        if(hasShare)
        {
            holder.shareBtn.setImageResource(R.drawable.share_icon);
            holder.shareBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.share_bg));
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // TinyUrl.getTinyUrl and the startActivity call both run on this new thread,
                    // not on the UI thread that delivers the click.
                    Thread share = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String t = item.get("title");
                            String link = "https://play.google.com/store/apps/details?id=" + App.getContext().getPackageName();
                            String text = AppService.applicationname + "\n";
                            // The stored title is read here, not the empty-string fallback used
                            // for display; a missing title adds no title line.
                            if(t != null && t.length() > 0)
                            {
                                text = text + t + "\n";
                            }
                            // With application name "A" and title "T", the text is "A", "T" and
                            // "Google Play: " plus the shortened store link, on three lines.
                            text = text + "Google Play: " + TinyUrl.getTinyUrl(link);

                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                                shareIntent.setType("text/plain");
                                // The chooser is given an empty title. If no activity handles the
                                // intent, the exception is only logged.
                                activity.startActivity(Intent.createChooser(shareIntent, ""));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    share.start();
                }
            });
        }
        else
        {
            holder.shareBtn.setVisibility(View.GONE);
        }
        // The email button is made visible on each bind, whatever hasShare is.
        holder.emailBtn.setVisibility(View.VISIBLE);
        holder.emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the click does nothing.
                if(InternetAvailability.isNetworkAvailable())
                {
                    String text = "\n\n=========================\n" + item.get("title");
                    try {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_TEXT, text);
                        // The message/rfc822 type asks for an email handler, and no chooser is
                        // used here.
                        email.setType("message/rfc822");
                        activity.startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return row;
    }

    /**
     * A message's "date" (epoch seconds) shifted by the programtimezone offset at that date, for
     * DateTimeFormat's UTC texts. With "Europe/London" and a summer date the offset is 3600 s, so
     * 1000 becomes (1000 + 3600) * 1000 ms. The list and the viewer both use it.
     */
    static Date shiftedDate(String date) {
        // Long.parseLong throws NumberFormatException when "date" is null or not a whole number,
        // so callers need numeric epoch seconds.
        long time = Long.parseLong(date) * 1000;
        String tzname = AppService.programtimezone;
        if(tzname != null && tzname.length() > 0)
        {
            // The offset is looked up at the UTC instant itself. TimeZone.getTimeZone returns GMT
            // for an unknown ID, which adds 0.
            time += TimeZone.getTimeZone(tzname).getOffset(time);
        }
        return new Date(time);
    }

    /**
     * Holds a row's child views so a recycled row is rebound without calling findViewById again.
     */
    static class ViewHolder {
        TextView title,date,time;
        ImageView shareBtn,emailBtn,messageView;
        LinearLayout headerLt, rowLnr, timeLnr;
    }
}
