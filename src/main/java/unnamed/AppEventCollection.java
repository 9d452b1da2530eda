/*
 * Keeps one AppEventSession for each AccessTokenAppIdPair and adds app events to the session for
 * their pair. Events come in one at a time through addEvent or in bulk from PersistedEvents. Both
 * paths go through getOrCreateSession, which builds a session from the application context the
 * first time a pair is seen. Every method synchronizes on the instance, so all of them share the
 * sessions map under one lock.
 */
package unnamed;

import android.content.Context;

import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;

import java.util.HashMap;
import java.util.Set;

public class AppEventCollection {
    public final HashMap<AccessTokenAppIdPair, AppEventSession> sessions = new HashMap<>();

    public synchronized void addEvent(AccessTokenAppIdPair accessTokenAppIdPair, AppEvent appEvent) {
        getOrCreateSession(accessTokenAppIdPair).addEvent(appEvent);
    }

    public synchronized void addPersistedEvents(PersistedEvents persistedEvents) {
        // A null batch adds nothing, and no session is created.
        if (persistedEvents != null) {
            for (AccessTokenAppIdPair accessTokenAppIdPair : persistedEvents.keySet()) {
                AppEventSession orCreateSession = getOrCreateSession(accessTokenAppIdPair);
                for (AppEvent appEvent : persistedEvents.get(accessTokenAppIdPair)) {
                    orCreateSession.addEvent(appEvent);
                }
            }
        }
    }

    public synchronized AppEventSession getSession(AccessTokenAppIdPair accessTokenAppIdPair) {
        return this.sessions.get(accessTokenAppIdPair);
    }

    /**
     * Sums each session's accumulated count, so two sessions holding 3 and 4 events give 7.
     */
    public synchronized int getEventCount() {
        int i;
        i = 0;
        for (AppEventSession session : this.sessions.values()) {
            i += session.getAccumulatedEventCount();
        }
        return i;
    }

    public final synchronized AppEventSession getOrCreateSession(AccessTokenAppIdPair accessTokenAppIdPair) {
        AppEventSession appEventSession;
        appEventSession = this.sessions.get(accessTokenAppIdPair);
        if (appEventSession == null) {
            Context context = SdkConfig.getApplicationContext();
            appEventSession = new AppEventSession(ContextUtils.getIdentifiers(context), AppEventsLogger.e(context));
        }
        // If the session already existed, this puts the same value back, so the map is left
        // unchanged.
        this.sessions.put(accessTokenAppIdPair, appEventSession);
        return appEventSession;
    }

    public synchronized Set<AccessTokenAppIdPair> getPairs() {
        // Returns the map's live key view, not a snapshot.
        return this.sessions.keySet();
    }
}
