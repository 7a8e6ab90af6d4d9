/*
 * Declares the contract for a tree of progress monitors. Each monitor can spawn sub-monitors for
 * parts of its work, track a total and a completed amount, carry task descriptions, and be
 * canceled; implementations signal a cancel by throwing UserCancelException from mutating calls.
 * Memory consumption is reported per monitor and passed up to the parent, which keeps a value for
 * each child.
 */
package ct.core;

import java.util.List;

public interface DetailedMonitor {
	public interface NamedInformation {
		public String getName();
	}

	/**
	 * Returned by getTotalAmount when no total is known, as NullDetailedMonitorImpl does.
	 */
	public static final int UNKNOWN = -1;
	/**
	 * One million; the product is computed in int arithmetic, where it fits, and then widened to
	 * long.
	 */
	public static final long FACTOR_MEGA = 1000 * 1000;

	public List<DetailedMonitor> getSubMonitors();

	public DetailedMonitor getParentMonitor();

	/**
	 * The implementation shown here checks for a pending cancel before creating the child, so a
	 * canceled parent throws instead of returning a sub-monitor.
	 */
	public DetailedMonitor createSubMonitor(String taskDescriptionPrefix, int totalProgressOfSubtask,
			int progressInParent, boolean isConcurrentJob) throws UserCancelException;

	public DetailedMonitor createSubMonitor(int totalProgressOfSubtask, int progressInParent, boolean isConcurrentJob)
			throws UserCancelException;

	public boolean isConcurrentJob();

	public void setTotalAmount(int totalWork);

	public int getTotalAmount();

	public void addCompletedAmount(double workDone) throws UserCancelException;

	public double getCompletedAmount();

	/**
	 * Returns true if this monitor has been set to finished state.
	 */
	public boolean isFinished();

	/**
	 * @return true iff was not yet finished
	 */
	public boolean setFinished();

	public void setTaskDescriptionPrefix(String taskDescriptionPrefix) throws UserCancelException;

	public void setTaskDescription(String briefDescriptionOfOngoingTask) throws UserCancelException;

	/**
	 * Sets the ability of the current monitor to perform an abort of the
	 * operation.
	 */
	public void setCanBeCanceled(boolean canBeCanceled) throws UserCancelException;

	public boolean canBeCanceled();

	public boolean isCanceled();

	public void setCancelCallback(Runnable cancelCallback);

	public void setMemoryConsumptionByte(long bytes);

	public void setMemoryConsumptionCallback(Runnable memoryConsumptionCallback);

	public long getMemoryConsumptionInBytes();

	public void updateChildMemoryConsumptionByte(DetailedMonitor memoryConsumer, long bytes);

	public void setIndeterminate(boolean indeterminate);

	public void setThrowExceptionsFlag(boolean throwExceptions) throws UserCancelException;

	public void executeCancelIfRequested() throws UserCancelException;

	/**
	 * @param globalInformation
	 *            - information that relates to all monitors in the tree
	 */
	public void setGlobalInformation(String globalInformation);

	public void setPropagateGlobalInformationToParent(boolean propagate);
	
	public void setSkippable(boolean shouldBeSkippable, String info);
	
	public boolean isSkippable();

	public void addDetailedInformation(NamedInformation info, String currentValue);

	/**
	 * Returns true only for the call that first moves the monitor into the canceled state.
	 */
	public boolean setCanceled();

	public String getTaskDescription();

	public String getTaskDescriptionPrefix();
}
