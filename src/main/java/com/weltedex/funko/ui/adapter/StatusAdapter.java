/*
 * Shows a list of plain strings, each in the tv_status_text view of a status_item row, built on
 * the app's AppAdapter base and holder.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppAdapter;

public final class StatusAdapter extends AppAdapter<String> {

    public StatusAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView mTextView;

        /**
         * The text view is found once per holder, so each bind only sets the text of the item at
         * that position.
         */
        private ViewHolder() {
            super(R.layout.status_item);
            mTextView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position) {
            mTextView.setText(getItem(position));
        }
    }
}
