/*
 * Shows a shake-to-discover screen. Accelerometer readings feed a decaying filter in
 * onSensorChanged, and a strong enough shake calls DogetShakeData. That method shows a dialog and
 * requests products filtered by the catalog, brand and price ids from the launching Intent. On a
 * successful result it vibrates, picks one product at random and fills the front card through
 * setProductView; tapping the card opens the detail screen. The shakeFlag field is shared by the
 * sensor path and the callback, so only one request runs at a time.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.FloatMath;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;
import com.sysanor.bytenews.util.VolleyCallBackUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇的界面
 *
 */
public class ShakeActivity extends Activity implements SensorEventListener {

	/**
	 * Filtered shake strength, a running sum of magnitude changes that decays by 10% per sample; a
	 * shake counts once it exceeds 5.
	 */
	private float mAccel; // 加速度
	private float mAccelCurrent; // 现在的加速度
	private float mAccelLast; // 上一次加速度

	private Sensor accelerometer;
	private SensorManager sensorMan;
	private Dialog dialog;
	private ImageLoader mImageLoader;
	private RelativeLayout mFrontRelativeLayout;
	private ImageView imageView;
	private TextView tv_about, tv_price;
	private ImageView iv_shake;
	private float[] mGravity;
	Vibrator vibrator =null;
	private String priceId;
	private String brandId;
	private String catalogId;
	private DisplayImageOptions options;
	private String tag = "ShakeActivity";
	/**
	 * True while a product request is pending; set before sending and cleared in both callback
	 * methods, so continued shaking starts no extra requests.
	 */
	private boolean shakeFlag = false;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dialog = ShowDialog.getDialog(ShakeActivity.this, R.style.dialog,
				R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		
		// 初始化ImageLoader
		mImageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product_lib_placeholder)
				.showImageForEmptyUri(R.drawable.product_lib_placeholder)
				.showImageOnFail(R.drawable.product_lib_placeholder)
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE).build();

		
		setContentView(R.layout.activity_shake);
		
		mFrontRelativeLayout=(RelativeLayout) findViewById(R.id.rl_front);
		imageView=(ImageView) mFrontRelativeLayout.findViewById(R.id.iv_left);
		tv_about=(TextView) mFrontRelativeLayout.findViewById(R.id.tv_about);
		tv_price=(TextView) mFrontRelativeLayout.findViewById(R.id.tv_price);
		iv_shake=(ImageView) findViewById(R.id.iv_shake);
		findViewById(R.id.jilu_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			      finish();
			} 
		});
		
		Intent intent=getIntent();
		priceId=intent.getStringExtra("mCurrentpriceId");
		brandId=intent.getStringExtra("mCurrentBrandId");
		catalogId=intent.getStringExtra("mCurrentcatalogId");
		
		// Must run in onCreate, because onResume comes afterwards and uses sensorMan to register
		// the listener.
		initShake();
	}
	
	private void initShake() {
		//振动设备
		vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// 获取传感器管理器实例
				sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
				// 获取加速度传感器
				accelerometer = sensorMan
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// 计算加速度
				mAccel = 0.00f;
				// Starting both magnitudes at standard gravity means the first reading from a
				// phone at rest gives a delta near zero instead of about 9.8, which would pass the
				// threshold at once.
				mAccelCurrent = SensorManager.GRAVITY_EARTH;
				mAccelLast = SensorManager.GRAVITY_EARTH;
	}

	 
	protected void onResume() {
		super.onResume();
		sensorMan.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_UI);
	}

	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so readings arrive only while the screen is in
		// the foreground.
		sensorMan.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// 传感器信息改变时执行该方法
			mGravity = event.values.clone();
			float x = mGravity[0];
			float y = mGravity[1];
			float z = mGravity[2];
			// 三轴加速度
			mAccelLast = mAccelCurrent;
			mAccelCurrent = FloatMath.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Example: from mAccel 0 at a resting 9.8, a reading of 16 gives a delta of 6.2 and
			// mAccel 6.2, so DogetShakeData is called. If the magnitude stays at 16, mAccel decays
			// to 5.58, 5.02, then 4.52, so one jolt can trigger several samples in a row, and
			// shakeFlag absorbs those.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			if (mAccel > 5) {
				DogetShakeData();
			}
		}
	}

	/**
	 * 摇一摇后获取数据
	 */
	private void DogetShakeData() {
		if (!shakeFlag) {
			dialog.show();
			shakeFlag = true;
			I_get_product_catalog mI = new I_get_product_catalog() {
				private ProductLibProduct mProductLibPRoduct;
				@Override
				public void get_product_catalog_Error(VolleyError error) {
					shakeFlag = false;
					dialog.dismiss();
				}

				@Override
				public void get_product_catalog(JSONObject result) {
					try {
						// The screen changes only for status "1" with a non-empty product list;
						// otherwise the previous card or shake image stays as it was.
						if ("1".equals(result.getString("status"))) {
							List<ProductLibProduct> mProducts = ParseText
									.getProducts(result);
							if (mProducts != null && mProducts.size() > 0) {
								//振动
								vibrator.vibrate(500);
								Random random = new Random();
								// nextInt(size) returns 0 to size-1, so with four products any
								// index from 0 to 3 can be chosen.
								int i = random.nextInt(mProducts.size());
								mProductLibPRoduct = mProducts.get(i);
							    mFrontRelativeLayout.setVisibility(View.VISIBLE);
							    iv_shake.setVisibility(View.INVISIBLE);
								setProductView(mProductLibPRoduct, mFrontRelativeLayout);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// Runs whether parsing succeeded or threw a JSONException.
						dialog.dismiss();
					}
					shakeFlag = false;
				}
			};
			String url = "http://products.example/api/prod/getProducts.do?catalogId="
					+ catalogId + "&brandId=" + brandId + "&priceId="
					+ priceId;
			// The request is asynchronous, and its result arrives in one of the two methods of mI.
			VolleyCallBackUtils.getProducts(ShakeActivity.this, mI, url);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	
	/**
	 * Fills the card and replaces its click listener, so a tap always opens the product shown most
	 * recently.
	 */
	private void setProductView(final ProductLibProduct mProductLibPRoduct,RelativeLayout mFrontRelativeLayout){
		
		
		tv_about.setText(mProductLibPRoduct.getName());
		tv_price.setText("价格："+mProductLibPRoduct.getPrice());
		mImageLoader.displayImage(mProductLibPRoduct.getLogo(), imageView, options);
		
		mFrontRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShakeActivity.this,
						PRoductLibProductDetailActivity.class);
				intent.putExtra("product", mProductLibPRoduct);
				startActivity(intent);
			}
		});
	}
}
