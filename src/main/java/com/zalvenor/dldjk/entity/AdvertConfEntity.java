/*
 * Immutable ad setting that CommonDataHelper builds from stored preferences: the ad place's id and
 * its interval, both fixed at construction.
 */
package com.zalvenor.dldjk.entity;

/**
 * 广告位配置：广告位ID与展示间隔（秒）
 */
public class AdvertConfEntity {

    private String adSpaceId;
    private long adOpenTimeSeconds;

    public AdvertConfEntity(String adSpaceId, long adOpenTimeSeconds) {
        this.adSpaceId = adSpaceId;
        this.adOpenTimeSeconds = adOpenTimeSeconds;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public long getAdOpenTimeSeconds() {
        return adOpenTimeSeconds;
    }
}
