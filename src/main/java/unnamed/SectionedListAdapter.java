/*
 * Filters a fixed list of channels into a suggestion list. The Filter computes matches from
 * allItems and swaps them into items, which getCount, getItem and getView read. Picking a
 * suggestion puts that channel's name into the text box.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velverix.haydev.Contact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for the channel search box: the channels whose name contains what was typed,
 * without regard to case. Its items are the Contacts themselves.
 */
public class SectionedListAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater inflater;
    /**
     * The caller's list itself, searched on every filter pass, so later changes to it show up in
     * the next pass.
     */
    private final ArrayList<Contact> allItems;
    /**
     * Starts empty, so no suggestion shows until a filter pass has published results.
     */
    private ArrayList<Contact> items = new ArrayList<Contact>();

    public SectionedListAdapter(Context context, ArrayList<Contact> items) {
        this.inflater = LayoutInflater.from(context);
        this.allItems = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) v).setText(items.get(position).getName());
        return v;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Contact> matches = new ArrayList<Contact>();
                if (constraint != null) {
                    // Locale.ROOT keeps case mapping independent of the device locale. For
                    // example, typing "vtv" matches "VTV1", and a null constraint yields no
                    // matches.
                    String typed = constraint.toString().toLowerCase(Locale.ROOT);
                    for (Contact item : allItems) {
                        if (item.getName().toLowerCase(Locale.ROOT).contains(typed)) {
                            matches.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering, so items is replaced only there.
                // An empty result invalidates the list instead of just refreshing it.
                items = (ArrayList<Contact>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // The name is the text the box receives when a suggestion is chosen.
                return ((Contact) result).getName();
            }
        };
    }
}
