/*
 * Extends the request-list total query parameters with a list of workflow ids used for detached
 * module permissions.
 */
package com.zalmevel.workflow.common.dto.list.total;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * 模块权限相关
 */
public class RequestListTotalMonitorQueryDto extends RequestListTotalQueryDto implements Serializable {
    private static final long serialVersionUID = -8492424248316694287L;

    /**
     * 剥离模块权限 是否启用 以及剥离的流程id
     */

    private List<Long> detachWfIds;


    /**
     * Delegates to the two-argument parent constructor, which reads tenantKey and userId from
     * currUser, so a null currUser throws NullPointerException here.
     */
    public RequestListTotalMonitorQueryDto(String formFilterSql, WeaUser currUser) {
        super(formFilterSql,  currUser);
    }

    public List<Long> getDetachWfIds() {
        return detachWfIds;
    }

    public void setDetachWfIds(List<Long> detachWfIds) {
        this.detachWfIds = detachWfIds;
    }
}
