/*
 * A Post subclass with user id 0 and an empty name and tag that stands in for a real post inside
 * QuestionSquareListAdapter's list.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

/**
 * Placeholder post with an empty user name and tag, so the banner shows its fixed prompt.
 */
class FakeSpam extends Post
{
    final QuestionSquareListAdapter owner;

    public FakeSpam(QuestionSquareListAdapter adapter)
    {
        super();
        owner = adapter;
        setUser(0, "", "");
        setFilteredTag("");
    }
}
