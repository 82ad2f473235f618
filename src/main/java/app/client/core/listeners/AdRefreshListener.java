/*
 * AdManager calls this from allowAds on either consent path.
 */
package app.client.core.listeners;

/**
 * Asked to load its banner again once ads may be shown.
 */
public interface AdRefreshListener {
    void refreshAd();
}
