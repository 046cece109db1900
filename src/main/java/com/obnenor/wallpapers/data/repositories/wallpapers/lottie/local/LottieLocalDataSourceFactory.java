/*
 * Dagger factory for the local Lottie data source: each get builds a new LottieLocalDataSource
 * around a DAO taken from the held provider.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LottieLocalDataSourceFactory implements Factory<LottieLocalDataSource> {
  private final Provider<LottieLocalDao> daoProvider;

  public LottieLocalDataSourceFactory(Provider<LottieLocalDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  public static LottieLocalDataSourceFactory create(Provider<LottieLocalDao> daoProvider) {
    return new LottieLocalDataSourceFactory(daoProvider);
  }

  public static LottieLocalDataSource newInstance(Provider<LottieLocalDao> daoProvider) {
    // The provider is queried on every call, so whether DAOs are shared depends on that provider's
    // binding.
    return new LottieLocalDataSource(daoProvider.get());
  }

  @Override
  public LottieLocalDataSource get() {
    return newInstance(daoProvider);
  }
}
