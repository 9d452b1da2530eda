/*
 * Builds EncryptedFileDataProvider instances for Dagger from a LogEncryptor and an
 * EncryptedLogSerializer. Both arrive as Providers stored in fields. get() resolves them and hands
 * them to newInstance, which calls the constructor. The serializer Provider can be backed by
 * EncryptedLogSerializer_Factory.
 */
package me.seed4.log.disk;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.seed4.logencryption.LogEncryptor;

public final class EncryptedFileDataProvider_Factory implements Factory<EncryptedFileDataProvider> {
  private final Provider<LogEncryptor> encryptorProvider;

  private final Provider<EncryptedLogSerializer> encryptedLogSerializerProvider;

  public EncryptedFileDataProvider_Factory(Provider<LogEncryptor> encryptorProvider,
      Provider<EncryptedLogSerializer> encryptedLogSerializerProvider) {
    this.encryptorProvider = encryptorProvider;
    this.encryptedLogSerializerProvider = encryptedLogSerializerProvider;
  }

  @Override
  public EncryptedFileDataProvider get() {
    // The encryptor is resolved before the serializer, and both are fetched again on every call.
    return newInstance(encryptorProvider.get(), encryptedLogSerializerProvider.get());
  }

  public static EncryptedFileDataProvider_Factory create(Provider<LogEncryptor> encryptorProvider,
      Provider<EncryptedLogSerializer> encryptedLogSerializerProvider) {
    return new EncryptedFileDataProvider_Factory(encryptorProvider, encryptedLogSerializerProvider);
  }

  public static EncryptedFileDataProvider newInstance(LogEncryptor encryptor,
      EncryptedLogSerializer encryptedLogSerializer) {
    // Always a new object; constructor argument order must match the encryptor-then-serializer
    // order used here.
    return new EncryptedFileDataProvider(encryptor, encryptedLogSerializer);
  }
}
