/*
 * Shows letter template names, lets a search query narrow them, and reports taps with the chosen
 * name. It keeps two lists: letterTemplates is the full set, held by reference from the caller,
 * and letterTemplatesFiltered is the adapter's own copy that binding and clicks read from. filter
 * rebuilds the second list from the first, and updateData replaces both. Every position given to
 * the listener indexes the filtered list, not the full one.
 */
package com.jalmevan.letterwriting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;

import java.util.ArrayList;
import java.util.List;

public class LetterTemplateAdapter extends RecyclerView.Adapter<LetterTemplateAdapter.ViewHolder> {

    /**
     * This is the caller's list itself; updateData clears and refills it, so the caller sees those
     * changes too.
     */
    private List<String> letterTemplates;
    /**
     * Always holds what the RecyclerView shows; getItemCount, bind and both click handlers read
     * only this list.
     */
    private List<String> letterTemplatesFiltered;
     private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String template, int position);
    }


    /**
     * An inner, non-static class, so its click handlers can read the adapter's listener and
     * filtered list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView iconImageView, arrowImageView;
        TextView titleTextView, subtitleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView;
            iconImageView = itemView.findViewById(R.id.iconImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
            arrowImageView = itemView.findViewById(R.id.arrowImageView);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at click time, so the index matches the current
                // filtered list even after filter has run. It returns NO_POSITION while the row is
                // being removed or is not yet laid out.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(letterTemplatesFiltered.get(position), position);
                }
            });
            // The arrow repeats the row's click, so a tap on it reports the same template.
            arrowImageView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(letterTemplatesFiltered.get(position), position);
                }
            });

        }

        /**
         * Matches the exact, case-sensitive title. "Resignation Letter" shares the job application
         * icon, and titles not listed keep the icon that bind set before this call.
         */
        private void updateLogo(String title) {

            if (title.equals("Plain Letter")){
                iconImageView.setImageResource(R.drawable.ic_note);
            }
            else if (title.equals("Offer Letter")){
                iconImageView.setImageResource(R.drawable.ic_letter_template);
            }
            else if (title.equals("Cover Letter")){
                iconImageView.setImageResource(R.drawable.ic_cover_letter);
            }
            else if (title.equals("Job Application Letter")){
                iconImageView.setImageResource(R.drawable.ic_job_application);
            }
            else if (title.equals("Resignation Letter")){
                iconImageView.setImageResource(R.drawable.ic_job_application);
            }
            else if (title.equals("Complaint Letter")){
                iconImageView.setImageResource(R.drawable.ic_complaint);
            }
            else if (title.equals("Application Letter")){
                iconImageView.setImageResource(R.drawable.ic_application);
            }
            else if (title.equals("Leave Letter")){
                iconImageView.setImageResource(R.drawable.ic_leave);
            }
            else if (title.equals("Recommendation Letter")){
                iconImageView.setImageResource(R.drawable.ic_recommendation);
            }
            else if (title.equals("Donation Letter")){
                iconImageView.setImageResource(R.drawable.ic_donation);
            }
            else if (title.equals("Transfer Letter")){
                iconImageView.setImageResource(R.drawable.ic_transfer);
            }
            else if (title.equals("Termination Letter")){
                iconImageView.setImageResource(R.drawable.ic_termination);
            }
            else if (title.equals("Thank You Letter")){
                iconImageView.setImageResource(R.drawable.ic_thankyou);
            }
            else if (title.equals("Proposal Letter")){
                iconImageView.setImageResource(R.drawable.ic_proposal);
            }
            else if (title.equals("Sponsorship Letter")){
                iconImageView.setImageResource(R.drawable.ic_sponsorship);
            }
            else if (title.equals("Warning Letter")){
                iconImageView.setImageResource(R.drawable.ic_warning);
            }
            else if (title.equals("Acknowledgement Letter")){
                iconImageView.setImageResource(R.drawable.ic_acklowledge);
            }
            else if (title.equals("Request Letter")){
                iconImageView.setImageResource(R.drawable.ic_request);
            }
            else if (title.equals("Reference Letter")){
                iconImageView.setImageResource(R.drawable.ic_refrence);
            }
            else if (title.equals("Appointment Letter")){
                iconImageView.setImageResource(R.drawable.ic_appoinment);
            }

        }

        void bind(String letterTemplate, int position) {
            titleTextView.setText(letterTemplate);
            // Only "Plain Letter" gets the write subtitle. Every other name is labeled as a
            // template and starts with the generic template logo, which updateLogo may then
            // replace.
            if (letterTemplate.equals("Plain Letter")){
                subtitleTextView.setText("Write a Letter");
                iconImageView.setImageResource(R.drawable.ic_note);

            }else {
                subtitleTextView.setText("Templates");
                iconImageView.setImageResource(R.drawable.template_logo);

            }

            // Update the logo based on the title text
            updateLogo(letterTemplate);
        }
    }

    public LetterTemplateAdapter(Context context,List<String> Lettertemplates) {
        this.letterTemplates = Lettertemplates;
        // The filtered list starts as a full copy, so nothing is hidden before the first filter
        // call.
        this.letterTemplatesFiltered = new ArrayList<>(letterTemplates);
    }

    public void filter(String query) {
        letterTemplatesFiltered.clear();

        // A null or all-space query restores the full set.
        if (query == null || query.trim().isEmpty()) {
            letterTemplatesFiltered.addAll(letterTemplates);
        } else {
            // Matching is a case-insensitive substring search after trimming. With the full list
            // holding "Cover Letter" and "Leave Letter", the query " LEAVE " becomes "leave" and
            // keeps only "Leave Letter", which then sits at position 0.
            String lowerCaseQuery = query.toLowerCase().trim();
            for (String item : letterTemplates) {
                if (item.toLowerCase().contains(lowerCaseQuery)) {
                    letterTemplatesFiltered.add(item);
                }
            }
        }
        // The whole list is redrawn, since the filtered contents can change anywhere.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_letter_template, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LetterTemplateAdapter.ViewHolder holder, int position) {
        holder.bind( letterTemplatesFiltered.get(position), position);

    }

    @Override
    public int getItemCount() {
        return letterTemplatesFiltered.size();
    }
    /**
     * May be set after construction or left null; clicks are ignored while it is null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Any query applied earlier is dropped, since both lists end up holding the full new set.
     */
    public void updateData(List<String> newLetterTemplates) {
        // Refilled from a copy, as the caller may pass the list it gave the constructor.
        List<String> copy = new ArrayList<>(newLetterTemplates);
        letterTemplates.clear();
        letterTemplates.addAll(copy);
        letterTemplatesFiltered.clear();
        letterTemplatesFiltered.addAll(copy);

        notifyDataSetChanged();
    }
}
