/*
 * Records timing for one preload key: the constructor stamps startTime, finish() turns it into
 * costTime in milliseconds, and hit and waitTime stay false and 0 until their setters run.
 */
package com.zalmevel.workflow.core.entity.preload;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class PLExecuteInfo implements Serializable {
    private String preLoadKey;
    private boolean hit = false;
    private long waitTime = 0;
    private long costTime;

    private @JsonIgnore
    long startTime;

    public PLExecuteInfo(String preLoadKey) {
        this.preLoadKey = preLoadKey;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns this for chaining; each call recomputes from construction, e.g. start 1000, now 1250
     * gives costTime 250.
     */
    public PLExecuteInfo finish() {
        costTime = System.currentTimeMillis() - startTime;
        return this;
    }

    public String getPreLoadKey() {
        return preLoadKey;
    }

    public void setPreLoadKey(String preLoadKey) {
        this.preLoadKey = preLoadKey;
    }

    public boolean isHit() {
        return hit;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
}
