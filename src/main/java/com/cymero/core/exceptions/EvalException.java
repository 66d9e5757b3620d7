/*
 * Root of the checked exceptions thrown through evaluation and rewriting, for example by
 * Operator.apply.
 */
package com.cymero.core.exceptions;

/**
 * Base of the engine's checked errors; the message tells FormulaSolver.evaluate which status to set.
 */
public class EvalException extends Exception {
	public EvalException() {
	}

	public EvalException(String message) {
		super(message);
	}
}
