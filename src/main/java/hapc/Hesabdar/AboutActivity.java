/*
 * Shows a static about screen: each label gets a custom typeface from Typefaces and its text from
 * string resources, and the OK button closes the activity. The remaining public methods take a
 * View, matching the signature Android uses for click handlers, and hand work to other apps: one
 * opens a mail chooser and the others open fixed web pages through openWebURL.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The title bar must be dropped before setContentView, because Android rejects window
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_activity);

        //App name
        TextView appname = (TextView) findViewById(R.id.app_name);
        appname.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        appname.setText(getResources().getString(R.string.application_name));

        //Version title
        TextView version_title = (TextView) findViewById(R.id.version_title);
        version_title.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        version_title.setText(getResources().getString(R.string.version));

        //Version code
        TextView version_code = (TextView) findViewById(R.id.version_code);
        version_code.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));

        // The version is a fixed literal here, not a string resource, so it has to be edited by
        // hand when the version changes.
        version_code.setText("1 . 0");

        //Developer title
        TextView developer_title = (TextView) findViewById(R.id.developer_title);
        developer_title.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        developer_title.setText(getResources().getString(R.string.developer));

        //Developer name
        TextView developer_name = (TextView)findViewById(R.id.developer_name);
        developer_name.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        developer_name.setText(getResources().getString(R.string.ghaisar_davar));

        //company
        TextView company = (TextView)findViewById(R.id.company);
        company.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        company.setText(getResources().getString(R.string.HAPC));

        //website
        TextView website = (TextView)findViewById(R.id.website);
        website.setText(getResources().getString(R.string.website));

        //email
        TextView email_text = (TextView)findViewById(R.id.email);
        email_text.setText(getResources().getString(R.string.email));

        //Ok button
        Button ok = (Button)findViewById(R.id.btn_ok);
        ok.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        ok.setText(getResources().getString(R.string.ok));
        ok.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View view){
                finish();
            }
        });
    }

    public void onEmailClick(View view){

        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email; the recipient
        // array and subject go in as prefilled extras.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app can take the send intent, so the user sees the
            // no_email_app message instead of a crash.
            MessageBox msg = new MessageBox(this,
                                            getResources().getString(R.string.no_email_app),
                                            MessageBox.MessageBoxButtons.OK);
            msg.show();
        }


    }

    public void onFacebookClick(View view){
        openWebURL("https://www.facebook.com/example.page");
    }

    public void onGPlusClick(View view){
        openWebURL("https://plus.google.com/u/0/000000000000000000000/posts");
    }

    /**
     * Opens the address with ACTION_VIEW in whatever app the system picks for that URI; Uri.parse
     * takes the string as it is.
     */
    public void openWebURL( String inURL ) {
        Intent browse = new Intent( Intent.ACTION_VIEW ,

                Uri.parse( inURL ) );

        startActivity( browse );
    }
}
