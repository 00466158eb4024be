package app.di;

import fun.evvevel.memes.network.NetworkService;

import o.p;

public final class NetworkServiceFactory implements g.b.b_2 {
  public final i.a.a<p> clientProvider;

  public NetworkServiceFactory(i.a.a<p> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Object a() {
    // Each call takes the client from clientProvider before building the service, so service
    // creation depends on that provider.
    NetworkService service = NetworkFactory.createNetworkService(clientProvider.a());
    f.f.b.a.b.b.c_2.a(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
}
