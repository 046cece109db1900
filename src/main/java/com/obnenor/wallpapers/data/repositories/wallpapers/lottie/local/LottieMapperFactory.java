/*
 * Dagger factory kept as one shared instance, yet each get or newInstance call constructs a fresh
 * LottieLocalMapper.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.lottie.local;

import dagger.internal.Factory;

public final class LottieMapperFactory implements Factory<LottieLocalMapper> {
  private static final LottieMapperFactory instance = new LottieMapperFactory();

  public static LottieMapperFactory getInstance() {
    return instance;
  }

  public static LottieLocalMapper newInstance() {
    return new LottieLocalMapper();
  }

  @Override
  public LottieLocalMapper get() {
    return newInstance();
  }
}
