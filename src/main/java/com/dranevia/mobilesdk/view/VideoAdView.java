/*
 * Plays a content video and, around it, VAST video ads: linear pre-roll, mid-roll and post-roll
 * clips in a second player stacked above the first, plus non-linear overlay creatives drawn over
 * the content. The alias, network ID and enable-flag setters rebuild one ad-server request URL per
 * spot type. When the content player asks to start, shouldStartPlayVideo fires a VASTParser for
 * each pending tag and holds the content back while a pre-roll loads. Parser callbacks store each
 * result by its tag, and a Handler message swaps which player is visible. Position updates from
 * the content player trigger the mid-roll near its halfway point and rotate overlays, while
 * callbacks from the ad player fire tracking URLs for the creative at
 * mLoadedAds/mSelectedLinearAdsIdx, so both must be set before any ad plays.
 */
package com.dranevia.mobilesdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranevia.mobilesdk.activity.WebActivity;
import com.dranevia.mobilesdk.util.Util;
import com.dranevia.mobilesdk.vast.Ads;
import com.dranevia.mobilesdk.vast.Creative;
import com.dranevia.mobilesdk.vast.NonLinearAds;
import com.dranevia.mobilesdk.vast.NonLinearView;
import com.dranevia.mobilesdk.vast.NonLinearViewListener;
import com.dranevia.mobilesdk.vast.VASTListener;
import com.dranevia.mobilesdk.vast.VASTParser;
import com.dranevia.mobilesdk.vast.VASTTracker;
import com.dranevia.mobilesdk.vast.VideoPlayerListener;
import com.dranevia.mobilesdk.vast.VideoPlayerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * VideoAdView class which can play video ad on top of content video.
 * 
 */
public class VideoAdView extends RelativeLayout implements Handler.Callback, VASTListener, VideoPlayerListener, NonLinearViewListener{

	/**
	 * Message codes for handleMessage. For MESSAGE_PLAY_VIDEO, obj carries the media file URL, but
	 * the branch taken depends on mIsPlayingAds, not on the payload.
	 */
	private static final int MESSAGE_PLAY_VIDEO = 1;
	private static final int MESSAGE_PAUSE_VIDEO_AD = 2;

	/**
	 * Optional; every callback to it is null-checked first.
	 */
	private VideoAdListener mListener;

	/**
	 * Index into mLoadedAds of the linear creative now playing; every tracking call reads it, so
	 * it must stay below getLinearCreativeSize while an ad is on screen.
	 */
	private int mSelectedLinearAdsIdx = 0;
	/**
	 * Index in mNonLinearAds of the next overlay to show; entries before it have already been
	 * shown.
	 */
	private int mSelectedNonLinearAdsIdx = 0;
	/**
	 * True while an ad run is requested or playing; shouldStartPlayVideo returns its negation, and
	 * handleMessage uses it to choose which player to show.
	 */
	private boolean mIsPlayingAds = false;
	/**
	 * Set once the ad player has loaded and impressions are fired; onVideoPlayed sends resume
	 * tracking only after that, so the first play is not counted as a resume.
	 */
	private boolean mHasFireImpression = false;
	/**
	 * These three flags select which listener callback fires on load and completion; they are
	 * cleared together when an ad run ends or fails.
	 */
	private boolean mIsPlayingPreroll = false;
	private boolean mIsPlayingMidroll = false;
	private boolean mIsPlayingPostroll = false;
	/**
	 * Once a post-roll has started, the content player is not restarted after the ad ends or
	 * fails.
	 */
	private boolean mHasPlayPostroll = false;
	/**
	 * Content position in ms to seek to when the content next loads (after a mid-roll or an
	 * overlay click); onVideoLoaded consumes it and resets it to 0.
	 */
	private int mSeekDuration;

	/**
	 * mVideo plays the content; mVideoAd stays hidden except while a linear ad plays.
	 */
	private VideoPlayerView mVideo;
	private VideoPlayerView mVideoAd;

	/**
	 * Extra targeting pairs, URL-encoded on insert and appended to every tag as
	 * ";kv<key>=<value>".
	 */
	protected Hashtable mKeyValue = new Hashtable();
	/**
	 * Tags are only built once the alias is non-empty and both IDs are positive.
	 */
	protected String mAlias = "";
	protected int mNetworkID = 0;
	protected int mSubnetworkID = 0;
	protected boolean mIsPrerollEnabled = false;
	protected boolean mIsMidrollEnabled = false;
	protected boolean mIsPostrollEnabled = false;
	protected boolean mIsOverlayEnabled = false;

	/**
	 * Each $name placeholder is replaced in generateVideoTags; $spottype is filled last, once per
	 * spot type, so the four tags differ only there.
	 */
	private String AdtechBaseUrl = "https://ad.adserver.example/advideo/3.0/$networkid.$subnetworkid/0/0/-1/cc=2;kvappn=$appname;appguid=$deviceid;key=rld-$manufacture;kvmcarrier=$carrier;kvmos=$os;alias=$alias;vidAS=$spottype;grp=0;vidRT=VAST;vidRTV=2.0";
	/**
	 * Request URL per spot. An empty string means the spot is disabled. The value becomes null
	 * once the parser answers (pre-roll on success or failure; the others on success), so that
	 * spot is not requested again.
	 */
	private String mPrerollVideoTag;
	private String mMidrollVideoTag;
	private String mPostrollVideoTag;
	private String mOverlayVideoTag;

	/**
	 * The ad set whose linear creatives are played and tracked; it is switched to the mid-roll or
	 * post-roll set when those start.
	 */
	private Ads mLoadedAds;
	private Handler mHandler;

	//Non Linear ads
	private NonLinearView mNonLinearView;
	/**
	 * Queue of overlay creatives gathered from pre-roll, overlay and mid-roll responses, each with
	 * a minimum suggested start time in seconds.
	 */
	private ArrayList<NonLinearAds> mNonLinearAds;

	/**
	 * Parsed sets waiting to play; each is cleared after use, so it is not played twice.
	 */
	private Ads mMidRollAds;
	private Ads mPostRollAds;

	/**
	 * Built in code: there are no attributes, so there is no content URL and no ad tag until the
	 * setters are called.
	 */
	public VideoAdView(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Inflated from XML; init reads the content and ad settings from the view's attributes.
	 */
	public VideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public VideoAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * The content player is added first and the ad player second, so in the RelativeLayout the ad
	 * player is drawn above it. Device identifiers go into mKeyValue before any setter runs
	 * generateVideoTags, because addKeyValueParameter alone does not rebuild the tags.
	 */
	private void init(AttributeSet attrs) {
		mVideo = new VideoPlayerView(getContext());
		mVideo.setVideoListener(this);
		addView(mVideo);

		mVideoAd = new VideoPlayerView(getContext());
		mVideoAd.setVisibility(View.GONE);
		mVideoAd.setVideoListener(this);
		addView(mVideoAd);

		mHandler = new Handler(this);

		mNonLinearAds = new ArrayList<NonLinearAds>();

		addKeyValueParameter("odin", Util.getODIN(getContext()));
		String openUdid = Util.getOpenUDID(getContext());
		if(openUdid != null && openUdid.length() > 0){
			addKeyValueParameter("openudid", openUdid);
		}

		// Each setter below calls generateVideoTags. Nothing is built until the alias and both IDs
		// are in place, and the call from enableOverlay leaves tags that reflect all four flags.
		if(attrs != null){
			//Load content video
			setVideoURL(attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "video_url"));
			setAlias(attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "alias"));
			setNetworkID(attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "networkId", 0));
			setSubnetworkID(attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "subnetworkId", 0));
			setPosterURL(attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "poster_url"));
			enablePreroll(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "enable_preroll", false));
			enableMidroll(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "enable_midroll", false));
			enablePostroll(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "enable_postroll", false));
			enableOverlay(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "enable_overlay", false));
			boolean auto = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.dranevia.ads", "auto_play", false);

			// play() runs after every attribute is applied, so the tags are final by then.
			if(auto) play();
		}

	}

	/**
	 * Repeating a key prepends the new value with a colon: adding ("k","a") then ("k","b") stores
	 * "b:a". Later calls do not refresh already built tags until a setter runs.
	 */
	public void addKeyValueParameter(String key, String value){
		key = URLEncoder.encode(key);
		value = URLEncoder.encode(value);

		if(mKeyValue.containsKey(key)){
			String oldValue = (String)mKeyValue.get(key);
			mKeyValue.put(key, value + ":" + oldValue);
		} else {
			mKeyValue.put(key, value);
		}
	}

	/**
	 * Tags already built keep their pairs until a setter calls generateVideoTags again.
	 */
	public void clearKeyValueParameter(){
		mKeyValue.clear();
	}

	/**
	 * Like the other setters, this rebuilds every tag, which also restores a tag that was nulled
	 * after use, so that spot would be requested again on the next start.
	 */
	public void setAlias(String alias){
		mAlias = alias;
		generateVideoTags();
	}

	public void setNetworkID(int id){
		mNetworkID = id;
		generateVideoTags();
	}

	public void setSubnetworkID(int id){
		mSubnetworkID = id;
		generateVideoTags();
	}

	public void enablePreroll(boolean enable){
		mIsPrerollEnabled = enable;
		generateVideoTags();
	}

	public void enableMidroll(boolean enable){
		mIsMidrollEnabled = enable;
		generateVideoTags();
	}

	public void enablePostroll(boolean enable){
		mIsPostrollEnabled = enable;
		generateVideoTags();
	}

	public void enableOverlay(boolean enable){
		mIsOverlayEnabled = enable;
		generateVideoTags();
	}

	/**
	 * Builds the four spot URLs from the shared template. A timestamp "random" parameter makes
	 * each build distinct.
	 */
	private void generateVideoTags(){
		if(mAlias == null || mAlias.length() <= 0 || mNetworkID <= 0 || mSubnetworkID <= 0) return;

		String url = AdtechBaseUrl;
		url = url + ";random=" + System.currentTimeMillis();
		url = url.replace("$appname", URLEncoder.encode(getContext().getPackageName()));		
		url = url.replace("$deviceid", URLEncoder.encode(Util.getDeviceId(getContext())));
		url = url.replace("$manufacture", URLEncoder.encode("ANDROID_"+android.os.Build.MANUFACTURER));
		url = url.replace("$networkid", URLEncoder.encode(""+mNetworkID));
		url = url.replace("$subnetworkid", URLEncoder.encode(""+mSubnetworkID));
		url = url.replace("$alias", URLEncoder.encode(mAlias));

		TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// An empty operator name is reported as the carrier "WIFI".
		if(manager.getNetworkOperatorName() == null || manager.getNetworkOperatorName().length() == 0){
			url = url.replace("$carrier", "WIFI");
		} else {
			url = url.replace("$carrier", URLEncoder.encode(""+manager.getNetworkOperatorName()));
		}
		// Dots in the release become underscores before encoding: release "4.4.2" gives
		// "android:android_4_4_2", with the colon then percent-encoded.
		url = url.replace("$os", URLEncoder.encode("android:android_" + android.os.Build.VERSION.RELEASE.replace('.', '_')));

		// Pairs come out in Hashtable enumeration order, not insertion order. Values are encoded
		// again here, so the stored "b:a" for key "k" becomes ";kvk=b%3Aa".
		Enumeration e = mKeyValue.keys();
		while(e.hasMoreElements()){
			String key = (String) e.nextElement();
			url = url + ";kv"+key+"=" + URLEncoder.encode(""+mKeyValue.get(key));
		}

		// A disabled spot gets an empty tag, which shouldStartPlayVideo treats as nothing to load.
		if(mIsPrerollEnabled){
			mPrerollVideoTag = url.replace("$spottype", URLEncoder.encode("pre_roll"));
		} else {
			mPrerollVideoTag = "";
		}
		if(mIsMidrollEnabled){
			mMidrollVideoTag = url.replace("$spottype", URLEncoder.encode("mid_roll"));
		} else {
			mMidrollVideoTag = "";
		}
		if(mIsPostrollEnabled){
			mPostrollVideoTag = url.replace("$spottype", URLEncoder.encode("post_roll"));
		} else {
			mPostrollVideoTag = "";
		}
		if(mIsOverlayEnabled){
			mOverlayVideoTag = url.replace("$spottype", URLEncoder.encode("overlay"));
		} else {
			mOverlayVideoTag = "";
		}
	}

	/**
	 * Set URL of content video
	 * @param url the URL of video
	 */
	public void setVideoURL(String url){
		mVideo.setVideoURL(url);
	}

	/**
	 * Get URL of content video
	 */
	public String getVideoURL(){
		return mVideo.getVideoURL();
	}

	/**
	 * Set Preroll VAST tag to load VAST
	 * @param tag the VAST tag
	 */
	private void setPrerollVideoTag(String tag){
		mPrerollVideoTag = tag;
	}

	/**
	 * Get Preroll VAST tag
	 */
	private String getPrerollVideoTag(){
		return mPrerollVideoTag;
	}

	/**
	 * Set Midroll VAST tag to load VAST
	 * @param tag the VAST tag
	 */
	private void setMidrollVideoTag(String tag){
		mMidrollVideoTag = tag;
	}

	/**
	 * Get Midroll VAST tag
	 */
	private String getMidrollVideoTag(){
		return mMidrollVideoTag;
	}

	/**
	 * Set Postroll VAST tag to load VAST
	 * @param tag the VAST tag
	 */
	private void setPostrollVideoTag(String tag){
		mPostrollVideoTag = tag;
	}

	/**
	 * Get Postroll VAST tag
	 */
	private String getPostrollVideoTag(){
		return mPostrollVideoTag;
	}

	/**
	 * Set URL of poster. Video view will display this image before start playing
	 * @param url the URL of image
	 */
	public void setPosterURL(String url){
		mVideo.setPosterURL(url);
	}

	/**
	 * Get URL of poster
	 */
	public String getPosterURL(){
		return mVideo.getPosterURL();
	}

	/**
	 * Play video view
	 */
	public void play(){
		mVideo.play();
	}

	/**
	 * Pause video view
	 */
	public void pause(){
		mVideo.pause();
	}

	/**
	 * Set listener of VideoAdView
	 */
	public void setVideoAdListener(VideoAdListener listener){
		mListener = listener;
	}

	public void setFullScreen(boolean fullScreen){
		mVideo.setFullScreen(fullScreen);
	}

	/**
	 * Replaces any showing overlay with a new NonLinearView. The view is added to the content
	 * player, so it hides along with it.
	 */
	private void showNonLinearAds(NonLinearAds nonLinearAds){
		if(mNonLinearView != null){
			mNonLinearView.dismiss();
			mNonLinearView = null;
		}

		// Creative sizes are in dp and are scaled to pixels here.
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (nonLinearAds.getWidth() * density);
		int height = (int) (nonLinearAds.getHeight() * density);

		// Leaves 10dp on each side. With density 2, a 320x50 creative becomes 640x100 px. In a 600
		// px wide view with aspect ratio kept, maxWidth is 560 and rateW is 0.875, so a tall
		// enough view yields 560x87.
		if( (width + 20 * density) > getWidth() || (height + 20 * density) > getHeight()){
			//resize ads
			if(nonLinearAds.getMaintainAspectRatio()){
				int maxWidth = (int)(getWidth() - 20 * density);
				int maxHeight = (int)(getHeight() - 20 * density);

				double rateW = maxWidth * 1.0 / width;
				double rateH = maxHeight * 1.0 / height;

				double minRate = Math.min(rateW, rateH);

				width = (int)(width * minRate);
				height = (int)(height * minRate);

			} else {
				// Without the aspect ratio, each side that overflows is clamped on its own.
				if( (width + 20 * density) > getWidth()){
					width = (int)(getWidth() - 20 * density);
				}
				if( (height + 20 * density) > getHeight()){
					height = (int)(getHeight() - 20 * density);
				}
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Overlays shorter than half the view sit at the bottom, others in the center; the 30dp
		// bottom margin is set in both cases.
		if(lp.height < getHeight()/2){
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else{
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		lp.bottomMargin = (int)(30 * density);

		mNonLinearView = new NonLinearView(getContext());
		mNonLinearView.setNonLinearAds(nonLinearAds);
		mNonLinearView.setListener(this);
		mNonLinearView.setTrackingEvents(nonLinearAds.getTrackingEvents());

		//Load INLINE
		if(nonLinearAds.getStaticResource() != null && nonLinearAds.getStaticResource().length() > 0){
			//static resource
			if(nonLinearAds.getCreativeType().startsWith("image/") && !nonLinearAds.getCreativeType().equals("image/gif")){
				// Non-GIF images load directly by URL. GIFs and other static types are wrapped in
				// a page whose img uses the creative's declared width and height, not the scaled
				// pixel size, and is linked to the click-through when one exists.
				mNonLinearView.setURL(nonLinearAds.getStaticResource());
			} else {
				if(nonLinearAds.getClickThrough() != null && nonLinearAds.getClickThrough().length() > 0){
					mNonLinearView.setHtmlString("<html><body leftmargin=\"0\" rightmargin=\"0\" topmargin=\"0\" bottommargin=\"0\"><center><a href=\""+nonLinearAds.getClickThrough()+"\"><img src=\""+nonLinearAds.getStaticResource()+"\" width=\""+nonLinearAds.getWidth()+"\" height=\""+nonLinearAds.getHeight()+"\"/></a></center></body></html>");
				} else {
					mNonLinearView.setHtmlString("<html><body leftmargin=\"0\" rightmargin=\"0\" topmargin=\"0\" bottommargin=\"0\"><center><img src=\""+nonLinearAds.getStaticResource()+"\" width=\""+nonLinearAds.getWidth()+"\" height=\""+nonLinearAds.getHeight()+"\"/></center></body></html>");
				}
			}
		} else {
			//Load OTHER
			if(nonLinearAds.getIframeResource() != null && nonLinearAds.getIframeResource().length() > 0){
				//load <iframe> tag						
				if(nonLinearAds.getClickThrough() != null && nonLinearAds.getClickThrough().length() > 0){
					// An iframe with a click-through is wrapped in a page that navigates there on
					// click; without one, the iframe URL is loaded directly.
					mNonLinearView.setHtmlString("<html><body leftmargin=\"0\" rightmargin=\"0\" topmargin=\"0\" bottommargin=\"0\"><iframe src=\""+nonLinearAds.getIframeResource()+"\" onclick=\"window.location.href='"+nonLinearAds.getClickThrough()+"'\"></iframe></body></html>");
				} else {
					mNonLinearView.setURL(nonLinearAds.getIframeResource());
				}
			} else {
				// If none of the static, iframe or HTML resources is present, the view is added
				// with no content.
				if(nonLinearAds.getHTMLResource() != null && nonLinearAds.getHTMLResource().length() > 0){
					//load html snippet					
					if(nonLinearAds.getClickThrough() != null && nonLinearAds.getClickThrough().length() > 0){
						mNonLinearView.setHtmlString("<html><body leftmargin=\"0\" rightmargin=\"0\" topmargin=\"0\" bottommargin=\"0\"><a href=\""+nonLinearAds.getClickThrough()+"\"><div>"+nonLinearAds.getHTMLResource()+"</div></a></body></html>");
					} else {
						mNonLinearView.setHtmlString("<html><body leftmargin=\"0\" rightmargin=\"0\" topmargin=\"0\" bottommargin=\"0\"><div>"+nonLinearAds.getHTMLResource()+"</div></body></html>");
					}
				}
			}
		}

		//Add views
		mVideo.addView(mNonLinearView, lp);
	}

	/**
	 * Dispatches on the string tag that shouldStartPlayVideo set on each parser. Only the pre-roll
	 * starts playback here; mid-roll and post-roll results are kept until their moment comes.
	 */
	public void onParseSuccess(Ads ads, Object tag) {
		if(tag.equals("PreRoll")){
			mPrerollVideoTag = null;

			// Both indexes restart at 0 for the new set.
			mLoadedAds = ads;
			mSelectedLinearAdsIdx = 0;
			mSelectedNonLinearAdsIdx = 0;
			int size = ads.getLinearCreativeSize();
			if(size > 0){
				//Load video
				mIsPlayingPreroll = true;
				// Posting through the handler runs the player switch on the handler's looper,
				// whatever thread the parser calls back on. mIsPlayingAds was already set true in
				// shouldStartPlayVideo.
				Message msg = new Message();
				msg.what = MESSAGE_PLAY_VIDEO;
				msg.obj = ads.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getBestMediaFiles().getMediaFile();
				mHandler.sendMessage(msg);
			} else {
				//No video ad
				onParseFailed("No video ads received", tag);
			}
			// Overlays from the pre-roll response are queued even when it has no linear ad; only
			// the first non-linear creative is read.
			size = ads.getNonLinearCreativeSize();
			if(size > 0){
				Creative tempC = ads.getNonLinearCreative(0);
				for(int i = 0; i < tempC.getNonLinearAdsSize(); i++){
					mNonLinearAds.add(tempC.getNonLinearAds(i));
				}
			}
		} else if(tag.equals("MidRoll")){
			// Played by onDurationUpdate near the content midpoint.
			mMidRollAds = ads;
			mMidrollVideoTag = null;
		} else if(tag.equals("PostRoll")){
			// Played by onVideoComplete when the content ends.
			mPostRollAds = ads;
			mPostrollVideoTag = null;
		} else if(tag.equals("Overlay")){
			//load non linear ads
			if(ads.getNonLinearCreativeSize() > 0){
				Creative tempC = ads.getNonLinearCreative(0);
				for(int i = 0; i < tempC.getNonLinearAdsSize(); i++){
					mNonLinearAds.add(tempC.getNonLinearAds(i));
				}						
			}

			// Overlays already shown are dropped so index 0 is again the next one. With the index
			// at 2 and 5 queued, the first two are removed, leaving 3 and index 0.
			if(mSelectedNonLinearAdsIdx > 0){
				for(int i = 0; i < mSelectedNonLinearAdsIdx; i++){
					if(mNonLinearAds.size() > 0 ){
						mNonLinearAds.remove(0);
					}
				}
				mSelectedNonLinearAdsIdx = 0;
			}

			// Fills in missing start times; it does nothing unless the index is 0, which the step
			// above ensures.
			updateMinSuggestedTime();

			mOverlayVideoTag = null;
		}
	}

	/**
	 * Only pre-roll failures are acted on: clearing mIsPlayingAds makes the PLAY message show and
	 * start the content. Other failed tags stay set and are requested again on the next start.
	 */
	public void onParseFailed(String errCode, Object tag) {
		if(tag.equals("PreRoll")){
			mPrerollVideoTag = null;
			mIsPlayingAds = false;

			Message msg = new Message();
			msg.what = MESSAGE_PLAY_VIDEO;
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try{
			switch(msg.what){
			case MESSAGE_PLAY_VIDEO:
				if(mIsPlayingAds){
					mVideo.pause();
					mVideo.setVisibility(View.INVISIBLE);
					if(mVideo.isFullScreen()){
						mVideo.setFullScreen(false);
					}

					mVideoAd.setVisibility(View.VISIBLE);
					mVideoAd.setVideoURL(msg.obj + "");
					mVideoAd.play();
				} else {
					mVideoAd.setVisibility(View.GONE);
					mVideo.setVisibility(View.VISIBLE);
					mVideo.play();
				}
				break;
			case MESSAGE_PAUSE_VIDEO_AD:
				mVideoAd.pause();
			}
		} catch(Exception ex){

		}
		return false;
	}

	/**
	 * Linear search from currentIdx for the first overlay with a positive start time; returns -1
	 * if there is none. For times [5, 0, 0, 40], a search from 1 returns 3.
	 */
	private int getNextNonLinearAdsWithSuggestedTime(int currentIdx){
		int result = -1;
		for(int i = currentIdx; i < mNonLinearAds.size(); i++){
			if(mNonLinearAds.get(i).getMinSuggestedTime() > 0){
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * For the content player: restore a saved position, notify, and recompute overlay times if
	 * overlays are pending. For the ad player: remove any overlay, then fire impressions and the
	 * creativeView and start trackers for the current creative.
	 */
	public void onVideoLoaded(VideoPlayerView video) {
		if(video == mVideo){
			if(mSeekDuration > 0){
				mVideo.seekTo(mSeekDuration);
			}
			// Reset so later loads start from the beginning.
			mSeekDuration = 0;
			if(mListener != null){
				mListener.onContentVideoLoaded();
			}

			if(mNonLinearAds.size() > mSelectedNonLinearAdsIdx){
				updateMinSuggestedTime();
			}
		} else {
			if(mNonLinearView != null){
				mNonLinearView.dismiss();
				mNonLinearView = null;
			}
			//Ads Loaded. Fire impression
			mHasFireImpression = true;
			// mLoadedAds is set before any PLAY message or URL reaches the ad player, so it is
			// non-null here.
			for(int i = 0; i < mLoadedAds.getImpressionSize(); i++){
				VASTTracker.fireTrackingURL(mLoadedAds.getImpression(i));
			}

			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getCreativeView());
			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getStart());

			if(mListener != null){
				if(mIsPlayingPreroll){
					mListener.onPrerollVideoLoaded();
				} else if(mIsPlayingMidroll){
					mListener.onMidrollVideoLoaded();
				} else if(mIsPlayingPostroll){
					mListener.onPostrollVideoLoaded();
				}
			}
		}
	}


	/**
	 * Gives queued overlays that have no start time a time spread across the content. It runs only
	 * before any overlay is shown. The duration is in seconds and is halved when the mid-roll set
	 * also carries overlays.
	 */
	private void updateMinSuggestedTime(){
		if(mSelectedNonLinearAdsIdx != 0) return;
		if(mNonLinearAds.size() <= 0) return;

		int videoDuration = mVideo.getDuration() / 1000;
		if(mMidRollAds != null && mMidRollAds.getNonLinearCreativeSize() > 0){
			//has midroll. Decrease time
			videoDuration = videoDuration / 2;
		}

		// maxTime holds the start time of the previous entry while the loop walks forward.
		int maxTime = mNonLinearAds.get(0).getMinSuggestedTime();

		for(int i = 1; i < mNonLinearAds.size(); i++){
			if(mNonLinearAds.get(i).getMinSuggestedTime() == 0){
				int nextIdx = getNextNonLinearAdsWithSuggestedTime(i);
				if(nextIdx > -1){
					mNonLinearAds.get(nextIdx).getMinSuggestedTime();
				} else {
					nextIdx = mNonLinearAds.size();
				}

				// An entry is spaced by the gap to the next timed entry, or to the end of the
				// list. For a 600 s content with times [10, 0, 0] at i=1, nextIdx is 3 and time =
				// (600+10)/3 = 203.
				int time = (videoDuration + maxTime) / (nextIdx - i + 1);

				// A time within 2 s of the content midpoint is moved to midpoint + 2, after the
				// mid-roll point. For 600000 ms, 299 falls inside (298, 302) and becomes 302.
				if(mMidRollAds != null && time > mVideo.getDuration() / 2000 - 2 && time < mVideo.getDuration() / 2000 + 2){
					time = mVideo.getDuration() / 2000 + 2;
				}

				// Zero-padded to HH:MM:SS by keeping the last two digits: 203 s gives "00:03:23".
				String hour = "00" +(time / 3600);
				hour = hour.substring(hour.length() - 2);
				String min = "00" +((time % 3600) / 60);
				min = min.substring(min.length() - 2);
				String sec = "00" +(time % 60);
				sec = sec.substring(sec.length() - 2);

				mNonLinearAds.get(i).setMinSuggestedDuration(hour + ":" + min + ":" + sec);
			}
			maxTime = mNonLinearAds.get(i).getMinSuggestedTime();
		}
	}

	/**
	 * When an ad finishes, it fires stop and complete, then plays the next linear creative of the
	 * same set directly, without the handler. When the set is exhausted, it restores the content,
	 * notifies the listener, clears the slot flags and drops the set it just played.
	 */
	public void onVideoComplete(VideoPlayerView video){
		if(video == mVideoAd){

			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getStop());
			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getComplete());

			mSelectedLinearAdsIdx++;
			if(mLoadedAds.getLinearCreativeSize() > mSelectedLinearAdsIdx){
				//load next video
				mHasFireImpression = false;
				mVideoAd.setVideoURL(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getBestMediaFiles().getMediaFile());
				mVideoAd.play();
			} else {
				mIsPlayingAds = false;

				mVideoAd.pause();
				mVideoAd.setVisibility(View.GONE);
				mVideo.setVisibility(View.VISIBLE);

				mVideo.showSpinner();

				if(mListener != null){
					if(mIsPlayingPreroll){
						mListener.onPrerollVideoComplete();
					} else if(mIsPlayingMidroll){
						mListener.onMidrollVideoComplete();
					} else if(mIsPlayingPostroll){
						mListener.onPostrollVideoComplete();
					}
				}

				mIsPlayingPreroll = false;
				mIsPlayingMidroll = false;
				mIsPlayingPostroll = false;

				// After a post-roll there is no content left to resume.
				if(!mHasPlayPostroll){
					mVideo.play();
				}

				//remove ads
				if(mLoadedAds == mMidRollAds){
					mMidRollAds = null;
				} else if(mLoadedAds == mPostRollAds){
					mPostRollAds = null;
				}
			}
		} else {
			// When the content ends, overlays are cleared. A parsed post-roll with at least one
			// linear creative then becomes mLoadedAds, and mHasPlayPostroll stops the content from
			// restarting afterwards. If the post-roll has not been parsed yet, nothing more plays.
			if(mListener != null){
				mListener.onContentVideoComplete();
			}
			//Clear overlay ads
			mNonLinearAds.clear();
			//Load Postroll if any
			if(mPostRollAds != null){
				mLoadedAds = mPostRollAds;
				mHasFireImpression = false;
				mSelectedLinearAdsIdx = 0;

				if(mLoadedAds.getLinearCreativeSize() > mSelectedLinearAdsIdx){
					mHasPlayPostroll = true;
					mIsPlayingPostroll = true;
					mIsPlayingAds = true;

					Message msg = new Message();
					msg.what = MESSAGE_PLAY_VIDEO;

					msg.obj = mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getBestMediaFiles().getMediaFile();
					mHandler.sendMessage(msg);

					mPostrollVideoTag = null;
				}
			}
		}
	}

	/**
	 * An ad player error fires the set's error URL and falls back to the content. The listener
	 * gets no callback, and the content is not restarted after a post-roll.
	 */
	public void onVideoError(VideoPlayerView video){
		if(video == mVideoAd){

			//fire Error
			if(mLoadedAds != null){
				VASTTracker.fireTrackingURL(mLoadedAds.getError());
			}

			mVideoAd.setVisibility(View.GONE);

			//TODO: Failed to load ads
			mIsPlayingAds = false;
			mIsPlayingPreroll = false;
			mIsPlayingMidroll = false;
			mIsPlayingPostroll = false;
			mVideo.setVisibility(View.VISIBLE);
			if(!mHasPlayPostroll){
				mVideo.play();
			}

		}
	}

	@Override
	public void onVideoClicked(VideoPlayerView video) {
		if(video == mVideoAd){
			if(mLoadedAds != null && mVideoAd.isPlaying()){
				String clickThrough = mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getClickThrough();
				if(clickThrough != null && clickThrough.length() > 0){

					//seek about 2s before click
					mVideoAd.setSeekDuration(mVideoAd.getCurrentPosition() - 2000);

					if(clickThrough.startsWith("http")){
						try{
							//Open in-app browser
							Intent intent = new Intent(getContext(), WebActivity.class);
							intent.putExtra("url", clickThrough);
							getContext().startActivity(intent);
						} catch(Exception ex){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickThrough));
							getContext().startActivity(intent);
						}
					} else {
						//Start activity with deep link
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(clickThrough));
						getContext().startActivity(intent);
					}

					for(int i = 0; i < mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getClickTrackingSize(); i++){
						VASTTracker.fireTrackingURL(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getClickTracking(i));
					}

					for(int i = 0; i < mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getClickCustomSize(); i++){
						VASTTracker.fireTrackingURL(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getClickCustom(i));
					}

					// Queued, so the pause runs after this click callback returns.
					mHandler.sendEmptyMessage(MESSAGE_PAUSE_VIDEO_AD);
				} else {
					//process simple click
					if(video.isControlBarVisible()){
						if(video.isPlaying()){
							video.pause();
						} else {
							video.play();
						}
					}
				}
			} else {
				//process simple click
				if(video.isControlBarVisible()){
					if(video.isPlaying()){
						video.pause();
					} else {
						video.play();
					}
				}
			}
		} else {
			//process simple click
			if(video.isControlBarVisible()){
				if(video.isPlaying()){
					video.pause();
				} else {
					video.play();
				}
			}
		}
	}

	@Override
	public void onVideoPlayed(VideoPlayerView video) {
		// Resume tracking is skipped until the impression is fired, so the first play is not
		// reported.
		if(video == mVideoAd && mHasFireImpression && mLoadedAds != null){
			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getResume());
		}
	}

	@Override
	public void onVideoPaused(VideoPlayerView video) {
		if(video == mVideoAd && mLoadedAds != null){
			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getPause());
		}
	}

	@Override
	public void onDurationUpdate(VideoPlayerView video, int duration) {
		if(video == mVideoAd && mLoadedAds != null){

			if(duration > mVideoAd.getDuration() / 4 - 500 && duration < mVideoAd.getDuration() / 4 + 500){
				VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getFirstQuartile());
			}

			if(duration > mVideoAd.getDuration() / 2 - 500 && duration < mVideoAd.getDuration() / 2 + 500){
				VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getMidPoint());
			}

			if(duration > mVideoAd.getDuration() * 3 / 4 - 500 && duration < mVideoAd.getDuration() * 3 / 4 + 500){
				VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getThirdQuartile());
			}

		} else {
			// The mid-roll triggers once the content is within ±500 ms of its midpoint: (299500,
			// 300500) for 600000 ms. mMidRollAds is nulled at once so later updates in the same
			// window do not trigger it again.
			if(mMidRollAds != null && duration > mVideo.getDuration() / 2 - 500 && duration < mVideo.getDuration() / 2 + 500){
				mLoadedAds = mMidRollAds;
				mMidRollAds = null;

				if(mLoadedAds.getLinearCreativeSize() > 0){
					mIsPlayingMidroll = true;

					//Pause video and load Midroll
					mVideo.pause();
					// onVideoLoaded seeks back to this position when the content reloads after the
					// ad.
					mSeekDuration = duration;

					mIsPlayingAds = true;
					mHasFireImpression = false;
					mSelectedLinearAdsIdx = 0;

					Message msg = new Message();
					msg.what = MESSAGE_PLAY_VIDEO;

					msg.obj = mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getBestMediaFiles().getMediaFile();
					mHandler.sendMessage(msg);
				}

				// The mid-roll's overlays replace those already shown. The first one gets the
				// current second plus one if it has no time: at 300400 ms it gets 301 s,
				// "00:05:01".
				if(mLoadedAds.getNonLinearCreativeSize() > 0){
					//remove selected idx
					for(int i = 0; i < mSelectedNonLinearAdsIdx; i++){
						mNonLinearAds.remove(0);
					}
					mSelectedNonLinearAdsIdx = 0;
					Creative tempC = mLoadedAds.getNonLinearCreative(0);
					for(int i = 0; i < tempC.getNonLinearAdsSize(); i++){
						if(i == 0 && tempC.getNonLinearAds(0).getMinSuggestedTime() == 0){
							int dur = duration / 1000;
							dur = dur + 1;
							String hour = "00" +(dur / 3600);
							hour = hour.substring(hour.length() - 2);
							String min = "00" +((dur % 3600) / 60);
							min = min.substring(min.length() - 2);
							String sec = "00" +(dur % 60);
							sec = sec.substring(sec.length() - 2);

							tempC.getNonLinearAds(0).setMinSuggestedDuration(hour + ":" + min + ":" + sec);
						}
						mNonLinearAds.add(tempC.getNonLinearAds(i));
					}						
				}
			} else {
				//Update overlay ad every 5 seconds
				if(duration > 3000 && ((duration /1000) % 5 == 0) && mNonLinearAds.size() > mSelectedNonLinearAdsIdx
						&& duration / 1000 >= mNonLinearAds.get(mSelectedNonLinearAdsIdx).getMinSuggestedTime()){

					// Overlays rotate on updates past 3 s that land on a whole second divisible by
					// 5, once the next overlay's start time is reached. At 10200 ms, second 10
					// qualifies if the next start time is at most 10; each qualifying update shows
					// one overlay and advances the index.
					if(mNonLinearView != null){
						mNonLinearView.dismiss();
					}

					showNonLinearAds(mNonLinearAds.get(mSelectedNonLinearAdsIdx));
					mSelectedNonLinearAdsIdx++;
				}							
			}
		}
	}

	@Override
	public void onVolumeMuted(VideoPlayerView video, boolean mute) {
		if(video == mVideoAd && mLoadedAds != null){
			if(mute){
				VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getMute());
			} else {
				VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getUnmute());
			}
		}
	}

	@Override
	public void onFullScreen(VideoPlayerView video, boolean isFullScreen) {
		if(mListener != null){
			if(isFullScreen){
				mListener.onEnterFullScreen();
			} else {
				mListener.onLeaveFullScreen();
			}
		}

		if(video == mVideoAd && isFullScreen && mLoadedAds != null){
			VASTTracker.fireTrackingURLS(mLoadedAds.getLinearCreative(mSelectedLinearAdsIdx).getLinearAds().getTrackingEvents().getFullscreen());
		}
	}

	@Override
	public boolean shouldStartPlayVideo(VideoPlayerView video) {
		if(video == mVideo){
			if(mPrerollVideoTag != null && mPrerollVideoTag.length() > 0){
				mVideo.pause();
				//Start load preroll tag
				mIsPlayingAds = true;
				VASTParser vastLoader = new VASTParser();
				vastLoader.setTag("PreRoll");
				vastLoader.setVASTListener(this);
				vastLoader.loadVAST(mPrerollVideoTag);
			} else {
				//no preroll available
				mIsPlayingAds = false;
			}

			if(mMidRollAds == null && mMidrollVideoTag != null && mMidrollVideoTag.length() > 0){
				//Start load midroll tag
				VASTParser vastLoader = new VASTParser();
				vastLoader.setTag("MidRoll");
				vastLoader.setVASTListener(this);
				vastLoader.loadVAST(mMidrollVideoTag);
			}

			if(mPostRollAds == null && mPostrollVideoTag != null && mPostrollVideoTag.length() > 0){
				//Start load postroll tag
				VASTParser vastLoader = new VASTParser();
				vastLoader.setTag("PostRoll");
				vastLoader.setVASTListener(this);
				vastLoader.loadVAST(mPostrollVideoTag);
			}

			if(mOverlayVideoTag != null && mOverlayVideoTag.length() > 0 && mNonLinearAds.size() == 0){
				VASTParser vastLoader = new VASTParser();
				vastLoader.setTag("Overlay");
				vastLoader.setVASTListener(this);
				vastLoader.loadVAST(mOverlayVideoTag);					
			}

			return !mIsPlayingAds;
		}
		return true;
	}

	@Override
	public void onDismiss() {


	}


	@Override
	public void onCreativeClicked() {
		mSeekDuration =  mVideo.getCurrentPosition() - 2000;
		mVideo.pause();
	}
}
