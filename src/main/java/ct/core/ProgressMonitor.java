package ct.core;

/**
 * Progress reporting with nested sub-monitors and cancellation through a CancelHandler.
 */
public interface ProgressMonitor {
	/** Used to indicate that the extent of work is not known. */
	public static final int UNKNOWN = -1;

	/**
	 * Integer constant indicating that neither the main task label nor the
	 * subtask label should be updated.
	 */
	public static final int SUPPRESS_SUBTASK_LABEL = 0x0002;

	/**
	 * Integer constant indicating the prepended main label should be changed with the subTask name.
	 */
	public static final int PREPEND_MAIN_LABEL_TO_SUBTASK = 0x0004;

	public interface RequestHandler {

		/**
		 * Requests a decision.
		 * 
		 * @return chosen alternative option index
		 */
		public int request(String message, String[] alternatives, int defaultAlternative);
	}

	/**
	 * Connects a cancel request to a monitor and to a source of user decisions, and leaves the
	 * reaction to the cancel to subclasses.
	 */
	public abstract class CancelHandler {

		private RequestHandler requestHandler;
		private ProgressMonitor monitor;

		public synchronized void setProgressMonitor(ProgressMonitor monitor) {
			this.monitor = monitor;
		}

		public synchronized void setRequestHandler(RequestHandler requestHandler) {
			this.requestHandler = requestHandler;
		}

		public RequestHandler getRequestHandler() {
			return this.requestHandler;
		}

		public int request(String message, String[] alternatives, int defaultAlternative) {
			// With no handler set, the default is returned and no one is asked.
			if (this.requestHandler == null)
				return defaultAlternative;
			return this.requestHandler.request(message, alternatives, defaultAlternative);
		}

		public synchronized void subTask(String name) {
			// Without a monitor, the subtask name is dropped.
			if (this.monitor != null) {
				this.monitor.subTask(name);
			}
		}

		public abstract void handleCancelRequest() throws InterruptedException;
	}

	/**
	 * Starts a new main task.
	 * 
	 * @param name
	 *            the name (or description) of the main task
	 */
	public abstract void beginTask(String name, int totalWork);

	/**
	 * Signals that all work has been finished. This method is useful for
	 * clearing internal state between runs.
	 */
	public abstract void done();

	/**
	 * Takes fractional work, unlike worked(int).
	 */
	public abstract void internalWorked(double work);

	/**
	 * Returns whether cancellation of current operation has been requested. Long-running operations should poll to see if
	 * cancellation has been requested.
	 */
	public abstract boolean isCanceled();

	public abstract void setCanceled(boolean canceled);

	public abstract void setTaskName(String name);

	public abstract void subTask(String name);

	public abstract void worked(int work);

	public abstract ProgressMonitor createSubProgressMonitor(int totalAmount);

	public abstract ProgressMonitor createSubProgressMonitor(int totalAmount, int style);

	public abstract void executeCancelIfRequested();

	public abstract void setCancelHandler(CancelHandler cancelHandler);

	public abstract void setDoNotCheckCancelAutomatically(boolean doNotCheck);
}
