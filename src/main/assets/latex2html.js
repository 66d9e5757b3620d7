// The app's formula pages (LatexHtmlBuilder): once the page is ready, each LaTeX span
// (class mathquill-embedded-latex) has its entities turned back into characters (the engine's
// answers come HTML-escaped, x&gt;3 or &#8805;, and the page escapes them again; a textarea
// decodes them without making markup) and is rendered as static math by MathQuill, and the
// brace of an equation system (the 9px image column beside its rows) is stretched to the rows'
// height: top 6px + middle 9px + bottom 6px, the two repeated pieces share the rest.
$(function () {
    var MQ = MathQuill.getInterface(2);
    $('.mathquill-embedded-latex').each(function () {
        var decoder = document.createElement('textarea');
        decoder.innerHTML = $(this).text();
        $(this).text(decoder.value);
        MQ.StaticMath(this);
    });
    $('.latex2html_equations').each(function () {
        var rows = $(this).find('.latex2html_table').outerHeight();
        $(this).find('.latex2html_equations_div > div:nth-child(2n)').height(Math.max(0, (rows - 21) / 2));
    });
});
