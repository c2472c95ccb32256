/*
 * Holds a log tag and two table fields, and defines no methods.
 */
package alberen.sdk;

public class DownloadCreative {
	
	String TAG = "DC";

	TotalBannersTable totalBannerTable;
	ImagePathUrlTable imgPathUrlTable;

}
