/*
 * Click handler for an ExpandTabView's toggle buttons that reads and writes that view's
 * selectedButton, selectedPosition and selectedIndicator fields directly. Clicking a different
 * button first unchecks and recolours the previous one. It then takes the position and indicator
 * image from tags on the clicked button, toggles the popup and restyles the button by its checked
 * state. The selection listener hears the position only when the button ends up checked.
 */
package com.talvonex.trafficwatch.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.talvonex.trafficwatch.R;

class ToggleClickListener implements View.OnClickListener {
	final ExpandTabView tabView;
	
	ToggleClickListener (ExpandTabView view) {
		tabView = view;
	}
	
	//Handles click events for highlighting tab buttons
	@Override
	public void onClick (View v) {
		// v must be a ToggleButton with an Integer under view_position_key and an ImageView under
		// img_indicator_key, as both tags are cast and the Integer is unboxed.
		ToggleButton button = (ToggleButton)v;
		if (tabView.selectedButton != null && tabView.selectedButton != button) {
			tabView.selectedButton.setChecked(false);
			tabView.selectedButton.setTextColor(tabView.context.getResources().getColor(R.color.btn_default_text));
			if (tabView.selectedIndicator != null) {
				tabView.selectedIndicator.setImageDrawable(tabView.context.getResources()
						.getDrawable(R.drawable.dropdown_arrow_unselected));
			}
		}
		
		tabView.selectedButton = button;
		tabView.selectedPosition = (Integer) tabView.selectedButton.getTag(R.id.view_position_key);
		tabView.selectedIndicator = (ImageView) tabView.selectedButton.getTag(R.id.img_indicator_key);
		tabView.togglePopup();
		// A ToggleButton flips its checked state before onClick runs, so this reflects the current
		// click.
		if (tabView.selectedButton.isChecked()) {
			tabView.selectedButton.setTextColor(tabView.context.getResources()
					.getColor(R.color.btn_pressed_text));
			tabView.selectedIndicator.setImageDrawable(tabView.context.getResources()
					.getDrawable(R.drawable.dropdown_arrow_selected));
		} else {
			tabView.selectedButton.setTextColor(tabView.context.getResources()
					.getColor(R.color.btn_default_text));
			tabView.selectedIndicator.setImageDrawable(tabView.context.getResources()
					.getDrawable(R.drawable.dropdown_arrow_unselected));
		}
		if (tabView.selectionListener != null && button.isChecked()) {
			tabView.selectionListener.onItemSelected(tabView.selectedPosition);
		}
	}
}
