/*
 * Fills list rows with parking entries, each a CarbornStop, using the image loader, options and
 * fade-in listener inherited from ImageListBaseAdapter. Rows are recycled through a
 * CarnbornViewHolder kept in the view's tag, so child views are looked up only when a row is first
 * inflated. Each row shows the first photo, free and total spaces, name, price, rounded distance,
 * address, score and a level badge.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.CarbornStop;
import com.talvonex.trafficwatch.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CarnbornListAdapter extends ImageListBaseAdapter {

	private List items;

	public CarnbornListAdapter(Context context, List items) {
		super(context);

		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CarnbornViewHolder holder;
		// A null view means there is no row to reuse, so a new one is inflated and its holder is
		// attached as the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_carborn, null);
			holder = new CarnbornViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.carbornNameTxt);
			holder.photoView = (ImageView) view.findViewById(R.id.carbornPhotoImg);
			holder.priceView = (TextView) view.findViewById(R.id.carbornPriceTxt);
			holder.distanceView = (TextView) view.findViewById(R.id.carbornDistanceNumTxt);
			holder.addressView = (TextView) view.findViewById(R.id.carbornDistanceTxt);
			holder.parkingView = (TextView) view.findViewById(R.id.carbornParkingTxt);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.carbornScoreRtb);
			holder.levelImage = (ImageView) view.findViewById(R.id.carbornLevelImg);
			view.setTag(holder);
		} else {
			holder = (CarnbornViewHolder) view.getTag();
		}

		CarbornStop info = (CarbornStop) items.get(position);
		if(info.getImageUrls()!=null&&info.getImageUrls().size()>0){//判断是否有图
			imageLoader.displayImage((String) info.getImageUrls().get(0), holder.photoView, displayOptions, displayListener);
		}
		String freeSpaces = info.getFreeSpaces();
		String totalSpaces = info.getTotalSpaces();

		// A count of -1 is shown as a dash, so free -1 with total 80 reads -/80.
		String freeText = "-1".equals(freeSpaces) ? "-" : freeSpaces;
		String totalText = "-1".equals(totalSpaces) ? "-" : totalSpaces;
		
		holder.parkingView.setText("车位 : " + freeText + "/" +totalText);
		holder.nameView.setText(info.getName());
		
		String price = info.getPrice();
		String priceRange = info.getPriceRange();
		// A non-empty price range takes priority over the single price. Otherwise -1 shows the
		// no-price text, 0 shows the free text, and any other value is followed by a per-hour
		// unit.
		if(StringUtils.isEmpty(priceRange)){
			if ("-1".equals(price)) {
				holder.priceView.setText("暂无价格信息");
			} else if ("0".equals(price)) {
				holder.priceView.setText("免费");
			} else {
				holder.priceView.setText(price + "元/小时");
			}
		}else{
			holder.priceView.setText(priceRange);
		}
        String distance = info.getDistance();
        
        // The distance must parse as a number. The pattern has no decimals, so DecimalFormat
        // rounds half-even to a whole number, and 123.6 becomes 124 m.
        DecimalFormat df = new DecimalFormat("#####0");
		String strDistance = df.format(Double.parseDouble(distance));
		holder.addressView.setText(info.getAddress());
		holder.distanceView.setText(strDistance + "m");
		if(StringUtils.isEmpty(info.getScore())){
			holder.ratingBar.setRating(0);
		}else{
			// The score is rounded the same way before it goes to the rating bar, so 3.5 gives 4
			// stars and 2.5 gives 2.
			int score = Integer.valueOf(df.format(Double.parseDouble(info.getScore())));        
			holder.ratingBar.setRating(score);
		}
			
		String level = info.getType();
		if (!StringUtils.isEmpty(level)) {
			if ("1".equals(level)) {
				holder.levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level1));
			} else if ("2".equals(level)) {
				holder.levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level2));
			} else if ("3".equals(level)) {
				holder.levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level3));
			} else if ("4".equals(level)) {
				holder.levelImage.setImageDrawable(context.getResources().getDrawable(R.drawable.level4));
			}
		}
		return view;
	}

}
