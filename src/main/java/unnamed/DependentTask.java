/*
 * Models a unit of work with a completion flag, a recorded failure and a list of other work items
 * it waits on. Every task reports NORMAL priority, and ordering is handed to Priority.compareTo.
 * areDependenciesFinished walks the read-only dependency view and returns true only when each
 * entry reports finished, so a task with no dependencies counts as ready.
 */
package unnamed;

import io.fabric.sdk.android.services.concurrency.Priority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DependentTask implements Prioritized<Dependency>, Executable, Dependency {
    /**
     * addDependency appends to this list under the object lock, and getDependencies hands out a
     * read-only view of this same list rather than a copy.
     */
    public final List<Dependency> dependencies = new ArrayList<Dependency>();
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final AtomicReference<Throwable> failure = new AtomicReference<Throwable>(null);

    // True only if the object implements all three task interfaces
    public static boolean isTaskLike(final Object instance) {
        // A null instance passes all three casts and is then rejected by the null checks, so it
        // yields false.
        try {
            Prioritized prior = (Prioritized) instance;
            Dependency dep = (Dependency) instance;
            Executable exec = (Executable) instance;

            return prior != null && dep != null && exec != null;

        } catch (ClassCastException localClassCastException) {
            return false;
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public synchronized void setFinished(final boolean finished) {
        this.finished.set(finished);
    }

    @Override
    public int compareTo(Object o) {
        return Priority.compareTo(this, o);
    }

    @Override
    public void setFailure(final Throwable t) {
        this.failure.set(t);
    }

    @Override
    public boolean isFinished() {
        return this.finished.get();
    }

    @Override
    public boolean areDependenciesFinished() {
        for (final Dependency child : getDependencies()) {
            if (!child.isFinished()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void addDependency(Dependency dependency) {
        dependencies.add(dependency);
    }

    public synchronized Collection<Dependency> getDependencies() {
        return Collections.unmodifiableCollection(this.dependencies);
    }
}
