/*
 * Registers MainFragmentViewModel with Hilt's view model lookup. BindsModule places the view model
 * into a map of ViewModel bindings keyed by its fully qualified class name. KeyModule contributes
 * that same name to a set of keys, so the set entry and the map key line up.
 */
package me.seed4.app.activities.mobile.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainFragmentViewModel_HiltModules {
  private MainFragmentViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("me.seed4.app.activities.mobile.main.MainFragmentViewModel")
    public abstract ViewModel binds(MainFragmentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the StringKey on binds above, since both refer to the same view
      // model.
      return "me.seed4.app.activities.mobile.main.MainFragmentViewModel";
    }
  }
}
