/*
 * Adapter observer with no overrides, so each callback keeps the base no-op.
 */
package com.belvinor.www.fireboltt.adapter;

import androidx.recyclerview.widget.RecyclerView;

class DataObserver extends RecyclerView.AdapterDataObserver {

}
