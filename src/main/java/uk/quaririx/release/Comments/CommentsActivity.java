/*
 * Shows the comments for one item in one of two modes, chosen by the "type" intent extra. "disqus"
 * loads an embedded Disqus thread into a WebView, while "comments" fetches the item's comments
 * from the app's server on a background thread and lists them with CommentsAdapter. The intent
 * extras are copied into static fields, which the fetch thread and the click handlers read later.
 * Any other or missing type shows only the title and the close button. Writing a comment opens
 * CommentsFormActivity with the item id and parent id "0".
 */
package uk.quaririx.release.Comments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;
import uk.quaririx.release.widgets.JSONRetriever;

public class CommentsActivity extends AppCompatActivity {
	static String link = "";
	static String shortName = "";
	static String itemId = "";
	static String title = "";
	static String type = "";
	ListView listView;
	static String TAG = "App";
	CommentsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		
		listView = (ListView)findViewById(R.id.listView);
		final LinearLayout commentsLnr = (LinearLayout) findViewById(R.id.commentsLnr);
		final WebView myWebView = (WebView) findViewById(R.id.webView);
		
		Intent data = getIntent();
		if (data != null) {
			// The extras go into static fields shared by every instance; a missing extra stores
			// null.
			itemId = data.getStringExtra("item_id");
			title = data.getStringExtra("title");
			link = data.getStringExtra("link");
			shortName = data.getStringExtra("shortname");
			type = data.getStringExtra("type");
			
			TextView titleTxt = (TextView) findViewById(R.id.title);
			titleTxt.setTextSize(20);
			titleTxt.setTextColor(Color.BLACK);
			titleTxt.setTypeface(App.font_bold);
			titleTxt.setText(title);
			
			// JavaScript must be on because the generated page is only a script that loads the
			// thread; DOM storage is enabled alongside it.
			if (type != null && type.equals("disqus")) {
				commentsLnr.setVisibility(View.GONE);
				myWebView.setVisibility(View.VISIBLE);
				
				String htmlComment = getHtmlComment(link, shortName);
				WebSettings webSettings = myWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setDisplayZoomControls(false);
				myWebView.requestFocusFromTouch();
				
				// The page loads only when shortName contains just letters, digits, dots,
				// underscores and hyphens, because it becomes part of the base URL and the script
				// host; otherwise the WebView stays blank.
				if (isHostName(shortName)) {
					myWebView.loadDataWithBaseURL("http://" + shortName + ".disqus.com/", htmlComment, "text/html", "UTF-8", "");
				}
				
				// Setting a WebViewClient keeps page navigations inside this WebView instead of
				// handing them to a browser app.
				myWebView.setWebViewClient(new WebViewClient() {
					@Override
				    public void onLoadResource(WebView view, String url) {
				        super.onLoadResource(view, url);
				    }
				});
			}
			else if (type != null && type.equals("comments")) {
				commentsLnr.setVisibility(View.VISIBLE);
				myWebView.setVisibility(View.GONE);
				
				// An empty or missing item id means no fetch takes place, so the list stays empty
				// and no toast appears.
				if (itemId != null && itemId.length() > 0) {
					Thread thread = new Thread(new Runnable(){
						public void run() {
					    	final ArrayList<CommentsItem> commentsList = new ArrayList<CommentsItem>();
					    	try {
					    		// The endpoint is the app domain plus a resource suffix. The form
					    		// body carries the permission string, the item id and the current
					    		// Unix time in seconds, each URL-encoded.
					    		String appDomain = AppService.getAppDomain() + getResources().getString(R.string.app_domain_prsr);
					    		String url = appDomain + "acommon/comments_ingest.php";
				    		    long timestamp = System.currentTimeMillis() / 1000L;
				    		    
				    		    String giveperm = URLEncoder.encode(getResources().getString(R.string.give_permission), "UTF-8");
				    			String compulsoryinputs = "give_permission=" + giveperm;
				    			compulsoryinputs += "&item_id=" + URLEncoder.encode(itemId, "UTF-8");
				    			compulsoryinputs += "&dt=" + URLEncoder.encode(String.valueOf(timestamp), "UTF-8");
				    			String response = JSONRetriever.main(url, compulsoryinputs);
				    			if (response != null && response.length() > 0) {
				    				// The response must be an object keyed "0", "1" and so on, up
				    				// to its size minus one. Each entry needs author, created,
				    				// content, id, parent_id and a replies object keyed the same
				    				// way.
				    				JSONObject jsonData = new JSONObject(response);
				    				for (int i=0; i<jsonData.length(); i++) {
					    				JSONObject jsonCommentsItem = jsonData.getJSONObject(String.valueOf(i));
					    				CommentsItem commentsItem = new CommentsItem(jsonCommentsItem.getString("author"), jsonCommentsItem.getString("created"), jsonCommentsItem.getString("content"), jsonCommentsItem.getString("id"), jsonCommentsItem.getString("parent_id"), itemId);
					    				commentsList.add(commentsItem);
					    				
					    				// Each comment is followed directly by its replies. A
					    				// response with comments 0 and 1, each with one reply,
					    				// yields comment 0, reply, comment 1, reply, and the
					    				// adapter indents the rows whose parent_id is not "0".
					    				JSONObject jsonRepliesItem = jsonCommentsItem.getJSONObject("replies");
					    				if (jsonRepliesItem != null && jsonRepliesItem.length() > 0) {
					    					for (int j=0; j<jsonRepliesItem.length(); j++) {
					    						JSONObject jsonRepliesSubItem = jsonRepliesItem.getJSONObject(String.valueOf(j));
						    					CommentsItem commentsRepliesItem = new CommentsItem(jsonRepliesSubItem.getString("author"), jsonRepliesSubItem.getString("created"), jsonRepliesSubItem.getString("content"), jsonRepliesSubItem.getString("id"), jsonRepliesSubItem.getString("parent_id"), itemId);
						    					commentsList.add(commentsRepliesItem);
					    					}
					    				}
					    			}
				    			}
					    	}
					    	catch (IOException e) {
					    		e.printStackTrace();
					    	}
					    	catch (JSONException e) {
					    		e.printStackTrace();
					    	}
					    	finally {
					    		// This runs whether parsing finished or an exception stopped it,
					    		// so comments added before a missing key or a network error are
					    		// still shown; views are touched only on the UI thread.
					    		runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if (commentsList != null && commentsList.size() > 0) {
											adapter = new CommentsAdapter(CommentsActivity.this, R.layout.comments_row, commentsList);
											listView.setAdapter(adapter);
										}
										else {
											// An empty result, including one from a failed
											// request, shows the noitems error toast.
											setCrouton(AppService.noitems, "error");
										}
									}
					    		});
					    	}
					    }
				    }); 
					thread.start();
				}
				
				Button commentBtn = (Button) findViewById(R.id.commentBtn);
				commentBtn.setText(AppService.leaveacomment);
				commentBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A new top-level comment uses parent id "0"; the reply buttons in
						// CommentsAdapter pass the comment's own id instead.
						Intent i = new Intent(CommentsActivity.this, CommentsFormActivity.class);
						i.putExtra("item_id", itemId);
						i.putExtra("parent_id", "0");
						startActivity(i);
					}
					
				});
			}
		}
		
		ImageView closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	/**
	 * Returns an HTML snippet holding the Disqus container div and a script. The script sets the
	 * page url and identifier from the escaped link, leaves the title empty, then appends embed.js
	 * from the shortname's host. A null link is written as the text null.
	 */
	public String getHtmlComment(String link, String shortname) {
		// Escape the link so it cannot break out of the JavaScript string literal
		String safeLink = link == null ? null : link.replace("\\", "\\\\").replace("'", "\\'");
		String htmlDisqus = "";
		
		htmlDisqus += "<div id='disqus_thread'></div>";
		htmlDisqus += "<script>"; 
		htmlDisqus += "var disqus_config = function () {";
				htmlDisqus += "this.page.url = '" + safeLink + "';"; 
				htmlDisqus += "this.page.identifier = '" + safeLink + "';";
				htmlDisqus += "this.page.title = '" + "';";
		htmlDisqus += "};";
		
		htmlDisqus += "(function() {"; 
		htmlDisqus += "var d = document, s = d.createElement('script');";
		
		htmlDisqus += "s.src = 'https://" + shortname + ".disqus.com/embed.js';";
		
		htmlDisqus += "s.setAttribute('data-timestamp', +new Date());";
		htmlDisqus += "(d.head || d.body).appendChild(s);";
		htmlDisqus += "})();";
		htmlDisqus += "</script>";
		
		return htmlDisqus;
	}
	
	private static boolean isHostName(String name) {
		return name != null && name.matches("[A-Za-z0-9._-]+");
	}
	
	/**
	 * Maps the type word to a Toasty style; an unrecognised type shows no toast.
	 */
	private void setCrouton(String text, String type) {
		if (type.equals("info")) {
			Toasty.info(CommentsActivity.this, text, Toast.LENGTH_LONG, true).show();
		}
		else if (type.equals("error")) {
			Toasty.error(CommentsActivity.this, text, Toast.LENGTH_LONG, true).show();
		}
		else if (type.equals("success")) {
			Toasty.success(CommentsActivity.this, text, Toast.LENGTH_LONG, true).show();
		}
		else if (type.equals("warning")) {
			Toasty.warning(CommentsActivity.this, text, Toast.LENGTH_LONG, true).show();
		}
		else if (type.equals("normal")) {
			Toasty.normal(CommentsActivity.this, text, Toast.LENGTH_LONG).show();
		}
	}
}
