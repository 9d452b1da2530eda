/*
 * Supplies a BlockList from StorageModule without any inputs, so a single shared factory instance
 * serves every caller.
 */
package me.seed4.app.storage.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.seed4.app.storage.BlockList;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StorageModule_ProvideBlockListFactory implements Factory<BlockList> {
  @Override
  public BlockList get() {
    return provideBlockList();
  }

  public static StorageModule_ProvideBlockListFactory create() {
    // The holder class builds that single factory on the first create() call, and JVM class
    // initialization makes the build happen once.
    return InstanceHolder.INSTANCE;
  }

  public static BlockList provideBlockList() {
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideBlockList());
  }

  private static final class InstanceHolder {
    private static final StorageModule_ProvideBlockListFactory INSTANCE = new StorageModule_ProvideBlockListFactory();
  }
}
