/*
 * Orders Map.Entry<String, Integer> objects by ascending value; compare casts its raw arguments
 * and delegates to compareValues.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {
  final NewFavoriteListActivity activity;

  EntryValueComparator(NewFavoriteListActivity activity) {
    this.activity = activity;
  }

  public int compareValues(Map.Entry<String, Integer> firstEntry,
                           Map.Entry<String, Integer> secondEntry) {
    // Subtraction gives a negative, zero or positive result; for example, values 3 and 5 give -2,
    // so the first entry sorts earlier.
    int cmp = firstEntry.getValue() - secondEntry.getValue();
    return cmp;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareValues((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
  }
}
