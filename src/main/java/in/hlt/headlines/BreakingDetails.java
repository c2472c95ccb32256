/*
 * Shows one breaking-news story. The title comes from the launching Intent's "title" extra, while
 * the credit line, HTML body and thumbnail URL are read from static fields of
 * XmlParser_HomeTicker, which must already hold the story when this screen opens. onCreate wires
 * the font, the settings dropdown and the bottom tab bar, then calls newsdetails to fill the
 * views. Tab buttons, and tab choices coming back from child screens, end this activity with
 * result code 222 and a "TAB" extra, so the choice passes back to whichever screen opened it.
 */
package in.hlt.headlines;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import in.hlt.parser.XmlParser_HomeTicker;
import in.hlt.utils.DivumActivity;
import in.hlt.utils.ImageLoader;

public class BreakingDetails extends DivumActivity {

	/**
	 * Created in onCreate from the application context and used by newsdetails to fetch the
	 * thumbnail.
	 */
	ImageLoader imageLoader;
	/**
	 * Set from the "title" extra at the end of onCreate and rendered as HTML, so markup in it is
	 * interpreted.
	 */
	String title = "";
	WebView body;
	/** Built again from the start on every call to newsdetails. */
	String credit = "";
	/**
	 * Loaded once from assets in onCreate and reused for the heading, story title, credit line and
	 * tab labels.
	 */
	Typeface tf;
	/**
	 * Scrolled back to the top on each newsdetails call, so a refresh shows the story from its
	 * start.
	 */
	ScrollView scroll_breaking;

	/**
	 * Fills the screen from title and the parser's static fields. It uses scroll_breaking, tf and
	 * imageLoader, so it may only run after onCreate has assigned them. Running it again redraws
	 * from whatever the static fields hold at that moment.
	 */
	private void newsdetails() {
		scroll_breaking.scrollTo(0, 0);
		TextView txt_title = (TextView) findViewById(R.id.news_txt_title);
		txt_title.setTypeface(tf);
		txt_title.setText(Html.fromHtml(title));

		// Joins the four credit parts. With "A","B","C","D" the result is "A|B,C|D". With part 2
		// empty it is "A|B,D". With part 3 empty neither of the last two branches runs, so part 2
		// is dropped and the text ends at "A|B,".
		credit = "";
		if (!XmlParser_HomeTicker.credit[0].equalsIgnoreCase("")) {
			credit = XmlParser_HomeTicker.credit[0] + "|";
		}
		if (!XmlParser_HomeTicker.credit[1].equalsIgnoreCase("")) {
			credit = credit + XmlParser_HomeTicker.credit[1] + ",";
		}
		if (!XmlParser_HomeTicker.credit[2].equalsIgnoreCase("")
				&& !XmlParser_HomeTicker.credit[3].equalsIgnoreCase("")) {
			credit = credit + XmlParser_HomeTicker.credit[2] + "|"
					+ XmlParser_HomeTicker.credit[3];
		}
		if (XmlParser_HomeTicker.credit[2].equalsIgnoreCase("")
				&& !XmlParser_HomeTicker.credit[3].equalsIgnoreCase("")) {
			credit = credit + XmlParser_HomeTicker.credit[3];
		}

		TextView titleDate = (TextView) findViewById(R.id.news_txt_titleDate);
		titleDate.setTypeface(tf);
		titleDate.setText(credit);

		body = (WebView) findViewById(R.id.news_txt_body);
		String longdescription = XmlParser_HomeTicker.longdescription;
		// The asset base URL lets the relative style.css link resolve inside the app's assets
		// folder. The description is inserted as-is, so its own markup is rendered.
		body.loadDataWithBaseURL("file:///android_asset/", "<HTML>"
				+ "<HEAD><LINK href=\"style.css\" type=\"text/css\" "
				+ "rel=\"stylesheet\"/></HEAD><body><font size=3>"
				+ longdescription + "</font></body></HTML>", "text/html",
				"utf-8", null);

		ImageView image = (ImageView) findViewById(R.id.news_image);
		// An empty URL skips loading, so the ImageView keeps whatever it already showed.
		if (!"".equals(XmlParser_HomeTicker.thumbimage)) {
			image.setTag(XmlParser_HomeTicker.thumbimage);
			imageLoader.DisplayImage(XmlParser_HomeTicker.thumbimage, this,
					image, true);
		}
	}

    /**
     * Screens opened from the menu return code 222 with a "TAB" string when a tab was chosen
     * there. For values 1 to 5, this screen sets the same code and tab and finishes, passing the
     * choice one level further back. Any other result code or tab number leaves the screen open.
     * The request code is not checked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode==222){
            String tab = data.getStringExtra("TAB");
            int id= Integer.parseInt(tab);
             if(id==2){
				Intent newIntent=new Intent();
    			newIntent.putExtra("TAB", "2");
    			setResult(222, newIntent);
    			this.finish();

			}else
            if(id==1){
				Intent newIntent=new Intent();
    			newIntent.putExtra("TAB", "1");
    			setResult(222, newIntent);
    			this.finish();

			}else
			if(id==3){
				Intent newIntent=new Intent();
    			newIntent.putExtra("TAB", "3");
    			setResult(222, newIntent);
    			this.finish();

			}else if(id==4){
				Intent newIntent=new Intent();
    			newIntent.putExtra("TAB", "4");
    			setResult(222, newIntent);
    			this.finish();

			}else if(id==5){
				Intent newIntent=new Intent();
    			newIntent.putExtra("TAB", "5");
    			setResult(222, newIntent);
    			this.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breaking_details);
		scroll_breaking = (ScrollView) findViewById(R.id.scroll_breaking);
		tf = Typeface.createFromAsset(getAssets(), "fonts/swiscnb.TTF");
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(tf);
		heading.setText("Breaking news");

		imageLoader = new ImageLoader(getApplicationContext());

		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		// Finishes without setResult, so the caller receives the default canceled result and no
		// tab.
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				BreakingDetails.this.finish();

			}
		});

		final LinearLayout lin_dropdown = (LinearLayout) findViewById(R.id.lin_dropdown);
		ImageView img_setting = (ImageView) findViewById(R.id.img_setting);
		img_setting.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Toggles the menu between GONE and VISIBLE. A menu left INVISIBLE is not changed
				// by a tap.
				if (lin_dropdown.getVisibility() == View.GONE)
					lin_dropdown.setVisibility(View.VISIBLE);
				else {
					if (lin_dropdown.getVisibility() == View.VISIBLE)
						lin_dropdown.setVisibility(View.GONE);
				}

			}
		});

		final TextView txt_setting = (TextView) findViewById(R.id.txt_setting);

		txt_setting.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Each menu item hides the dropdown before acting. Settings, favourites and
				// playlist open for a result, so a tab picked in them comes back through
				// onActivityResult.
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(BreakingDetails.this, SettingsMenu.class);
				startActivityForResult(i, 100);
			}
		});

		final TextView txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				// The parser is not rerun here; refresh only redraws from the current static
				// fields.
				newsdetails();

			}
		});

		final TextView txt_favorite = (TextView) findViewById(R.id.txt_favorite);
		txt_favorite.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(BreakingDetails.this, Favourites.class);
				startActivityForResult(i, 100);

			}
		});

		TextView txt_playlist = (TextView) findViewById(R.id.txt_playlist);
		txt_playlist.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				lin_dropdown.setVisibility(View.GONE);
				Intent i = new Intent(BreakingDetails.this, Playlist.class);
				startActivityForResult(i, 100);

			}
		});


		TextView btn_home = (TextView) findViewById(R.id.btn_home);
	    TextView btn_photos = (TextView) findViewById(R.id.btn_photos);
	    TextView btn_sections = (TextView) findViewById(R.id.btn_sections);
	    TextView btn_livetv = (TextView) findViewById(R.id.btn_livetv);
	    TextView btn_videos = (TextView) findViewById(R.id.btn_videos);


		btn_livetv.setTypeface(tf);
		btn_home.setTypeface(tf);
		btn_photos.setTypeface(tf);
		btn_videos.setTypeface(tf);
		btn_sections.setTypeface(tf);

        // All five tabs get the same background, so none is marked as the current one on this
        // screen.
        btn_home.setBackgroundResource(R.drawable.bar_nav_above);
        btn_photos.setBackgroundResource(R.drawable.bar_nav_above);
        btn_videos.setBackgroundResource(R.drawable.bar_nav_above);
        btn_sections.setBackgroundResource(R.drawable.bar_nav_above);
        btn_livetv.setBackgroundResource(R.drawable.bar_nav_above);


        btn_livetv.setText(Html.fromHtml("<font color=\"yellow\">Live</font> TV"));

    btn_home.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            // Like the back image, this ends the screen without a result or tab.
            BreakingDetails.this.finish();


        }
    });

        // Tab numbers sent back are Live TV 2, Photos 3, Sections 5 and Videos 4. These are the
        // same values onActivityResult forwards.
        btn_livetv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newIntent = new Intent();
                newIntent.putExtra("TAB", "2");
                setResult(222, newIntent);
                BreakingDetails.this.finish();


            }
        });

        btn_photos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newIntent = new Intent();
                newIntent.putExtra("TAB", "3");
                setResult(222, newIntent);
                BreakingDetails.this.finish();


            }
        });

        btn_sections.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newIntent = new Intent();
                newIntent.putExtra("TAB", "5");
                setResult(222, newIntent);
                BreakingDetails.this.finish();


            }
        });
        btn_videos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newIntent = new Intent();
                newIntent.putExtra("TAB", "4");
                setResult(222, newIntent);
                BreakingDetails.this.finish();


            }
        });


		// Read last, after every view and helper exists, because newsdetails depends on all of
		// them. The launching Intent must carry extras.
		title = getIntent().getExtras().getString("title");
		newsdetails();

	}
}
