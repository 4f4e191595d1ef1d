/*
 * Carries field display settings through a remote call: a time format code, department and
 * subdivision level values, and a level separator string. The ints read 0 and the separator null
 * when unset, and nothing here checks their ranges.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;

/**
 * 字段设置 远程调用入参类
 *
 */
public class WfpApplyFieldSetRpcDTO implements Serializable {

    private int timeFormat;

    private int levelDep;

    private int levelSub;

    private String levelSeparator;

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getLevelDep() {
        return levelDep;
    }

    public void setLevelDep(int levelDep) {
        this.levelDep = levelDep;
    }

    public int getLevelSub() {
        return levelSub;
    }

    public void setLevelSub(int levelSub) {
        this.levelSub = levelSub;
    }

    public String getLevelSeparator() {
        return levelSeparator;
    }

    public void setLevelSeparator(String levelSeparator) {
        this.levelSeparator = levelSeparator;
    }

    @Override
    public String toString() {
        // Only the separator is quoted, so an unset one prints as levelSeparator='null' while the
        // ints print bare, for example timeFormat=0.
        return "WfpApplyFieldSetRpcDTO{" +
                "timeFormat=" + timeFormat +
                ", levelDep=" + levelDep +
                ", levelSub=" + levelSub +
                ", levelSeparator='" + levelSeparator + '\'' +
                '}';
    }
}
