package com.jalmevan.letterwriting.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;

import java.util.ArrayList;

/**
 * Lists plain strings in one text view per row. Clicks report both the string and its current
 * position.
 */
public class SelectAdapterTempletreList extends RecyclerView.Adapter<SelectAdapterTempletreList.ViewHolder> {
    private ArrayList<String> names;

    // Interface for handling item clicks
    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }

    private OnItemClickListener listener;
    private Activity context;

    public SelectAdapterTempletreList(Activity context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.select_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names != null ? names.size() : 0;
    }

    // Method to update data
    public void updateData(ArrayList<String> newNames) {
        // When a list already exists, it is refilled in place, so the list passed to the
        // constructor changes too. It is refilled from a copy, as newNames may be that same list.
        if (this.names != null) {
            ArrayList<String> copy = new ArrayList<>(newNames);
            this.names.clear();
            this.names.addAll(copy);
        } else {
            this.names = newNames;
        }
        notifyDataSetChanged();
    }

    // Method to add single item
    public void addItem(String name) {
        // Does nothing while no list has been set.
        if (names != null) {
            names.add(name);
            // The new item is appended, so its index is the last one.
            notifyItemInserted(names.size() - 1);
        }
    }

    // Method to remove item
    public void removeItem(int position) {
        if (names != null && position >= 0 && position < names.size()) {
            names.remove(position);
            notifyItemRemoved(position);
            // Items after the removed one shift down by one, so rows from that position onward are
            // rebound.
            notifyItemRangeChanged(position, names.size());
        }
    }

    // Method to clear all items
    public void clearItems() {
        if (names != null) {
            // The size is read before clear(), because afterwards it is 0 and nothing would be
            // reported removed.
            int size = names.size();
            names.clear();
            notifyItemRangeRemoved(0, size);
        }
    }


    // Method to get item at position
    public String getItem(int position) {
        if (names != null && position >= 0 && position < names.size()) {
            return names.get(position);
        }
        // Returns null for positions outside the list or when no list is set.
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.titleTextView);

            // Click listener for item selection
            itemView.setOnClickListener(v -> {
                // The position is read at click time, so it accounts for inserts and removals made
                // since binding.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(names.get(position), position);
                }
            });
        }

        void bind(String name) {
            textViewName.setText(name);
        }
    }
}
