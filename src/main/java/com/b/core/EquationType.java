/*
 * Kinds of equation; Solver.solve treats EqutionGroup2 results differently.
 */
package com.b.core;

public enum EquationType
{
  Simple, Eqution, EqutionGroup2, unSupport;
  
  private EquationType() {}
}
