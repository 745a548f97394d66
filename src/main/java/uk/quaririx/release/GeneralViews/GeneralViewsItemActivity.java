/*
 * Fills an item screen from the GeneralViewsItem, category id and date sent by
 * GeneralViewsFragment. Colours and the image host come from AppService's settings. The comments
 * button passes the item id, title, a page link and the comment settings to CommentsActivity.
 */
package uk.quaririx.release.GeneralViews;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.Comments.CommentsActivity;
import uk.quaririx.release.R;

/**
 * One item: title, image, description, its date (the selected day, else all its dates) and time;
 * a comments button when the content sets a comments type.
 */
public class GeneralViewsItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_views_item);
        // Color.parseColor throws on text it cannot read, so the setting must be a colour string
        // such as #RRGGBB.
        findViewById(R.id.main_lnr).setBackgroundColor(Color.parseColor(AppService.itembackground));
        final GeneralViewsItem item = (GeneralViewsItem) getIntent().getSerializableExtra("list");
        final String categoryId = getIntent().getStringExtra("categoryId");
        String date = getIntent().getStringExtra("selected_date");

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(App.font_bold);
        title.setTextColor(Color.parseColor(AppService.itemtitle));
        title.setText(item.getTitle());
        ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(item.getDescription()));
        // With no selected day, every date is listed. The events object must use the keys "0", "1"
        // and so on, so {"0":"d1","1":"d2"} shows "d1, d2". A missing key or bad JSON ends the
        // loop and keeps the dates read so far.
        if (date == null || date.length() == 0) {
            date = "";
            try {
                JSONObject events = new JSONObject(item.getEvents());
                for (int j = 0; j < events.length(); j++) {
                    date += (j > 0 ? ", " : "") + events.getString(String.valueOf(j));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.date)).setText(date);
        ((TextView) findViewById(R.id.time)).setText(item.getEventStart() + " - " + item.getEventEnd());

        // The image loader is a process-wide singleton, set up with default settings only the
        // first time any screen needs it.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
        }
        // Item images are relative paths joined directly to the server address.
        imageLoader.displayImage(AppService.getAppDomain() + item.getImage(), (ImageView) findViewById(R.id.image));

        Button commentsBtn = (Button) findViewById(R.id.commentsBtn);
        if (AppService.commentstype != null && AppService.commentstype.length() > 0) {
            commentsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(GeneralViewsItemActivity.this, CommentsActivity.class);
                    i.putExtra("item_id", item.getId());
                    i.putExtra("title", item.getTitle());
                    // The domain is put in front as it stands, with no separator added before
                    // "generalviews".
                    i.putExtra("link", AppService.getAppDomain() + "generalviews/" + categoryId + "/" + item.getId());
                    i.putExtra("shortname", AppService.shortname);
                    i.putExtra("type", AppService.commentstype);
                    startActivity(i);
                }
            });
        } else {
            commentsBtn.setVisibility(View.GONE);
        }

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
