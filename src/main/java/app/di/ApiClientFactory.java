/*
 * Dagger factory whose get builds a Retrofit client through NetworkFactory.createRetrofit and
 * throws rather than hand on a null result.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApiClientFactory implements Factory {
  public static final ApiClientFactory INSTANCE = new ApiClientFactory();

  @Override
  public Object get() {
    Retrofit apiClient = NetworkFactory.createRetrofit();
    Preconditions.checkNotNull(apiClient, "Cannot return null from a non-@Nullable @Provides method");
    return apiClient;
  }
}
