package com.talnetec.scimu.util.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import java.util.ArrayList;

/**
 * 浏览图片：pics（图片列表）中的第 index 张，或单张的 pic
 */
public class ImageBrowserActivity extends BaseHeaderActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        ArrayList<AttachPic> pics = (ArrayList<AttachPic>) getIntent().getSerializableExtra("pics");
        if (pics == null) {
            pics = new ArrayList<>();
            pics.add((AttachPic) getIntent().getSerializableExtra("pic"));
        }
        int index = getIntent().getIntExtra("index", 0);
        AttachPic pic = pics.get(index);
        setHeaderCenterTextStr((index + 1) + "/" + pics.size());
        LoadImageUtil.loadImage(this, pic.getUrl(), R.drawable.default_attach_image, R.drawable.default_attach_image,
                (ImageView) findViewById(R.id.iv_pic));
        ((TextView) findViewById(R.id.tv_desc)).setText(pic.getDesc());
    }
}
