/*
 * Tests ZYVoiceRecorder against Robolectric's MediaRecorder shadow, recording each callback as a
 * string in events so tests can compare what was reported. No encoder runs here, so captureAudio
 * writes an AMR header into the output file to act as captured audio. Two shadows, applied per
 * test through @Config, make stop() or prepare() throw to reach the failure paths. Each test
 * either waits for the recorder to end itself at its maximum time or calls stop or cancel
 * directly.
 */
package cn.ixvaren.android.utils.voice.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.ixvaren.R;
import cn.ixvaren.TestSupport;
import com.talnetec.scimu.AppTestCase;

@RunWith(RobolectricTestRunner.class)
public class ZYVoiceRecorderTest {

	/** MediaRecorder whose stop() fails, as it does on a device when no audio was captured yet. */
	@Implements(MediaRecorder.class)
	public static class ShadowFailingStop extends ShadowMediaRecorder {
		/**
		 * Every stop() throws, so any stop path has to handle the exception.
		 */
		@Implementation
		@Override
		protected void stop() {
			throw new RuntimeException("stop failed");
		}
	}

	/** MediaRecorder that cannot be prepared, as when the microphone is busy. */
	@Implements(MediaRecorder.class)
	public static class ShadowFailingPrepare extends ShadowFailingStop {
		/**
		 * Extends the stop shadow, so stop() also throws after prepare() has failed.
		 */
		@Implementation
		@Override
		protected void prepare() {
			throw new IllegalStateException("microphone busy");
		}
	}

	/**
	 * Callback log, cleared per test because JUnit makes a new instance for each test.
	 */
	private final List<String> events = new ArrayList<>();
	private File file;

	@Before
	public void setUp() {
		TestSupport.initConfig();
		file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
	}

	private ZYVoiceRecorder recorder(int maxSec, int remindSec) {
		ZYVoiceRecorder recorder = new ZYVoiceRecorder(file, maxSec, remindSec, 0.4f);
		recorder.setCallback(new ZYVoiceRecorder.ZYVoiceRecorderCallback() {
			// A finish is logged with its time and file name, for example "finished 1 voice.amr".
			public void onRecordFinished(int recordTime, File audioFile) { events.add("finished " + recordTime + " " + audioFile.getName()); }
			public void onRecordFailure() { events.add("failure"); }
			public void onUpdateMike(int mikeSize) { events.add("mike"); }
			public void onRemindLeftTime(int leftTime) { events.add("left " + leftTime); }
		});
		return recorder;
	}

	/** The microphone's encoder (absent here) writes the audio into the output file. */
	private void captureAudio() throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// Writes the six-byte AMR header, so the file exists and is not empty as it would be after
		// real capture.
		out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		out.close();
	}

	@Test
	public void recordsIntoTheGivenFileUntilMaxTime() throws Exception {
		// maxSec 1 with remindSec 0 makes the recorder end itself after one second and report 0
		// seconds left along the way.
		ZYVoiceRecorder recorder = recorder(1, 0);
		recorder.startRecord();
		assertTrue(recorder.isRecording());
		captureAudio();
		AppTestCase.await(() -> events.contains("finished 1 voice.amr"));
		assertFalse(recorder.isRecording());
		assertTrue(events.toString(), events.contains("mike") && events.contains("left 0"));
	}

	@Test
	public void tooShortOrCancelledRecordingGivesNoCallback() throws Exception {
		// maxSec 60 and remindSec 50 leave no automatic end or reminder during the test. The
		// immediate stop is rejected as too short, with a toast and no callback.
		ZYVoiceRecorder recorder = recorder(60, 50);
		recorder.startRecord();
		captureAudio();
		recorder.stopRecord();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_duration_too_sort), ShadowToast.getTextOfLatestToast());

		recorder.startRecord();
		captureAudio();
		// Cancelling deletes the output file and, like the short stop, must not call back.
		recorder.cancelRecord();
		assertFalse(recorder.isRecording());
		assertFalse(file.exists());
		assertEquals(new ArrayList<String>(), events);
	}

	@Test
	@Config(shadows = ShadowFailingStop.class)
	public void failedStopReportsOneFailureAndReleasesTheRecorder() throws Exception {
		ZYVoiceRecorder recorder = recorder(1, 0);
		recorder.startRecord();
		recorder.stopRecord();
		assertEquals(1, events.size());
		assertEquals("failure", events.get(0));
		assertFalse(recorder.isRecording());
		// 1500 ms is longer than the one-second maximum, so a max-time timer still pending would
		// add a second event.
		long end = System.currentTimeMillis() + 1500; // past maxTime
		AppTestCase.await(() -> System.currentTimeMillis() > end);
		assertEquals(1, events.size());
	}

	@Test
	@Config(shadows = ShadowFailingStop.class)
	public void cancelRightAfterStartDiscardsTheRecording() {
		ZYVoiceRecorder recorder = recorder(60, 50);
		// Cancel must discard the file even though stop() throws here.
		recorder.startRecord();
		recorder.cancelRecord();
		assertFalse(recorder.isRecording());
		assertFalse(file.exists());
	}

	@Test
	@Config(shadows = ShadowFailingPrepare.class)
	public void stopOrCancelAfterAFailedStartDoesNothing() {
		ZYVoiceRecorder recorder = recorder(60, 50);
		recorder.startRecord();
		// Because prepare failed, the recorder never counts as recording, and the later cancel and
		// stop must report nothing.
		assertFalse(recorder.isRecording());
		recorder.cancelRecord();
		recorder.stopRecord();
		assertEquals(new ArrayList<String>(), events);
	}
}
