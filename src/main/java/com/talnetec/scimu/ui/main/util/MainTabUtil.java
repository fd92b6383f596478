package com.talnetec.scimu.ui.main.util;

import android.content.Context;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.main.model.MainTabItemTag;

import java.util.Arrays;
import java.util.List;

public class MainTabUtil {
	private static List<String> tabNameList;
	

	public static boolean isContainsThisTab(Context context, MainTabItemTag mainTab){
		if(tabNameList == null){
            String[] nameArray = context.getResources().getStringArray(R.array.main_tab_array);
            tabNameList = Arrays.asList(nameArray);
		}
		return tabNameList.contains(context.getString(mainTab.getItemNameRes()));
	}
}
