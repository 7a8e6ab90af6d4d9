/*
 * Powers of ten with integer exponents are expected to equal the exact decimal literals, underflow
 * to 0 or overflow to infinity past the double range, and match StrictMath.pow for fractional
 * exponents.
 */
package ct.core.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MathCTTest {

	@Test
	void powers() {
		assertEquals(0.001, MathCT.pow(10, -3));
		assertEquals(1024d, MathCT.pow(2, 10));
		assertEquals(7L, MathCT.abs(-7L));
	}

	@Test
	void powersOfTenAreExactWithinTheirBounds() {
		assertEquals(1e-5, MathCT.pow(10, -5));
		assertEquals(1e23, MathCT.pow(10, 23));
		assertEquals(0d, MathCT.pow(10, -325));
		assertEquals(Double.POSITIVE_INFINITY, MathCT.pow(10, 309));
		assertEquals(StrictMath.pow(10, 0.5), MathCT.pow(10, 0.5));
	}
}
