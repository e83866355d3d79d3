/*
 * Starts the application in this JVM on a free port and checks over HTTP what it serves. It
 * expects the UI page for / and /mobile paths, JSON for /mobiledata, and UTF-8 added to the JSON
 * only on exact /mobiledata. It also checks that a start without --server.port throws before any
 * main class is recorded.
 */
package com.ai.ipu.springboot.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.ipu.basic.util.MainUtil;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class IpuMobileApplicationTest {

	@Test
	void startServesMobileUiAndDataBehindTheFilter() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket closes right away so the server can
		// bind that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		IpuMobileApplication.start(new String[] {"--server.port=" + port});

		assertEquals("<html><body><h1>/mobile</h1><ul></ul></body></html>", get(port, "/").body());
		assertEquals("<html><body><h1>/mobile/page</h1><ul><li>a=[1]</li></ul></body></html>", get(port, "/mobile/page?a=1").body());
		// The filter runs on exactly /mobiledata and sets UTF-8; below it the container's default stays.
		HttpResponse<String> data = get(port, "/mobiledata?a=%E4%B8%AD&b=2");
		// %E4%B8%AD holds the UTF-8 bytes of the expected character, so this value only matches if
		// the request was decoded as UTF-8.
		assertEquals("{\"a\":[\"中\"],\"b\":[\"2\"]}", data.body());
		assertEquals("application/json;charset=UTF-8", data.headers().firstValue("Content-Type").get());
		// /mobiledata/x still reaches the data servlet, but the filter skips it, so the charset
		// falls back to ISO-8859-1.
		assertEquals("application/json;charset=ISO-8859-1", get(port, "/mobiledata/x").headers().firstValue("Content-Type").get());
	}

	@Test
	void startWithoutServerPortStopsBeforeAnythingStarts() {
		// Clears any class recorded by another test, so the assertNull below shows that this
		// failed start recorded none.
		MainUtil.saveMainClass(null);
		RuntimeException e = assertThrows(RuntimeException.class, () -> IpuMobileApplication.start(new String[] {"--debug"}));
		assertEquals("需要指定[--server.port]参数", e.getMessage());
		assertNull(MainUtil.takeMainClass());
	}

	private static HttpResponse<String> get(int port, String path) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
		// The default client does not follow redirects, so each body is that of the first
		// response.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}
}
