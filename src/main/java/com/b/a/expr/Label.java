/*
 * Holds a name, LaTeX and plain text for one item, plus an optional extra string guarded by
 * hasExtra. No field is derived from another: the constructors, reset and the setters store what
 * they are given.
 */
package com.b.a.expr;

public class Label
{
	private String text;
	private String latex;
	private String name;
	public boolean hasExtra = false;
	private String extra = "";
	public boolean flag = false;

	public Label(String name, String latex, String text)
	{
		this.name = name;
		this.latex = latex;
		this.text = text;
	}

	/**
	 * extra is stored only when hasExtra is true; otherwise it stays the empty string.
	 */
	public Label(String name, String latex, String text, boolean hasExtra, String extra)
	{
		this.name = name;
		this.latex = latex;
		this.text = text;
		if (hasExtra) {
			this.hasExtra = true;
			this.extra = extra;
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String symbol)
	{
		name = symbol;
	}

	/**
	 * Passing hasExtra false leaves the previous hasExtra and extra untouched, so reset cannot
	 * clear them.
	 */
	public void reset(String name, String latex, String text, boolean hasExtra, String extra)
	{
		this.name = name;
		this.latex = latex;
		this.text = text;
		if (hasExtra) {
			this.hasExtra = true;
			this.extra = extra;
		}
	}

	public String getText()
	{
		return text;
	}

	public void setLatex(String latex)
	{
		this.latex = latex;
	}

	public String getLatex()
	{
		return latex;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getExtra()
	{
		return extra;
	}
}
