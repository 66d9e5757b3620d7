/*
 * RuleEngine drives this contract: matches tests the current position, apply builds the
 * replacement, and priority gives how many tokens are consumed.
 */
package com.b.a.solver;

import com.b.core.exception.InvalidNumberException;
import com.b.core.exception.InvalidStructureException;
import com.b.core.exception.UnresolvedException;

import java.util.ArrayList;

public interface Rule {
    public boolean matches(RuleEngine e);
    public ArrayList apply(RuleEngine e) throws InvalidStructureException, InvalidNumberException, UnresolvedException;
    public int priority(RuleEngine e);
}
