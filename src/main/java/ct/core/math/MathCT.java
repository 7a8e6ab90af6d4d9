/*
 * Computes powers with StrictMath, except that base 10 with an integral exponent parses the text
 * "1e" plus the exponent, so pow(10, 3) yields 1000.0.
 */
package ct.core.math;

public final class MathCT {
	protected MathCT() {
	}

	protected static double pow10(double y) {
		final short yint = (short) y;
		if (y == yint) {
			if (yint < -324) {
				return 0d;
			} else if (yint > 308) {
				return Double.POSITIVE_INFINITY;
			} else {
				return Double.valueOf("1e" + yint);
			}
		} else {
			return StrictMath.pow(10, y);
		}
	}

	public static double pow(double a, double b) {
		if (a == 10) {
			return pow10(b);
		} else {
			return StrictMath.pow(a, b);
		}
	}

	public static long abs(long a) {
		return StrictMath.abs(a);
	}
}
