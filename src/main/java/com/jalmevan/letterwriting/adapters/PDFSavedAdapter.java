/*
 * Lists saved PDF files by path, showing each file's name and last-modified time. It reports open,
 * delete and share by row index through OnPdfClickListener. The caller keeps pdfList and maps each
 * index back to a path; the adapter only reads the list. The menu button plays a push animation as
 * its popup opens.
 */
package com.jalmevan.letterwriting.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PDFSavedAdapter extends RecyclerView.Adapter<PDFSavedAdapter.ViewHolder> {
    private final List<String> pdfList;
    private final Context context;
    private final LayoutInflater inflater;
    private final Animation pushAnimation;
    OnPdfClickListener mlistner;
    /**
     * Scratch value overwritten on each bind; it holds only the date of the row most recently
     * bound.
     */
    String savepdfDate = "";

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    public PDFSavedAdapter(Context context, List<String> pdfList, OnPdfClickListener mlistner) {
        this.context = context;
        this.pdfList = pdfList;
        this.inflater = LayoutInflater.from(context);
        // Loaded once and reused for every menu tap.
        this.pushAnimation = AnimationUtils.loadAnimation(context, R.anim.viewpush);
        this.mlistner = mlistner;
    }
    @SuppressLint({"UseCompatLoadingForDrawables", "WrongConstant"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String pdfPath = pdfList.get(position);
        File file = new File(pdfPath);
        // A missing file still gets a row: the name comes from the path and the date is left
        // empty.
        if (file.exists()) {
            long lastModified = file.lastModified();
            Date date = new Date(lastModified);
            // Formatted in the device's default locale and time zone as day-month-year with
            // 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            savepdfDate = sdf.format(date);
            System.out.println("Last modified date: " + savepdfDate);
        } else {
            System.out.println("File does not exist.");
            savepdfDate = "";
        }
        holder.Nametext_pdf.setText(file.getName());
        holder.Nametext_pdf.setSelected(true);
        holder.date_pdf.setText(savepdfDate);

        // Both listeners capture the index at bind time; it is not read again on click.
        holder.menu_btn.setOnClickListener(view -> showMenu(view, position));
        holder.itemView.setOnClickListener(view -> mlistner.onopen(position));
    }
    @Override
    public PDFSavedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pdf_list_item, parent, false);
        return new PDFSavedAdapter.ViewHolder(view);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView Nametext_pdf,date_pdf;
        RelativeLayout menu_btn;
        public ViewHolder(View itemView) {
            super(itemView);
            Nametext_pdf = itemView.findViewById(R.id.Nametext);
            menu_btn = itemView.findViewById(R.id.menu_btn);
            date_pdf = itemView.findViewById(R.id.dateText);
        }

    }
    /**
     * Callbacks get only the index, so the caller must look up the path in its own copy of the
     * list.
     */
    public interface OnPdfClickListener {
        void onopen(int position);
        void onDelete(int position); // Method to handle delete action
        void onshare(int position);

    }
    @SuppressLint("WrongConstant")
    private void showMenu(View view, int position) {
        // The animation runs on the button itself while the popup opens.
        view.startAnimation(pushAnimation);
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, view);
        MenuInflater menuInflater = popup.getMenuInflater();
        // Only the delete and share ids are handled here; opening comes from tapping the row.
        menuInflater.inflate(R.menu.poupup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.delete){
                mlistner.onDelete(position);
                return true;
            }  else  if (item.getItemId() == R.id.share){
                mlistner.onshare(position);
                return true;
            }
            return false;
        });
        popup.show();
    }

}
