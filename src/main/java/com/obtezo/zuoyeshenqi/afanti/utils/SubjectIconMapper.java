/*
 * Maps a subject name to a drawable resource id by exact match against nine names. Any other name
 * gets new_favorete_biological_else, and a null name throws NullPointerException.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.obtezo.zuoyeshenqi.afantix.R;

public class SubjectIconMapper
{
	public static int getSubjectIconRes(String subjectName)
	{
		return subjectName.equals("数学") ? R.drawable.new_favorete_math
				: (subjectName.equals("语文") ? R.drawable.new_favorete_chinese
				: (subjectName.equals("英语") ? R.drawable.new_favorete_english
				: (subjectName.equals("物理") ? R.drawable.new_favorete_pholothy
				: (subjectName.equals("化学") ? R.drawable.new_favorete_chemestry
				: (subjectName.equals("历史") ? R.drawable.new_favorete_history
				: (subjectName.equals("地理") ? R.drawable.new_favorete_geography
				: (subjectName.equals("政治") ? R.drawable.new_favorete_polity
				: (subjectName.equals("生物") ? R.drawable.new_favorete_biological
				: R.drawable.new_favorete_biological_else))))))));
	}

}
