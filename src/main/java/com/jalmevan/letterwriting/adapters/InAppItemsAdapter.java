/*
 * Lays out rows of coin packs. Each row shows its coin count, a struck-through list price, a combo
 * that adds a fixed 10 to that price, and discounted prices whose percentage depends only on the
 * row position. Prices are parsed from the text of each InAppItems entry, so that text decides all
 * the arithmetic. The class is abstract, and a subclass must implement onDataAdapterClickItem.
 */
package com.jalmevan.letterwriting.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.classes.InAppItems;

import java.util.ArrayList;
import java.util.Locale;

public abstract class InAppItemsAdapter extends RecyclerView.Adapter<InAppItemsAdapter.InAppItemsHolder> {

    private Context mContext;
    private ArrayList<InAppItems> array_data;

    public InAppItemsAdapter(Context context, ArrayList<InAppItems> array_data) {
        this.mContext = context;
        this.array_data = array_data;
    }
    @Override
    public int getItemCount() {
        return array_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InAppItemsAdapter.InAppItemsHolder holder, int position) {

        final InAppItems data = array_data.get(position);

        String coins = data.coins + " Coins";
        String actual_coin_price = data.price;
        actual_coin_price = actual_coin_price.trim();
        // Strips every character except digits and dots before parsing, so "$4.99" gives 4.99. If
        // nothing numeric is left, or more than one dot remains, parseDouble throws
        // NumberFormatException.
        double amount = Double.parseDouble(actual_coin_price.replaceAll("[^0-9.]", ""));


        holder.txt_coins.setText(coins);

        holder.txt_actual_coin_price.setText(actual_coin_price);
        holder.txt_actual_coin_price.setPaintFlags(holder.txt_actual_coin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The sum here is the raw double, not rounded, unlike the combo price set further down.
        String combo_actual_price = "10$ +" + actual_coin_price +"=" + (10 + amount) + "$";
        holder.txt_actual_combo_price.setText(combo_actual_price);

        double inlineDiscount = 0.0;

        // Rows 0 to 3 get 0, 10, 15 and 20 percent; any later row keeps the 0.0 default.
        switch (position) {
            case 0:
                inlineDiscount = 0.0;
                break;
            case 1:
                inlineDiscount = 10.0;
                break;
            case 2:
                inlineDiscount = 15.0;
                break;
            case 3:
                inlineDiscount = 20.0;
                break;
        }

        double discountAmount = (amount * inlineDiscount / 100);
        double coin_price = amount - discountAmount;
        double combo_price = 10 ;
        double combo_price_discount= (combo_price * inlineDiscount / 100);
        double combo_fill_price = combo_price - combo_price_discount;
        double pro = coin_price + combo_fill_price;
        // Example for row 1 with price 4.99: coin_price is 4.99 − 0.499 = 4.491, combo_fill_price
        // is 10 − 1 = 9, pro is 13.491, and rounding to cents gives 13.49.
        double roundedPro = Math.round(pro * 100.0) / 100.0;

        holder.txt_combo_price.setText(String.valueOf(roundedPro));

        // The cast drops any fraction, so 15.0 shows as "15%".
        String discount =  String.valueOf((int) inlineDiscount) + "%";
        holder.txt_discount.setText(discount);
        holder.txt_percent_bagde.setText(discount);
        holder.txt_percent2_bagde.setText(discount);

        // A zero discount hides both badges with INVISIBLE, which keeps their space in the layout.
        if (discount.equals("0%")){
            holder.txt_percent_bagde.setVisibility(View.INVISIBLE);
            holder.txt_percent2_bagde.setVisibility(View.INVISIBLE);

        }else {
            holder.txt_percent_bagde.setVisibility(View.VISIBLE);
            holder.txt_percent2_bagde.setVisibility(View.VISIBLE);
        }

        // Locale.US forces a dot as the decimal separator, so 4.491 becomes "4.49".
        String price = String.format(Locale.US, "%.2f", coin_price);
        holder.txt_coin_price.setText(price + "$");
    }

    @NonNull
    @Override
    public InAppItemsAdapter.InAppItemsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the XML layout_ attributes of the row's root are not applied, so
        // RecyclerView gives the row default layout params.
        View topViews = LayoutInflater.from(mContext).inflate(R.layout.row_coins_data, null);
        return new InAppItemsAdapter.InAppItemsHolder(topViews);


    }

    public static class InAppItemsHolder extends RecyclerView.ViewHolder {

        TextView txt_coins, txt_discount, txt_coin_price, txt_combo_price, txt_actual_coin_price, txt_actual_combo_price,txt_percent_bagde,txt_percent2_bagde;
        LinearLayout combo_purchase,only_coin_purchase,main_layout;

        public InAppItemsHolder(View view) {
            super(view);
        }


    }

            public abstract void onDataAdapterClickItem(int position, View view);

}
