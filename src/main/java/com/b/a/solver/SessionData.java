package com.b.a.solver;

/**
 * Type of SolutionRenderer.sessionData.
 */
public class SessionData {
}
