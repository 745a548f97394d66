/*
 * Pages through a list of news items passed in the Intent. onCreate reads the extras and wires the
 * close button. It then installs a PagerAdapter that inflates one page per item when the pager
 * asks for it and removes the page when the pager drops it. Finally it jumps to the requested
 * item.
 */
package uk.quaririx.release.News;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import uk.quaririx.release.R;

/**
 * Shows the items of the extra "list" (NewsItem) one page each, starting at the extra "position".
 * The extra "src" tells where they come from: "news" (RSS, whose descriptions are HTML) or
 * "program" (push messages, plain text). The close button finishes.
 */
public class NewsItemActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_item);

        // The sender must supply "list"; every adapter method reads this list, and without it
        // getCount would fail.
        final ArrayList<NewsItem> list = (ArrayList<NewsItem>) getIntent().getSerializableExtra("list");
        // Any other src value, or none, is shown as plain text.
        final boolean html = "news".equals(getIntent().getStringExtra("src"));

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the key object and the view are
                // the same instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                NewsItem item = list.get(position);
                View page = LayoutInflater.from(NewsItemActivity.this).inflate(R.layout.news_item_page, container, false);
                ((TextView) page.findViewById(R.id.title)).setText(item.getTitle());
                ((TextView) page.findViewById(R.id.date)).setText(item.getDate());
                ((TextView) page.findViewById(R.id.time)).setText(item.getTime());
                String description = item.getDescription();
                ((TextView) page.findViewById(R.id.description)).setText(html ? Html.fromHtml(description) : description);
                page.setTag(position);
                // The PagerAdapter contract makes instantiateItem add its view to the container;
                // destroyItem takes it out again.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With no "position" extra the first item is shown; ViewPager clamps an index outside the
        // list to the nearest valid page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
