/*
 * Marks the sliding panel host as a CoinsStoreView.
 */
package app.billing.flow

interface PanelHost : CoinsStoreView
