/*
 * Named constant operation that yields Math.PI under the symbol PI.
 */
package com.b.a.operators;

public class PiConstant extends ValueOperation{

    @Override
    public String getSymbol() {
        return "PI";
    }

    @Override
    public double getValue() {
        return  Math.PI;
    }
}
