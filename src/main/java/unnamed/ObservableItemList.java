/*
 * A list of ProgressSource items whose overridden List operations all delegate to the inner items
 * list. It also carries a tag, a Handler, a progress value, a per-instance id and a list of change
 * listeners. Summaries and groups are not stored. Each getSummary or getGroups call computes them
 * afresh through ProgressSource.summaryFor and groupsFor, with buildSummary and buildGroups as
 * overridable hooks.
 */
package unnamed;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ObservableItemList extends AbstractList<ProgressSource> {
    /**
     * Shared by every instance. Because incrementAndGet runs before the first use, ids start at 1
     * and rise by one per construction, even across threads.
     */
    public static AtomicInteger idCounter = new AtomicInteger();

    public Handler handler;

    public String tag;
    public List<ProgressSource> items = new ArrayList<>();
    public int progress = 0;

    /**
     * Set once at construction. For example, the third list created gets the id "3".
     */
    public final String id = Integer.valueOf( idCounter.incrementAndGet() ).toString();

    public List<ChangeListener> listeners = new ArrayList<>();

    /**
     * Arrays.asList returns a fixed-size view backed by the varargs array. On a list built here,
     * add, remove and clear throw UnsupportedOperationException, and set writes through to that
     * array.
     */
    public ObservableItemList(ProgressSource ... items) {
        this.items = Arrays.asList( items );
    }

    /**
     * Copies the collection, so this list can grow, and later changes to the source collection do
     * not appear here.
     */
    public ObservableItemList(Collection<ProgressSource> items) {
        this.items = new ArrayList<ProgressSource>(items);
    }

    @Override
    public final ProgressSource get(int index) {
        return items.get(index);
    }

    @Override public final ProgressSource set(int index, ProgressSource element) {
        return items.set(index, element);
    }

    @Override public final void add(int index, ProgressSource element) {
        items.add(index, element);
    }

    @Override public final ProgressSource remove(int index) {
        return items.remove(index);
    }

    @Override public final int size() {
        return items.size();
    }

    @Override public final boolean add(ProgressSource element) {
        return items.add(element);
    }

    @Override public final void clear() { items.clear(); }

    public final String getTag() { return tag; }

    public final Handler getHandler() { return handler; }

    /**
     * Returns the live list. Adding to it directly bypasses the duplicate check in addListener.
     */
    public final List<ChangeListener> getListeners() { return listeners; }

    public final String getId() { return id; }

    public final List<ProgressSource> getItems() {
        return items;
    }

    public final ProgressSummary getSummary() {
        return buildSummary();
    }

    /**
     * Nothing is cached: each call recomputes the summary from the current items.
     */
    public ProgressSummary buildSummary() {
        return ProgressSource.summaryFor(this);
    }

    public final List<ProgressGroup> getGroups() {
        return buildGroups();
    }

    public List<ProgressGroup> buildGroups() {
        return ProgressSource.groupsFor(this);
    }

    public final void setHandler(Handler handler) { this.handler = handler; }

    public int getProgress() {
        return progress;
    }

    /**
     * A listener that is already present, compared by equals, is not added again. The contains
     * check is a linear scan.
     */
    public void addListener(ChangeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public interface ChangeListener {
        public void onChanged(ObservableItemList source);
    }

    public interface ProgressListener extends ChangeListener {
        public void onProgress(ObservableItemList source, long max, long progress);
    }
}
