/*
 * Shows ScenicSpot items in a RecyclerView, each row with a picture loaded by Glide, a title and a
 * VIP tag shown only for VIP spots, and passes a row tap to the SpotClickListener given at
 * construction. setData swaps in a whole list and redraws it, and getData returns that same list.
 */
package com.dalredex.xzwxdt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.xzgqdt.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterJingSe extends RecyclerView.Adapter<AdapterJingSe.Holder> {

    /**
     * May be null; taps are then ignored.
     */
    private final SpotClickListener listener;
    /**
     * Never null, because setData swaps a null argument for an empty list, so getItemCount can
     * always call size.
     */
    private List<ScenicSpot> data = new ArrayList<>();

    public AdapterJingSe(SpotClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ScenicSpot> data) {
        // Keeps the caller's list itself, not a copy, so later changes to it are drawn only after
        // another notify call.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<ScenicSpot> getData() {
        return data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jingse, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScenicSpot spot = data.get(position);
        holder.tvTitle.setText(spot.getTitle());
        // GONE rather than INVISIBLE, so a row without VIP leaves no space for the tag.
        holder.tvVip.setVisibility(spot.isVip() ? View.VISIBLE : View.GONE);
        // The same drawable is shown while loading and when loading fails.
        Glide.with(holder.ivPicture).load(spot.getPicture()).placeholder(R.drawable.jingse_icon)
                .error(R.drawable.jingse_icon).into(holder.ivPicture);
        // The click listener is set again at each bind, so a recycled holder reports the spot now
        // in its row.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSpotClick(spot);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds its three views once per inflated row, so binding need not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivPicture;
        final TextView tvTitle;
        final TextView tvVip;

        Holder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.ivPicture);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvVip = itemView.findViewById(R.id.tvVip);
        }
    }

    public interface SpotClickListener {
        void onSpotClick(ScenicSpot spot);
    }
}
