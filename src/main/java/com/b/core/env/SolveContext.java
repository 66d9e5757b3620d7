package com.b.core.env;

/**
 * The context handed through evaluation; Registry is the one in use.
 */
public class SolveContext {
}
