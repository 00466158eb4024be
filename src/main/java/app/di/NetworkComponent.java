package app.di;

import fun.evvevel.memes.network.NetworkService;

import o.p;

public final class NetworkComponent implements AppComponent {
  public i.a.a<p> apiClientProvider;

  public i.a.a<NetworkService> networkServiceProvider;

  /**
   * The builder holds no state. apiClientProvider must be assigned before the next line, which
   * passes it to NetworkServiceFactory.
   */
  private NetworkComponent(Builder builder) {
    this.apiClientProvider = g.b.c_2.a(ApiClientFactory.INSTANCE);
    this.networkServiceProvider = g.b.c_2.a(new NetworkServiceFactory(apiClientProvider));
  }

  public static Builder builder() {
    return new Builder();
  }


  public static final class Builder {
    
    private Builder() {}

    @Deprecated
    public Builder setModule(AppContextHolder holder) {
      // The holder is only checked for null and is never stored.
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
