package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * A marker type for question entries. It adds nothing to ItemInfo.
 */
public interface QuestionItem extends ItemInfo{
}
