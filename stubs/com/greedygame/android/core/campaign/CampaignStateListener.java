/* Stand-in for the GreedyGame ad SDK's campaign listener, which is not served. */
package com.greedygame.android.core.campaign;

public interface CampaignStateListener {
    void onAvailable(String message);

    void onUnavailable();

    void onError(String message);
}
