/*
 * Types into the search field of ss_h and picks a suggestion by calling the field's
 * OnItemClickListener. typed waits until the field's adapter has items, then copies them into a
 * separate ListView, which is passed to the listener as the parent. A pick for "vt" clears the
 * text, sets the channel title and leads to a request for that channel's stream. Offline, a pick
 * only clears the text.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xemde69.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestBase {
    static ListView typed(ss_h activity, String text) throws Exception {
        AutoCompleteTextView search = activity.findViewById(R.id.clearableEditText1);
        search.setText(text);
        ListAdapter suggestions = search.getAdapter();
        // Filtering is asynchronous, so the test waits until the adapter reports suggestions
        // before reading them.
        waitFor(() -> suggestions.getCount() > 0);
        // Robolectric filters at once, so clearing the text would empty the suggestions under the
        // pick; on a device that filtering comes after. The pick's list holds what was shown.
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            shown.add(suggestions.getItem(i));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown));
        return list;
    }

    @Test
    public void twoLettersSuggestAndAPickPlays() throws Exception {
        ss_h activity = startMain();
        ListView list = typed(activity, "vt");
        assertEquals(3, list.getCount());
        // Suggestions are Contact items, and position 1 of the three matches for "vt" is VTV2.
        assertEquals("VTV2", ((Contact) list.getItemAtPosition(1)).getName());
        AutoCompleteTextView search = activity.findViewById(R.id.clearableEditText1);
        // The copied list is the parent, so the listener reads the pick from it; the id passed
        // equals the position.
        search.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals("", search.getText().toString());
        assertEquals("VTV2", ((TextView) activity.findViewById(R.id.TextView02)).getText().toString());
        // The pick ends in a request for the VTV2 stream path on the test server.
        waitFor(() -> requested("/stream/vtv2.m3u8"));
    }

    @Test
    public void offlinePickOnlyClearsTheText() throws Exception {
        ss_h activity = startMain();
        ListView list = typed(activity, "thể");
        assertEquals(1, list.getCount());
        // The network goes offline only after the suggestions came in, so only the pick runs
        // offline.
        setOnline(false);
        AutoCompleteTextView search = activity.findViewById(R.id.clearableEditText1);
        search.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertEquals("", search.getText().toString());
        // The title stays empty, which shows that no channel was opened.
        assertEquals("", ((TextView) activity.findViewById(R.id.TextView02)).getText().toString());
    }
}
