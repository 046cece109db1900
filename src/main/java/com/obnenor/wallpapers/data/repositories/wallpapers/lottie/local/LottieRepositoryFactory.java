/*
 * Dagger factory that assembles a LottieLocalRepository from a data source and a mapper, each
 * taken from its own provider.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LottieRepositoryFactory implements Factory<LottieLocalRepository> {
  private final Provider<LottieLocalDataSource> lottieDataSourceProvider;

  private final Provider<LottieLocalMapper> mapperProvider;

  public LottieRepositoryFactory(Provider<LottieLocalDataSource> lottieDataSourceProvider,
      Provider<LottieLocalMapper> mapperProvider) {
    this.lottieDataSourceProvider = lottieDataSourceProvider;
    this.mapperProvider = mapperProvider;
  }

  public static LottieRepositoryFactory create(
      Provider<LottieLocalDataSource> lottieDataSourceProvider,
      Provider<LottieLocalMapper> mapperProvider) {
    return new LottieRepositoryFactory(lottieDataSourceProvider, mapperProvider);
  }

  public static LottieLocalRepository newInstance(Provider<LottieLocalDataSource> lottieDataSourceProvider,
      Provider<LottieLocalMapper> mapperProvider) {
    // Both providers are asked on every call, so each get yields a new repository; if they are the
    // factories above, each call also creates a new data source and a new mapper.
    return new LottieLocalRepository(lottieDataSourceProvider.get(), mapperProvider.get());
  }

  @Override
  public LottieLocalRepository get() {
    return newInstance(lottieDataSourceProvider, mapperProvider);
  }
}
