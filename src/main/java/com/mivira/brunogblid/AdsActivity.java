/*
 * Shows a scrolling list of banner images and opens a banner's target link when its row is tapped.
 * onCreate reads which screen launched it, wires the navigation buttons, attaches the adapter and
 * then calls load(). load() needs a network connection. When GPS is off it starts
 * BannerImageAsyncTaskForActivity straight away. When GPS is on it first asks for location
 * permissions and a device location, then starts UserLocationAsyncTaskForActivity, which receives
 * this activity. A connectivity receiver is registered in onStart and unregistered in onStop.
 */
package com.mivira.brunogblid;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivira.brunogblid.Model.Banner;
import com.mivira.brunogblid.Utils.GpsConnectionUtil;
import com.mivira.brunogblid.Utils.LocationFinder;
import com.mivira.brunogblid.Utils.NetworkUtil;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.adapters.AdsImageAdapter;
import com.mivira.brunogblid.api.BannerImageAsyncTaskForActivity;
import com.mivira.brunogblid.api.UserLocationAsyncTaskForActivity;
import com.mivira.brunogblid.receiver.NetworkChangeReceiver;
import com.mivira.brunogblid.receiver.OnNetworkChangedListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsActivity extends BaseActivity implements AdapterView.OnItemClickListener, LocationListener, OnNetworkChangedListener {

	/**
	 * Intent extra key whose value is a ComeFrom constant; the same key carries a
	 * NewsActivity.ComeFrom value when this screen launches NewsActivity.
	 */
	public static final String COME_FROM_EXTRA_NAME = "COME_FROM_EXTRA_NAME";
	private ImageView homebutton;
	private ImageView newsButton;
	private ImageView adsButton;
	private NetworkChangeReceiver mNetworkReceiver;
	/**
	 * Null when the launching Intent had no such extra, and null counts as "not from news" in the
	 * news button handler.
	 */
	private ComeFrom comeFromValue;

	public enum ComeFrom {
		MAIN_ACTIVITY,
		NEWS_ACTIVITY
	}

	private ListView mLvBannerImages;
	public AdsImageAdapter mAdapter;
	/**
	 * Coordinates are written by loadUserLocation just before UserLocationAsyncTaskForActivity is
	 * started, and stay 0.0 until a location arrives.
	 */
	public double mLongitude;
	public double mLatitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);

		getExtras();
		// Must run before initListeners, which calls setOnClickListener on these views.
		initUIElements();
		initListeners();

		mNetworkReceiver = new NetworkChangeReceiver();
		mNetworkReceiver.setOnNetworkChangedListener(this);
		// Created before load(), which sets its message and shows it.
		this.pDialog = new ProgressDialog(this);

		mLvBannerImages.setOnItemClickListener(this);
		// Set the adapter and load images.
		mAdapter = new AdsImageAdapter(this);
		// The adapter is attached before load() starts any async task that fills the list.
		mLvBannerImages.setAdapter(mAdapter);
		load();
	}

	private void getExtras() {
		Intent mIntent = getIntent();
		comeFromValue = (ComeFrom) mIntent.getSerializableExtra(COME_FROM_EXTRA_NAME);
	}

	private void initUIElements() {
		homebutton = findViewById(R.id.backButton);
		newsButton = findViewById(R.id.newsButton);
		adsButton = findViewById(R.id.adsButton);
		mLvBannerImages = (ListView) findViewById(R.id.lv_banner_images);
	}

	private void initListeners() {
		adsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Already here so nothing to do.
			}
		});

		newsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If NewsActivity opened this screen, finishing returns to it instead of stacking
				// another copy. Otherwise a new NewsActivity is started and told it came from
				// here.
				if (comeFromValue != ComeFrom.NEWS_ACTIVITY) {
					Intent mIntent = new Intent(AdsActivity.this, NewsActivity.class);
					mIntent.putExtra(COME_FROM_EXTRA_NAME, NewsActivity.ComeFrom.ADS_ACTIVITY);
					startActivity(mIntent);
				} else {
					AdsActivity.this.finish();
				}

			}
		});

		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdsActivity.this.finish();

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registration here is paired with the unregister in onStop, so the receiver is active
		// only while the activity is started.
		if (mNetworkReceiver != null)
			this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mNetworkReceiver != null)
			this.unregisterReceiver(mNetworkReceiver);
	}

	private void load() {

		// Three outcomes follow. With no network, a toast is shown and nothing loads. With network
		// but GPS off, banners load without a location. With GPS on, the permission flow decides.
		if (!NetworkUtil.isEnable(this)) {
			String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

		} else {
			pDialog.setMessage(getResources().getString(R.string.a11));

			// Not cancelable, so the user cannot dismiss the dialog while the load is running.
			pDialog.setCancelable(false);
			pDialog.show();

			if (!GpsConnectionUtil.isEnable(this)) {
				BannerImageAsyncTaskForActivity bannerImageAsyncTaskForActivity = new BannerImageAsyncTaskForActivity(this);
				bannerImageAsyncTaskForActivity.execute();
			} else {
				// allGranted is true only if both fine and coarse location are granted. A denial
				// of either one closes the activity.
				PermissionX.init(AdsActivity.this)
					.permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
					.request(new RequestCallback() {
						@Override
						public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
							if (allGranted) {
								loadUserLocation();
							} else {
								Toast.makeText(AdsActivity.this, "Missed required permission", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			Banner item = mAdapter.getItem(position);
			if (item != null) {
				String urlTargetOnClick = item.getUrlTargetOnClick();
				// Banners with a null or empty target URL are ignored, so no view Intent is sent
				// with empty data.
				if (!TextUtils.isEmpty(urlTargetOnClick)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(urlTargetOnClick));
					startActivity(intent);
				}
			}
		}
	}

	private void loadUserLocation() {
		LocationFinder.getInstance().getLocation(this, new LocationFinder.OnLocationResult() {
			@Override
			public void gotLocation(Location location) {
				// A null location falls back to the plain banner task, giving the same result as
				// when GPS is off.
				if (location != null) {
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();

					UserLocationAsyncTaskForActivity locationAsyncTask = new UserLocationAsyncTaskForActivity(AdsActivity.this);
					locationAsyncTask.execute();
				} else {
					BannerImageAsyncTaskForActivity bannerImageAsyncTaskForActivity = new BannerImageAsyncTaskForActivity(AdsActivity.this);
					bannerImageAsyncTaskForActivity.execute();
				}
			}
		});
	}

	/**
	 * Builds the JSON text by hand with each number quoted as a string. For example, lat 45.5 and
	 * lng 9.2 give {"lat":"45.5","lng":"9.2","gpsMode":"NORMAL_ACCURACY"}.
	 */
	private String getGeoLocationSendData(double lat, double lng) {
		StringBuilder strbuf = new StringBuilder();

		strbuf.append("{");
		strbuf.append("\"lat\"");
		strbuf.append(":");
		strbuf.append("\"");
		strbuf.append(lat);
		strbuf.append("\"");
		strbuf.append(",");
		strbuf.append("\"lng\"");
		strbuf.append(":");
		strbuf.append("\"");
		strbuf.append(lng);
		strbuf.append("\"");
		strbuf.append(",");
		strbuf.append("\"gpsMode\"");
		strbuf.append(":");
		strbuf.append("\"NORMAL_ACCURACY\"");
		strbuf.append("}");

		return strbuf.toString();
	}

	/**
	 * Header values are read from shared preferences through SharedPreferenceHandler each time
	 * this is called.
	 */
	private Map<String, String> getLegalInfoExtraHeaders() {

		Map<String, String> headers = new HashMap<String, String>();

		headers.put("X-AUTH-PHONE", SharedPreferenceHandler.getFullPhoneNumber(this));
		headers.put("X-AUTH-DEVICEID", SharedPreferenceHandler.getDeviceId(this));

		return headers;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(getClass().getName(), "onLocationChanged");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(getClass().getName(), "onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(getClass().getName(), "onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(getClass().getName(), "onProviderDisabled");
	}

	@Override
	public void onNetworkChanged() {
		Log.d(getClass().getName(), "onNetworkChanged");
	}

}
