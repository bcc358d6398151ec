/*
 * Shows drafts as rows with a title and a date, and passes row taps and popup menu choices back to
 * the caller through OnDraftClickListener. The caller owns both the list and the listener. The
 * adapter reads the list by index on each bind and never changes it, so after adding or removing
 * drafts the caller must notify the adapter. Tapping a row and choosing edit in the menu both lead
 * to onEdit.
 */
package com.jalmevan.letterwriting.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.classes.DraftClass;
import com.jalmevan.letterwriting.databases.DbHelper;

import java.util.ArrayList;

public class DraftListAdapter extends RecyclerView.Adapter<DraftListAdapter.ViewHolder> {
     final private ArrayList<DraftClass> draftList;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Called on every click without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnDraftClickListener mlistener;
    private DbHelper db;

    @Override
    public int getItemCount() {
        return draftList.size();
    }
    public DraftListAdapter(Activity activity, ArrayList<DraftClass> draftList, OnDraftClickListener listener) {
        this.activity = activity;
        this.draftList = draftList;
        this.inflater = LayoutInflater.from(activity);
        this.mlistener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DraftListAdapter.ViewHolder holder, int position) {
        final DraftClass data = draftList.get(position);

        holder.Nametext.setText(data.draft_title);
        // Marks the title as selected so it can scroll if the layout gives it marquee ellipsizing.
        holder.Nametext.setSelected(true);
        holder.DateText.setText(data.draft_date);
        // The position captured here is the index at bind time; it is not read again when the
        // click happens.
        holder.itemView.setOnClickListener(view -> mlistener.onEdit(data, position));
        holder.menu_btn.setOnClickListener(view -> {
                androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(activity,view);
                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.draft_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.delete){
                        mlistener.onDelete(data,position);
                        return true;
                    }  else  if (item.getItemId() == R.id.edit){
                        mlistener.onEdit(data,position);
                        return true;
                    }
                    // Other menu ids return false, so the event is left unconsumed.
                    return false;
                });
                popup.show();
        });
    }

    @Override
    public DraftListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.draft_list_item,parent,false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView Nametext,DateText;
        RelativeLayout menu_btn;
        public ViewHolder(View itemView) {
            super(itemView);
            Nametext = itemView.findViewById(R.id.Nametext);
            DateText = itemView.findViewById(R.id.dateText);
            menu_btn = itemView.findViewById(R.id.menu_btn);
        }

    }

    /**
     * Each callback gets both the draft and its row index, so the caller can change its data and
     * notify the adapter at that index.
     */
    public interface OnDraftClickListener {
        void onEdit(DraftClass draft, int position);

        void onDelete(DraftClass draft, int position); // Method to handle delete action

    }
}
