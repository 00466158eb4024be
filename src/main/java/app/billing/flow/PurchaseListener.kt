package app.billing.flow

interface PurchaseListener: CoinsStoreView {
    /**
     * CoinsStorePresenter hands the loaded coin packs to its view through this.
     */
    fun onProductsLoaded(products: List<CoinsStoreFragment.CoinPack>)
}
