/*
 * Backs a list view of messages, inflating one row per entry with its name and description
 * rendered from HTML. The list passed to the constructor is kept both as entries, which getView
 * reads, and as o_entries, which resetData points entries back to.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vrdev.wtxt.R;

import java.util.ArrayList;

public class SMSItemAdapter extends ArrayAdapter<SMSItemGetterSetter> implements Filterable {
    private ArrayList<SMSItemGetterSetter> o_entries, entries;
    private Activity activity;

    public SMSItemAdapter(Activity context, int textViewResourceId, ArrayList<SMSItemGetterSetter> entries) {
        super(context, textViewResourceId, entries);
        this.entries = entries;
        this.activity = context;
        this.o_entries = entries;
    }


    /**
     * After this, entries and o_entries refer to the same list again.
     */
    public void resetData() {
        entries = o_entries;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v;
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        v = vi.inflate(R.layout.sms_item_row, null);
        ViewHolder holder = new ViewHolder();
        holder.itemName = (TextView) v.findViewById(R.id.catName);
        holder.itemDesc = (TextView) v.findViewById(R.id.catDesc);
        v.setTag(holder);

        final SMSItemGetterSetter itemGetSet = entries.get(position);
        // A null entry leaves the row with the layout's own text.
        if (itemGetSet != null) {
            holder.itemName.setText(Html.fromHtml(itemGetSet.getItemName()));
            holder.itemDesc.setText(Html.fromHtml(itemGetSet.getItemDesc()));
        }
        return v;
    }

    public static class ViewHolder {
        public TextView itemName, itemDesc;
    }
}
