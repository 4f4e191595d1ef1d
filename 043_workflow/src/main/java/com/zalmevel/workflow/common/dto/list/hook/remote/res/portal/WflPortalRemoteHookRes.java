/*
 * Holds two where-clause strings returned by a portal hook, a plain one and an Iut one. It repeats
 * the string half of WflQueryRemoteHookRes without extending it, so the two types cannot stand in
 * for each other.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.res.portal;

import java.io.Serializable;

public class WflPortalRemoteHookRes implements Serializable {
    private String secondSqlWhere;

    private String secondSqlWhere4Iut;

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

    @Override
    public String toString() {
        return "WflPortalRemoteHookRes{" +
                "secondSqlWhere='" + secondSqlWhere + '\'' +
                ", secondSqlWhere4Iut='" + secondSqlWhere4Iut + '\'' +
                '}';
    }
}
