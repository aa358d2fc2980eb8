package com.fenvitor.player.library.ui.engine.views.settings;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a settings list (res/layout/an_settings_row.xml). A click posts the item on
 * SettingsEventBus; a long click posts it on SettingsLongClickEventBus.
 */
public class SettingsItemAdapter extends RecyclerView.Adapter<SettingsItemAdapter.SettingsViewHolder> {
    private static final String TAG = "SettingsItemAdapter";

    private final List<SettingsItem> items;

    public SettingsItemAdapter(List<SettingsItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_settings_row, parent, false);
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        final SettingsItem item = items.get(position);

        holder.primaryText.setText(item.getPrimaryText());
        if (TextUtils.isEmpty(item.getSecondaryText())) {
            holder.secondaryText.setText(null);
            holder.secondaryText.setVisibility(View.GONE);
        } else {
            holder.secondaryText.setText(item.getSecondaryText());
            holder.secondaryText.setVisibility(View.VISIBLE);
        }
        if (item.getImageRes() != 0) {
            holder.icon.setImageResource(item.getImageRes());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
        }
        holder.arrow.setVisibility(item.isHideArrow() ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            Log.d(TAG, "click " + item);
            SettingsEventBus.getInstance().post(item);
        });
        // Only items with an id have a long-press action. ApplicationSettingsView switches on the
        // id, which would throw on a null id and end its subscription, so those are not posted.
        holder.itemView.setOnLongClickListener(v -> {
            if (item.getId() == null) {
                return false;
            }
            Log.d(TAG, "long click " + item);
            SettingsLongClickEventBus.getInstance().post(item);
            return true;
        });
    }

    public static class SettingsViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView primaryText;
        final TextView secondaryText;
        final ImageView arrow;

        SettingsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            primaryText = itemView.findViewById(R.id.primary_text);
            secondaryText = itemView.findViewById(R.id.secondary_text);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }
}
