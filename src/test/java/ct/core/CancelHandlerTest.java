/*
 * Tests that a cancel handler answers requests with the default index until a request handler is
 * set, then returns that handler's choice. It also checks that subTask calls reach a progress
 * monitor once one is attached.
 */
package ct.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CancelHandlerTest {

	@Test
	void requestAndSubTask() {
		ProgressMonitor.CancelHandler handler = new ProgressMonitor.CancelHandler() {
			@Override
			public void handleCancelRequest() {
			}
		};
		String[] alternatives = { "continue", "stop", "ask later" };
		handler.subTask("unseen");
		// No request handler is set yet, so the default index 2 comes back.
		assertEquals(2, handler.request("Stop?", alternatives, 2));

		handler.setRequestHandler((message, options, defaultAlternative) -> message.equals("Stop?") ? options.length - 2 : defaultAlternative);
		assertEquals(1, handler.request("Stop?", alternatives, 2));

		List<String> calls = new ArrayList<String>();
		// The proxy records each call as its method name plus first argument, which shows exactly
		// what the handler forwards.
		handler.setProgressMonitor((ProgressMonitor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ProgressMonitor.class }, (proxy, method, args) -> calls.add(method.getName() + " " + args[0])));
		handler.subTask("saving");
		assertEquals(List.of("subTask saving"), calls);
	}
}
