package example;

import com.ai.ipu.springboot.mobile.IpuMobileApplication;

/** A caller's own main class: start records it as the main class. */
public class ExampleApplication {
	/**
	 * args must carry --server.port, or start throws before anything starts.
	 */
	public static void main(String[] args) {
		IpuMobileApplication.start(args);
	}
}
