package cn.ixvaren.android.utils.http;

import static cn.ixvaren.TestSupport.read;
import static cn.ixvaren.TestSupport.reply;
import static cn.ixvaren.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import cn.ixvaren.TestSupport;
import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.FormFile;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;
import com.talnetec.scimu.AppTestCase;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.initConfig();
		// echoes "METHOD|access-token|content-type|body"
		server = TestSupport.server(ex -> {
			String body = new String(read(ex.getRequestBody()), "UTF-8");
			reply(ex, 200, (ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("access-token") + "|"
					+ ex.getRequestHeaders().getFirst("Content-Type") + "|" + body).getBytes("UTF-8"));
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static HashMap<String, Object> token() {
		HashMap<String, Object> header = new HashMap<>();
		header.put("access-token", "t1");
		header.put("empty", "");
		return header;
	}

	private static String text(Response response) throws Exception {
		try {
			return response.body().string();
		} finally {
			response.close();
		}
	}

	@Test
	public void getPostAndBodyPostSendHeadersAndParams() throws Exception {
		assertEquals("GET|t1|null|", text(HttpUtil.get(url(server, "/api/x?id=1"), token())));
		assertEquals("POST|t1|application/x-www-form-urlencoded|a=1&c=%E4%B8%AD",
				text(HttpUtil.post(url(server, "/api/x"), token(), "a", 1, "b", null, "c", "中", "d", "")));
		assertEquals("POST|t1|application/json; charset=utf-8|{\"k\":1}",
				text(HttpUtil.bodyPost(null, url(server, "/api/x"), token(), "{\"k\":1}")));
	}

	@Test
	public void badUrlOrOddParamsAreRefused() throws Exception {
		for (Object[] call : new Object[][] { { "ftp://127.0.0.1/x" }, { "127.0.0.1/x" }, { url(server, "/x"), "a" } }) {
			try {
				HttpUtil.post((String) call[0], null, java.util.Arrays.copyOfRange(call, 1, call.length));
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void uploadSendsHeaderAndFormDataFilePart() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("hello".getBytes());
		out.close();
		HashMap<String, Object> header = token();
		String echo = text(HttpUtil.upload(url(server, "/upload"), new FormFile("file", file, "text/plain"), header, "uid", 7));
		assertTrue(echo, echo.startsWith("POST|t1|multipart/form-data"));
		assertTrue(echo, echo.contains("Content-Disposition: form-data; name=\"uid\"\r\nContent-Length: 1\r\n\r\n7"));
		assertTrue(echo, echo.contains("Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello"));
	}

	@Test
	public void downloadReportsProgressThenSuccessOrFailure() throws Exception {
		byte[] data = new byte[50000];
		server.createContext("/f.bin", ex -> reply(ex, 200, data));
		File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "f.bin");
		final List<String> events = new ArrayList<>();
		IDownloadCallback cb = new IDownloadCallback() {
			public void onPreDownload(DownloadRequestForm f) { events.add("pre"); }
			public void onProgress(DownloadRequestForm f) { events.add(f.getCurrentDownloadSize() + "/" + f.getTotalSize()); }
			public void onDownloadSuccess(DownloadRequestForm f) { events.add("ok"); }
			public void onDownloadFailure(DownloadRequestForm f) { events.add("fail"); }
		};
		HttpUtil.downloadSync(new DownloadRequestForm(url(server, "/f.bin"), dest), cb);
		assertEquals("pre", events.get(0));
		assertEquals("50000/50000", events.get(events.size() - 2));
		assertEquals("ok", events.get(events.size() - 1));
		assertEquals(50000, dest.length());

		// an error page is not saved as the file
		server.createContext("/gone.bin", ex -> reply(ex, 404, "not found".getBytes()));
		events.clear();
		HttpUtil.downloadSync(new DownloadRequestForm(url(server, "/gone.bin"), dest), cb);
		assertEquals("[pre, fail]", events.toString());
		assertEquals(50000, dest.length());

		// the file cannot be written where it should go
		events.clear();
		HttpUtil.downloadAsync(new DownloadRequestForm(url(server, "/f.bin"), new File(dest, "f.bin")), cb);
		AppTestCase.await(() -> events.contains("fail"));

		events.clear();
		server.stop(0);
		HttpUtil.downloadAsync(new DownloadRequestForm(url(server, "/f.bin"), dest), cb);
		AppTestCase.await(() -> events.size() == 2);
		assertEquals("[pre, fail]", events.toString());
	}

	@Test
	public void httpsServerWithAnUntrustedCertificateIsRefused() throws Exception {
		File keys = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server.p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
				"-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit").start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keys), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", ex -> reply(ex, 200, "secret".getBytes()));
		https.start();
		try {
			HttpUtil.get("https://127.0.0.1:" + https.getAddress().getPort() + "/", token());
			fail();
		} catch (SSLHandshakeException expected) {
		} finally {
			https.stop(0);
		}
	}
}
