/*
 * Matches space tokens and returns an empty list, so whitespace adds no expression to the reduced
 * output; priority is fixed at 1.
 */
package com.b.a.solver;

import com.b.core.token.SpaceToken;

import java.util.ArrayList;

public class SkipTokenRule implements Rule
{
	@Override
	public boolean matches(RuleEngine engine)
	{
		return engine.currentToken() instanceof SpaceToken;
	}

	@Override
	public ArrayList apply(RuleEngine engine)
	{
		return new ArrayList();
	}

	@Override
	public int priority(RuleEngine e)
	{
		return 1;
	}
}
