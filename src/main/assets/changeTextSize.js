// Question pages: once everything is drawn, a formula wider than the page is shown smaller.
// The hidden #ruler (16px, no wrapping) measures the formula at the base size.
$(window).on('load', function () {
    var ruler = $('#ruler');
    ruler.html($('#text').html());
    var width = ruler.width();
    var room = $(window).width() - 20;
    if (width > room) {
        $('#latex2html_question').css('font-size', Math.floor(16 * room / width) + 'px');
    }
    ruler.empty();
});
