/*
 * Fills a list adapter with names in the given order and records where each upper-cased first
 * letter first appears, so a fast-scroll index can jump to that position.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * ArrayAdapter that is also a SectionIndexer, with one section per first letter.
 */
public class IndexedArrayAdapter extends ArrayAdapter<CollatedName> implements SectionIndexer {
    // Sections available and their position in the adapter
    public String[] sections;
    /**
     * LinkedHashMap keeps insertion order, so the sections array follows list order.
     */
    public final HashMap<String, Integer> sectionPositions = new LinkedHashMap<>();

    // Actual content position in the adapter
    public final HashMap<String, Integer> itemPositions = new LinkedHashMap<>();

    public IndexedArrayAdapter(Context c) {
        super(c, ListLayouts.listItem,
                android.R.id.text1);
    }

    public int getItemPosition(String name) {
        Integer result = itemPositions.get(name);
        if (result == null) {
            // Unknown names fall back to the top of the list.
            return 0;
        } else {
            return result;
        }
    }

    public void populate(List<CollatedName> names) {
        int i = 0;
        for (CollatedName name : names) {
            // An empty name throws here, since substring(0, 1) needs at least one character.
            String section = name.text.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!sectionPositions.containsKey(section)) {
                sectionPositions.put(section, i);
            }
            // A duplicate name keeps the position of its last occurrence.
            itemPositions.put(name.text, i);
            add(name);
            ++i;
        }

        sections = new String[sectionPositions.size()];
        sectionPositions.keySet().toArray(sections);
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int i) {
        if (sections == null) {
            return 0;
        }

        if (i <= 0) {
            return 0;
        }

        // Indexes past the end clamp to the last section; with three sections, index 7 becomes 2.
        i = i < sections.length ? i : sections.length - 1;

        return sectionPositions.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // No way of getting section from ListView position, not supported at the moment
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
