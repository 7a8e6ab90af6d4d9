/*
 * Walks through the library on one thread and prints one line per feature: a monitor tree with
 * memory totals, finishing and cancelling monitors, loading messages into static fields, a cancel
 * handler's request dialog, the math helpers and platform queries. The monitor steps depend on
 * their order: memory is read before and after the first sub monitor finishes, and the cancel
 * callback is set before the root is cancelled.
 */
import ct.core.DetailedMonitor;
import ct.core.Internationalization;
import ct.core.NullDetailedMonitorImpl;
import ct.core.ProgressMonitor;
import ct.core.UserCancelException;
import ct.core.math.MathCT;
import ct.system.OS;

/** A short tour of the library: run it with the README's example command. */
public class Example {
	/**
	 * Null until initializeMessages fills it from the example bundle.
	 */
	public static String GREETING;
	public static String FAREWELL; // left out of example.properties on purpose

	public static void main(String[] args) {
		NullDetailedMonitorImpl root = new NullDetailedMonitorImpl();
		NullDetailedMonitorImpl parse = root.createSubMonitor("parse", 100, 50, false);
		NullDetailedMonitorImpl render = root.createSubMonitor(100, 50, true);
		System.out.println("Monitor tree: " + root.getSubMonitors().size() + " sub monitors, the second concurrent: " + render.isConcurrentJob());

		parse.setMemoryConsumptionByte(3 * DetailedMonitor.FACTOR_MEGA);
		render.setMemoryConsumptionByte(5 * DetailedMonitor.FACTOR_MEGA);
		// Memory reported by sub monitors adds up into the root, so this prints 3 + 5 = 8 MB.
		System.out.println("Memory: 3 MB and 5 MB reported, the root holds " + root.getMemoryConsumptionInBytes() / DetailedMonitor.FACTOR_MEGA + " MB");

		boolean finished = parse.setFinished();
		// The first finish returns true and detaches parse, leaving 1 sub monitor; the second call
		// returns false; the root drops to 5 MB once parse's share is gone.
		System.out.println("Finished the first: " + finished + ", " + root.getSubMonitors().size() + " left, finishing it again: " + parse.setFinished()
				+ ", the root now holds " + root.getMemoryConsumptionInBytes() / DetailedMonitor.FACTOR_MEGA + " MB");

		root.setCancelCallback(() -> System.out.println("Cancel callback: the root was canceled"));
		// Cancelling the root runs the callback and marks its sub monitors cancelled, so render's
		// next progress call throws.
		root.setCanceled();
		try {
			render.addCompletedAmount(1);
		} catch (UserCancelException e) {
			System.out.println("UserCancelException: " + e.getMessage());
		}

		Internationalization.initializeMessages("example", Example.class);
		System.out.println("Messages: GREETING = " + GREETING + ", FAREWELL = " + FAREWELL);

		ProgressMonitor.CancelHandler handler = new ProgressMonitor.CancelHandler() {
			@Override
			public void handleCancelRequest() {
			}
		};
		String[] alternatives = { "continue", "stop" };
		// No request handler is set, so request returns the default index 0 and prints "continue".
		System.out.println("Request with no handler: " + alternatives[handler.request("Stop the job?", alternatives, 0)]);
		handler.setRequestHandler((message, options, defaultAlternative) -> options.length - 1);
		System.out.println("Request with a handler: " + alternatives[handler.request("Stop the job?", alternatives, 0)]);

		System.out.println("pow(10, -3) = " + MathCT.pow(10, -3) + ", pow(10, 400) = " + MathCT.pow(10, 400) + ", pow(2, 10) = " + MathCT.pow(2, 10)
				+ ", abs(-7) = " + MathCT.abs(-7));

		System.out.println("Linux: " + OS.isLinux() + ", Windows: " + OS.isWindows() + ", Windows 11: " + OS.isWindows11());
		// On Linux the backslash becomes a slash, giving docs/guide/intro.txt; a null path comes
		// back as null.
		System.out.println("Adapted paths: " + OS.adaptPathSeparators("docs\\guide/intro.txt") + ", " + OS.adaptPathSeparators(null));
		System.out.println("User directory: " + OS.getUserAppDirectory());
		System.out.println("Temporary root: " + OS.getTemporaryDirectoryRootFile());
		System.out.println("Process id: " + OS.getProcessId());
	}
}
