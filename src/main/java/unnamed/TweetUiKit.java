/*
 * Registers a UI kit that wires tweet timeline and search sources to queues and a controller, then
 * finishes setup in the background. setUp runs first and builds the source lists, sources, queues
 * and controller from the core kit's managers. doInBackground depends on those objects: it binds
 * each queue to its source's current entry, builds the shared JSON converter, creates the scribe
 * service and reads the installation ID. scribeEvents sends events only once the scribe service
 * exists.
 */
package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Twitter Tweet UI Kit.
 */
@DependsOn(CoreKit.class)
public class TweetUiKit extends NetworkContext<Boolean> {
    public List<SourceManager<? extends SourceEntry>> timelineSources;
    public List<SourceManager<? extends SourceEntry>> searchSources;

    /**
     * Stays null until doInBackground reads it from the ID provider.
     */
    public String installationId;

    public Picasso imageLoader;
    public TimelineSource timelineSource;
    public SourceQueue timeline;
    public SearchSource searchSource;
    public SourceQueue searchTimeline;
    public TweetUiController tweetUiController;
    public final AtomicReference<JsonConverter> gson = new AtomicReference<>();
    public ScribeService scribeService;

    /**
     * Throws IllegalStateException when no instance is registered with KitInitializer, instead of
     * returning null.
     */
    public static TweetUiKit getInstance() {
        checkInitialized();
        return KitInitializer.getKit(TweetUiKit.class);
    }

    public static void checkInitialized() {
        if (KitInitializer.getKit(TweetUiKit.class) == null) {
            throw new IllegalStateException("Must start TweetUi Kit in Fabric.with().");
        }
    }

    @Override
    public String getIdentifier() {
        return "com.twitter.sdk.android:tweet-ui";
    }

    @Override
    public String getVersion() {
        return "1.4.0.72";
    }

    @Override
    public boolean setUp() {
        super.setUp();
        final CoreKit retwitterCore = CoreKit.getInstance();

        // The timeline reads from the primary manager only, while search below uses both the
        // primary and the secondary manager.
        timelineSources = new ArrayList<>(1);
        timelineSources.add(retwitterCore.getPrimaryManager());

        timelineSource = new TimelineSource(timelineSources);
        timeline = new SourceQueue(retwitterCore, timelineSource);
        searchSources = new ArrayList<>(2);
        searchSources.add(retwitterCore.getPrimaryManager());
        searchSources.add(retwitterCore.getSecondaryManager());
        searchSource = new SearchSource(retwitterCore, searchSources);
        searchTimeline = new SourceQueue(retwitterCore, searchSource);
        tweetUiController = new TweetUiController(getRuntime().getDispatcher(), timeline, searchTimeline);

        return true;
    }

    @Override
    public Boolean doInBackground() {
        imageLoader = Picasso.with(getContext());
        timeline.setSource(timelineSource.getCurrent());
        searchTimeline.setSource(searchSource.getCurrent());
        // initGson must run before initScribeService, which passes the converter held in gson to
        // the service.
        initGson();
        initScribeService();
        installationId = getIdProvider().getInstallationId();
        return true;
    }

    public TweetUiController getTweetUiController() {
        return tweetUiController;
    }

    public void initGson() {
        if (gson.get() == null) {
            final JsonConverter tmpGson = new JsonConverterBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .build();
            // If another thread stored a converter first, this one is discarded, so every reader
            // sees the same instance.
            gson.compareAndSet(null, tmpGson);
        }
    }

    /**
     * Scribes events in Tweet UI
     *
     * @param events - Scribe Events
     */
    public void scribeEvents(ScribeEvent... events) {
        if (scribeService == null) {
            return;
        }
        final String language = getContext().getResources().getConfiguration().locale.getLanguage();
        // All events in a single call share one language and one timestamp.
        final long timestamp = System.currentTimeMillis();
        for (ScribeEvent event : events) {
            scribeService.scribe(ScribeEventFactory.create(event, timestamp, language, installationId));
        }
    }

    public final void initScribeService() {
        scribeService = new ScribeService(this, "TweetUi", gson.get(), searchSources, getIdProvider());
    }
}
