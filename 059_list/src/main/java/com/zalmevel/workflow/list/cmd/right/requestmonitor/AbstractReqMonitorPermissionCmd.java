/*
 * Base class for the request-monitor permission commands. It gives subclasses an injected
 * PermissionShareService and RequestMonitorSettingDao. It also provides two builders of
 * PermissionShareBean: a base bean that identifies "wfc_monitor" shares on table wfc_requestbase
 * for the current module, and a full bean that adds identity, target, source, monitor and audit
 * data. DoAddRequestMonitorPermissionCmd inserts full beans, and
 * DoDeleteRequestMonitorPermissionCmd uses the base bean as a template for delete.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractReqMonitorPermissionCmd<T> extends AbstractCommand<T>  {

    @Autowired
    protected PermissionShareService permissionShareService;

    @Autowired
    protected RequestMonitorSettingDao requestMonitorSetDao;

    /**
     * Each call returns a new bean holding only the fields shared by every monitor share row, so
     * callers can fill in the rest without affecting one another.
     */
    protected PermissionShareBean getBaseMonitorPermissionShareBean() {
        // base data
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setModuleId("wfc_monitor");
        permissionShareBean.setPermissionId("wfc_monitor");
        // The current module is converted to a long and stored as the config source id.
        permissionShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
        return permissionShareBean;
    }

    /**
     * monitorId becomes permissionConfigId and links all rows of one monitor setting. sourceSubId
     * carries the workflow id, or -1 when the add command does not narrow by workflow.
     */
    protected PermissionShareBean createPermissionShareBean(int targetType, long targetId,
                                                            int sourceType, long sourceId, long sourceSubId,
                                                            long monitorId, int permissionType, long creator, String tenantKey) {
        PermissionShareBean permissionShareBean  = getBaseMonitorPermissionShareBean();
        // A new id is generated for every bean, so rows with identical target and source still
        // stay distinct.
        permissionShareBean.setId(IdGenerator.generate());
        permissionShareBean.setTargetType(targetType);
        permissionShareBean.setTargetId(targetId);
        permissionShareBean.setSourceType(sourceType);
        permissionShareBean.setSourceId(sourceId);
        permissionShareBean.setSourceSubId(sourceSubId);
        permissionShareBean.setPermissionConfigId(monitorId);
        permissionShareBean.setPermissionType(permissionType);
        // The source create time is taken from the current date at build time, so all beans built
        // in one run carry nearly the same time.
        permissionShareBean.setSourceCreateTime(Timestamp.valueOf(DateTimeUtil.getCurrentDate()));
        permissionShareBean.setCreator(creator);
        permissionShareBean.setTenantKey(tenantKey);

        return permissionShareBean;
    }

}
