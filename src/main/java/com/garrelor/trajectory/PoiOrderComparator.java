/*
 * Sorts trajectory points ascending by order; compare casts both arguments, so only
 * RarefyingPoiModel instances may be compared.
 */
package com.garrelor.trajectory;

import java.util.Comparator;

/**
 * 轨迹点排序比较器<br>
 * 按照点次排序
 */
public class PoiOrderComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		return this.compareOrder((RarefyingPoiModel)lhs,(RarefyingPoiModel)rhs);
	}

	public int compareOrder(RarefyingPoiModel lhs,RarefyingPoiModel rhs) {
		return lhs.order - rhs.order;
	}

}
