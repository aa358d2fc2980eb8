/*
 * Renders SettingsItem objects into one row layout and forwards user input as events. A click
 * posts the item on SettingsEventBus and a long click posts it on SettingsLongClickEventBus, so
 * the subscribers decide what happens. Each bind sets every view it touches and both listeners, so
 * a recycled row keeps nothing from the item bound before.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;

import java.util.List;

/**
 * Rows of a settings list (res/layout/an_settings_row.xml): a click posts the item on
 * SettingsEventBus, a long click on SettingsLongClickEventBus.
 */
public class SettingsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SettingsItem> items;

    public SettingsItemAdapter(List<SettingsItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.an_settings_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SettingsItem item = items.get(position);
        final View row = holder.itemView;
        final TextView secondaryText = row.findViewById(R.id.secondary_text);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.getImageRes());
        ((TextView) row.findViewById(R.id.primary_text)).setText(item.getPrimaryText());
        secondaryText.setText(item.getSecondaryText());
        // Only a null secondary text removes the line; any non-null value keeps it visible.
        secondaryText.setVisibility(item.getSecondaryText() == null ? View.GONE : View.VISIBLE);
        // The arrow shows by default, since hideArrow starts false.
        row.findViewById(R.id.arrow).setVisibility(item.isHideArrow() ? View.GONE : View.VISIBLE);
        row.setOnClickListener(v -> SettingsEventBus.getInstance().post(item));
        row.setOnLongClickListener(v -> {
            SettingsLongClickEventBus.getInstance().post(item);
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return true;
        });
    }
}
