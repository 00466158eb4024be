package app.iap.callback;

/**
 * No methods. Both owned-purchases callbacks cast their holder of this type to
 * OwnedPurchasesReceiver to deliver results.
 */
public interface OwnedPurchasesHandler {
}
