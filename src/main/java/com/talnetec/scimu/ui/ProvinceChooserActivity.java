/*
 * Lists the province names from resources; tapping one writes it into the current user and sends
 * the change through CommonOperation.modifyUserInfo. The screen closes only once the server
 * reports success.
 */
package com.talnetec.scimu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.util.CommonOperation;

/**
 * 选择家乡所在的省份，选定后保存到用户信息
 */
public class ProvinceChooserActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_chooser);
        setHeaderCenterTextRes(R.string.choose_province);

        final String[] provinces = getResources().getStringArray(R.array.provinces);
        ListView lvProvince = (ListView) findViewById(R.id.lv_province);
        lvProvince.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = App.getCurrentUser();
                // position indexes the same array given to the adapter, so it always maps to the
                // tapped name.
                user.setProvince(provinces[position]);
                // The city is cleared so it cannot stay paired with a different province.
                user.setCity(null);
                CommonOperation.modifyUserInfo(ProvinceChooserActivity.this, user, getSimpleLoadingView(),
                        new CommonOperation.OnModifyUserInfoSucceededListener() {
                            @Override
                            public void onModifySucceeded() {
                                // The screen closes only on success; on failure it stays open so
                                // the user can pick again.
                                finish();
                            }
                        });
            }
        });
    }
}
