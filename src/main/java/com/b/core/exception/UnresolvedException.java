/*
 * Checked EvalException subtype adding nothing beyond an optional message.
 */
package com.b.core.exception;

import com.cymero.core.exceptions.EvalException;

public class UnresolvedException extends EvalException {
	public UnresolvedException() {
	}

	public UnresolvedException(String message) {
		super(message);
	}
}
