/*
 * Creates DiskWriteHandlerFactory instances for Dagger, each wrapping an
 * EncryptedFileDataProvider. get() resolves that dependency through its Provider and passes it to
 * newInstance.
 */
package me.seed4.log.disk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiskWriteHandlerFactory_Factory implements Factory<DiskWriteHandlerFactory> {
  private final Provider<EncryptedFileDataProvider> encryptedFileDataProvider;

  public DiskWriteHandlerFactory_Factory(
      Provider<EncryptedFileDataProvider> encryptedFileDataProvider) {
    this.encryptedFileDataProvider = encryptedFileDataProvider;
  }

  @Override
  public DiskWriteHandlerFactory get() {
    // The Provider is queried on every call, and newInstance always constructs, so each get()
    // returns a separate DiskWriteHandlerFactory.
    return newInstance(encryptedFileDataProvider.get());
  }

  public static DiskWriteHandlerFactory_Factory create(
      Provider<EncryptedFileDataProvider> encryptedFileDataProvider) {
    return new DiskWriteHandlerFactory_Factory(encryptedFileDataProvider);
  }

  /**
   * Can also be called directly to build one from a given EncryptedFileDataProvider without any
   * Provider.
   */
  public static DiskWriteHandlerFactory newInstance(EncryptedFileDataProvider encryptedFileDataProvider) {
    return new DiskWriteHandlerFactory(encryptedFileDataProvider);
  }
}
