/*
 * Reads news channels and channel news from the Newsfeed module with the current token. Each reply
 * is parsed by a new Gson instance into a list of the right type.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.newsfeed.model.Newsfeed;
import com.talnetec.scimu.ui.newsfeed.model.NewsfeedChannel;

import java.util.List;

/**
 * 新闻
 */
public class NewsfeedBiz extends BaseBiz {

    /**
     * Module segment used in the url of both calls.
     */
    private static final String MODULE_NAME = "Newsfeed";

    /**
     * 所有频道，每个频道带有用户是否已添加
     */
    public static List<NewsfeedChannel> getChannels() throws ZYException, BizFailure {
        // The GsonBuilder is created with nothing set, so parsing uses default rules.
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "channels", App.getToken()),
                new TypeToken<List<NewsfeedChannel>>() {
                }.getType());
    }

    /**
     * 一个频道的新闻；有头条时第一项为头条（style 1，其 headerlineList 为轮播的新闻）
     */
    public static List<BaseModel> getNewsfeeds(int channelId) throws ZYException, BizFailure {
        // Items are parsed as Newsfeed and returned as BaseModel for list adapters; only channelId
        // is sent.
        return new GsonBuilder().create().fromJson(
                post(MODULE_NAME, "list", App.getToken(), "channelId", channelId),
                new TypeToken<List<Newsfeed>>() {
                }.getType());
    }
}
