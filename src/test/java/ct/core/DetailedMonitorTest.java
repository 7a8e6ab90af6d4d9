/*
 * Tests the monitor tree built from createSubMonitor. Finishing a monitor detaches it from its
 * parent. Cancelling spreads down to sub monitors, and a cancelled monitor's calls throw
 * UserCancelException unless cancelling is disabled. Memory totals are summed up through every
 * level, and a callback on the root is notified.
 */
package ct.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DetailedMonitorTest {

	@Test
	void monitorTree() {
		NullDetailedMonitorImpl root = new NullDetailedMonitorImpl();
		NullDetailedMonitorImpl first = root.createSubMonitor("prefix", 10, 5, false);
		NullDetailedMonitorImpl second = root.createSubMonitor(10, 5, true);
		assertEquals(List.of(first, second), root.getSubMonitors());
		assertSame(root, first.getParentMonitor());
		assertFalse(first.isConcurrentJob());
		assertTrue(second.isConcurrentJob());

		// The first finish returns true, removes the monitor from the root's list and clears its
		// parent; a repeat returns false.
		assertTrue(first.setFinished());
		assertTrue(first.isFinished());
		assertEquals(List.of(second), root.getSubMonitors());
		assertNull(first.getParentMonitor());
		assertFalse(first.setFinished());
	}

	@Test
	void cancellation() {
		NullDetailedMonitorImpl root = new NullDetailedMonitorImpl();
		NullDetailedMonitorImpl sub = root.createSubMonitor(10, 5, false);
		AtomicInteger callbacks = new AtomicInteger();
		root.setCancelCallback(callbacks::incrementAndGet);

		// Only the first cancel returns true, and the callback runs once.
		assertTrue(root.setCanceled());
		assertFalse(root.setCanceled());
		assertEquals(1, callbacks.get());
		assertTrue(sub.isCanceled());
		UserCancelException exception = assertThrows(UserCancelException.class, () -> sub.addCompletedAmount(1));
		// The expected message comes from an unnamed sub monitor, so nothing sits between
		// "Operation" and the colon.
		assertEquals("Operation : canceled by user.", exception.getMessage());
		assertThrows(UserCancelException.class, () -> root.setTaskDescription("next"));
		assertThrows(UserCancelException.class, () -> root.createSubMonitor(1, 1, false));
	}

	@Test
	void cancellationIsNotThrownWhenNotCancelableOrFlagOff() {
		NullDetailedMonitorImpl root = new NullDetailedMonitorImpl();
		root.setCanceled();
		root.setCanBeCanceled(false);
		root.executeCancelIfRequested();
		NullDetailedMonitorImpl notCancelable = root.createSubMonitor(1, 1, false);
		assertFalse(notCancelable.canBeCanceled());
		notCancelable.executeCancelIfRequested();
		assertThrows(UserCancelException.class, () -> root.setCanBeCanceled(true));

		root.setThrowExceptionsFlag(false);
		root.executeCancelIfRequested();
		// With the throw flag off, the root stays quiet, but a sub created afterwards is
		// cancelable and cancelled and still throws.
		NullDetailedMonitorImpl lateSub = root.createSubMonitor(1, 1, false);
		assertTrue(lateSub.canBeCanceled());
		assertTrue(lateSub.isCanceled());
		assertThrows(UserCancelException.class, lateSub::executeCancelIfRequested);
	}

	@Test
	void memoryConsumption() {
		NullDetailedMonitorImpl root = new NullDetailedMonitorImpl();
		NullDetailedMonitorImpl child = root.createSubMonitor(1, 1, false);
		NullDetailedMonitorImpl first = child.createSubMonitor(1, 1, false);
		NullDetailedMonitorImpl second = child.createSubMonitor(1, 1, true);
		AtomicInteger callbacks = new AtomicInteger();
		root.setMemoryConsumptionCallback(callbacks::incrementAndGet);

		// Two leaf reports each notify the root's callback once, and both levels above hold 3 + 4
		// = 7 MB.
		first.setMemoryConsumptionByte(3 * DetailedMonitor.FACTOR_MEGA);
		second.setMemoryConsumptionByte(4 * DetailedMonitor.FACTOR_MEGA);
		assertEquals(7 * DetailedMonitor.FACTOR_MEGA, child.getMemoryConsumptionInBytes());
		assertEquals(7 * DetailedMonitor.FACTOR_MEGA, root.getMemoryConsumptionInBytes());
		assertEquals(2, callbacks.get());

		// Finishing zeroes the monitor's own figure and takes its 3 MB out of the ancestors,
		// leaving 4 MB.
		first.setFinished();
		assertEquals(0, first.getMemoryConsumptionInBytes());
		assertEquals(4 * DetailedMonitor.FACTOR_MEGA, root.getMemoryConsumptionInBytes());
	}
}
