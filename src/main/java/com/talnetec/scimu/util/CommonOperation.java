/*
 * Gathers static UI actions used from many screens: sharing a model, opening user info or a
 * private-letter conversation, opening documents, prompting for mobile binding and updating the
 * user profile. All document opening funnels through the four-argument openDocument. It first
 * tries checkFileIsSupportCustomOpenMode, which uses the online viewer, the video player or the
 * image browser. Otherwise it falls back to an MD5-named local cache file and offers a download
 * when that file is missing or empty. The bind-mobile dialogs cast their Context to Activity and
 * finish it when dismissed. modifyUserInfo keeps its running task in a static field, so at most
 * one profile update runs at a time.
 */
package com.talnetec.scimu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.MD5Util;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.model.CommonDownloadCallback;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.AppBaseModel;
import com.talnetec.scimu.model.AttachAudio;
import com.talnetec.scimu.model.AttachFile;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.model.PLMessage;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.home.OrganizationSelectActivity;
import com.talnetec.scimu.ui.home.app.cloud_disk.biz.UserBiz;
import com.talnetec.scimu.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.scimu.ui.home.app.live.PlayVideoActivity;
import com.talnetec.scimu.ui.home.app.live.model.LiveRoomCourseware;
import com.talnetec.scimu.ui.init.BindMobileActivity;
import com.talnetec.scimu.ui.message.event.OnCurrentUserModifiedEvent;
import com.talnetec.scimu.ui.message.pl.CreateMessageActivity;
import com.talnetec.scimu.ui.message.pl.PersonalLetterListActivity;
import com.talnetec.scimu.ui.my.UserInfoActivity;
import com.talnetec.scimu.util.ui.ImageBrowserActivity;
import com.talnetec.scimu.util.ui.WebActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CommonOperation {

    /**
     * Non-null only while a profile update is running; modifyUserInfo checks it to refuse a second
     * update and onPostExecute clears it.
     */
    private static BizDataAsyncTask<Void> modifyUserInfoTask;

    public static class AppProcessor {
        /**
         * Intent extra key under which the shared model is passed to both share targets.
         */
        public static final String KEY_APP_BASE_MODEL = "key_app_base_model";

        /**
         * 评论基础模型
         */
        public static void comment() {

        }

        public static void replyComment() {

        }

        public static void deleteComment() {

        }

        /**
         * 共享基础模型到PL或社区
         */
        public static void showShareDialog(final Context context,
                                           final AppBaseModel appModel) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position in optionArray: 0 is the private-letter option, always
                    // present, and 1 is the community option, present only when
                    // IS_SUPPLY_DEMAND_CONTAIN_SHARE_COMMUNITY is true.
                    switch (which) {
                        case 0: {
                            Intent intent = new Intent(context,
                                    CreateMessageActivity.class);
                            intent.putExtra(
                                    AppConfig.ActionCode.ACTION_KEY,
                                    59);
                            intent.putExtra(AppProcessor.KEY_APP_BASE_MODEL,
                                    appModel);
                            context.startActivity(intent);
                            break;
                        }
                        case 1: {
                            Intent intent = new Intent(context,
                                    OrganizationSelectActivity.class);
                            intent.putExtra(
                                    "share_action_key",
                                    12);
                            intent.putExtra(AppProcessor.KEY_APP_BASE_MODEL,
                                    appModel);
                            context.startActivity(intent);
                            break;
                        }
                    }
                }
            };
            List<String> optionList = new ArrayList<String>();
            optionList.add(context.getString(R.string.share_to_pl));
            if (AppConfig.IS_SUPPLY_DEMAND_CONTAIN_SHARE_COMMUNITY) {
                optionList.add(context.getString(R.string.share_to_community));
            }

            // setItems needs an array, so the option list is copied in order, keeping positions
            // aligned with the switch cases above.
            String[] optionArray = new String[optionList.size()];

            for (int i = 0; i < optionList.size(); i++) {
                optionArray[i] = optionList.get(i);
            }

            b.setItems(optionArray, lis);

            b.create().show();
        }
    }



    public static class WeiboProcessor {

        /**
         * 收藏微博
         */
        public static void favoriteWeibo() {

        }

        /**
         * 取消收藏微博
         */
        public static void unfavoriteWeibo() {

        }

        /**
         * 删除微博
         */
        public static void deleteWeibo() {

        }

        /**
         * 复制微博内容
         */
        public static void copyWeibo() {

        }

        /**
         * 赞微博
         */
        public static void likeWeibo() {

        }

        /**
         * 取消赞微博
         */
        public static void unlikeWeibo() {

        }

        /**
         * 评论微博
         */
        public static void comment() {

        }

        /**
         * 回复微博评论
         */
        public static void replyComment() {

        }

        /**
         * 删除微博评论
         */
        public static void deleteComment() {

        }
    }

    public static void showAppDetail() {

    }

    /**
     * Passes only the id; the opened screen receives it under "key_user_id".
     */
    public static void showUserInfo(int userId, Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    public static void setAttachPicsView() {

    }

    public static void setAttachFilesView() {

    }

    /**
     * 浏览图片
     */
    public static void browseAttachPics() {

    }

    /**
     * 发起与某个用户的私信对话
     */
    public static void sendPersonalLetter(Context context, User user) {
        // The negative unique id serves as both the message id and the group cache id of the new
        // conversation.
        int plMsgId = StringUtil.genMinusUniqueId();
        PLMessage plMsg = new PLMessage(plMsgId);
        plMsg.setGroupCacheId(plMsgId);
        ArrayList<User> users = new ArrayList<User>();

        // The member is a new User holding only the id, user name and face of the given user.
        users.add(new User(user.getId(), user.getUserName(), user.getFace()));

        plMsg.setMemberList(users);
        plMsg.setOrgId(AppConfig.OFFICIAL_ORG_ID);
        plMsg.setOrgName(context.getString(R.string.offical_community));
        // The list here always holds one user, so the type is 1, except that a user id of -10000
        // sets type 3 just below.
        if (users.size() > 1) {
            plMsg.setType(2);
        } else {
            plMsg.setType(1);
        }
        if (user.getId() == -10000) {
            plMsg.setType(3);
        }

        Intent i = new Intent(context, PersonalLetterListActivity.class);
        i.putExtra("pl_group", plMsg);
        context.startActivity(i);
    }

    /**
     * 打开云盘文件
     */
    public static void openCloudFile(final Context context,
                                     SimpleLoadingView loadingView, final CloudNode cloudFile) {
        // The file is opened from onExecuteSucceeded, so opening follows the checkFile call on the
        // download key instead of running alongside it.
        new BizDataAsyncTask<Boolean>(loadingView) {

            @Override
            protected Boolean doExecute() throws ZYException, BizFailure {
                return UserBiz.checkFile(cloudFile.getDownloadkey());
            }

            @Override
            protected void onExecuteSucceeded(Boolean result) {
                openDocument(context, cloudFile.getUrl(), cloudFile.getName());
            }

        }.execute();
    }

    /**
     * 打开课件
     */
    public static void openCourseware(Context context,
                                      LiveRoomCourseware courseware) {
        // The courseware's local cache name is used as the file name, so the cache suffix and type
        // checks come from it.
        openDocument(context, courseware.getUrl(),
                courseware.getFileNameForLocalCache());
    }

    /**
     * 打开附件文件
     */
    public static void openAttachFile(Context context, AttachFile attachFile) {
        openDocument(context, attachFile.getFileUrl(), attachFile.getName());
    }

    /**
     * 打开附件音频
     */
    public static void openAttachAudio(Context context, AttachAudio attachAudio) {
        openDocument(context, attachAudio.getUrl(), attachAudio.getName());
    }

    /**
     * 打开文档
     */
    public static void openDocument(final Context context,
                                    final String fileUrl, final String fileName) {
        // Defaults isTeachingModule to false.
        openDocument(context, fileUrl, fileName, false);
    }

    /**
     * 打开文档，本地已缓存则直接浏览，否则提示下载
     */
    public static void openDocument(final Context context, final String fileUrl,
                                    final String fileName, boolean isTeachingModule) {
        // A null URL shows an error toast and stops before any other work.
        if (fileUrl == null) {
            App.Logger.t(context, R.string.open_document_error);
            return;
        }
        // The cache-or-download path runs only when no online viewer, player or image browser took
        // the file.
        if (!checkFileIsSupportCustomOpenMode(context, fileUrl, fileName, isTeachingModule)) {
            // The suffix is the text after the last dot, e.g. "notes.docx" gives "docx"; a name
            // without a dot gives an empty suffix, and the cache name then ends in ".".
            String suffix = "";
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                suffix = fileName.substring(index + 1);
            }
            // Naming the cache file by the URL's MD5 maps the same URL to the same file each time,
            // so a second open finds it.
            final File file = new File(StorageUtil.getDocumentCacheDir(),
                    MD5Util.MD5(fileUrl) + "." + suffix);
            // A zero-length file counts as not cached, so an empty earlier download is offered
            // again.
            if (file.exists() && file.isFile() && file.length() != 0) {
                NetworkFileUtil.browseFile(context, file);
            } else {
                // The download starts only after the user confirms the prompt titled with the file
                // name.
                new PromptOkCancel(context) {

                    @Override
                    protected void onOk() {
                        try {
                            HttpUtil.downloadAsync(new DownloadRequestForm(fileUrl,
                                    file), new CommonDownloadCallback(context, true) {

                                @Override
                                protected void handleOnDownloadSuccess(
                                        String url, File file) {
                                    // The base success handling runs first, then the downloaded
                                    // file is browsed.
                                    super.handleOnDownloadSuccess(fileUrl, file);
                                    NetworkFileUtil.browseFile(context, file);
                                }
                            });
                        } catch (Exception e) {
                            // An exception thrown while starting the download only shows a failure
                            // toast.
                            App.Logger
                                    .t(context, R.string.file_download_failure);
                        }
                    }
                }.show(R.string.download, fileName);
            }
        }
    }

    /**
     * 检测文件是否需要自定义展示
     */
    private static boolean checkFileIsSupportCustomOpenMode(Context context,
                                                            String fileUrl, String fileName, boolean isTeachingModule) {
        // Checks run in order (online viewable, playable, image); the first match starts its
        // screen and returns true, and an empty URL returns false at once.
        boolean result = false;
        if (!StringUtil.isEmpty(fileUrl)) {
            if (FileUtil.isSupportOpenOnline(fileName)) {//支持在线打开
                try {
                    String openFileOnlineUrl;
                    // Any name containing ".pdf" takes this branch: the proxy address is prefixed
                    // to the file URL, and the whole string is URL-encoded and appended to the PDF
                    // viewer URL.
                    if (fileName.contains(".pdf")) {//pdf 经代理服务器打开
                        openFileOnlineUrl = AppConfig.OPEN_PDF_ONLINE_URL
                                + URLEncoder.encode(AppConfig.OPEN_PDF_PROXY_SERVER_URL + fileUrl, "utf-8");
                    } else {
                        // When the server host is an IP, non-PDF online files return false, so
                        // openDocument falls back to the local cache or a download.
                        if (AppConfig.SERVER_HOST_IS_IP) {
                            return result;
                        }
                        openFileOnlineUrl = AppConfig.OPEN_FILE_ONLINE_URL
                                + URLEncoder.encode(fileUrl, "utf-8");
                    }
                    Intent i = new Intent(context, WebActivity.class);
                    i.putExtra("url", openFileOnlineUrl);
                    i.putExtra("title", context.getString(R.string.browse_online));
                    //在线预览带服务端相关操作
                    i.putExtra("show_serving_detail", true);
                    context.startActivity(i);
                } catch (UnsupportedEncodingException e) {
                    App.Logger.e("ssss", "", e);
                }
                result = true;
            } else if (FileUtil.isSupportPlay(fileName)) {// 支持在线播放
                // Playable files go to the video screen with the raw URL, the file name as title,
                // and serving details shown.
                Intent i = new Intent(context, PlayVideoActivity.class);
                i.putExtra("url", fileUrl);
                i.putExtra("title", fileName);
                i.putExtra("show_serving_detail", true);//服务端相关操作
                context.startActivity(i);
                result = true;
            } else if (FileUtil.isSupportImage(fileName)) {
                // Images open in the image browser through an AttachPic built from the URL.
                Intent i = new Intent(context, ImageBrowserActivity.class);
                // 这里我们使用PIC直接调用 ImageBrowserActivity ,所以内容直接展示
                AttachPic pic = new AttachPic(fileUrl);
                i.putExtra("pic", pic);
                context.startActivity(i);
                result = true;
            }
        }
        return result;

    }

    /**
     * 检查是否需要提醒用户绑定手机
     */
    public static boolean checkNeedPromptBindMobile(User user, Context context) {
        // Prompts only when the user has no phone number and NEED_PROMPT_BIND_MOBILE is on. In
        // forcible mode it always prompts; otherwise it prompts only while the local cache still
        // asks for it. It returns true exactly when a dialog was shown.
        boolean result = false;
        if (StringUtil.isEmpty(user.getPhoneNumber())
                && AppConfig.NEED_PROMPT_BIND_MOBILE) {
            // 如果是强制绑定手机
            if (AppConfig.IS_FORCIBLE_BIND_MOBILE) {
                showPromptBindMobileDialog(context);
                result = true;
            } else {
                // 如果当前处于非强制绑定手机状态下，检查当前用户是否
                // 被标记为不用再提醒绑定手机
                if (AppLocalCache.needPromptBindMobile()) {
                    showPromptBindMobileDialog(context);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 显示提醒用户绑定手机对话框
     */
    private static void showPromptBindMobileDialog(final Context context) {
        // Forcible mode offers only a bind button, and dismissing the dialog finishes the calling
        // Activity, so context must be an Activity.
        if (AppConfig.IS_FORCIBLE_BIND_MOBILE) {
            new PromptOk(context) {
                @Override
                protected void onOk() {
                    Intent i = new Intent(context, BindMobileActivity.class);
                    i.putExtra("key_boolean", true);
                    context.startActivity(i);
                }

                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    ((Activity) context).finish();
                }
            }.show(R.string.prompt_bind_mobile_title,
                    R.string.prompt_bind_mobile_message, R.string.bind);
        } else {
            // Cancel opens MainActivity and records in the local cache that the prompt should not
            // return. Every dismissal finishes the calling Activity.
            new PromptOkCancel(context) {
                @Override
                protected void onOk() {
                    Intent i = new Intent(context, BindMobileActivity.class);
                    i.putExtra("key_boolean", true);
                    context.startActivity(i);
                }

                @Override
                protected void onCancel() {
                    context.startActivity(new Intent(context, MainActivity.class));
                    // 标记用户无需再提醒绑定手机
                    AppLocalCache.setNoLongerPromptBindMobile();
                }

                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    ((Activity) context).finish();
                }
            }.show(R.string.prompt_bind_mobile_title,
                    R.string.prompt_bind_mobile_message, R.string.bind,
                    R.string.remind_no_longer);
        }
    }

    /**
     * 更新用户信息
     */
    public static void modifyUserInfo(Context context,
                                      final User modifiedUser, SimpleLoadingView loadingView,
                                      final OnModifyUserInfoSucceededListener lis) {
        // While an update is pending, later calls are ignored, along with their user, loading view
        // and listener.
        if (modifyUserInfoTask == null) {
            modifyUserInfoTask = new BizDataAsyncTask<Void>(loadingView) {
                @Override
                protected Void doExecute() throws ZYException, BizFailure {
                    com.talnetec.scimu.api.biz.UserBiz.update(modifiedUser);
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Clearing the field here lets the next call start a new update once this one
                    // ends.
                    modifyUserInfoTask = null;
                }

                @Override
                protected void onExecuteSucceeded(Void result) {
                    // The cached user is updated before the event is posted, so subscribers that
                    // read the current user see the new values; the listener is called last.
                    App.updateCacheUser(modifiedUser);

                    EventBus.getDefault().post(new OnCurrentUserModifiedEvent());

                    if (lis != null) {
                        lis.onModifySucceeded();
                    }
                }

            };
            modifyUserInfoTask.execute();
        }
    }

    /**
     * Callback run after a successful profile update, once the cache has been updated and the
     * event posted.
     */
    public interface OnModifyUserInfoSucceededListener {
        void onModifySucceeded();
    }
}
