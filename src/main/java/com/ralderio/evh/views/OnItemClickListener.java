package com.ralderio.evh.views;

/**
 * Click callback for list adapters that reports only the row position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
