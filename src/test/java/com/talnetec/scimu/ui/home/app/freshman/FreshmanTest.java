/*
 * Covers two freshman check-in flows, both reached through the freshman web page's bridge via
 * page(). In the first, a student's node screen shows a code; staff scan it and hand out goods;
 * then the student's still-open screen learns of this through the IM service and confirms. In the
 * second, a student scans a station code to finish a node alone. loggedIn switches the current
 * account between steps while earlier activities stay alive, so both sides share one process and
 * one server state, kept in server.freshman as issued codes and a node status per "account:node"
 * key.
 */
package com.talnetec.scimu.ui.home.app.freshman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.im.service.IMService;
import com.talnetec.scimu.ui.zbar.ZBarScannerFragmentActivity;
import com.talnetec.scimu.util.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Freshman check-in: staff scan a student's code and hand the goods out, the student's code screen
 * hears it and confirms; a student's self-help scan finishes a node.
 */
public class FreshmanTest extends AppTestCase {

    /** The freshman web page of the logged-in user, behind the signature check; its bridge runs the call. */
    private WebActivity page(String method, Object... args) {
        // Called for its side effect of passing the signature check before the page is built; its
        // result is not used.
        behindTheSignatureCheck();
        return webPageCalls(method, args);
    }

    /**
     * Types the code into the scanner's manual-input field and taps the header's right button to
     * submit it; returning the scanner lets next() pick up what it started.
     */
    private static ZBarScannerFragmentActivity scan(ZBarScannerFragmentActivity scanner, String text) {
        ((EditText) scanner.findViewById(R.id.edt_input)).setText(text);
        tap(scanner.findViewById(R.id.header_right));
        return scanner;
    }

    /** Files this process holds open for writing whose path contains the name; readers such as the image loader are left out. */
    private static long filesOpenForWriting(String name) throws IOException {
        // Lists this process's open descriptors through Linux's /proc, so the check needs a Linux
        // host.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Each descriptor is a symbolic link to the opened path; descriptors for other
                    // files are skipped.
                    if (!Files.readSymbolicLink(fd).toString().contains(name)) return false;
                    for (String line : Files.readAllLines(Paths.get("/proc/self/fdinfo", fd.getFileName().toString()))) {
                        // The flags value in fdinfo is octal, and its low two bits are the access
                        // mode (0 read-only, 1 write-only, 2 read-write), so any nonzero value
                        // means writing; "0100001" gives 1 and is counted.
                        if (line.startsWith("flags:")) return (Integer.parseInt(line.substring(6).trim(), 8) & 3) != 0;
                    }
                    return false;
                } catch (IOException e) {
                    // A descriptor that closes between listing and reading throws here and is not
                    // counted.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void staffScanHandsOutAndTheStudentsCodeScreenHearsIt() throws Exception {
        loggedIn("20230001", "student01");
        FreshmanNodeInfoActivity code = next(page("showStepInfo", "1", "领取军训服装"), FreshmanNodeInfoActivity.class);
        // The student's screen asks the server for a code, and exactly one is issued.
        await(() -> server.freshman.qrCodes.size() == 1);
        View small = code.findViewById(R.id.iv_freshman_qr);
        // The code image is square and two fifths of the screen width; on a 1080-pixel-wide screen
        // that is 432 by 432.
        await(() -> small.getWidth() == App.getScreenWidth() * 2 / 5 && small.getHeight() == small.getWidth());
        await(() -> !text(code, R.id.tv_qr_code_refresh_frequency).isEmpty());
        assertEquals("code images written and closed", 0, filesOpenForWriting("qrcode_"));

        loggedIn("T1001", "teacher01");
        ZBarScannerFragmentActivity scanner = next(page("openZyScan"), ZBarScannerFragmentActivity.class);
        // Scans the only code issued, which the student's screen is showing.
        FreshmanNodeHandleActivity handOut = next(scan(scanner, server.freshman.qrCodes.keySet().iterator().next()),
                FreshmanNodeHandleActivity.class);
        View confirm = handOut.findViewById(R.id.tv_confirm_give_out_goods);
        await(confirm::isShown);
        assertEquals("张同学", text(handOut, R.id.tv_name));
        assertTrue(text(handOut, R.id.tv_property).contains("学号： 20230001"));
        tap(confirm);
        await(() -> !confirm.isShown());
        // Handing out sets the student's node 1 to status 2, still short of the student's
        // confirmation.
        assertEquals(2, (int) server.freshman.nodeStatus.get("20230001:1"));

        loggedIn("20230001", "student01");
        // Creating the IM service for the student is what delivers the hand-out notice; the dialog
        // below appears only after it.
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "物品已发放，请核对后确认领取".equals(
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        assertEquals("物品已发放，请核对后确认领取", text(code, R.id.tv_node_status_desc));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(code.findViewById(R.id.tv_confirm_freshman_goods));
        await(code::isFinishing);
        assertEquals(code.getString(R.string.collect_goods_sucess), latestToast());
        // Confirming moves the node to status 1 and leaves one message pending for the staff
        // account.
        assertEquals(1, (int) server.freshman.nodeStatus.get("20230001:1"));
        assertEquals(1, server.pendingMessages("T1001"));
        // Destroyed so the service does not outlive the test.
        im.destroy();
    }

    @Test
    public void selfHelpScanShowsTheNode() throws Exception {
        loggedIn("20230001", "student01");
        ZBarScannerFragmentActivity scanner = next(page("openZyScan"), ZBarScannerFragmentActivity.class);
        // Scans the station code the server issued for node 2.
        FreshmanSelfHelpNodeInfoActivity node = next(scan(scanner, server.freshman.stationCodes.get("2")),
                FreshmanSelfHelpNodeInfoActivity.class);
        await(() -> "自助报到".equals(text(node, R.id.header_center)));
        assertEquals("张同学", text(node, R.id.tv_name));
        assertEquals("自助报到已完成", text(node, R.id.tv_node_status_desc));
        // The self-help scan finishes the node with no staff step, leaving status 1.
        assertEquals(1, (int) server.freshman.nodeStatus.get("20230001:2"));
    }
}
