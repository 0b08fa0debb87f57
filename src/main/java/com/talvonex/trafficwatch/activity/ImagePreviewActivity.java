/*
 * Pages through a list of image URIs passed in the launching Intent, showing a "current/total"
 * counter and a caption built from the matching entries of two parallel lists, address and
 * description. initData reads the extras and builds the pager adapter. initListener binds the
 * views, fills the caption for the start page, and then wires the pager, so every later page
 * selection re-runs showPage. The activity also acts as an image-loading listener: a completed
 * load is saved as a timestamped JPEG, announced to the media scanner, and confirmed with a toast.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.ImagePagerAdapter;
import com.talvonex.trafficwatch.util.ImageStorage;
import com.talvonex.trafficwatch.util.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	private TextView titleView, pageCounter, descText;
	private ImageView backButton;

	/**
	 * The uri, desc and address lists are parallel by index: showPage reads address and desc at
	 * the same position as the image, so they must be at least as long as uriList.
	 */
	private List uriList;
	private List descList;
	private List addressList;
	/**
	 * Start page from the "position" extra, defaulting to 0.
	 */
	private int position;

	private ImagePagerAdapter adapter;
	private ViewPager pager;


	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		setContentView(R.layout.image_preview);
	}

	@Override
	public void initData() {
		position = getIntent().getIntExtra("position", 0);
		uriList = getIntent().getStringArrayListExtra("uri_list");
		addressList = getIntent().getStringArrayListExtra("address_list");
		descList = getIntent().getStringArrayListExtra("desc_list");
		adapter = new ImagePagerAdapter(this, uriList);
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void initListener() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title_text4);
		descText = (TextView) findViewById(R.id.desc);
		pageCounter = (TextView) findViewById(R.id.page_count);
		
		// The caption is filled here because the pager's current item is set before the
		// page-change listener is attached, so onPageSelected does not fire for the first page; it
		// needs only the text views bound above.
		showPage(position);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(this);
		backButton.setOnClickListener(this);

	}
	
	public void showPage(int position){
		// Shows a one-based index, so position 2 of five images reads "3/5".
		pageCounter.setText((position+1) +"/"+uriList.size());
		String address = (String) addressList.get(position);
		String desc = (String) descList.get(position);
		// Only desc is normalised; a value StringUtils.isEmpty accepts becomes "" before decoding.
		if(StringUtils.isEmpty(desc)) desc= "";
		try {
			// Both parts are URL-decoded as UTF-8 and joined with a full-width "。", so "A%20St"
			// and "jam" become "A St。jam".
			descText.setText(URLDecoder.decode(address,"utf-8")+"。"+URLDecoder.decode(desc,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void pauseTasks() {
	}

	@Override
	public void resumeTasks() {

	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int position) {
	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
		
	}
	
	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
				
	}

	// 加载失败
	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
	}

	// 加载完毕
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			// The file name is the current time in milliseconds plus ".jpg"; a null path means the
			// save failed, and then no broadcast or toast follows.
			String path = ImageStorage.saveBitmapAndGetPath(loadedImage,
					System.currentTimeMillis() + ".jpg");
			
			if (path != null) {
				// The scan broadcast makes the new file visible to gallery apps without waiting
				// for a full media rescan.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(path)));
				sendBroadcast(intent);
				Toast.makeText(this, R.string.save_success,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
