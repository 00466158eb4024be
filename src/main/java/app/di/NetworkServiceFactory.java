/*
 * Dagger factory whose get takes a Retrofit client from the injected provider and turns it into a
 * NetworkService through NetworkFactory.createNetworkService, throwing if that gives null.
 */
package app.di;

import fun.evvevel.memes.network.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkServiceFactory implements Factory {
  public final Provider<Retrofit> clientProvider;

  public NetworkServiceFactory(Provider<Retrofit> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Object get() {
    NetworkService service = NetworkFactory.createNetworkService(clientProvider.get());
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
