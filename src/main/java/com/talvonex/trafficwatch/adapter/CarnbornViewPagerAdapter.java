/*
 * Builds one pager page for each CarbornStop, showing the same parking details as the list adapter
 * plus a numbered name and a route planning button. Each page is inflated fresh, and its view is
 * its own key for the pager. The constructor sets up its own image options and listener and
 * requires the context to be a CarbornForMapActivity. The photo and the route button get click
 * listeners built with this adapter.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.activity.CarbornForMapActivity;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.model.CarbornStop;
import com.talvonex.trafficwatch.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CarnbornViewPagerAdapter extends PagerAdapter {

	Context context;
	private LayoutInflater inflater;
	private List items;
	protected ImageLoader imageLoader	= ImageLoader.getInstance();
	protected com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener;
	protected DisplayImageOptions displayOptions;
	private BaseApplication application;
	public CarbornForMapActivity activity;
	
	public CarnbornViewPagerAdapter(Context context, List items, BaseApplication application) {
		this.displayListener = new FadeInImageListener();
		// Caches images in memory and on disk, takes EXIF orientation into account, and decodes to
		// RGB_565, which uses two bytes per pixel instead of four.
		this.displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		this.context = context;
		// The activity is the same object as the context; for any other kind of context this cast
		// throws a ClassCastException.
		this.activity = (CarbornForMapActivity) this.context;
		this.inflater = LayoutInflater.from(context);
		this.application = application;
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = inflater.inflate(R.layout.item_viewpager_carborn, container, false);
		CarbornStop info = (CarbornStop) items.get(position);
		TextView nameView = (TextView) view.findViewById(R.id.carbornNameTxt);
		ImageView photoBtn = (ImageView) view.findViewById(R.id.carbornPhotoImg);
		ImageView levelImage = (ImageView) view.findViewById(R.id.carbornLevelImg);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.carbornScoreRtb);
		TextView priceView = (TextView) view.findViewById(R.id.carbornPriceTxt);
		TextView distanceView = (TextView) view.findViewById(R.id.carbornDistanceTxt);
		TextView parkingView = (TextView) view.findViewById(R.id.carbornParkingTxt);
		Button routePlanBtn = (Button) view.findViewById(R.id.routePlanBtn);
		
		// Only the first image URL is loaded. With a null or empty list, the freshly inflated
		// image view keeps what the layout defines.
		if(info.getImageUrls()!=null&&info.getImageUrls().size()>0){//判断是否有图
			imageLoader.displayImage((String) info.getImageUrls().get(0), photoBtn, displayOptions, displayListener);
		}
		
		
		String freeSpaces = info.getFreeSpaces();
		String totalSpaces = info.getTotalSpaces();

		// A count of -1 is shown as a dash, so free 12 with total -1 reads 12/-.
		String freeText = "-1".equals(freeSpaces) ? "-" : freeSpaces;
		String totalText = "-1".equals(totalSpaces) ? "-" : totalSpaces;
		
		
		parkingView.setText("车位 : " + freeText + "/" +totalText);
		// Pages are numbered from 1, so position 0 for a stop named X shows 1.X.
		nameView.setText(String.valueOf(position+1)+"."+info.getName());
		String price = info.getPrice();
		// A non-empty price range replaces the single price. Otherwise -1 shows the no-price text,
		// 0 shows the free text, and any other value gets a per-hour unit.
		if(StringUtils.isEmpty(info.getPriceRange())){
			if ("-1".equals(price)) {
				priceView.setText("暂无价格信息");
			} else if ("0".equals(price)) {
				priceView.setText("免费");
			} else {
				priceView.setText(price + "元/小时");
			}
		}else{
			priceView.setText(info.getPriceRange());
		}
		
		
        String distance = info.getDistance();//路线距离
		DecimalFormat df = new DecimalFormat("#####0");//格式化距离
		// The distance must parse as a number. It is rounded half-even to whole metres, so 99.5
		// gives 100, and the address follows after two spaces.
		String strDistance = df.format(Double.parseDouble(distance));  
		distanceView.setText(strDistance + "m" + "  " + info.getAddress());

		photoBtn.setOnClickListener(new CarnbornPageClickListener(this));
		

		
		// Storing the CarbornStop on the button ties each route click to this page's own stop.
		routePlanBtn.setTag(info);
		routePlanBtn.setOnClickListener(new RoutePlanClickListener(this));

		// Types 1 to 4 pick a level badge; any other value keeps the badge from the layout.
		String level = info.getType();
		if (!StringUtils.isEmpty(level)) {
			if ("1".equals(level)) {//一级车场
				levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level1));
			} else if ("2".equals(level)) {//二级车场
				levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level2));
			} else if ("3".equals(level)) {//三级车场
				levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level3));
			} else if ("4".equals(level)) {//四级车场
				levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level4));
			}
		}
		if(StringUtils.isEmpty(info.getScore())){
			ratingBar.setRating(0);
		}else{
			// The score is rounded with the same pattern, so 4.5 gives 4 stars.
			int score = Integer.valueOf(df.format(Double.parseDouble(info.getScore())));//格式化分数       
			ratingBar.setRating(score);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * No adapter state is kept across saveState and restoreState.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}


}
