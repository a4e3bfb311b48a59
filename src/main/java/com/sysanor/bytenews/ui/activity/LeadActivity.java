/*
 * Shows a four-page introduction in a ViewPager. When the button on the last page is tapped, it
 * records in the "first" preferences that the introduction has been seen, opens MainActivity and
 * closes itself. LoadActivity reads the same "fristin2" flag to choose between this screen and
 * MainActivity, so the write must happen before leaving.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elnotro.R;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends Activity{
    private ImageView but_login,img_check,img_check_ok;
	private  ViewPager lead_viewpager;
	private  List<View> listView;
	private static int flag=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.lead_layout);
		ActivityManager.getInstance().addActivity(this);
		lead_viewpager=(ViewPager) findViewById(R.id.lead_viewpager);
		
		LayoutInflater mLi=LayoutInflater.from(this);
		// All pages are inflated once up front and kept in listView; the adapter only attaches and
		// detaches these same views.
		View view1=mLi.inflate(R.layout.lead1, null);
		View view2=mLi.inflate(R.layout.lead2, null);
		View view3=mLi.inflate(R.layout.lead3, null);
		View view6=mLi.inflate(R.layout.lead6, null);
	
		
		
		// The button and check images live in the last page, so they are looked up in view6, not
		// in the activity layout.
		but_login=(ImageView) view6.findViewById(R.id.but_login);
		img_check=(ImageView) view6.findViewById(R.id.img_check);
		img_check_ok=(ImageView) view6.findViewById(R.id.img_check_ok);
		listView=new ArrayList<View>();
		listView.add(view1);
		listView.add(view2);
		listView.add(view3);
		listView.add(view6);
		
		
		lead_viewpager.setAdapter(new MyPagerAdapter());
		
		but_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences prefs=getSharedPreferences("first", MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putBoolean("fristin2", false);
				// commit writes synchronously, so the flag is stored before MainActivity starts.
				editor.commit();
				Intent intent=new Intent(LeadActivity.this,MainActivity.class);
				// The extra is put under the key "falg" with value 1; a receiver must read that
				// exact key.
				intent.putExtra("falg", 1);
				startActivity(intent);
				// Must follow startActivity to apply the slide animation to this transition.
				LeadActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();
			}
		});
	}
	
	
	

	/**
	 * Returns a BitmapDrawable's own bitmap. A NinePatchDrawable is drawn into a new bitmap of its
	 * intrinsic size, using ARGB_8888 when not opaque and RGB_565 otherwise. Any other drawable
	 * type gives null.
	 */
	private static  Bitmap drawable2Bitmap(Drawable drawable) {
	    Bitmap bitmap = null;
	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        return bitmapDrawable.getBitmap();
	    } else if (drawable instanceof NinePatchDrawable) {
	        Bitmap bitmap2 = Bitmap.createBitmap(
	                drawable.getIntrinsicWidth(),
	                drawable.getIntrinsicHeight(),
	                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(bitmap2);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
	        drawable.draw(canvas);
	        return bitmap2;
	    }
	    return bitmap;
	}
	
	/**
	 * Serves the prepared views by position; instantiateItem returns the view itself as the page
	 * key, which is why isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public int getCount() {
			return listView.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(listView.get(position));
		}
		/**
		 * Removed views stay in listView, so scrolling back re-adds the same instance with its
		 * state.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(listView.get(position));
			return listView.get(position);
		}
		
	}
}
