/*
 * Supplies an Invitation by passing the provider's context to StorageModule and refusing a null
 * result.
 */
package me.seed4.app.storage.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.app.storage.Invitation;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideInvitationFactory implements Factory<Invitation> {
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideInvitationFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Invitation get() {
    // Each get() reaches the module again, so scoping, if any, must come from the binding around
    // this factory.
    return provideInvitation(contextProvider.get());
  }

  public static StorageModule_ProvideInvitationFactory create(Provider<Context> contextProvider) {
    return new StorageModule_ProvideInvitationFactory(contextProvider);
  }

  public static Invitation provideInvitation(Context context) {
    // Throws a NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideInvitation(context));
  }
}
