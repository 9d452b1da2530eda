/*
 * Defines the application's dependency injection tree: one root singleton component and six nested
 * subcomponents, each with its own builder. The shape of the tree comes from the small builder
 * modules at the bottom. A parent lists a module whose subcomponents attribute names a child, so
 * SingletonC parents ServiceC and ActivityRetainedC, ActivityRetainedC parents ActivityC and
 * ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents ViewWithFragmentC. A
 * child sees every binding of its ancestors, but a parent never sees a child's modules. The
 * injector and entry point interfaces a component implements decide which classes it can fill and
 * which objects outside code can pull from it.
 */
package me.seed4.app;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import me.seed4.app.activities.mobile.CompositeFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.ConfirmationFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.LoginFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.MainActivityViewModel_HiltModules;
import me.seed4.app.activities.mobile.MainActivity_GeneratedInjector;
import me.seed4.app.activities.mobile.NetworkFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.ProfileFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.RegistrationFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.ServerFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.ShareFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.main.MainFragmentViewModel_HiltModules;
import me.seed4.app.activities.mobile.main.MainFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.payment.PaymentFragment_GeneratedInjector;
import me.seed4.app.activities.mobile.welcome.WelcomeFragment_GeneratedInjector;
import me.seed4.app.activities.tv.ConfirmFragment_GeneratedInjector;
import me.seed4.app.activities.tv.ConfirmStepFragment_GeneratedInjector;
import me.seed4.app.activities.tv.LoginStepFragment_GeneratedInjector;
import me.seed4.app.activities.tv.ProfileStepFragment_GeneratedInjector;
import me.seed4.app.activities.tv.ServerStepFragment_GeneratedInjector;
import me.seed4.app.activities.tv.SupportFragment_GeneratedInjector;
import me.seed4.app.activities.tv.WelcomeStepFragment_GeneratedInjector;
import me.seed4.app.http.di.HttpModule;
import me.seed4.app.push.ADMIntentService_GeneratedInjector;
import me.seed4.app.push.FCMListenerService_GeneratedInjector;
import me.seed4.app.storage.di.StorageModule;
import me.seed4.app.tile.VPNTileService_GeneratedInjector;
import me.seed4.app.transport.di.TransportModule;
import me.seed4.core.di.AccountManagerEntryPoint;
import me.seed4.core.di.DispatchersModule;
import me.seed4.core.di.LogEntryPoint;
import me.seed4.core.di.LoggingPreferencesEntryPoint;
import me.seed4.di.NotificationModule;
import me.seed4.log.di.LogModule;
import me.seed4.logencryption.di.LogEncryptionModule;
import me.seed4.service.notification.AutoStart_GeneratedInjector;
import me.seed4.service.notification.Network_GeneratedInjector;
import me.seed4.service.notification.Service_GeneratedInjector;
import me.seed4.service.vpn.OpenVpnService_GeneratedInjector;

/**
 * A class providing access to the generated Hilt components.
 */
public final class S4Application_HiltComponents {
  /**
   * Private and never called, so the class cannot be instantiated and serves only as a namespace
   * for the nested components and modules.
   */
  private S4Application_HiltComponents() {
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DispatchersModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HttpModule.class,
          LogEncryptionModule.class,
          LogModule.class,
          NotificationModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          StorageModule.class,
          TransportModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements S4Application_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      AutoStart_GeneratedInjector,
      Network_GeneratedInjector,
      LogEntryPoint,
      LoggingPreferencesEntryPoint,
      AccountManagerEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Service-level child of SingletonC, attached through ServiceCBuilderModule. It lists no modules
   * of its own, so the five services it injects get only what SingletonC binds plus whatever its
   * builder binds.
   */
  @Subcomponent
  public abstract static class ServiceC implements ADMIntentService_GeneratedInjector,
      FCMListenerService_GeneratedInjector,
      VPNTileService_GeneratedInjector,
      Service_GeneratedInjector,
      OpenVpnService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Extends the generic service builder so that code holding a ServiceComponentBuilder, which
     * the root exposes through its service builder entry point, can create this subcomponent;
     * ServiceCBuilderModule links the two types.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Child of SingletonC that sits above both ActivityC and ViewModelC, so activities and view
   * models share whatever is bound here. It installs the lifecycle and SavedStateHandle support
   * modules and the key modules of the two view models, while the matching binds modules are
   * installed one level down in ViewModelC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          MainFragmentViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      ActivityRetainedComponent,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule; the root hands
    // out that builder through its activity-retained builder entry point.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Activity-level child of ActivityRetainedC. It injects both the mobile and the tv MainActivity;
   * the two share a simple name, so the tv type is written fully qualified. Its entry points give
   * activity code the default view model factories and the fragment and view builders, and its
   * builder modules make FragmentC and ViewC its children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      me.seed4.app.activities.tv.MainActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      ActivityComponent,
      GeneratedComponent {
    // Obtained through the ActivityComponentBuilder entry point of ActivityRetainedC, so an
    // activity component can only be built from an existing activity-retained component.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC whose binds modules supply the two view models, which the view
   * model factory reaches through the factories entry point. Because it is a sibling of ActivityC
   * rather than its child, a view model cannot depend on bindings made only in the activity,
   * fragment or view components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          MainFragmentViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      ViewModelComponent,
      GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Fragment-level child of ActivityC that injects every mobile and tv fragment. Where both
   * packages use the same fragment name, the tv type is fully qualified, because two imports of
   * one simple name would not compile. It inherits activity, activity-retained and root bindings,
   * and its only module makes ViewWithFragmentC its child.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements CompositeFragment_GeneratedInjector,
      ConfirmationFragment_GeneratedInjector,
      LoginFragment_GeneratedInjector,
      NetworkFragment_GeneratedInjector,
      ProfileFragment_GeneratedInjector,
      RegistrationFragment_GeneratedInjector,
      ServerFragment_GeneratedInjector,
      ShareFragment_GeneratedInjector,
      MainFragment_GeneratedInjector,
      PaymentFragment_GeneratedInjector,
      WelcomeFragment_GeneratedInjector,
      ConfirmFragment_GeneratedInjector,
      ConfirmStepFragment_GeneratedInjector,
      me.seed4.app.activities.tv.LoginFragment_GeneratedInjector,
      LoginStepFragment_GeneratedInjector,
      me.seed4.app.activities.tv.MainFragment_GeneratedInjector,
      me.seed4.app.activities.tv.PaymentFragment_GeneratedInjector,
      me.seed4.app.activities.tv.ProfileFragment_GeneratedInjector,
      ProfileStepFragment_GeneratedInjector,
      me.seed4.app.activities.tv.ServerFragment_GeneratedInjector,
      ServerStepFragment_GeneratedInjector,
      SupportFragment_GeneratedInjector,
      me.seed4.app.activities.tv.WelcomeFragment_GeneratedInjector,
      WelcomeStepFragment_GeneratedInjector,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      FragmentComponent,
      GeneratedComponent {
    /**
     * Obtained through the fragment builder entry point that ActivityC implements, so every
     * fragment component has an activity component as its parent.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View-level child of ActivityC with no modules or injectors of its own, so it can only hand out
   * what its builder binds and what the activity level and above already provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder in ViewCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of FragmentC with no modules of its own; unlike ViewC, it also inherits the
   * fragment-level bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Obtained through the view-with-fragment builder entry point that FragmentC implements.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Naming ServiceC under subcomponents attaches it as a child of whichever component installs
   * this module, here SingletonC, and makes ServiceC.Builder available for the binding below.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Aliases the generic builder type to the concrete one, so callers asking for
     * ServiceComponentBuilder receive the ServiceC builder without naming the generated class.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes ActivityRetainedC its child.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Requests for ActivityRetainedComponentBuilder resolve to ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which makes ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Requests for ActivityComponentBuilder resolve to ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC next to ActivityCBuilderModule, which is why view models and
   * activities are siblings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Requests for ViewModelComponentBuilder resolve to ViewModelC.Builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Requests for FragmentComponentBuilder resolve to FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC alongside FragmentCBuilderModule, so plain view components hang off the
   * activity and not off a fragment.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Requests for ViewComponentBuilder resolve to ViewC.Builder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed only in FragmentC, so a view component with fragment bindings can only be created
   * from a fragment component.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Requests for ViewWithFragmentComponentBuilder resolve to ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
