/*
 * Shows an editable post for forwarding an article to a microblog service chosen by the weibo_type
 * extra (1 Sina, 2 Tencent), then sends it. onCreate reads the intent extras, builds the views and
 * starts loading the article image, while a text watcher keeps a remaining-character count. On
 * submit the text is checked, a progress dialog is shown, and a background Runnable hands the text
 * plus share_url to ShareEngine. The completion callback closes the screen and starts a thread
 * that updates the article's share count.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.sysanor.bytenews.callbacks_interface.I_ShareFinished;
import com.sysanor.bytenews.task.GetNetPicTask;
import com.sysanor.bytenews.task.SharenumUpdateThread;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ShareEngine;

	public class WeiboShareActivity extends Activity implements View.OnClickListener {

		/**
		 * The post text: first taken from the share_content extra, then replaced by the edited
		 * text on submit.
		 */
		private  String share_content ;
		private  int weibo_type=0;
		private  String image;
		private   String articleId;
		private String share_url ;
		private ImageView  content_share,webo_backhome,share_image;
		private TextView header_text,context_number;
		private EditText wb_zhuanfa_conmment;
		private ProgressDialog progressDialog;
		/**
		 * Both start true and are not assigned anywhere else in this class, so the bound-account
		 * check in weibo_sumbit passes.
		 */
		private boolean sina_enable = true;
		private boolean qq_enable = true;

		private Intent intent;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			ActivityManager.getInstance().addActivity(this);
			setDate();
			setView();
			
			// Created once here; showProgress and onDestroy rely on it being non-null.
			if(progressDialog==null){
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(true);
			}
	}

		private void setDate() {
			intent = getIntent();
			share_content = intent.getStringExtra("share_content");
			weibo_type= intent.getIntExtra("weibo_type", 0);
			image = intent.getStringExtra("image");
			
			articleId = intent.getStringExtra("articleId");
	}

		private void setView() {
			this.setContentView(R.layout.weibo_share);
			webo_backhome = (ImageView) findViewById(R.id.back);
			content_share = (ImageView) findViewById(R.id.submit);
			share_url = intent.getStringExtra("share_url");
			header_text = (TextView) findViewById(R.id.header_text);
			context_number = (TextView)findViewById(R.id.context_number);
			wb_zhuanfa_conmment = (EditText) findViewById(R.id.wb_zhuanfa_conmment);
			wb_zhuanfa_conmment.setText(share_content);
			share_image = (ImageView) findViewById(R.id.share_image);
			webo_backhome.setOnClickListener(this);
			content_share.setOnClickListener(this);
			wb_zhuanfa_conmment.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				    // The remaining count is 140 minus the typed text and the URL that will be
				    // appended. For example, 100 typed characters and a 20-character URL leave 20.
				    // A null or empty URL counts as 0.
				    int fond_size = 140-wb_zhuanfa_conmment.getText().toString().length()-(share_url==null||"".equals(share_url)?0:share_url.length());
				    context_number.setText("还可以输入"+fond_size+"字");
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Loads the image named by the image extra into share_image in the background.
			GetNetPicTask  getNetPicTask = new GetNetPicTask(share_image,image,this);
			getNetPicTask.execute("");
			// Any other type, including the default 0, keeps the header text from the layout.
			if(weibo_type==1){
				header_text.setText("转发到新浪微博");
			}else if(weibo_type==2){
				header_text.setText("转发到腾讯微博");
			}
	}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				weibo_sumbit();
				break;
			case R.id.back:
				finish();
				break;
	
			default:
				break;
			}
		}


		private void weibo_sumbit() {
					if(sina_enable ||qq_enable){
						String content = wb_zhuanfa_conmment.getText().toString();
						// Accepts 1 to 139 characters of typed text; an empty post or one of 140
						// or more shows the limit toast. The URL length is not part of this check.
						if(content.length()<140&&content.length()>0){
							share_content = content;
							showProgress("正在分享中...");
							doShare();
						}else{
							Toast.makeText(WeiboShareActivity.this, "分享内容在140字以内", 0).show();
						}
					}else{
						Toast.makeText(WeiboShareActivity.this, "请先到设置选项绑定微博帐号", 0).show();
						
					}
			
		}
		
		
		private void doShare(){
			// Runs off the main thread so the network share does not block the UI.
			Thread thread  = new Thread(new UpdateStatusThread());
			thread.start();
		}
		
		
		public void showProgress(String message){
			progressDialog.setMessage(message);
			progressDialog.show();
		}
		
		public void hideProgress(){
			if(progressDialog !=null){
				progressDialog.dismiss();
			}
		}
		
		/**
		 * 更新分享数
		 */
		public void updatePLun() {
			SharenumUpdateThread sharenumUpdateThread = new SharenumUpdateThread(
										articleId);
			Thread thread = new Thread(sharenumUpdateThread);
			thread.start();
		}
		
		
		class UpdateStatusThread implements Runnable {
			public void run() {
				Log.i("mmmsssggg", "share_url:"+ share_url);
				Log.i("mmmsssggg", "share_content:"+ share_content);
				// The URL is joined directly after the text with no separator; a null share_url
				// adds nothing.
				String msg = share_content+ (share_url==null?"":share_url);
				Log.i("mmmsssggg", "msg:"+msg);
				// The two types are checked separately, so a type other than 1 or 2 sends nothing
				// and leaves the progress dialog showing.
				if(weibo_type==2){//腾讯
					ShareEngine.getSingleInstance().doTencentShare(image,msg, 
								WeiboShareActivity.this, new I_ShareFinished() {
									// The Tencent completion closes the screen without hiding the
									// dialog; onDestroy dismisses it.
									@Override
									public void onShareComplete() {
										finish();
										updatePLun();
									}
							});
				}
				if(weibo_type==1){//新浪微博
					ShareEngine.getSingleInstance().doSinaShare(image,msg,WeiboShareActivity.this,new I_ShareFinished() {
						@Override
						public void onShareComplete() {
							 // The Sina completion hides the dialog, clears the input, records the
							 // share and closes the screen.
							 hideProgress();
							 wb_zhuanfa_conmment.setText("");
							 updatePLun();
							 gobackActivity();
						}
					});
				}
			}
		}
		private void gobackActivity() {
			finish();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismissing here keeps a showing dialog from outliving the destroyed activity's
			// window.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Baidu statistics need matching onResume and onPause calls to time each visit to this
			// page.
			StatService.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			StatService.onPause(this);
		}

	}
