/*
 * Stand-in for the DRM SDK's servers (auth.do, license.do, policy.do, userinfo.do, usage.do, webauth.do,
 * external_*.do, domainpolicy.do, webpolicy.do and the FMS_FSE_DNS server lookup): an HTTP server on
 * 127.0.0.1 that refuses every request, in the reply form the SDK parses. It issues no licence, token,
 * certificate or policy.
 */
package stub.drmserver;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrmServerStub {
	/** System property FMGServerManager reads for the server lookup URL. */
	public static final String DNS_URL_PROPERTY = "dalrinex.dns.url";
	/** Reason of a refused licence: the app maps it to "no rights". */
	public static final String LICENSE_REFUSAL = "RIGHTS_NONE";
	/** resultCode of every other refusal (0 would mean success). */
	public static final String REFUSAL = "-1";

	private final HttpServer mServer;
	private final List<String> mPaths = new CopyOnWriteArrayList<String>();

	public DrmServerStub() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Root URL of the stand-in, e.g. http://127.0.0.1:40123 (no trailing slash). */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** Paths asked so far, in order. */
	public List<String> getRequestedPaths() {
		return mPaths;
	}

	/**
	 * Points the SDK at this server: the root domain's URL in the SDK preferences
	 * (dalrinexMobileDRMPref, as DRMProperty.make writes them) and the server lookup property.
	 */
	public void apply(SharedPreferences pref) {
		String root = pref.getString("domain.root", null);
		if (root != null)
			pref.edit().putString("domain." + root + ".url", getUrl()).commit();
		System.setProperty(DNS_URL_PROPERTY, getUrl() + "/FMS_FSE_DNS/FMS");
	}

	public void stop() {
		System.clearProperty(DNS_URL_PROPERTY);
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		mPaths.add(path);
		ex.getRequestBody().readAllBytes();
		String body;
		if (path.endsWith("/license.do")) {
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><License version=\"1.0\" result=\"fail\"><STATUS><CODE>"
					+ LICENSE_REFUSAL + "</CODE><MESSAGE>no licence server</MESSAGE></STATUS></License>";
		} else if (path.endsWith("/domainpolicy.do") || path.endsWith("/webpolicy.do")) {
			String root = path.endsWith("/webpolicy.do") ? "WebPolicy" : "DomainPolicy";
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + " version=\"2.0\" until=\"2000-01-01 00:00\"><STATUS><CODE>" + REFUSAL
					+ "</CODE><MESSAGE>no policy server</MESSAGE></STATUS></" + root + ">";
		} else if (path.endsWith("/userinfo.do") || path.endsWith("/usage.do")) {
			body = "{\"resultCode\":\"" + REFUSAL + "\"}";
		} else if (path.endsWith("/FMS_FSE_DNS/FMS")) {
			body = "{\"result\":\"ERROR_SERVER_ADDRESS_NULL\"}";
		} else {
			body = "resultCode=" + REFUSAL;
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
