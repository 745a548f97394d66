/*
 * Shows a comment form for one item and sends the typed author, email and text, with the item and
 * parent ids taken from the launching intent, to the app's store_comment.php endpoint on a
 * background thread. The header, hints and button label are set from static text held in
 * AppService. The submit button is disabled while a send is in progress. On a failed send, the UI
 * thread re-enables it and shows an error toast. The top image closes the form without sending
 * anything.
 */
package uk.quaririx.release.Comments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.net.URLEncoder;

import uk.quaririx.release.AppService;
import uk.quaririx.release.R;
import uk.quaririx.release.widgets.JSONRetriever;

public class CommentsFormActivity extends AppCompatActivity
{
    static String TAG = "App";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_form);
        Intent intent = getIntent();
        if (intent!=null) {
            // Both ids are passed to the server unchanged as form fields; parent_id links the new
            // comment to the comment it answers.
            final String itemId = intent.getStringExtra("item_id");
            final String parentId = intent.getStringExtra("parent_id");
            final EditText authorEdt = (EditText) findViewById(R.id.author);
            final EditText emailEdt = (EditText) findViewById(R.id.email);
            final EditText contentEdt = (EditText) findViewById(R.id.content);
            TextView header = (TextView) findViewById(R.id.header);
            TextView subheader = (TextView) findViewById(R.id.subheader);
            header.setText(AppService.leaveacomment);
            subheader.setText(AppService.commentsinfo);
            authorEdt.setHint(AppService.nameTitle);
            emailEdt.setHint(AppService.emailTitle);
            final Button button = (Button) findViewById(R.id.sumbitBtn);
            button.setText(AppService.submit);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String author = authorEdt.getText().toString();
                    String email = emailEdt.getText().toString();
                    String content = contentEdt.getText().toString();
                    // All three fields must be non-empty. If any is empty, the tap does nothing
                    // and shows no message. Text made only of spaces still counts as filled.
                    if(author.length()>0 && email.length()>0 && content.length()>0) {
                        // One send at a time: a second tap before the answer posts nothing.
                        button.setEnabled(false);
                        // The network call runs off the main thread, because Android does not
                        // allow network I/O on the UI thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The endpoint base is the AppService domain followed by the
                                    // app_domain_prsr string resource; acommon/store_comment.php
                                    // is appended on the next line.
                                    String prsr = AppService.getAppDomain() + getResources().getString(R.string.app_domain_prsr);
                                    // Each value is URL-encoded as UTF-8 and joined as name=value
                                    // pairs with &. For example, the content "a & b" becomes
                                    // a+%26+b, so an ampersand inside the text cannot split a
                                    // field.
                                    JSONRetriever.main(prsr+"acommon/store_comment.php", "give_permission=" + URLEncoder.encode(getResources().getString(R.string.give_permission), "UTF-8") + "&item_id=" + URLEncoder.encode(itemId, "UTF-8") + "&parent_id=" + URLEncoder.encode(parentId, "UTF-8") + "&author=" + URLEncoder.encode(author, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8"));
                                    // The form closes once the comment is stored.
                                    finish();
                                } catch (IOException exception) {
                                    exception.printStackTrace();
                                    // A failed send keeps the form and its text, says so, and
                                    // lets the user send again.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            button.setEnabled(true);
                                            Toasty.error(CommentsFormActivity.this, AppService.nointernet, Toast.LENGTH_LONG, true).show();
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();

                    }
                }
            });
        }

        // This is wired outside the intent check, so the close image works even if the form fields
        // were never set up.
        ImageView imageView = (ImageView) findViewById(R.id.mainImg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
