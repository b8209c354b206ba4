/*
 * Gives a size that tolerates null: a null list counts as zero.
 */
package com.cyvotec.pl.imagepager;

import java.util.List;

/**
 * List工具
 */
public class ListUtils {

	// list为null时返回0
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
