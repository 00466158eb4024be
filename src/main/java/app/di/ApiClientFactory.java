package app.di;

import o.p;

public final class ApiClientFactory implements g.b.b_2 {
  /**
   * The factory holds no state, so one shared instance serves every caller.
   */
  public static final ApiClientFactory INSTANCE = new ApiClientFactory();

  @Override
  public Object a() {
    p apiClient = NetworkFactory.createRetrofit();
    f.f.b.a.b.b.c_2.a(apiClient, "Cannot return null from a non-@Nullable @Provides method");
    return apiClient;
  }
}
