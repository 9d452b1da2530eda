/*
 * Wires the application's object graph with Dagger and Hilt: a singleton component builds a tree
 * of child components for retained activity state, activities, fragments, views, view models and
 * services. Each child keeps references to its parents and reaches shared bindings through the
 * singleton. A few bindings are cached once per component through DoubleCheck-wrapped switching
 * providers. Everything else is rebuilt on each request by small private factory methods, so one
 * request can fan out into many constructor and module calls. The singleton is built first through
 * its Builder, which needs an ApplicationContextModule. Child components come only from builders
 * handed out by their parent.
 */
package me.seed4.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import me.seed4.app.activities.mobile.AnalyticsLogger;
import me.seed4.app.activities.mobile.CompositeFragment;
import me.seed4.app.activities.mobile.CompositeFragment_MembersInjector;
import me.seed4.app.activities.mobile.ConfirmationFragment;
import me.seed4.app.activities.mobile.ConfirmationFragment_MembersInjector;
import me.seed4.app.activities.mobile.LoginFragment;
import me.seed4.app.activities.mobile.LoginFragment_MembersInjector;
import me.seed4.app.activities.mobile.MainActivity;
import me.seed4.app.activities.mobile.MainActivityViewModel;
import me.seed4.app.activities.mobile.MainActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import me.seed4.app.activities.mobile.MainActivity_MembersInjector;
import me.seed4.app.activities.mobile.NetworkFragment;
import me.seed4.app.activities.mobile.NetworkFragment_MembersInjector;
import me.seed4.app.activities.mobile.ProfileFragment;
import me.seed4.app.activities.mobile.ProfileFragment_MembersInjector;
import me.seed4.app.activities.mobile.RegistrationFragment;
import me.seed4.app.activities.mobile.RegistrationFragment_MembersInjector;
import me.seed4.app.activities.mobile.ServerFragment;
import me.seed4.app.activities.mobile.ServerFragment_MembersInjector;
import me.seed4.app.activities.mobile.ServerInfo;
import me.seed4.app.activities.mobile.ShareFragment;
import me.seed4.app.activities.mobile.ShareFragment_MembersInjector;
import me.seed4.app.activities.mobile.main.MainFragment;
import me.seed4.app.activities.mobile.main.MainFragmentViewModel;
import me.seed4.app.activities.mobile.main.MainFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import me.seed4.app.activities.mobile.main.MainFragment_MembersInjector;
import me.seed4.app.activities.mobile.payment.PaymentFragment;
import me.seed4.app.activities.mobile.payment.PaymentFragment_MembersInjector;
import me.seed4.app.activities.mobile.welcome.WelcomeFragment;
import me.seed4.app.activities.mobile.welcome.WelcomeFragment_MembersInjector;
import me.seed4.app.activities.tv.ConfirmFragment;
import me.seed4.app.activities.tv.ConfirmFragment_MembersInjector;
import me.seed4.app.activities.tv.ConfirmStepFragment;
import me.seed4.app.activities.tv.ConfirmStepFragment_MembersInjector;
import me.seed4.app.activities.tv.LoginStepFragment;
import me.seed4.app.activities.tv.LoginStepFragment_MembersInjector;
import me.seed4.app.activities.tv.ProfileStepFragment;
import me.seed4.app.activities.tv.ProfileStepFragment_MembersInjector;
import me.seed4.app.activities.tv.ServerStepFragment;
import me.seed4.app.activities.tv.ServerStepFragment_MembersInjector;
import me.seed4.app.activities.tv.SupportFragment;
import me.seed4.app.activities.tv.SupportFragment_MembersInjector;
import me.seed4.app.activities.tv.WelcomeStepFragment;
import me.seed4.app.activities.tv.WelcomeStepFragment_MembersInjector;
import me.seed4.app.http.ClientCache;
import me.seed4.app.http.ClientInstance;
import me.seed4.app.http.di.HttpModule_ProvideClientCacheFactory;
import me.seed4.app.http.di.HttpModule_ProvideClientFactory;
import me.seed4.app.inapp.PaymentInfo;
import me.seed4.app.push.ADMIntentService;
import me.seed4.app.push.ADMIntentService_MembersInjector;
import me.seed4.app.push.FCMListenerService;
import me.seed4.app.push.FCMListenerService_MembersInjector;
import me.seed4.app.storage.AutoConnect;
import me.seed4.app.storage.Favorites;
import me.seed4.app.storage.Invitation;
import me.seed4.app.storage.Logging;
import me.seed4.app.storage.NetworkList;
import me.seed4.app.storage.NetworkListRepository;
import me.seed4.app.storage.OpenVpnProfileTemplate;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.di.StorageModule_ProvideAccountManagerFactory;
import me.seed4.app.storage.di.StorageModule_ProvideAutoConnectFactory;
import me.seed4.app.storage.di.StorageModule_ProvideBlockListFactory;
import me.seed4.app.storage.di.StorageModule_ProvideFavoritesFactory;
import me.seed4.app.storage.di.StorageModule_ProvideInvitationFactory;
import me.seed4.app.storage.di.StorageModule_ProvideLoggingFactory;
import me.seed4.app.storage.di.StorageModule_ProvideNetworkListFactory;
import me.seed4.app.storage.di.StorageModule_ProvideOpenVpnProfileTemplateStorageFactory;
import me.seed4.app.storage.di.StorageModule_ProvidePaymentFactory;
import me.seed4.app.storage.di.StorageModule_ProvideProxyListManager$impl_releaseFactory;
import me.seed4.app.storage.di.StorageModule_ProvideProxyListStorageFactory;
import me.seed4.app.storage.payment.Payment;
import me.seed4.app.storage.proxylist.ProxyListManager;
import me.seed4.app.storage.proxylist.ProxyListStorage;
import me.seed4.app.tile.VPNTileService;
import me.seed4.app.tile.VPNTileService_MembersInjector;
import me.seed4.app.transport.NetworkSettingsInteractor;
import me.seed4.app.transport.TransportInteractor;
import me.seed4.app.transport.config.ConfigRepository;
import me.seed4.app.transport.config.ConfigSerializer;
import me.seed4.app.transport.config.data.BrowserSignatureGenerator;
import me.seed4.app.transport.config.data.ConfigFactory;
import me.seed4.app.transport.config.data.ConfigStorage;
import me.seed4.app.transport.config.data.ConfigTransformer;
import me.seed4.app.transport.di.TransportModule_ProvideConfigRepository$impl_releaseFactory;
import me.seed4.app.transport.di.TransportModule_ProvideConfigStorage$impl_releaseFactory;
import me.seed4.app.transport.di.TransportModule_ProvideNetworkSettingsInteractor$impl_releaseFactory;
import me.seed4.app.transport.di.TransportModule_ProvideTransportForApiInteractorr$impl_releaseFactory;
import me.seed4.app.transport.di.TransportModule_ProvideTransportForVpnInteractor$impl_releaseFactory;
import me.seed4.app.transport.proxy.Proxy;
import me.seed4.core.DateFormatter;
import me.seed4.core.StringProvider;
import me.seed4.core.TimeProvider;
import me.seed4.core.TvDetector;
import me.seed4.di.NotificationModule_ProvideConnectionNotificationManagerFactory;
import me.seed4.di.NotificationModule_ProvideNetworkNotificationManagerFactory;
import me.seed4.log.ExceptionHandlerManager;
import me.seed4.log.FileRepository;
import me.seed4.log.LogRepository;
import me.seed4.log.LoggerWrapper;
import me.seed4.log.Seed4MeLog;
import me.seed4.log.Zipper;
import me.seed4.log.di.LogModule_ProvideLog$impl_releaseFactory;
import me.seed4.log.di.LogModule_ProvideLogRepository$impl_releaseFactory;
import me.seed4.log.disk.DiskWriteHandlerFactory;
import me.seed4.log.disk.EncryptedFileDataProvider;
import me.seed4.log.disk.EncryptedLogSerializer;
import me.seed4.logencryption.Base64Converter;
import me.seed4.logencryption.EncryptionDataSource;
import me.seed4.logencryption.EncryptionRepository;
import me.seed4.logencryption.LogEncryptor;
import me.seed4.logencryption.SeedGenerator;
import me.seed4.logencryption.di.LogEncryptionModule_ProvideEncryptionRepository$impl_releaseFactory;
import me.seed4.logencryption.di.LogEncryptionModule_ProvideLogEncryptor$impl_releaseFactory;
import me.seed4.service.notification.AutoStart;
import me.seed4.service.notification.AutoStart_MembersInjector;
import me.seed4.service.notification.ConnectionsProtector;
import me.seed4.service.notification.DisconnectNotifier;
import me.seed4.service.notification.EventParser;
import me.seed4.service.notification.Network;
import me.seed4.service.notification.Network_MembersInjector;
import me.seed4.service.notification.ReconnectionTimer;
import me.seed4.service.notification.Service_MembersInjector;
import me.seed4.service.vpn.ConnectionsFormatter;
import me.seed4.service.vpn.OpenVPNState;
import me.seed4.service.vpn.OpenVpnService;
import me.seed4.service.vpn.OpenVpnService_MembersInjector;

/**
 * Unchecked and raw-type warnings are silenced for the whole class because typed providers are
 * cast to raw Provider when they are put into maps keyed by javax.inject.Provider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerS4Application_HiltComponents_SingletonC {
  // The constructor is private and the class holds no state, so the only entry point is the static
  // builder() method.
  private DaggerS4Application_HiltComponents_SingletonC() {
  }

  // Returns a fresh Builder on each call. Builders share nothing, so two builders yield two
  // independent singleton graphs.
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Holds the one required module. It supplies the application Context that almost every binding
     * below reads through ApplicationContextModule_ProvideContextFactory.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Passing null fails here through Preconditions.checkNotNull rather than later at build().
     * Calling it twice keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Builds the singleton component. Its constructor stores the module and then sets up the
     * cached providers in that order, because the providers read the module only when first asked
     * for a value.
     */
    public S4Application_HiltComponents.SingletonC build() {
      // If applicationContextModule was never set, this throws instead of building a graph whose
      // context lookups would fail later.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Builds one retained-activity component under the given singleton. The SavedStateHandleHolder
  // is mandatory, and build() throws if it was not supplied.
  private static final class ActivityRetainedCBuilder implements S4Application_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public S4Application_HiltComponents.ActivityRetainedC build() {
      // The requirement check runs before construction, so an ActivityRetainedCImpl is never
      // created without a holder.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Builds an activity component that hangs off a specific retained component. The parents come
  // fixed from the constructor, and only the Activity is supplied per build. Building without it
  // throws.
  private static final class ActivityCBuilder implements S4Application_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public S4Application_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Builds a fragment component below a given activity component and keeps all three parent
  // references. That lets the fragment reach singleton bindings directly and share the activity's
  // view-model factory.
  private static final class FragmentCBuilder implements S4Application_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public S4Application_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builds a view component nested in a fragment. It needs four parent references plus a non-null
  // View, and build() throws if the view is missing.
  private static final class ViewWithFragmentCBuilder implements S4Application_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public S4Application_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds a view component attached directly to an activity, with no fragment in between. The
  // View is required before build().
  private static final class ViewCBuilder implements S4Application_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public S4Application_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builds a view-model component under one retained component. Both the SavedStateHandle and the
  // ViewModelLifecycle must be set before build().
  private static final class ViewModelCBuilder implements S4Application_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public S4Application_HiltComponents.ViewModelC build() {
      // Both checks run in order: a missing SavedStateHandle is reported first even if the
      // lifecycle is also missing.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Builds a service component straight off the singleton. Services skip the retained and activity
  // levels, so the Service argument is the only input.
  private static final class ServiceCBuilder implements S4Application_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public S4Application_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Holds its parent components for a view inside a fragment. It declares no injection methods and
  // no providers of its own.
  private static final class ViewWithFragmentCImpl extends S4Application_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Self-reference in the same pattern as the other components, used where child builders or
     * providers need the current component.
     */
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Holds parent references for a view attached to an activity. It has no bindings or injection
  // methods of its own.
  private static final class ViewCImpl extends S4Application_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // One instance exists per view-model component. Its two providers are not wrapped in
  // DoubleCheck, so each get() constructs a new view model from fresh dependencies.
  private static final class ViewModelCImpl extends S4Application_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Both fields are assigned in initialize() during construction. They stay null only if that
     * call is removed, and getHiltViewModelMap would then put null values into the map.
     */
    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    private Provider<MainFragmentViewModel> mainFragmentViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The numeric ids passed here are the contract with SwitchingProvider.get(): 0 must yield
      // MainActivityViewModel and 1 MainFragmentViewModel. Renumbering one side without the other
      // returns the wrong type or throws AssertionError.
      this.mainActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.mainFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
    }

    /**
     * Hilt's view-model factory looks up a provider here by the view model's fully qualified class
     * name. A new map is built on each call, but the providers in it are the component's fields,
     * not copies.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Each typed provider is cast to raw Provider so it fits the
      // javax.inject.Provider<ViewModel> value type. The map keys must match the class names
      // reported by getViewModelKeys in ActivityCImpl.
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>of("me.seed4.app.activities.mobile.MainActivityViewModel", ((Provider) mainActivityViewModelProvider), "me.seed4.app.activities.mobile.main.MainFragmentViewModel", ((Provider) mainFragmentViewModelProvider));
    }

    /**
     * Returns an empty immutable map, so no view model in this graph is built through assisted
     * injection.
     */
    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<String, Object>of();
    }

    /**
     * Dispatches on an int id instead of using one provider class per binding. Every view-model
     * provider of this component is an instance of this class with a different id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The id was fixed at construction, so each SwitchingProvider always takes the same branch
        // on every get().
        switch (id) {
          case 0: // me.seed4.app.activities.mobile.MainActivityViewModel 
          // Each argument is rebuilt on this call. Counting log() calls: clientInstance makes 1,
          // forApiTransportInteractor 3, networkSettingsInteractor 2 and proxyListManager 3. One
          // MainActivityViewModel therefore triggers 9 separate log chains, plus 1 more if
          // AccountManager has not been created yet.
          return (T) new MainActivityViewModel(singletonCImpl.clientInstance(), singletonCImpl.forApiTransportInteractor(), singletonCImpl.networkSettingsInteractor(), singletonCImpl.proxyListManager());

          case 1: // me.seed4.app.activities.mobile.main.MainFragmentViewModel 
          // TimeProvider is constructed directly. The other three arguments come fresh from the
          // singleton, which adds up to 1 + 2 + 3 = 6 log() builds for one MainFragmentViewModel.
          return (T) new MainFragmentViewModel(new TimeProvider(), singletonCImpl.clientInstance(), singletonCImpl.networkSettingsInteractor(), singletonCImpl.forApiTransportInteractor());

          // Reached only when an id outside 0 and 1 was passed to the constructor. The offending
          // id is carried in the error.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // One instance per activity. It injects both activity variants, hands out fragment and view
  // builders bound to itself, and creates view-model components under its retained parent. It
  // declares no cached providers.
  private static final class ActivityCImpl extends S4Application_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * The mobile and tv packages each define a MainActivity, so these two overloads are chosen by
     * the static type of the argument. Each delegates to its own numbered helper.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Tv variant of the activity. Its helper sets only the account manager.
     */
    @Override
    public void injectMainActivity(
        me.seed4.app.activities.tv.MainActivity mainActivity) {
      injectMainActivity3(mainActivity);
    }

    /**
     * Creates a new ViewModelCBuilder on every call, tied to this activity's retained component.
     * View models built through it therefore see the same retained parent as the activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Both keys come from the view models' key modules. This set tells Hilt's factory which view
     * models it owns, so it must stay in step with the map in ViewModelCImpl.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(MainActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Returns a fresh builder each time. Each build() on it creates a separate ViewModelCImpl with
     * its own providers.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Every fragment of this activity gets a builder that carries this activity component as its
     * parent.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * The account manager comes from the cached provider, so it is the same object the application
     * and every other injectee receive. The other four members are rebuilt for this activity.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      MainActivity_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      // The block list is taken from a static module method that takes no arguments and needs no
      // component state.
      MainActivity_MembersInjector.injectBlockList(instance, StorageModule_ProvideBlockListFactory.provideBlockList());
      MainActivity_MembersInjector.injectLog(instance, singletonCImpl.log());
      MainActivity_MembersInjector.injectLoggingPreferences(instance, singletonCImpl.loggingPreferences());
      return instance;
    }

    /**
     * The tv activity needs only the account manager. It is the shared cached instance, not a new
     * one.
     */
    private me.seed4.app.activities.tv.MainActivity injectMainActivity3(
        me.seed4.app.activities.tv.MainActivity instance) {
      me.seed4.app.activities.tv.MainActivity_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      return instance;
    }
  }

  // One instance per fragment. The public inject methods are thin overload dispatchers to numbered
  // private helpers. View-model creation is delegated to the owning activity component.
  private static final class FragmentCImpl extends S4Application_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * The suffix 2 or 3 on a helper only separates same-named fragment classes from the mobile and
     * tv packages. A maintainer adding a fragment needs both a public overload and a helper.
     */
    @Override
    public void injectCompositeFragment(CompositeFragment compositeFragment) {
      injectCompositeFragment2(compositeFragment);
    }

    @Override
    public void injectConfirmationFragment(ConfirmationFragment confirmationFragment) {
      injectConfirmationFragment2(confirmationFragment);
    }

    @Override
    public void injectLoginFragment(
        me.seed4.app.activities.tv.LoginFragment loginFragment) {
      injectLoginFragment3(loginFragment);
    }

    @Override
    public void injectNetworkFragment(NetworkFragment networkFragment) {
      injectNetworkFragment2(networkFragment);
    }

    @Override
    public void injectProfileFragment(
        me.seed4.app.activities.tv.ProfileFragment profileFragment) {
      injectProfileFragment3(profileFragment);
    }

    @Override
    public void injectRegistrationFragment(RegistrationFragment registrationFragment) {
      injectRegistrationFragment2(registrationFragment);
    }

    @Override
    public void injectServerFragment(
        me.seed4.app.activities.tv.ServerFragment serverFragment) {
      injectServerFragment3(serverFragment);
    }

    @Override
    public void injectShareFragment(ShareFragment shareFragment) {
      injectShareFragment2(shareFragment);
    }

    @Override
    public void injectMainFragment(
        me.seed4.app.activities.tv.MainFragment mainFragment) {
      injectMainFragment3(mainFragment);
    }

    @Override
    public void injectPaymentFragment(
        me.seed4.app.activities.tv.PaymentFragment paymentFragment) {
      injectPaymentFragment3(paymentFragment);
    }

    @Override
    public void injectWelcomeFragment(
        me.seed4.app.activities.tv.WelcomeFragment welcomeFragment) {
      injectWelcomeFragment3(welcomeFragment);
    }

    @Override
    public void injectConfirmFragment(
        me.seed4.app.activities.tv.ConfirmFragment confirmFragment) {
      injectConfirmFragment2(confirmFragment);
    }

    @Override
    public void injectConfirmStepFragment(
        me.seed4.app.activities.tv.ConfirmStepFragment confirmStepFragment) {
      injectConfirmStepFragment2(confirmStepFragment);
    }

    @Override
    public void injectLoginStepFragment(
        me.seed4.app.activities.tv.LoginStepFragment loginStepFragment) {
      injectLoginStepFragment2(loginStepFragment);
    }

    @Override
    public void injectProfileStepFragment(
        me.seed4.app.activities.tv.ProfileStepFragment profileStepFragment) {
      injectProfileStepFragment2(profileStepFragment);
    }

    /**
     * Mobile MainFragment. It shares its simple name with the tv MainFragment overload above, and
     * the parameter type decides which helper runs.
     */
    @Override
    public void injectMainFragment(me.seed4.app.activities.mobile.main.MainFragment mainFragment) {
      injectMainFragment2(mainFragment);
    }

    @Override
    public void injectServerFragment(ServerFragment serverFragment) {
      injectServerFragment2(serverFragment);
    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {
      injectLoginFragment2(loginFragment);
    }

    @Override
    public void injectPaymentFragment(PaymentFragment paymentFragment) {
      injectPaymentFragment2(paymentFragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    @Override
    public void injectServerStepFragment(
        me.seed4.app.activities.tv.ServerStepFragment serverStepFragment) {
      injectServerStepFragment2(serverStepFragment);
    }

    @Override
    public void injectSupportFragment(
        me.seed4.app.activities.tv.SupportFragment supportFragment) {
      injectSupportFragment2(supportFragment);
    }

    @Override
    public void injectWelcomeFragment(WelcomeFragment welcomeFragment) {
      injectWelcomeFragment2(welcomeFragment);
    }

    @Override
    public void injectWelcomeStepFragment(
        me.seed4.app.activities.tv.WelcomeStepFragment welcomeStepFragment) {
      injectWelcomeStepFragment2(welcomeStepFragment);
    }

    /**
     * Delegates to the activity component, so a fragment's view models use the same key set and
     * the same retained parent as its activity's.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Views created inside this fragment get a builder that carries the full parent chain,
     * including this fragment component.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Only the shared account manager is injected. No per-fragment state is created.
     */
    private CompositeFragment injectCompositeFragment2(CompositeFragment instance) {
      CompositeFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      return instance;
    }

    private ConfirmationFragment injectConfirmationFragment2(ConfirmationFragment instance) {
      ConfirmationFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      ConfirmationFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    private me.seed4.app.activities.tv.LoginFragment injectLoginFragment3(
        me.seed4.app.activities.tv.LoginFragment instance) {
      me.seed4.app.activities.tv.LoginFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    /**
     * The network list is wrapped in a fresh NetworkListRepository per injection. The notification
     * manager comes from a static module method without component input.
     */
    private NetworkFragment injectNetworkFragment2(NetworkFragment instance) {
      NetworkFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      NetworkFragment_MembersInjector.injectNetworkList(instance, networkListRepository());
      NetworkFragment_MembersInjector.injectNetworkNotificationManager(instance, NotificationModule_ProvideNetworkNotificationManagerFactory.provideNetworkNotificationManager());
      return instance;
    }

    private me.seed4.app.activities.tv.ProfileFragment injectProfileFragment3(
        me.seed4.app.activities.tv.ProfileFragment instance) {
      me.seed4.app.activities.tv.ProfileFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    private RegistrationFragment injectRegistrationFragment2(RegistrationFragment instance) {
      RegistrationFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      RegistrationFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      RegistrationFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      return instance;
    }

    private me.seed4.app.activities.tv.ServerFragment injectServerFragment3(
        me.seed4.app.activities.tv.ServerFragment instance) {
      me.seed4.app.activities.tv.ServerFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    private ShareFragment injectShareFragment2(ShareFragment instance) {
      ShareFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      ShareFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      ShareFragment_MembersInjector.injectLog(instance, singletonCImpl.log());
      return instance;
    }

    /**
     * Seven members are set. ServerInfo is created with new for this fragment, so each tv
     * MainFragment holds its own instance and does not share it with other fragments. The client
     * cache is the shared cached one, while the client beside it is requested anew.
     */
    private me.seed4.app.activities.tv.MainFragment injectMainFragment3(
        me.seed4.app.activities.tv.MainFragment instance) {
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectClientCache(instance, singletonCImpl.provideClientCacheProvider.get());
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      me.seed4.app.activities.tv.MainFragment_MembersInjector.injectServerInfo(instance, new ServerInfo());
      return instance;
    }

    /**
     * PaymentInfo is rebuilt here from a new StringProvider. Payment, the profile template and the
     * log each go back to their module methods on this call.
     */
    private me.seed4.app.activities.tv.PaymentFragment injectPaymentFragment3(
        me.seed4.app.activities.tv.PaymentFragment instance) {
      me.seed4.app.activities.tv.PaymentFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.PaymentFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      me.seed4.app.activities.tv.PaymentFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      me.seed4.app.activities.tv.PaymentFragment_MembersInjector.injectPayment(instance, singletonCImpl.payment());
      me.seed4.app.activities.tv.PaymentFragment_MembersInjector.injectPaymentInfo(instance, paymentInfo());
      me.seed4.app.activities.tv.PaymentFragment_MembersInjector.injectLog(instance, singletonCImpl.log());
      return instance;
    }

    private me.seed4.app.activities.tv.WelcomeFragment injectWelcomeFragment3(
        me.seed4.app.activities.tv.WelcomeFragment instance) {
      me.seed4.app.activities.tv.WelcomeFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    private me.seed4.app.activities.tv.ConfirmFragment injectConfirmFragment2(
        me.seed4.app.activities.tv.ConfirmFragment instance) {
      me.seed4.app.activities.tv.ConfirmFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    /**
     * Gets both the cached ClientCache and a separately requested client. The two need not be the
     * same client object, since ClientCache keeps whatever client it was built with at its first
     * request.
     */
    private me.seed4.app.activities.tv.ConfirmStepFragment injectConfirmStepFragment2(
        me.seed4.app.activities.tv.ConfirmStepFragment instance) {
      me.seed4.app.activities.tv.ConfirmStepFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.ConfirmStepFragment_MembersInjector.injectClientCache(instance, singletonCImpl.provideClientCacheProvider.get());
      me.seed4.app.activities.tv.ConfirmStepFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      me.seed4.app.activities.tv.ConfirmStepFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      me.seed4.app.activities.tv.ConfirmStepFragment_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      return instance;
    }

    private me.seed4.app.activities.tv.LoginStepFragment injectLoginStepFragment2(
        me.seed4.app.activities.tv.LoginStepFragment instance) {
      me.seed4.app.activities.tv.LoginStepFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.LoginStepFragment_MembersInjector.injectClientCache(instance, singletonCImpl.provideClientCacheProvider.get());
      me.seed4.app.activities.tv.LoginStepFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      me.seed4.app.activities.tv.LoginStepFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      me.seed4.app.activities.tv.LoginStepFragment_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      return instance;
    }

    private me.seed4.app.activities.tv.ProfileStepFragment injectProfileStepFragment2(
        me.seed4.app.activities.tv.ProfileStepFragment instance) {
      me.seed4.app.activities.tv.ProfileStepFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.ProfileStepFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      return instance;
    }

    /**
     * Nine members, the most of any fragment. The network settings interactor alone rebuilds the
     * config repository and storage chain, and ServerInfo is again a new per-fragment instance.
     */
    private MainFragment injectMainFragment2(MainFragment instance) {
      MainFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      MainFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      MainFragment_MembersInjector.injectAutoConnect(instance, singletonCImpl.autoConnect());
      MainFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      MainFragment_MembersInjector.injectNetworkSettingsInteractor(instance, singletonCImpl.networkSettingsInteractor());
      MainFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      MainFragment_MembersInjector.injectPayment(instance, singletonCImpl.payment());
      MainFragment_MembersInjector.injectLog(instance, singletonCImpl.log());
      MainFragment_MembersInjector.injectServerInfo(instance, new ServerInfo());
      return instance;
    }

    private me.seed4.app.activities.tv.ServerStepFragment injectServerStepFragment2(
        me.seed4.app.activities.tv.ServerStepFragment instance) {
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectClientCache(instance, singletonCImpl.provideClientCacheProvider.get());
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      me.seed4.app.activities.tv.ServerStepFragment_MembersInjector.injectServerInfo(instance, new ServerInfo());
      return instance;
    }

    private me.seed4.app.activities.tv.SupportFragment injectSupportFragment2(
        me.seed4.app.activities.tv.SupportFragment instance) {
      me.seed4.app.activities.tv.SupportFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.SupportFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    private WelcomeFragment injectWelcomeFragment2(WelcomeFragment instance) {
      WelcomeFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      WelcomeFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      WelcomeFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      WelcomeFragment_MembersInjector.injectInvitation(instance, singletonCImpl.invitation());
      return instance;
    }

    private me.seed4.app.activities.tv.WelcomeStepFragment injectWelcomeStepFragment2(
        me.seed4.app.activities.tv.WelcomeStepFragment instance) {
      me.seed4.app.activities.tv.WelcomeStepFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      me.seed4.app.activities.tv.WelcomeStepFragment_MembersInjector.injectClientCache(instance, singletonCImpl.provideClientCacheProvider.get());
      me.seed4.app.activities.tv.WelcomeStepFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      me.seed4.app.activities.tv.WelcomeStepFragment_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      return instance;
    }

    /**
     * Builds a new repository over a newly requested NetworkList on every call. Nothing is cached
     * at fragment scope.
     */
    private NetworkListRepository networkListRepository() {
      return new NetworkListRepository(singletonCImpl.networkList());
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      ProfileFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      return instance;
    }

    /**
     * Both autoConnect and favorites come from context-only module methods. ServerInfo is created
     * fresh here as in the other server fragments.
     */
    private ServerFragment injectServerFragment2(ServerFragment instance) {
      ServerFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      ServerFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      ServerFragment_MembersInjector.injectAutoConnect(instance, singletonCImpl.autoConnect());
      ServerFragment_MembersInjector.injectClientCache(instance, singletonCImpl.provideClientCacheProvider.get());
      ServerFragment_MembersInjector.injectClient(instance, singletonCImpl.clientInstance());
      ServerFragment_MembersInjector.injectFavorites(instance, singletonCImpl.favorites());
      ServerFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      ServerFragment_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      ServerFragment_MembersInjector.injectServerInfo(instance, new ServerInfo());
      return instance;
    }

    private LoginFragment injectLoginFragment2(LoginFragment instance) {
      LoginFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      LoginFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      LoginFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      return instance;
    }

    /**
     * The DateFormatter and PaymentInfo are built for this fragment only, each from the
     * application context and not the fragment's context.
     */
    private PaymentFragment injectPaymentFragment2(PaymentFragment instance) {
      PaymentFragment_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      PaymentFragment_MembersInjector.injectAnalyticsLogger(instance, singletonCImpl.analyticsLogger());
      PaymentFragment_MembersInjector.injectDateFormatter(instance, dateFormatter());
      PaymentFragment_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      PaymentFragment_MembersInjector.injectLog(instance, singletonCImpl.log());
      PaymentFragment_MembersInjector.injectPayment(instance, singletonCImpl.payment());
      PaymentFragment_MembersInjector.injectPaymentInfo(instance, paymentInfo());
      return instance;
    }

    /**
     * Uses the application context held by the singleton's module, since the fragment component
     * keeps no Context of its own.
     */
    private DateFormatter dateFormatter() {
      return new DateFormatter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private StringProvider stringProvider() {
      return new StringProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Each call builds a new StringProvider and then a new PaymentInfo around it.
     */
    private PaymentInfo paymentInfo() {
      return new PaymentInfo(stringProvider());
    }
  }

  // One instance per service. It injects the five service types. Per-service helpers such as the
  // timer and parser are built new for each injection, while DisconnectNotifier and AccountManager
  // come from the singleton's cache.
  private static final class ServiceCImpl extends S4Application_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectADMIntentService(ADMIntentService admIntentService) {
      injectADMIntentService2(admIntentService);
    }

    @Override
    public void injectFCMListenerService(FCMListenerService fcmListenerService) {
      injectFCMListenerService2(fcmListenerService);
    }

    @Override
    public void injectVPNTileService(VPNTileService vpnTileService) {
      injectVPNTileService2(vpnTileService);
    }

    @Override
    public void injectService(me.seed4.service.notification.Service service) {
      injectService2(service);
    }

    @Override
    public void injectOpenVpnService(OpenVpnService openVpnService) {
      injectOpenVpnService2(openVpnService);
    }

    /**
     * Each helper in this group constructs a new object around a freshly requested dependency. Two
     * services therefore never share a ConnectionsProtector, ReconnectionTimer, EventParser,
     * ConnectionsFormatter or OpenVPNState.
     */
    private ConnectionsProtector connectionsProtector() {
      return new ConnectionsProtector(singletonCImpl.log());
    }

    private NetworkListRepository networkListRepository() {
      return new NetworkListRepository(singletonCImpl.networkList());
    }

    private ReconnectionTimer reconnectionTimer() {
      return new ReconnectionTimer(singletonCImpl.log());
    }

    private EventParser eventParser() {
      return new EventParser(singletonCImpl.log());
    }

    /**
     * The formatter is built over its own network settings interactor, which rebuilds the config
     * repository chain underneath it.
     */
    private ConnectionsFormatter connectionsFormatter() {
      return new ConnectionsFormatter(singletonCImpl.networkSettingsInteractor());
    }

    private OpenVPNState openVPNState() {
      return new OpenVPNState(singletonCImpl.log());
    }

    /**
     * Both push-message services take the same two members: the shared account manager and a log.
     */
    private ADMIntentService injectADMIntentService2(ADMIntentService instance) {
      ADMIntentService_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      ADMIntentService_MembersInjector.injectLog(instance, singletonCImpl.log());
      return instance;
    }

    private FCMListenerService injectFCMListenerService2(FCMListenerService instance) {
      FCMListenerService_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      FCMListenerService_MembersInjector.injectLog(instance, singletonCImpl.log());
      return instance;
    }

    /**
     * The tile service needs only the auto-connect setting.
     */
    private VPNTileService injectVPNTileService2(VPNTileService instance) {
      VPNTileService_MembersInjector.injectAutoConnect(instance, singletonCImpl.autoConnect());
      return instance;
    }

    /**
     * Sets fourteen members. The shared ones are the cached account manager and disconnect
     * notifier; all the others are built or requested anew during this call, so they exist per
     * service instance.
     */
    private me.seed4.service.notification.Service injectService2(
        me.seed4.service.notification.Service instance) {
      Service_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      Service_MembersInjector.injectAutoConnect(instance, singletonCImpl.autoConnect());
      Service_MembersInjector.injectConnectionsProtector(instance, connectionsProtector());
      // DisconnectNotifier is cached in the singleton, so this service and OpenVpnService receive
      // the same object.
      Service_MembersInjector.injectDisconnectNotifier(instance, singletonCImpl.disconnectNotifierProvider.get());
      Service_MembersInjector.injectLog(instance, singletonCImpl.log());
      Service_MembersInjector.injectNetworkList(instance, networkListRepository());
      Service_MembersInjector.injectNetworkNotificationManager(instance, NotificationModule_ProvideNetworkNotificationManagerFactory.provideNetworkNotificationManager());
      Service_MembersInjector.injectConnectionNotificationManager(instance, NotificationModule_ProvideConnectionNotificationManagerFactory.provideConnectionNotificationManager());
      Service_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      Service_MembersInjector.injectReconnectionTimer(instance, reconnectionTimer());
      Service_MembersInjector.injectEventParser(instance, eventParser());
      // This service gets the VPN-flavoured transport interactor, while the view models use the
      // API one. Both wrap the same cached Proxy through a lazy handle.
      Service_MembersInjector.injectTransportInteractor(instance, singletonCImpl.forVpnTransportInteractor());
      Service_MembersInjector.injectNetworkSettingsInteractor(instance, singletonCImpl.networkSettingsInteractor());
      Service_MembersInjector.injectTvDetector(instance, singletonCImpl.tvDetector());
      return instance;
    }

    /**
     * The OpenVPN service shares the disconnect notifier with the notification service. Its
     * OpenVPNState is built fresh for this injection.
     */
    private OpenVpnService injectOpenVpnService2(OpenVpnService instance) {
      OpenVpnService_MembersInjector.injectAccountManager(instance, singletonCImpl.provideAccountManagerProvider.get());
      OpenVpnService_MembersInjector.injectConnectionsToTransportFormatter(instance, connectionsFormatter());
      OpenVpnService_MembersInjector.injectDisconnectNotifier(instance, singletonCImpl.disconnectNotifierProvider.get());
      OpenVpnService_MembersInjector.injectLog(instance, singletonCImpl.log());
      OpenVpnService_MembersInjector.injectNetworkSettingsInteractor(instance, singletonCImpl.networkSettingsInteractor());
      OpenVpnService_MembersInjector.injectOpenVpnProfileTemplate(instance, singletonCImpl.openVpnProfileTemplate());
      OpenVpnService_MembersInjector.injectProxyListManager(instance, singletonCImpl.proxyListManager());
      OpenVpnService_MembersInjector.injectState(instance, openVPNState());
      return instance;
    }
  }

  // One instance per retained activity scope. Its only cached binding is the
  // ActivityRetainedLifecycle. It creates activity components and is the parent that view-model
  // components attach to.
  private static final class ActivityRetainedCImpl extends S4Application_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Set once in initialize(). The DoubleCheck wrapper makes the lifecycle a single object for
     * this retained component, but different retained components get different ones.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The SavedStateHandleHolder parameter is required by the builder but is not stored or read
      // here.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Repeated calls return the object created by the first call, through the DoubleCheck cache.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-dispatch pattern as the other switching providers, with a single valid id, 0.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Obtained from Hilt's lifecycle module factory with no arguments from this graph.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Root of the graph. It owns the application context module and five cached providers, and it
  // defines the uncached factory methods that child components call through their singletonCImpl
  // field.
  private static final class SingletonCImpl extends S4Application_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * These five fields are the only app-wide cached bindings. Any other type requested from this
     * component is rebuilt, or requested from its module again, on each call.
     */
    private Provider<AccountManager> provideAccountManagerProvider;

    private Provider<EncryptionRepository> provideEncryptionRepository$impl_releaseProvider;

    private Provider<ClientCache> provideClientCacheProvider;

    /**
     * Shared by both transport interactors. Because it is already a DoubleCheck, wrapping it again
     * in DoubleCheck.lazy still resolves to the one Proxy instance.
     */
    private Provider<Proxy> proxyProvider;

    private Provider<DisconnectNotifier> disconnectNotifierProvider;

    /**
     * The module must be stored before initialize() runs. The switching providers read
     * singletonCImpl.applicationContextModule when they are first asked for a value.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * A new AnalyticsLogger is constructed per call, so each injectee gets its own.
     */
    private AnalyticsLogger analyticsLogger() {
      return new AnalyticsLogger(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private AutoConnect autoConnect() {
      return StorageModule_ProvideAutoConnectFactory.provideAutoConnect(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Every call asks the HTTP module again and builds a new log chain for the argument. No client
     * caching happens in this class.
     */
    private ClientInstance clientInstance() {
      return HttpModule_ProvideClientFactory.provideClient(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), log());
    }

    private TvDetector tvDetector() {
      return new TvDetector(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private FileRepository fileRepository() {
      return new FileRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * The EncryptionRepository is the cached singleton, so every encryptor built by the log chain
     * shares it. SeedGenerator and Base64Converter are new each time.
     */
    private LogEncryptor logEncryptor() {
      return LogEncryptionModule_ProvideLogEncryptor$impl_releaseFactory.provideLogEncryptor$impl_release(provideEncryptionRepository$impl_releaseProvider.get(), new SeedGenerator(), new Base64Converter());
    }

    /**
     * Wraps the new encryptor with a new serializer. This sits one level down from
     * diskWriteHandlerFactory in the log chain.
     */
    private EncryptedFileDataProvider encryptedFileDataProvider() {
      return new EncryptedFileDataProvider(logEncryptor(), new EncryptedLogSerializer());
    }

    /**
     * Built fresh for each log repository.
     */
    private DiskWriteHandlerFactory diskWriteHandlerFactory() {
      return new DiskWriteHandlerFactory(encryptedFileDataProvider());
    }

    /**
     * The innermost call order of the log chain is: encryptor, data provider, write handler
     * factory, then this repository with a new LoggerWrapper and ExceptionHandlerManager.
     */
    private LogRepository logRepository() {
      return LogModule_ProvideLogRepository$impl_releaseFactory.provideLogRepository$impl_release(new LoggerWrapper(), diskWriteHandlerFactory(), new ExceptionHandlerManager());
    }

    /**
     * Also needs a log, so each profile template request builds one more log chain.
     */
    private OpenVpnProfileTemplate openVpnProfileTemplate() {
      return StorageModule_ProvideOpenVpnProfileTemplateStorageFactory.provideOpenVpnProfileTemplateStorage(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), log());
    }

    private NetworkList networkList() {
      return StorageModule_ProvideNetworkListFactory.provideNetworkList(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private Favorites favorites() {
      return StorageModule_ProvideFavoritesFactory.provideFavorites(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private ProxyListStorage proxyListStorage() {
      return StorageModule_ProvideProxyListStorageFactory.provideProxyListStorage(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), log());
    }

    /**
     * Makes three log() calls: one inside proxyListStorage(), one inside clientInstance() and one
     * directly.
     */
    private ProxyListManager proxyListManager() {
      return StorageModule_ProvideProxyListManager$impl_releaseFactory.provideProxyListManager$impl_release(proxyListStorage(), clientInstance(), log());
    }

    private ConfigStorage configStorage() {
      return TransportModule_ProvideConfigStorage$impl_releaseFactory.provideConfigStorage$impl_release(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * The account manager is cached. The proxy list storage is new, including its own log.
     */
    private ConfigTransformer configTransformer() {
      return new ConfigTransformer(provideAccountManagerProvider.get(), proxyListStorage());
    }

    /**
     * Contains two separate proxyListStorage() calls, one through configTransformer and one
     * direct, so one repository holds two distinct storage objects.
     */
    private ConfigRepository configRepository() {
      return TransportModule_ProvideConfigRepository$impl_releaseFactory.provideConfigRepository$impl_release(configStorage(), new ConfigSerializer(), new ConfigFactory(), configTransformer(), new BrowserSignatureGenerator(), proxyListStorage());
    }

    /**
     * Each interactor wraps a freshly built config repository, so two interactors obtained
     * separately do not share repository state created here.
     */
    private NetworkSettingsInteractor networkSettingsInteractor() {
      return TransportModule_ProvideNetworkSettingsInteractor$impl_releaseFactory.provideNetworkSettingsInteractor$impl_release(configRepository());
    }

    private Payment payment() {
      return StorageModule_ProvidePaymentFactory.providePayment(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private Invitation invitation() {
      return StorageModule_ProvideInvitationFactory.provideInvitation(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * The lazy handle defers creating the Proxy until the interactor first reads it. After that,
     * every lazy handle returns the same instance.
     */
    private TransportInteractor forApiTransportInteractor() {
      return TransportModule_ProvideTransportForApiInteractorr$impl_releaseFactory.provideTransportForApiInteractorr$impl_release(configRepository(), log(), DoubleCheck.lazy((Provider) proxyProvider));
    }

    /**
     * Identical inputs to the API variant. Only the module method chosen differs.
     */
    private TransportInteractor forVpnTransportInteractor() {
      return TransportModule_ProvideTransportForVpnInteractor$impl_releaseFactory.provideTransportForVpnInteractor$impl_release(configRepository(), log(), DoubleCheck.lazy((Provider) proxyProvider));
    }

    /**
     * Ids 0 to 4 here must match the cases in SwitchingProvider.get(). Each provider is wrapped in
     * DoubleCheck, so its case runs at most once per SingletonCImpl.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.provideAccountManagerProvider = DoubleCheck.provider(new SwitchingProvider<AccountManager>(singletonCImpl, 0));
      this.provideEncryptionRepository$impl_releaseProvider = DoubleCheck.provider(new SwitchingProvider<EncryptionRepository>(singletonCImpl, 1));
      this.provideClientCacheProvider = DoubleCheck.provider(new SwitchingProvider<ClientCache>(singletonCImpl, 2));
      this.proxyProvider = DoubleCheck.provider(new SwitchingProvider<Proxy>(singletonCImpl, 3));
      this.disconnectNotifierProvider = DoubleCheck.provider(new SwitchingProvider<DisconnectNotifier>(singletonCImpl, 4));
    }

    /**
     * Injects the Application object itself. The helper sets its five members from the same
     * factories the other components use.
     */
    @Override
    public void injectS4Application(S4Application s4Application) {
      injectS4Application2(s4Application);
    }

    /**
     * An empty set means no binding in this graph contributes a value to this Hilt option.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call yields an independent builder. A separate retained component is created per
     * build().
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Services are built directly under the singleton, with no activity parent involved.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * For example, the first call runs case 0 and stores the AccountManager it returns. Later
     * calls return that stored object without running the switch again.
     */
    @Override
    public AccountManager accountManager() {
      return provideAccountManagerProvider.get();
    }

    /**
     * Not cached: each call builds a new Zipper, FileRepository and the full log repository chain.
     * Only the EncryptionRepository deep inside is shared.
     */
    @Override
    public Seed4MeLog log() {
      return LogModule_ProvideLog$impl_releaseFactory.provideLog$impl_release(new Zipper(), fileRepository(), logRepository());
    }

    /**
     * Module method called anew on each request, reading only the application context.
     */
    @Override
    public Logging loggingPreferences() {
      return StorageModule_ProvideLoggingFactory.provideLogging(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    @Override
    public void injectAutoStart(AutoStart autoStart) {
      injectAutoStart2(autoStart);
    }

    @Override
    public void injectNetwork(Network network) {
      injectNetwork2(network);
    }

    /**
     * The shared account manager is the only cached member. The other four are built or requested
     * anew for the application object.
     */
    private S4Application injectS4Application2(S4Application instance) {
      S4Application_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      S4Application_MembersInjector.injectAnalyticsLogger(instance, analyticsLogger());
      S4Application_MembersInjector.injectAutoConnect(instance, autoConnect());
      S4Application_MembersInjector.injectClient(instance, clientInstance());
      S4Application_MembersInjector.injectTvDetector(instance, tvDetector());
      return instance;
    }

    /**
     * AutoStart gets the shared account manager and a newly requested auto-connect setting.
     */
    private AutoStart injectAutoStart2(AutoStart instance) {
      AutoStart_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      AutoStart_MembersInjector.injectAutoConnect(instance, autoConnect());
      return instance;
    }

    /**
     * Only a log is injected, so each injection builds one log chain.
     */
    private Network injectNetwork2(Network instance) {
      Network_MembersInjector.injectLog(instance, log());
      return instance;
    }

    /**
     * Holds the root component and an id. The component reference lets cases reach the module and
     * the uncached factory methods at get() time, not at construction.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The id decides the branch. The DoubleCheck around each instance ensures its branch
        // executes at most once.
        switch (id) {
          case 0: // me.seed4.app.storage.account.AccountManager 
          // AccountManager creation itself requests a log. That log is built once here and lives
          // as long as the cached AccountManager.
          return (T) StorageModule_ProvideAccountManagerFactory.provideAccountManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.log());

          case 1: // me.seed4.logencryption.EncryptionRepository 
          // EncryptionRepository is built over a new EncryptionDataSource. It needs nothing else
          // from the graph, which lets the log chain depend on it without depending on log()
          // itself.
          return (T) LogEncryptionModule_ProvideEncryptionRepository$impl_releaseFactory.provideEncryptionRepository$impl_release(new EncryptionDataSource());

          case 2: // me.seed4.app.http.ClientCache 
          // The cache is built from the client returned at its first request and holds that one
          // client from then on.
          return (T) HttpModule_ProvideClientCacheFactory.provideClientCache(singletonCImpl.clientInstance());

          case 3: // me.seed4.app.transport.proxy.Proxy 
          // The Proxy keeps the log it received at creation for its lifetime, because the
          // DoubleCheck prevents this case from running a second time.
          return (T) new Proxy(singletonCImpl.log());

          case 4: // me.seed4.service.notification.DisconnectNotifier 
          // The notifier created here is the one instance shared by both VPN-related services.
          return (T) new DisconnectNotifier(singletonCImpl.log());

          // Reached only if initialize() passes an id without a matching case. The error carries
          // the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
