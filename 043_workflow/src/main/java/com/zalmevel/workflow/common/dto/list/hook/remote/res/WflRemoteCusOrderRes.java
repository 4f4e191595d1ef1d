/*
 * Holds a custom-order hook result: one string named as join-table and relation SQL, and a second
 * list of order entities. Both are stored and returned by reference with no processing.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.res;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

public class WflRemoteCusOrderRes implements Serializable {
    private String joinTableAndRelationSql;

    private List<RequestListOrderEntity> secondOrderList;

    public String getJoinTableAndRelationSql() {
        return joinTableAndRelationSql;
    }

    public void setJoinTableAndRelationSql(String joinTableAndRelationSql) {
        this.joinTableAndRelationSql = joinTableAndRelationSql;
    }

    public List<RequestListOrderEntity> getSecondOrderList() {
        return secondOrderList;
    }

    public void setSecondOrderList(List<RequestListOrderEntity> secondOrderList) {
        this.secondOrderList = secondOrderList;
    }

    @Override
    public String toString() {
        // Only the string is quoted; an unset list prints as secondOrderList=null, for example
        // WflRemoteCusOrderRes{joinTableAndRelationSql='null', secondOrderList=null}.
        return "WflRemoteCusOrderRes{" +
                "joinTableAndRelationSql='" + joinTableAndRelationSql + '\'' +
                ", secondOrderList=" + secondOrderList +
                '}';
    }
}
