/*
 * Registers MainActivityViewModel with Hilt's view model lookup. BindsModule puts the view model
 * into a map keyed by its class name, and KeyModule adds the same name to a set of keys. Both
 * strings must match exactly, or a lookup by key will not find the binding.
 */
package me.seed4.app.activities.mobile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainActivityViewModel_HiltModules {
  /**
   * Private, because the class only holds the two nested modules.
   */
  private MainActivityViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("me.seed4.app.activities.mobile.MainActivityViewModel")
    public abstract ViewModel binds(MainActivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "me.seed4.app.activities.mobile.MainActivityViewModel";
    }
  }
}
