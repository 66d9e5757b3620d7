package com.b.a.operators;

/**
 * Lists the operator types.
 */


public enum OpType {
	/**
	 * Declaration order fixes ordinal() and compareTo(), so reordering the constants changes both.
	 */
	ADD,
	SUB,
	MUL,
	DIV,
	NEGATE,
	POW
}
