package alberen.sdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * Device helpers: the last known position, its country, and the md5 names of cached files.
 */
public class Parameter
{
	/**
	 * @return {latitude, longitude} of the last network position, or {0, 0} when none is known
	 */
	public double[] getLocationFromCell(Context context)
	{
		// Any failure, such as a missing location permission, is logged and treated as no
		// position.
		try
		{
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null)
				return new double[] {location.getLatitude(), location.getLongitude()};
		}
		catch (Exception e)
		{
			Log.e("Parameter", "Exception location : " + e);
		}
		return new double[] {0, 0};
	}

	/**
	 * @return the country name and code of a known position; empty when the position is unknown
	 */
	public String[] getCountryName(Context context, double lat, double lon)
	{
		try
		{
			// (0, 0) is the no-position value of getLocationFromCell, so it is never geocoded.
			if (lat != 0 || lon != 0)
			{
				List<Address> addresses = new Geocoder(context).getFromLocation(lat, lon, 1);
				if (addresses != null && !addresses.isEmpty())
					return new String[] {addresses.get(0).getCountryName(), addresses.get(0).getCountryCode()};
			}
		}
		catch (Exception e)
		{
			Log.e("Parameter", "Exception country : " + e);
		}
		return new String[0];
	}

	public static String md5(String s)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// Pads to 32 hex digits because BigInteger drops leading zeros. A digest whose first
			// byte is 0x0f would otherwise give 31 digits.
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			// The fallback name is the decimal String.hashCode, not 32 hex digits.
			return "" + s.hashCode();
		}
	}
}
