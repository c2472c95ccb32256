/*
 * A RelativeLayout whose three constructors each pass their arguments to the matching superclass
 * constructor and then call showAdView with the context, so the view is set up the same way
 * whether built in code or inflated.
 */
package in.hlt.headlines;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Ad_View extends RelativeLayout{
	public static final String TAG = "INMOBI";
    public Ad_View(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        showAdView(context);
    }
    
    public Ad_View(Context context) 
    {
        super(context);
        showAdView(context);
    }

    public Ad_View(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        showAdView(context);
    }

    private void showAdView(Context context) 
    {
    }
}
