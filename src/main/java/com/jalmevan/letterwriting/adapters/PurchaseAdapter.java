/*
 * Shows purchasable in-app items in a RecyclerView, picking one of three row layouts purely by
 * position: the first four rows are coin packs, the fifth is an ad-free row and every later row is
 * a combo offer. onCreateViewHolder inflates the layout for the type that getItemViewType returns,
 * and onBindViewHolder fills it from the InAppItems at the same index. For coin-pack and combo
 * rows, it parses the price string to show a struck-through pre-discount price, hiding that price
 * when it equals the shown one. Row taps go to the OnPurchseItemClickListener given in the
 * constructor, along with the row's position.
 */
package com.jalmevan.letterwriting.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.classes.InAppItems;

import java.util.ArrayList;

public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    /**
     * Receives row taps; it may be null, so each tap checks it before calling.
     */
    OnPurchseItemClickListener mclicklistner;
    /**
     * Items in display order; a null list counts as zero rows.
     */
    private ArrayList<InAppItems> array_data;
    private Context context;

    public PurchaseAdapter(Context context, ArrayList<InAppItems> items, OnPurchseItemClickListener clickListener) {
        this.context = context;
        this.array_data = items;
        mclicklistner = clickListener;
    }

    private boolean isValidPrice(String price) {
        return price != null && price.matches("^[0-9]+(\\$)?$");
    }

    @Override
    public int getItemCount() {
        return array_data == null ? 0 : array_data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on the position: rows 0 to 3 are coin packs, row 4 is ad-free and
        // rows 5 and up are combos, so the list must be ordered to match.
        if (position >= 0 && position <= 3) {
            return TYPE_ONE;
        } else if (position == 4) {
            return TYPE_TWO;
        } else {
            return TYPE_THREE;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final InAppItems item;
        item = array_data.get(position);
        // The position is captured when the row is bound, and that value is what the listener
        // receives on a tap.
        final int ppos = holder.getBindingAdapterPosition();
        holder.itemView.setOnClickListener(view -> {
            if (mclicklistner != null) {
                mclicklistner.onDataAdapterClickItem(ppos, view);
            }
        });

        if (holder instanceof ViewHolderOne) {

            ViewHolderOne viewHolderOne = (ViewHolderOne) holder;
            viewHolderOne.txt_coin.setText(item.coins + " Coins");

            // Default discount percent per coin row: 0 for row 0, then 10, 15 and 20 for rows 1 to
            // 3.
            double rate = 0.0;
            if (position == 0) {
                viewHolderOne.ic_coin.setImageResource(R.drawable.ic_coin20);
            } else if (position == 1) {
                viewHolderOne.ic_coin.setImageResource(R.drawable.ic_coin40);
                rate = 10;
            } else if (position == 2) {
                viewHolderOne.ic_coin.setImageResource(R.drawable.ic_coin60);
                rate = 15;
            } else if (position == 3) {
                viewHolderOne.ic_coin.setImageResource(R.drawable.ic_coin100);
                rate = 20;
            }

            // A non-null discount on the item replaces the default; it must be numeric text, or
            // Double.parseDouble throws NumberFormatException.
            if (item.discount != null) {
                rate = Double.parseDouble(item.discount);
            }
            // The cast drops any fraction, so a discount of "12.5" shows "12%"; a zero rate hides
            // the badge.
            viewHolderOne.txt_coins_offer.setText((int)rate + "%");
            if (rate == 0) {
                viewHolderOne.txt_coins_offer.setVisibility(View.GONE);

            } else {
                viewHolderOne.txt_coins_offer.setVisibility(View.VISIBLE);
            }
            viewHolderOne.txt_coins_actual_price.setVisibility(View.VISIBLE);
            // OR-ing the flag adds strike-through while keeping the other paint flags, and
            // repeating it on a recycled view changes nothing.
            viewHolderOne.txt_coins_actual_price.setPaintFlags(viewHolderOne.txt_coins_actual_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A "--" price leaves both price texts untouched and ends the bind here.
            if (item.price.equals("--")) {
                return;
            }
            // disPrice keeps only digits and dots, and currency keeps everything except digits,
            // dots and whitespace.
            double disPrice = Double.parseDouble(item.price.replaceAll("[^0-9.]", ""));
            String currency = item.price.replaceAll("[0-9.\\s]", "");
            // The pre-discount price is the shown price divided by (1 - rate/100), truncated to a
            // whole number: "$ 79.99" at rate 20 gives 79.99 / 0.8 = 99.9875, so it shows "$
            // 99.0".
            double actualPrice = (int) (disPrice / (1 - (rate / 100)));
            viewHolderOne.txt_coins_price.setText(item.price);
            viewHolderOne.txt_coins_actual_price.setText(currency + " " + actualPrice);
            // The struck price is hidden only when it matches the shown price, for example at rate
            // 0 with a whole-number price.
            if (disPrice == actualPrice) {
                viewHolderOne.txt_coins_actual_price.setVisibility(View.GONE);
            } else {
                viewHolderOne.txt_coins_actual_price.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof ViewHolderTwo) {

            ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
            // The ad-free row shows only the price; its pre-discount price view is always hidden.
            viewHolderTwo.txt_coin_price.setText(item.price);
            viewHolderTwo.txt_coins_actual_price.setVisibility(View.GONE);
            if (item.price.equals("--")) {
                return;
            }
            viewHolderTwo.txt_coin_price.setText(item.price);
            viewHolderTwo.txt_coins_actual_price.setVisibility(View.GONE);

        } else if (holder instanceof ViewHolderThree) {

            ViewHolderThree viewHolderThree = (ViewHolderThree) holder;

            int val = item.coins;

            viewHolderThree.txt_coin_price.setText(item.price);
            // The combo row puts the coin count in two texts: after the offer label and as a "+ N
            // Coins" line.
            viewHolderThree.row_txt_coins_offer.setText(context.getString(R.string.lbl_combo_offer) + val + " Coins");
            viewHolderThree.txt_coin_value.setText("+ " + val + " Coins");
            viewHolderThree.txt_coins_actual_price.setVisibility(View.VISIBLE);
            viewHolderThree.txt_coins_actual_price.setPaintFlags(viewHolderThree.txt_coins_actual_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (item.price.equals("--")) {
                return;
            }

            double disPrice = Double.parseDouble(item.price.replaceAll("[^0-9.]", ""));
            String currency = item.price.replaceAll("[0-9.\\s]", "");
            // A combo's struck price is the shown price truncated: "$ 4.99" gives "$ 4" and stays
            // visible, while "$ 5" gives 5, which matches, so it is hidden.
            int actualPrice = (int) (disPrice / 1.0);
            viewHolderThree.txt_coin_price.setText(item.price);
            viewHolderThree.txt_coins_actual_price.setText(currency + " " + actualPrice);

            if (disPrice == actualPrice) {
                viewHolderThree.txt_coins_actual_price.setVisibility(View.GONE);
            } else {
                viewHolderThree.txt_coins_actual_price.setVisibility(View.VISIBLE);
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        View layout;

        // Layouts are inflated without attaching to the parent, because RecyclerView adds the row
        // itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ONE) {
            layout = inflater.inflate(R.layout.row_coins_data, parent, false);
            holder = new ViewHolderOne(layout);
        } else if (viewType == TYPE_TWO) {
            layout = inflater.inflate(R.layout.row_adfree_data, parent, false);
            holder = new ViewHolderTwo(layout);
        } else {
            layout = inflater.inflate(R.layout.row_adfree_coin_data, parent, false);
            holder = new ViewHolderThree(layout);
        }
        return holder;


    }

    /**
     * Views of a coin-pack row, looked up once when the holder is created and reused on each bind.
     */
    static class ViewHolderOne extends RecyclerView.ViewHolder {

        ImageView ic_coin;
        TextView txt_coin;
        TextView txt_coins_offer;
        TextView txt_coins_actual_price;
        TextView txt_coins_price;


        ViewHolderOne(View itemView) {
            super(itemView);
            ic_coin = itemView.findViewById(R.id.row_img_coin);
            txt_coins_offer = itemView.findViewById(R.id.row_txt_coins_offer);
            txt_coin = itemView.findViewById(R.id.row_txt_coins);
            txt_coins_price = itemView.findViewById(R.id.row_txt_price);
            txt_coins_actual_price = itemView.findViewById(R.id.row_txt_actual_price);

        }
    }

    static class ViewHolderTwo extends RecyclerView.ViewHolder {
        TextView txt_coin_price;
        TextView txt_coins_actual_price;

        ViewHolderTwo(View itemView) {
            super(itemView);
            txt_coin_price = itemView.findViewById(R.id.row_txt_price);
            txt_coins_actual_price = itemView.findViewById(R.id.row_txt_actual_price);
        }
    }

    static class ViewHolderThree extends RecyclerView.ViewHolder {

        TextView txt_coin_price;
        TextView txt_badge;
        TextView txt_coin_value;
        TextView row_txt_coins_offer;
        TextView txt_coins_actual_price;

        ViewHolderThree(View itemView) {
            super(itemView);

            txt_coin_price = itemView.findViewById(R.id.row_txt_price);
            txt_badge = itemView.findViewById(R.id.txt_badge);

            txt_coin_value = itemView.findViewById(R.id.row_txt_token);
            row_txt_coins_offer = itemView.findViewById(R.id.row_txt_coins_offer);
            txt_coins_actual_price = itemView.findViewById(R.id.row_txt_actual_price);
        }
    }

    /**
     * Callback for row taps, given the bound position and the tapped row view.
     */
    public interface OnPurchseItemClickListener {
        void onDataAdapterClickItem(int position, View view);
    }
}
