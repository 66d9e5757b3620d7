/*
 * Checked EvalException subtype adding nothing beyond an optional message.
 */
package com.b.core.exception;

import com.cymero.core.exceptions.EvalException;

public class ArgumentException extends EvalException {
	public ArgumentException() {
	}

	public ArgumentException(String message) {
		super(message);
	}
}
