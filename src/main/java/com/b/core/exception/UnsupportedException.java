/*
 * Checked EvalException subtype; Operator.apply throws it unless a subclass overrides apply.
 */
package com.b.core.exception;

import com.cymero.core.exceptions.EvalException;

public class UnsupportedException extends EvalException {
	public UnsupportedException() {
	}

	public UnsupportedException(String message) {
		super(message);
	}
}
