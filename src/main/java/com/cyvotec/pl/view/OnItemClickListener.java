/*
 * Callback that receives the position of a clicked item.
 */
package com.cyvotec.pl.view;

public interface OnItemClickListener {

	void onItemClick(int position);
}
