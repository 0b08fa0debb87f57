/*
 * Holds one row of the settings list: its label, whether it is checked, and the owning
 * PageSettingListActivity.
 */
package com.talvonex.trafficwatch.activity;

/** 
 * 类名  : PageSettingItem<br/>
 * 描述  : 用于将设置中的菜单显示到列表中. <br/>
  */
class PageSettingItem {
	

	final PageSettingListActivity owner;
	
	String label;
	
	boolean checked;
	

	public PageSettingItem(PageSettingListActivity activity, String label, boolean checked) {  
	    this.owner = activity;
	    this.label = label; 
        this.checked = checked;  
    }  
}
