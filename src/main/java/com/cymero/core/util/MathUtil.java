/*
 * Static whole-number helpers the rewrites use to test for integers and to cancel common divisors.
 */
package com.cymero.core.util;

public class MathUtil {
	public static boolean isInteger(double value) {
		return !Double.isInfinite(value) && value == Math.rint(value);
	}

	/**
	 * Euclid's algorithm on absolute values: gcd(12, -8) runs 12,8 then 8,4 then 4,0 and gives 4;
	 * gcd(0, 0) gives 0.
	 */
	public static int gcd(int a, int b) {
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}

	/**
	 * Divides both by their greatest common divisor: 6 and 4 give {3, 2}.
	 */
	public static int[] reduce(int numerator, int denominator) {
		int g = gcd(numerator, denominator);
		// Only a pair of zeros gives g of 0, and dividing by it would throw, so they come back
		// unchanged.
		if (g == 0) {
			return new int[] { numerator, denominator };
		}
		return new int[] { numerator / g, denominator / g };
	}

	/**
	 * Like reduce, but null when the two share no divisor above 1.
	 */
	public static int[] reduceFraction(int numerator, int denominator) {
		return gcd(numerator, denominator) > 1 ? reduce(numerator, denominator) : null;
	}
}
