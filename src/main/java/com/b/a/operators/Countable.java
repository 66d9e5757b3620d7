package com.b.a.operators;

/**
 * Interface to be implemented for obtaining a count.
 */
public interface Countable {
	/**
	 * Obtains the count.
	 * @return The count.
	 */
	public int count();
}
