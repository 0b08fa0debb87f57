/*
 * Runs the about screen. initListener fills in the app name and version and routes six row taps to
 * the one onClick. That handler opens a share popup anchored on the title block, opens the website
 * URL, starts the welcome or partner screens, or opens a phone or copy-ID dialog. The buttons of
 * both dialogs also route back to onClick, which acts on the choice and cancels the dialog held in
 * phoneDialog or wechatDialog. Those fields must therefore be set by showPhoneDialog or
 * showWechatDialog before either dialog's buttons can be tapped.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.ScreenUtil;

/**
 * 关于我们activity
 */
public class AboutActivity extends BaseActivity2{
	/** 分享 */
	private View shareButton;
	/** 一键通 */
	private View callButton;
	/** 官方网站 */
	private View websiteButton;
	/** 官方微信 */
	private View wechatButton;
	/** 欢迎使用界面*/
	private View welcomeButton;
	/** 合作单位列表*/
	private View cooperativeButton;
	
	/**
	 * Anchor view handed to the share popup; it is assigned in initListener.
	 */
	private View titleView;
	/**
	 * Each field holds the most recently opened dialog of its kind so the button cases in onClick
	 * can cancel it; every show call replaces the reference with a new Dialog.
	 */
	private Dialog phoneDialog;
	private Dialog wechatDialog;

	@Override
	public void onClick(View v) {
		// Dialog button ids share this switch with the page rows because both dialogs register
		// this activity as their click listener.
		switch (v.getId()) {
		case R.id.about_share_container:
			new AboutMenuPopup(this, context, titleView);
			break;
		case R.id.about_phone_container:
			showPhoneDialog(context);//拨打电话
			break;
		case R.id.about_website_container:
			//打开网站
			Uri uri = Uri.parse(getResources().getString(R.string.about_website));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.about_wechat_container:
			//加微信公众号对话框
			showWechatDialog(context);
			break;
		case R.id.welcome_container:
			//欢迎使用
			startActivity(new Intent(context,SplashWelcomeActivity.class));
			break;
		case R.id.cooperative_container:
			//合作单位
			startActivity(new Intent(context, CooperativeUnitActivity.class));
			break;
		case R.id.button_phone_ok:
			// 点击拨打电话按钮，进入拨打电话
			Uri telUri = Uri.parse("tel:"+ getResources().getString(R.string.cooperate_phone_text));
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only when the app holds the phone-call permission.
			startActivity(new Intent(Intent.ACTION_CALL, telUri));
			phoneDialog.cancel();
			break;
		case R.id.button_phone_cancel:
			phoneDialog.cancel();
			break;
			
		case R.id.button_wechat_ok:
			//复制微信号功能
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			String wechatText = context.getResources().getString(R.string.about_wechat_text);
			clipboard.setText(wechatText);
			//打开微信客户端
			try {
				Intent intent = new Intent();  
                // Starts the named package's launcher activity in a new task; if that package is
                // absent, startActivity throws ActivityNotFoundException, which is caught below to
                // show a toast.
                ComponentName cmp = new ComponentName("com.tencent.mm",  
                        "com.tencent.mm.ui.LauncherUI");  
                intent.setAction(Intent.ACTION_MAIN);  
                intent.addCategory(Intent.CATEGORY_LAUNCHER);  
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                intent.setComponent(cmp);  
                startActivity(intent);  
			} catch (Exception e) {
				PromptUtils.showToast(context,"您未安装微信客户端，请先安装");
			}finally{
				// The finally block closes the dialog whether or not the launch succeeded.
				if(wechatDialog!=null){
					wechatDialog.cancel();
				}
			}
			break;
		case R.id.button_wechat_cancel:
			wechatDialog.cancel();
			break;
	
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	/**
	 * 微信关注对话框
	 * */
	private void showWechatDialog(final Context context) {
		//填充layout文件   
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.layout_dialog_wechat, null);
		wechatDialog = new Dialog(context, R.style.dialog);
		// The dialog is shown first and its window content is then replaced with the inflated
		// layout, so the buttons are looked up in that layout rather than in the activity.
		wechatDialog.show();
		wechatDialog.getWindow().setContentView(layout);
		
		TextView cancelText = (TextView)layout.findViewById(R.id.button_wechat_cancel);
		TextView wechatText = (TextView)layout.findViewById(R.id.button_wechat_ok);
		cancelText.setOnClickListener(this);
		wechatText.setOnClickListener(this);
	}
	@Override
	public boolean processMessage(Message msg) {
		return false;
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_about);
	}
	@Override
	public void initData() {
		//不需要内存数据初始化
	}
	@Override
	public void initListener() {
		
		// Relies on the layout set in initView; the version line is read at run time through
		// ScreenUtil rather than taken from a fixed string.
		titleView = findViewById(R.id.about_app_name_layout);
		TextView appName = (TextView)findViewById(R.id.about_app_name_text);
		appName.setText(getResources().getString(R.string.about_app_name_text));
		TextView versionText = (TextView)findViewById(R.id.about_app_version_text);
		versionText.setText(ScreenUtil.getAppVersionName(context));
		
		shareButton = findViewById(R.id.about_share_container);
		callButton = findViewById(R.id.about_phone_container);
		websiteButton = findViewById(R.id.about_website_container);
		wechatButton = findViewById(R.id.about_wechat_container);
		welcomeButton = findViewById(R.id.welcome_container);
		cooperativeButton = findViewById(R.id.cooperative_container);
		
		
		
		shareButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		websiteButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		welcomeButton.setOnClickListener(this);
		cooperativeButton.setOnClickListener(this);

		
	}
	@Override
	public void pauseTasks() {
		
	}
	@Override
	public void releaseResources() {
		
	}
	@Override
	public void resumeTasks() {
		
	}
	/**
	 * 提示拨打电话对话框
	 * */
	public void showPhoneDialog(final Context context) {
		//填充layout文件   
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.layout_dialog_phone, null);
		phoneDialog = new Dialog(context, R.style.dialog);
		phoneDialog.show();
		phoneDialog.getWindow().setContentView(layout);
		
		TextView cancelText = (TextView)layout.findViewById(R.id.button_phone_cancel);
		TextView okText = (TextView)layout.findViewById(R.id.button_phone_ok);
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);
	}
	public void go_back(View v){
		finish();
	}
}
