/*
 * Shows a scrolling list of ten identical placeholder cards that have no data. onCreateView
 * inflates a layout whose root is the RecyclerView and keeps it. Once the activity exists,
 * setupAdapter attaches an adapter that inflates list_item_card for each position.
 */
package com.belvinor.www.fireboltt.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;

public class FakePageFragment extends Fragment {

    private RecyclerView recyclerView;

    /**
     * Only holds the inflated card view, since nothing is bound to it.
     */
    private static class CardViewHolder extends RecyclerView.ViewHolder {

        CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        /**
         * Fixed at construction, so the list never grows or shrinks.
         */
        private final int itemCount;

        CardAdapter(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_card, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            // No data to bind
        }

        @Override
        public int getItemCount() {
            return this.itemCount;
        }
    }

    private void setupAdapter() {
        // Ten cards is the whole list.
        this.recyclerView.setAdapter(new CardAdapter(10));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so recyclerView is already set when the adapter is
        // attached.
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the root of fragment_page to be a RecyclerView; any other root throws a
        // ClassCastException here.
        this.recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_page, container, false);
        return this.recyclerView;
    }
}
