/*
 * Extends the request-list query input with a tab-specific where fragment and a list of workflow
 * ids. It builds its parent through the constructor that takes user, tenant key, form filter SQL
 * and order list.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * 查询请求列表数据入参
 *
 */
public class RequestListDataMonitorQueryDto extends RequestListDataQueryDto implements Serializable {

    private static final long serialVersionUID = -6853541323678143449L;

    public String getTabSqlWhere() {
        return tabSqlWhere;
    }

    public void setTabSqlWhere(String tabSqlWhere) {
        this.tabSqlWhere = tabSqlWhere;
    }

    /**
     * tabSqlWhere is public, so it can be written directly as well as through its setter.
     */
    public  String tabSqlWhere;
    private List<Long> detachWfIds;

    public RequestListDataMonitorQueryDto(String tabSqlWhere, List<RequestListOrderEntity> orderList, String formFilterSql,
                                          WeaUser user) {
        // The tenant key is read from the user, so user must not be null; the parent constructor
        // chosen here allocates a fresh RequestOrderDaoParams.
        super(user, user.getTenantKey(), formFilterSql, orderList);
        this.tabSqlWhere = tabSqlWhere;
    }

    public List<Long> getDetachWfIds() {
        return detachWfIds;
    }

    public void setDetachWfIds(List<Long> detachWfIds) {
        this.detachWfIds = detachWfIds;
    }
}
