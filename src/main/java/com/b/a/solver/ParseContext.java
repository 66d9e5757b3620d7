/*
 * Mutable holder for one parse: four text fields plus separate left and right Storage buffers.
 */
package com.b.a.solver;

class ParseContext
{
	public String label, expression, error, result;
	public Storage leftBuffer = new Storage();
	public Storage rightBuffer = new Storage();
}
