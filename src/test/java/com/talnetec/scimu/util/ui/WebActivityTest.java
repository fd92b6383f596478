package com.talnetec.scimu.util.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;

import com.google.gson.Gson;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.home.app.freshman.FreshmanNodeInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser's page hands steps and documents to the app's screens.
 */
public class WebActivityTest extends AppTestCase {

    /**
     * The activity that webPageCalls returns, kept so later checks can read its dialogs, toasts
     * and started activities.
     */
    private WebActivity page;

    private void openPage(String method, Object... args) throws Exception {
        loggedIn("20230001", "student01");
        behindTheSignatureCheck();
        page = webPageCalls(method, args);
    }

    @Test
    public void stepOpensItsQrBelowTheHeaderAndRefreshReloadsTheCode() throws Exception {
        openPage("showStepInfo", "1", "领取军训服装");
        FreshmanNodeInfoActivity step = next(page, FreshmanNodeInfoActivity.class);
        View refresh = step.findViewById(R.id.header_right);
        await(() -> refresh.isShown() && step.getString(R.string.refresh).equals(text(step, R.id.header_right)));
        // FreshmanApi.qrCodes gains one entry for each code it issues, so a size of 1 means
        // opening the step requested exactly one code.
        assertEquals(1, server.freshman.qrCodes.size());

        // the content fills the window below the 48dp header
        View decor = step.getWindow().getDecorView();
        // Measuring and laying out the decor view at a fixed 320 by 470 pixels gives the views
        // real heights to compare.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
        View header = (View) refresh.getParent();
        ViewGroup container = (ViewGroup) header.getParent();
        // This relies on the header being the container's first child and the content its second.
        View content = container.getChildAt(1);
        // The 48dp header is converted to pixels by the screen density: at a density of 1.5 it
        // must be Math.round(72.0) = 72 px high.
        assertEquals(Math.round(48 * step.getResources().getDisplayMetrics().density), header.getHeight());
        assertEquals(container.getHeight() - header.getHeight(), content.getHeight());
        assertTrue(content.getHeight() > 0);

        // The loading view must show as soon as refresh is tapped, and the await then waits for a
        // second issued code and for the loading view to go.
        tap(refresh);
        View loading = step.findViewById(SimpleLoadingView.ID);
        assertTrue(loading.isShown());
        await(() -> server.freshman.qrCodes.size() == 2 && !loading.isShown());
    }

    @Test
    public void onlyTheServersPagesGetTheTokenAndPassword() throws Exception {
        loggedIn("20230001", "student01");
        AppLocalCache.savePassword("student01");
        String token = App.getToken();
        // Runs once with an outside page and once with the server root, and the server flag picks
        // what each run expects.
        for (String url : new String[]{"http://www.example.com/", AppConfig.SERVER_ROOT_URL}) {
            boolean server = url.equals(AppConfig.SERVER_ROOT_URL);
            WebView web = (WebView) Robolectric.buildActivity(WebActivity.class, new Intent(App.getAppContext(), WebActivity.class)
                    .putExtra("url", url)).setup().get().findViewById(R.id.webview);
            assertEquals(server ? token : null, shadowOf(web).getLastAdditionalHttpHeaders().get("access-token"));
            // Calls the activity's WebViewClient as if the page had been visited before the bridge
            // is queried.
            shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
            Object bridge = shadowOf(web).getJavascriptInterface("nativePageListener");
            // The account code is given to every page, but the token and the password go only to
            // the server's page and are null elsewhere.
            User user = new Gson().fromJson((String) ReflectionHelpers.callInstanceMethod(bridge, "getUserInfo"), User.class);
            assertEquals("20230001", user.getCode());
            assertEquals(server ? token : null, user.getToken());
            assertEquals(server ? "student01" : null, user.getPassword());
            assertEquals(server ? "student01" : null, ReflectionHelpers.callInstanceMethod(bridge, "getPassword"));
        }
    }

    @Test
    public void documentMissingOnTheServerSaysTheDownloadFailed() throws Exception {
        openPage("openDocument", AppConfig.SERVER_HOST + "files/missing.zip", "missing.zip");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> page.getString(R.string.file_download_failure).equals(latestToast()));
        // After the failed download no activity may have been started, so nothing tries to open
        // the document.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
