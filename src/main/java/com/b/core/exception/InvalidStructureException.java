/*
 * Checked EvalException subtype; it carries only an optional message to Exception.
 */
package com.b.core.exception;

import com.cymero.core.exceptions.EvalException;

public class InvalidStructureException extends EvalException {
	public InvalidStructureException() {
	}

	public InvalidStructureException(String message) {
		super(message);
	}
}
