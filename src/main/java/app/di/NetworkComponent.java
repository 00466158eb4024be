/*
 * Builds the network graph: a Retrofit client and a NetworkService made from it. Each sits behind
 * DoubleCheck, so one component creates each at most once and then reuses it.
 */
package app.di;

import fun.evvevel.memes.network.NetworkService;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkComponent implements AppComponent {
  public Provider<Retrofit> apiClientProvider;

  public Provider<NetworkService> networkServiceProvider;

  private NetworkComponent(Builder builder) {
    this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.INSTANCE);
    // Must come after the client provider is set, because NetworkServiceFactory captures that
    // provider to build the service.
    this.networkServiceProvider = DoubleCheck.provider(new NetworkServiceFactory(apiClientProvider));
  }

  public static Builder builder() {
    return new Builder();
  }


  public static final class Builder {
    
    private Builder() {}

    @Deprecated
    public Builder setModule(AppContextHolder holder) {
      if (holder == null) {
        throw new NullPointerException();
      }
      return this;
    }

    public AppComponent build() {
      return new NetworkComponent(this);
    }
  }
}
