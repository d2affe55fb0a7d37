/*
 * One listener can serve every row; the position tells which row was clicked.
 */
package com.alvilio.interfaces;

import android.view.View;

/**
 * Gets the clicked view of a list row and the row's adapter position.
 */
public interface RecyclerClickListener {
    void onItemClickListener(View v, int position);
}
