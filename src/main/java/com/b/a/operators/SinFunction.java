/*
 * Sine that takes its argument in degrees and returns the value rounded to two decimals.
 */
package com.b.a.operators;

import java.util.Locale;

public class SinFunction  extends TrigFunction{
    @Override
    public double compute(double argument) {
        double angleInDegrees = Math.sin(Math.toRadians(argument));
        // Locale.US keeps a decimal point so parseDouble accepts the text; sin of 30 degrees
        // formats as 0.50 and is read back as 0.5.
        String value = String.format(Locale.US, "%.2f", angleInDegrees);
        return Double.parseDouble(value);
    }

    @Override
    public String getSymbol() {
        return "SIN";
    }

    @Override
    public String getLatexName() {
        return "sin";
    }
}
