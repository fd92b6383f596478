/*
 * Shows a header title from getTitleRes() and, below it, a text dump of the launching Intent's
 * extras. describe turns each extra into one "key：value" line, with plain values as text and
 * anything else as Gson JSON.
 */
package com.talnetec.scimu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnetec.scimu.R;

/**
 * 尚未实现的界面的替身：标题为 getTitleRes()，内容为启动它的 Intent 所带的数据（每项一行“键：值”）
 */
public abstract class StandInActivity extends BaseHeaderActivity {

    protected TextView tvContent;

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stand_in_screen);
        setHeaderCenterTextRes(getTitleRes());
        tvContent = (TextView) findViewById(R.id.tv_stand_in_content);
        // describe handles a null Bundle, so an Intent with no extras leaves the content empty.
        tvContent.setText(describe(getIntent().getExtras()));
    }

    /**
     * 每项一行“键：值”，字符串、数字原样显示，其它数据显示为 JSON
     */
    public static String describe(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        // If extras is null, the result is "". With extras {"id": 5, "ok": true} the result is
        // "id：5\nok：true\n"; the line order follows keySet iteration.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Null, strings, numbers and booleans print through String.valueOf, so null prints
                // as "null". Lists, Serializable objects and other values go through Gson.
                boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
                sb.append(key).append("：").append(plain ? String.valueOf(value) : new Gson().toJson(value)).append('\n');
            }
        }
        return sb.toString();
    }
}
