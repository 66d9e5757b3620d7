/*
 * Checked EvalException subtype with no state beyond an optional message.
 */
package com.b.core.exception;

import com.cymero.core.exceptions.EvalException;

public class InvalidNumberException extends EvalException {
	public InvalidNumberException() {
	}

	public InvalidNumberException(String message) {
		super(message);
	}
}
