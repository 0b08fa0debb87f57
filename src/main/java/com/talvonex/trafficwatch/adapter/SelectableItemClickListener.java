/*
 * Handles a row tap: reads the position getView put in the tag, selects it in the adapter, then
 * notifies the adapter's listener if one is set.
 */
package com.talvonex.trafficwatch.adapter;

import android.view.View;

class SelectableItemClickListener implements View.OnClickListener {
	final SelectableTextAdapter owner;

	SelectableItemClickListener(SelectableTextAdapter textAdapter) {
		this.owner = textAdapter;
	}

	@Override
	public void onClick(View v) {
		this.owner.selectedPosition = (Integer) v.getTag();
		this.owner.selectItem(this.owner.selectedPosition);
		if (this.owner.selectionListener != null) {
			this.owner.selectionListener.onItemSelected(v,
					this.owner.selectedPosition);
		}
	}

}
