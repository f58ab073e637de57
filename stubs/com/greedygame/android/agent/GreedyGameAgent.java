/*
 * Stand-in for the GreedyGame ad SDK's agent, which is not served. There is no ad server here,
 * so it never has a campaign: init and startEventRefresh tell the listener onUnavailable.
 */
package com.greedygame.android.agent;

import android.app.Activity;

import com.greedygame.android.core.campaign.CampaignStateListener;

import java.util.List;

public class GreedyGameAgent {
    private final CampaignStateListener listener;

    private GreedyGameAgent(CampaignStateListener listener) {
        this.listener = listener;
    }

    public void init() {
        listener.onUnavailable();
    }

    public void startEventRefresh() {
        listener.onUnavailable();
    }

    public boolean isCampaignAvailable() {
        return false;
    }

    public String getPath(String unitId) {
        return "";
    }

    public void showUII(String unitId) {
    }

    public static class Builder {
        private CampaignStateListener listener;

        /**
         * The activity, game id, unit list and AdMob flag are all ignored; only the listener is
         * kept and passed to build.
         */
        public Builder(Activity activity) {
        }

        public Builder setGameId(String gameId) {
            return this;
        }

        public Builder addUnitList(List<String> unitIds) {
            return this;
        }

        public Builder enableAdmob(boolean enable) {
            return this;
        }

        public Builder withAgentListener(CampaignStateListener listener) {
            this.listener = listener;
            return this;
        }

        public GreedyGameAgent build() {
            return new GreedyGameAgent(listener);
        }
    }
}
