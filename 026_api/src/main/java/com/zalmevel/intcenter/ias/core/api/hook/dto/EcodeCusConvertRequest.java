/*
 * Mutable request carrier for a value-conversion hook: a list of current values, each pairing an
 * identity value with a display value, plus one Mapping with source key, destination key,
 * conversion id and group.
 */
package com.zalmevel.intcenter.ias.core.api.hook.dto;

import java.util.List;

public class EcodeCusConvertRequest {

    /**
     * Null until setCurrValues runs; the list reference is stored and returned as given, so the
     * caller and any hook share the same list.
     */
    private List<ValueWrapper> currValues;

    private Mapping mapping;

    public List<ValueWrapper> getCurrValues() {
        return currValues;
    }

    public Mapping getMapping() {
        return mapping;
    }

    public void setCurrValues(final List<ValueWrapper> currValues) {
        this.currValues = currValues;
    }

    public void setMapping(final Mapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Immutable pair: both strings are fixed in the constructor and have no setters, and either
     * may be null.
     */
    public static class ValueWrapper {
        private final String identityVal;
        private final String displayVal;

        public ValueWrapper(String identityVal, String displayVal) {
            this.identityVal = identityVal;
            this.displayVal = displayVal;
        }

        public String getIdentityVal() {
            return identityVal;
        }

        public String getDisplayVal() {
            return displayVal;
        }
    }

    /**
     * Mutable, with every field null at first; group is a boxed Integer, so an unset group is null
     * rather than zero.
     */
    public static class Mapping {
        // 原值
        private String srcKey;
        // 目标值
        private String dstKey;
        // 定制的key
        private String convertId;
        // 组别
        private Integer group;

        public String getSrcKey() {
            return srcKey;
        }

        public String getDstKey() {
            return dstKey;
        }

        public String getConvertId() {
            return convertId;
        }

        public Integer getGroup() {
            return group;
        }

        public void setSrcKey(final String srcKey) {
            this.srcKey = srcKey;
        }

        public void setDstKey(final String dstKey) {
            this.dstKey = dstKey;
        }

        public void setConvertId(final String convertId) {
            this.convertId = convertId;
        }

        public void setGroup(final Integer group) {
            this.group = group;
        }
    }

}
