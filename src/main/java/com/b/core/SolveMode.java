/*
 * Solving strategies; Solver starts in Simple_DecomposeFactor mode.
 */
package com.b.core;

public enum SolveMode
{
  Simple_DecomposeFactor, Simple_Expand;
  
  private SolveMode() {}
}
