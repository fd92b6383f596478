/*
 * An SSLSocketFactory built on a TLS SSLContext with the given trust manager. Every call is
 * delegated, and each socket the delegate creates is post-processed by enableTls. enableTls adds
 * TLSv1.1 and TLSv1.2 to the enabled protocols whenever the socket supports them but has them off,
 * and leaves the existing protocols in place. Cipher-suite queries pass straight through.
 */
package cn.ixvaren.android.utils.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 5.0以下默认未启用 TLSv1.1/TLSv1.2：本工厂在其支持时为每个套接字启用
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

	private final SSLSocketFactory delegate;

	public SSLSocketFactoryCompat(X509TrustManager trustManager) throws GeneralSecurityException {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers means no client certificate is offered; a null SecureRandom means the
		// default source is used.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
		delegate = sslContext.getSocketFactory();
	}

	/**
	 * Non-SSL sockets are returned unchanged. For example, enabled [TLSv1] with supported [TLSv1,
	 * TLSv1.1, TLSv1.2] becomes [TLSv1, TLSv1.1, TLSv1.2]. An already enabled protocol is not
	 * added twice, and unsupported ones are skipped because setEnabledProtocols rejects them.
	 */
	private Socket enableTls(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
			List<String> enabled = new ArrayList<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
			for (String protocol : new String[] { "TLSv1.1", "TLSv1.2" }) {
				if (supported.contains(protocol) && !enabled.contains(protocol)) {
					enabled.add(protocol);
				}
			}
			sslSocket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an existing socket such as a proxy tunnel; autoClose passes through to
		// the delegate.
		return enableTls(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		// The remaining overloads differ only in how the address and the local binding are given;
		// all of them go through enableTls.
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}
}
