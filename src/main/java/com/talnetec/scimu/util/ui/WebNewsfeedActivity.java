package com.talnetec.scimu.util.ui;

/**
 * 打开一条新闻（extras：url、title，以及 newsfeed_id 和 newsfeed）
 */
public class WebNewsfeedActivity extends WebActivity {
}
