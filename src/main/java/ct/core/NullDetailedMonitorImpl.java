/*
 * A monitor that keeps the base class's tree, cancel and memory behaviour but discards progress,
 * descriptions and extra information, reporting fixed values instead.
 */
package ct.core;

public class NullDetailedMonitorImpl extends DetailedMonitorBaseImpl implements DetailedMonitor {
	private final boolean concurrentJob;

	public NullDetailedMonitorImpl(boolean concurrentJob) {
		this.concurrentJob = concurrentJob;
	}

	public NullDetailedMonitorImpl() {
		this(false);
	}

	public NullDetailedMonitorImpl createSubMonitor(String taskDescriptionPrefix, int totalProgressOfSubtask,
					int progressInParent, boolean isConcurrentJob) throws UserCancelException {
		// Checked first, so a canceled monitor throws rather than creating a child; the new child
		// inherits the cancel state through addSubMonitor.
		executeCancelIfRequested();
		NullDetailedMonitorImpl subMonitor = new NullDetailedMonitorImpl(isConcurrentJob);
		addSubMonitor(subMonitor);
		return subMonitor;
	}

	public NullDetailedMonitorImpl createSubMonitor(int totalProgressOfSubtask, int progressInParent, boolean isConcurrentJob)
					throws UserCancelException {
		return createSubMonitor("", totalProgressOfSubtask, progressInParent, isConcurrentJob);
	}

	public boolean isConcurrentJob() {
		return concurrentJob;
	}

	public void setTotalAmount(int totalWork) {
		// do nothing
	}

	/**
	 * No total is kept, so UNKNOWN (-1) is returned even after setTotalAmount.
	 */
	public int getTotalAmount() {
		return UNKNOWN;
	}

	/**
	 * Always 0, as addCompletedAmount only checks for a cancel.
	 */
	public double getCompletedAmount() {
		return 0;
	}

	public void setIndeterminate(boolean indeterminate) {
		// do nothing
	}

	@Override
	public void setGlobalInformation(String globalInformation) {

	}

	@Override
	public void setPropagateGlobalInformationToParent(boolean propagate) {

	}

	@Override
	public void setSkippable(boolean shouldBeSkippable, String info) {

	}

	@Override
	public boolean isSkippable() {
		return false;
	}

	@Override
	public void addDetailedInformation(NamedInformation info, String currentValue) {

	}

	@Override
	public String getTaskDescription() {
		return "";
	}

	@Override
	public String getTaskDescriptionPrefix() {
		return "";
	}
}
