/*
 * Holds the result of a query hook as two where-clause strings and two maps of named values, each
 * pair split into a plain and an Iut variant. Callers fill it through setters and read the same
 * references back; nothing here builds, merges or checks the values.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.res;

import java.io.Serializable;
import java.util.Map;

public class WflQueryRemoteHookRes implements Serializable {
    private String secondSqlWhere;

    private String secondSqlWhere4Iut;

    /**
     * Map values are typed Object, so readers must cast each entry; the setter keeps the caller's
     * map, not a copy.
     */
    private Map<String, Object> quickSqlWhere;

    private Map<String, Object> quickSqlWhere4Iut;

    public String getSecondSqlWhere() {
        return secondSqlWhere;
    }

    public void setSecondSqlWhere(String secondSqlWhere) {
        this.secondSqlWhere = secondSqlWhere;
    }

    public String getSecondSqlWhere4Iut() {
        return secondSqlWhere4Iut;
    }

    public void setSecondSqlWhere4Iut(String secondSqlWhere4Iut) {
        this.secondSqlWhere4Iut = secondSqlWhere4Iut;
    }

    public Map<String, Object> getQuickSqlWhere() {
        return quickSqlWhere;
    }

    public void setQuickSqlWhere(Map<String, Object> quickSqlWhere) {
        this.quickSqlWhere = quickSqlWhere;
    }

    public Map<String, Object> getQuickSqlWhere4Iut() {
        return quickSqlWhere4Iut;
    }

    public void setQuickSqlWhere4Iut(Map<String, Object> quickSqlWhere4Iut) {
        this.quickSqlWhere4Iut = quickSqlWhere4Iut;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and maps print through their own toString, so an unset map
        // shows as quickSqlWhere=null.
        return "WflQueryRemoteHookRes{" +
                "secondSqlWhere='" + secondSqlWhere + '\'' +
                ", secondSqlWhere4Iut='" + secondSqlWhere4Iut + '\'' +
                ", quickSqlWhere=" + quickSqlWhere +
                ", quickSqlWhere4Iut=" + quickSqlWhere4Iut +
                '}';
    }
}
