/*
 * Classifies file names by extension against three fixed lists, and reads or writes whole text
 * files as UTF-8. All three classifiers share hasExtension. The two I/O methods pass IOException
 * to the caller and close their streams in finally blocks.
 */
package cn.ixvaren.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private static final String[] ONLINE_OPEN_EXTENSIONS = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
	private static final String[] PLAY_EXTENSIONS = {"mp4", "3gp", "mov", "avi", "flv", "mp3", "wav", "amr", "aac"};
	private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

	/**
	 * 是否为可在线预览的文档（按扩展名，不分大小写）
	 */
	public static boolean isSupportOpenOnline(String fileName) {
		return hasExtension(fileName, ONLINE_OPEN_EXTENSIONS);
	}

	/**
	 * 是否为可在线播放的音视频
	 */
	public static boolean isSupportPlay(String fileName) {
		return hasExtension(fileName, PLAY_EXTENSIONS);
	}

	/**
	 * 是否为图片
	 */
	public static boolean isSupportImage(String fileName) {
		return hasExtension(fileName, IMAGE_EXTENSIONS);
	}

	private static boolean hasExtension(String fileName, String[] extensions) {
		// Only the text after the last dot counts. "a.tar.PDF" gives "pdf" and matches. "README"
		// has no dot and matches nothing. "x." gives an empty extension and matches nothing. A
		// null name throws.
		int dot = fileName.lastIndexOf('.');
		if (dot == -1) {
			return false;
		}
		String extension = fileName.substring(dot + 1).toLowerCase();
		for (String e : extensions) {
			if (e.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将文本（UTF-8）写入文件，覆盖原内容
	 */
	public static void saveToFile(String path, String text) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parent folders are created. The result of mkdirs is not checked, so a failure
		// shows up when the stream is opened.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// FileOutputStream truncates the file, so earlier content is replaced.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取文件全部内容（UTF-8）
	 */
	public static String readFileContentAsString(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = in.read(buf)) > 0) {
				out.write(buf, 0, count);
			}
			// The bytes are decoded once at the end, so multibyte characters split across buffer
			// reads stay intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
