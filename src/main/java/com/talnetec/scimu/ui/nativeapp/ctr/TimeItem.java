/*
 * Describes one duration option: a count with a unit of seconds or minutes, plus a selected flag
 * for choice lists. The value can be turned into seconds, and genCommonTimeItemList builds the
 * fixed preset options.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import com.talnetec.scimu.R;

import java.util.ArrayList;
import java.util.List;

public class TimeItem {

	private int value;
	private TimeUnit timeUnit;
	private boolean isSelected;
	
	public TimeItem(int value, TimeUnit timeUnit) {
		// Items built with this constructor start unselected.
		this(value, timeUnit, false);
	}
	
	public TimeItem(int value, TimeUnit timeUnit, boolean isSelected) {
		this.value = value;
		this.timeUnit = timeUnit;
		this.isSelected = isSelected;
	}
	
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public TimeUnit getTimeUnit() {
		return timeUnit;
	}
	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getSecond() {
		// Any unit other than SECOND is counted as minutes, so 2 MINUTE gives 2 * 60 = 120 and 45
		// SECOND stays 45.
		return timeUnit == TimeUnit.SECOND ? value : value * 60;
	}
	
	public static  List<TimeItem> genCommonTimeItemList() {
		// A new list with new items is built on each call, so one caller's selection changes never
		// reach another's list.
		List<TimeItem> itemList = new ArrayList<TimeItem>();
		itemList.add(new TimeItem(15, TimeUnit.SECOND));
		itemList.add(new TimeItem(30, TimeUnit.SECOND));
		itemList.add(new TimeItem(45, TimeUnit.SECOND));
		itemList.add(new TimeItem(1, TimeUnit.MINUTE));
		itemList.add(new TimeItem(2, TimeUnit.MINUTE));
		itemList.add(new TimeItem(3, TimeUnit.MINUTE));
		return itemList;
	}
	
	
	public static enum TimeUnit {
		SECOND(R.string.second),
		MINUTE(R.string.minute);
		
		/**
		 * String resource id of the unit's display name.
		 */
		private int nameRes;
		
		TimeUnit(int nameRes) {
			this.nameRes = nameRes;
		}
		
		public int getNameRes() {
			return nameRes;
		}
	}
	
}
