/*
 * Shows the drawer's user header and a column of menu rows, reading the login flag, username and
 * customerId from the loginInfo shared preferences. Row taps send fixed indexes to the host
 * through MenuIntemClickListener. Tapping the avatar or the login area opens the user info screen
 * when logged in, or the login screen otherwise, with request codes 11 and 10. When either screen
 * returns, onActivityResult posts a LeftHandler message that reloads the name and avatar. The view
 * and handler are created in onCreateView, and the child views are looked up in onActivityCreated,
 * which the refresh methods rely on.
 */
package com.sysanor.bytenews.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.callbacks_interface.MenuIntemClickListener;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.ui.activity.LoginActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.activity.ShowUserInfoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LeftMenuFragmentItem extends Fragment {


	private MainActivity activity;
	private MenuIntemClickListener listener;
	private LinearLayout my_tuisong;
	private LinearLayout my_shoucang;
	private LinearLayout my_lixian;
	private LinearLayout my_yingyong;
	private LinearLayout my_set;
	private LinearLayout my_search;// 搜索按钮
	/**
	 * Holds the decoded avatar between setAvatar and the handler's message 1, which applies it to
	 * user_img.
	 */
	private Bitmap bitmap;
	private ImageView user_img;
	private TextView username;
	private LinearLayout cleck_login;// 登录布局
	private View view;
	public LeftHandler handler;

	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		try {
			
			activity = (MainActivity) getActivity();
			listener = (MenuIntemClickListener) activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException("activity is not MainActivity or MainActivity's derivative and must implement MenuIntemClickListener");
		}
		
		
		handler = new LeftHandler();
		view = inflater.inflate(R.layout.left_menu_fragment_layout, null);
		
		return view;
	}
	
	/**
	 * 更换头像
	 */
	public void setUserHeadImg() {
		try {
			// customerId falls back to 0 when absent, and the avatar path is FILE_DIR plus that id
			// and .jpg, so id 42 gives 42.jpg.
			Long name = getActivity()
					.getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE)
					.getLong("customerId", 0);
			String fileName = FileName.FILE_DIR + File.separator + name + ".jpg";
			File file = new File(fileName);
			if (file.exists()) {
				InputStream is = null;
				try {
					is = new FileInputStream(file);
					
					// available() sizes the buffer and one read fills it; an empty file gives a
					// zero-length array, which bytes2Bimap turns into null.
					byte[] b = new byte[is.available()];  
	                is.read(b);  
	                Bitmap bt =  bytes2Bimap(b);  
	                
	                // The bitmap is applied through the handler instead of being set on the view
	                // here.
	                setAvatar(bt);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
				
			} else {
				// With no saved avatar file, the default drawable is shown.
				user_img.setImageResource(R.drawable.user_img);
			}
		} catch (Exception e) {
			
		}

	}

	public void showUserName() {
		try {
			String name = getActivity()
					.getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE)
					.getString("username", null);
			// A missing or empty username shows the fixed prompt text instead.
			if (name != null && name.length() > 0) {
				username.setText(name);
			} else {
				username.setText("登录账号");
			}
		} catch (Exception e) {}

	}
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//找到控件
		my_tuisong = (LinearLayout) view.findViewById(R.id.my_tuisong);
		my_shoucang = (LinearLayout) view.findViewById(R.id.my_shoucang);
		my_lixian = (LinearLayout) view.findViewById(R.id.my_lixian);
		my_yingyong = (LinearLayout) view.findViewById(R.id.my_yingyong);
		my_set = (LinearLayout) view.findViewById(R.id.my_set);
		my_search = (LinearLayout) view.findViewById(R.id.my_search);
		user_img = (ImageView) view.findViewById(R.id.user_img);
		username = (TextView) view.findViewById(R.id.username);
		cleck_login = (LinearLayout) view.findViewById(R.id.cleck_login);//登录框
		setUserHeadImg();// 添加头像
		boolean islogin = getActivity()
				.getSharedPreferences("loginInfo", getActivity().MODE_PRIVATE)
				.getBoolean("islogin", false);
		// setUserHeadImg has already run just above, so message 2 here adds the username and loads
		// the avatar once more.
		if (islogin) {
			handler.sendEmptyMessage(2);
		}
		user_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is read again at tap time rather than cached, so a login completed
				// after creation changes which screen opens.
				boolean islogin = getActivity()
						.getSharedPreferences("loginInfo",
								getActivity().MODE_PRIVATE).getBoolean(
								"islogin", false);
				if (islogin) {
					Intent intent = new Intent(getActivity(),
							ShowUserInfoActivity.class);
					LeftMenuFragmentItem.this.startActivityForResult(intent, 11);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					LeftMenuFragmentItem.this.startActivityForResult(intent, 10);
				}

			}
		});
		cleck_login.setOnClickListener(new View.OnClickListener() {// 登陆框被点击

			@Override
			public void onClick(View arg0) {
				boolean islogin = getActivity()
						.getSharedPreferences("loginInfo",
								getActivity().MODE_PRIVATE).getBoolean(
								"islogin", false);
				if (islogin) {
					Intent intent = new Intent(getActivity(),
							ShowUserInfoActivity.class);
					LeftMenuFragmentItem.this.startActivityForResult(intent, 11);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					LeftMenuFragmentItem.this.startActivityForResult(intent, 10);
				}

			}
		});
		my_tuisong.setOnClickListener(new View.OnClickListener() {//消息推送
			
			@Override
			public void onClick(View v) {
				// These rows send 0 through 4, and search sends 6; no row here sends 5.
				listener.onChange(0);
				
			}
		});
		my_shoucang.setOnClickListener(new View.OnClickListener() {//收藏
			
			@Override
			public void onClick(View v) {
				listener.onChange(1);
			}
		});
		my_lixian.setOnClickListener(new View.OnClickListener() {//离线下载
			@Override
			public void onClick(View v) {
				listener.onChange(2);
			}
		});
		my_yingyong.setOnClickListener(new View.OnClickListener() {//精品应用
			@Override
			public void onClick(View v) {
				listener.onChange(3);
			}
		});
		my_set.setOnClickListener(new View.OnClickListener() {//设置按钮

			@Override
			public void onClick(View v) {
				listener.onChange(4);
			}
		});
		my_search.setOnClickListener(new View.OnClickListener() {//搜索按钮点击事件

			@Override
			public void onClick(View v) {
				listener.onChange(6);
			}
		});
		
	}

	/**
	 * 设置头像
	 * @param bitmap
	 */
	public void setAvatar(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Message 1 makes the handler copy the stored bitmap into user_img.
		handler.sendEmptyMessage(1);
	}
	/**
	 * byte[]转换bimap
	 * @param b
	 * @return
	 */
	private Bitmap bytes2Bimap(byte[] b) {  
        // Only non-empty data is decoded; otherwise null is returned.
        if (b.length != 0) {  
            return BitmapFactory.decodeByteArray(b, 0, b.length);  
        }  
        else {  
            return null;  
        }  
    }  
	
	 @Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // 根据上面发送过去的请求码来区别  
	        switch (requestCode){  
	        case 10://登录页返回
	        	handler.sendEmptyMessage(2);
	        	break;
	        case 11://用户信息页返回
	        	handler.sendEmptyMessage(3);
	            break;
	        }  
	    }  
	 private class LeftHandler extends Handler {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 applies the stored bitmap; messages 2 and 3 both reload the username
				// and avatar from preferences and the saved file.
				switch (msg.what) {
				case 1:
					user_img.setImageBitmap(bitmap);
					break;
				case 2:
					showUserName();
					setUserHeadImg();
					break; 
				case 3:
					showUserName();
					setUserHeadImg();
					break;
				}
			}
		}


}
