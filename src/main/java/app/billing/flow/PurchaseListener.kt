package app.billing.flow

interface PurchaseListener: CoinsStoreView {
    /**
     * PurchaseCallback casts its presenter's view to this type to show messages, so that view must
     * implement it.
     */
    fun onProductsLoaded(products: List<CoinsStoreFragment.CoinPack>)
}
