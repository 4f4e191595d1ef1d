package com.zalmevel.workflow.engine.version.constant.version;

/**
 * How a column named in SpecialReplaceCfg is replaced when a new version is made: CONDITIONSETUTIL, the
 * column holds a condition that is copied to the new version and replaced by the copy's id.
 */
public enum SpecialReplaceType {
    CONDITIONSETUTIL
}
