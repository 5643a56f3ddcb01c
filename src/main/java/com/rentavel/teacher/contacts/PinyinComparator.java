/*
 * Orders sort models by first letter, putting every "#" entry after all lettered ones.
 */
package com.rentavel.teacher.contacts;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o2.getFirstLetter().equals("#")) {
			return o1.getFirstLetter().equals("#") ? 0 : -1;
		} else if (o1.getFirstLetter().equals("#")) {
			return 1;
		} else {
			// Otherwise plain string order, e.g. "A" before "B".
			return o1.getFirstLetter().compareTo(o2.getFirstLetter());
		}
	}

}
