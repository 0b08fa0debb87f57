/*
 * Builds one equal-width toggle tab per title, each with an arrow indicator, and shows the chosen
 * panel in a shared popup anchored under the bar. togglePopup and closePopup depend on
 * selectedButton, selectedPosition and selectedIndicator. Nothing in this class assigns those
 * fields; they are package-visible for the listeners that receive this view, so those listeners
 * must set them first. The popup and its dim backdrop are created on first open and reused for
 * every tab after that.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.talvonex.trafficwatch.R;

import java.util.ArrayList;

/**
 * Drop-down tab bar: one toggle tab per title. Checking a tab shows its panel in a popup below the
 * bar over a dimmed area; tapping the dimmed area, or closePopup, closes it.
 */
public class ExpandTabView extends LinearLayout {
	Context context;
	ToggleButton selectedButton;
	ImageView selectedIndicator;
	int selectedPosition;
	SelectionListener selectionListener;

	private ArrayList<ToggleButton> tabButtons = new ArrayList<ToggleButton>();
	/**
	 * Kept by reference. togglePopup indexes it with selectedPosition, so it needs an entry for
	 * every title.
	 */
	private ArrayList<View> panels;
	private FrameLayout popupContent;
	private PopupWindow popupWindow;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * titles.get(i) is the text of tab i, and panels.get(i) the view it opens.
	 */
	public void setTabs(ArrayList<String> titles, ArrayList<View> panels) {
		this.panels = panels;
		// Clearing both lets setTabs be called again to rebuild the bar; the popup, if already
		// created, is kept.
		removeAllViews();
		tabButtons.clear();
		for (int i = 0; i < titles.size(); i++) {
			RelativeLayout tab = new RelativeLayout(context);
			ToggleButton button = new ToggleButton(context);
			// Removing the background drops the default toggle look, so only the text and the
			// arrow show.
			button.setBackgroundDrawable(null);
			button.setTextColor(context.getResources().getColor(R.color.btn_default_text));
			ImageView indicator = new ImageView(context);
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown_arrow_unselected));
			RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// 10 dp in pixels; for example, density 3 gives a 30 px margin.
			indicatorParams.rightMargin = (int) (10 * getResources().getDisplayMetrics().density);
			tab.addView(button, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tab.addView(indicator, indicatorParams);
			// ToggleClickListener reads both tags back.
			button.setTag(R.id.view_position_key, i);
			button.setTag(R.id.img_indicator_key, indicator);
			button.setOnClickListener(new ToggleClickListener(this));
			tabButtons.add(button);
			setTitle(titles.get(i), i);
			// Width 0 with weight 1 shares the bar equally; for example, three tabs each get a
			// third.
			addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public String getTitle(int position) {
		// setTitle keeps the shown text equal to the title in both states, so this returns the
		// title.
		return tabButtons.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		ToggleButton button = tabButtons.get(position);
		// A ToggleButton shows textOn or textOff, so both carry the title.
		button.setTextOn(title);
		button.setTextOff(title);
		button.setText(title);
	}

	/**
	 * Shows the selected tab's panel while its button is checked, and closes the popup otherwise.
	 */
	void togglePopup() {
		if (!selectedButton.isChecked()) {
			popupWindow.dismiss();
			return;
		}
		// Created only on the first open; after that the same dimmed frame holds whichever panel
		// is selected.
		if (popupWindow == null) {
			popupContent = new FrameLayout(context);
			popupContent.setBackgroundColor(Color.parseColor("#80000000"));
			popupContent.setOnClickListener(new TabClickListener(this));
			popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// A view can have only one parent, so the previous panel is detached before adding;
		// reopening the same panel would otherwise throw.
		popupContent.removeAllViews();
		// TOP gravity with wrap height leaves the rest of the frame visible below the panel as the
		// dimmed, clickable area.
		popupContent.addView(panels.get(selectedPosition), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// When the popup is already showing, only its content is swapped, so changing tabs does
		// not reopen it.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(this);
		}
	}

	/**
	 * Closes an open popup and unchecks its tab. Returns false when no popup was open.
	 */
	public boolean closePopup() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			// Returning false lets a caller tell that nothing was closed and handle the event
			// itself.
			return false;
		}
		popupWindow.dismiss();
		// Unchecks the tab and restores its colour and arrow, so the next click on it opens the
		// panel again.
		selectedButton.setChecked(false);
		selectedButton.setTextColor(context.getResources().getColor(R.color.btn_default_text));
		selectedIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown_arrow_unselected));
		return true;
	}
}
