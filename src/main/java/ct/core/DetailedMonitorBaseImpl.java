/*
 * Implements the tree bookkeeping shared by monitors: parent and child links, one-shot finish and
 * cancel flags, downward cancel propagation and upward summed memory consumption. Progress amounts
 * and descriptions are left to subclasses. Subclasses create children and hand them to
 * addSubMonitor. Cancellation then flows down through setCanceled, and memory figures flow up
 * through setMemoryConsumptionByte and updateChildMemoryConsumptionByte. Several setters and
 * addCompletedAmount end with executeCancelIfRequested, so calls into a canceled monitor raise
 * UserCancelException.
 */
package ct.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class DetailedMonitorBaseImpl implements DetailedMonitor {
	private Queue<DetailedMonitor> subMonitors = new ConcurrentLinkedQueue<DetailedMonitor>();
	private DetailedMonitorBaseImpl parent = null;
	private final AtomicBoolean finished = new AtomicBoolean(false);
	private boolean canBeCanceled = true;
	private final AtomicBoolean canceled = new AtomicBoolean(false);
	/**
	 * Starts at -1 until a consumption is reported. A parent's value is replaced by the sum of its
	 * children whenever one of them reports.
	 */
	private final AtomicLong memoryConsumptionBytes = new AtomicLong(-1);
	/**
	 * Latest reported byte count for each direct child; an entry is dropped when its child is
	 * removed.
	 */
	private final Map<DetailedMonitor, Long> memorySubMonitors = new ConcurrentHashMap<DetailedMonitor, Long>();
	private boolean throwExceptions = true;
	private Runnable cancelCallback = null;
	private Runnable memoryConsumptionCallback = null;

	protected boolean getThrowExceptionsFlag() {
		return throwExceptions;
	}

	protected void setParentMonitor(DetailedMonitorBaseImpl parent) {
		this.parent = parent;
	}

	/**
	 * Copies the parent's cancelability before linking. For a new child, whose canceled flag is
	 * still false, the cancel check inside setCanBeCanceled cannot throw. If the parent is already
	 * canceled, the child is canceled right after it is added, so late children still see the
	 * cancel.
	 */
	protected void addSubMonitor(DetailedMonitorBaseImpl subMonitor) {
		subMonitor.setCanBeCanceled(canBeCanceled());

		subMonitor.setParentMonitor(this);
		subMonitors.add(subMonitor);
		if (isCanceled()) {
			subMonitor.setCanceled();
		}
	}

	protected void removeSubMonitor(DetailedMonitorBaseImpl toBeRemoved) {
		boolean removed = subMonitors.remove(toBeRemoved);
		memorySubMonitors.remove(toBeRemoved);

		if (removed) {
			toBeRemoved.setParentMonitor(null);
		}
	}

	@Override
	public List<DetailedMonitor> getSubMonitors() {
		// Returns a snapshot, so children added or finished later do not change the returned list.
		return Collections.unmodifiableList(new ArrayList<DetailedMonitor>(subMonitors));
	}

	@Override
	public DetailedMonitorBaseImpl getParentMonitor() {
		return parent;
	}

	@Override
	public void addCompletedAmount(double workDone) throws UserCancelException {
		executeCancelIfRequested();
	}

	/**
	 * Returns true if this monitor has been set to finished state.
	 */
	public boolean isFinished() {
		return finished.get();
	}

	/**
	 * @return true iff was not yet finished
	 */
	public boolean setFinished() {
		// getAndSet lets only the first caller run the cleanup, even when threads race.
		if (finished.getAndSet(true)) {
			return false;
		}
		// Reporting zero while the parent link still exists makes the parent recompute its sum
		// without this child and run its callback before the link is cut.
		setMemoryConsumptionByte(0);
		if (parent != null) {
			parent.removeSubMonitor(this);
		}
		return true;
	}

	public void setTaskDescriptionPrefix(String taskDescriptionPrefix) throws UserCancelException {
		executeCancelIfRequested();
	}

	public void setTaskDescription(String briefDescriptionOfOngoingTask) throws UserCancelException {
		executeCancelIfRequested();
	}

	/**
	 * Sets the ability of the current monitor to perform an abort of the
	 * operation.
	 */
	public void setCanBeCanceled(boolean canBeCanceled) throws UserCancelException {
		this.canBeCanceled = canBeCanceled;
		executeCancelIfRequested();
	}

	public boolean canBeCanceled() {
		return canBeCanceled;
	}

	public boolean isCanceled() {
		return canceled.get();
	}

	public void setCancelCallback(Runnable cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	public void setMemoryConsumptionByte(long bytes) {
		memoryConsumptionBytes.set(bytes);
		if (parent != null) {
			parent.updateChildMemoryConsumptionByte(this, bytes);
		}
		if (memoryConsumptionCallback != null) {
			memoryConsumptionCallback.run();
		}
	}

	public void setMemoryConsumptionCallback(Runnable memoryConsumptionCallback) {
		this.memoryConsumptionCallback = memoryConsumptionCallback;
	}

	public long getMemoryConsumptionInBytes() {
		return memoryConsumptionBytes.get();
	}

	/**
	 * Records the memory consumption of a child and sets this monitor's
	 * consumption to the sum over all children.
	 */
	public void updateChildMemoryConsumptionByte(DetailedMonitor child, long bytes) {
		// Example: children A=100 and B=50 give this monitor 150; when A finishes it reports 0,
		// giving 50. The new sum is passed to this monitor's own parent in turn.
		memorySubMonitors.put(child, bytes);
		setMemoryConsumptionByte(getSumMapValues(memorySubMonitors));
	}

	private static long getSumMapValues(Map<DetailedMonitor, Long> map) {
		long sum = 0;
		Long value;
		for (Map.Entry<DetailedMonitor, Long> entry : map.entrySet()) {
			value = entry.getValue();
			if (value != null) {
				sum += value;
			}
		}
		return sum;
	}

	public void setThrowExceptionsFlag(boolean throwExceptions) throws UserCancelException {
		this.throwExceptions = throwExceptions;
		executeCancelIfRequested();
	}

	public void executeCancelIfRequested() throws UserCancelException {
		// Throws only when a cancel was requested, cancellation is allowed and exceptions are
		// enabled; otherwise the cancel shows only through isCanceled.
		if (isCanceled() && canBeCanceled() && getThrowExceptionsFlag()) {
			throw new UserCancelException("Operation " + getTaskDescriptionPrefix() + ":" + getTaskDescription() + " canceled by user.");
		}
	}

	public boolean setCanceled() {
		// The callback runs and children are canceled recursively only on the first call; later
		// calls return false.
		if (!canceled.getAndSet(true)) {
			if (cancelCallback != null) {
				cancelCallback.run();
			}
			for (DetailedMonitor subMonitor : subMonitors) {
				subMonitor.setCanceled();
			}
			return true;
		}
		return false;
	}

}
