/*
 * Deletes the monitor permission share rows of the given monitor setting ids, optionally narrowed
 * to specific workflow ids. A single template bean from getBaseMonitorPermissionShareBean is
 * reused. For each monitor its config id and tenant are set, and for each workflow its source sub
 * id is set, before PermissionShareService.delete is called. The method stops at the first delete
 * that returns false or null.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class DoDeleteRequestMonitorPermissionCmd extends AbstractReqMonitorPermissionCmd<Boolean> {

    private List<Long> monitorIdList;
    private List<Long> workflowIdList;
    private final Logger logger = LoggerFactory.getLogger(DoDeleteRequestMonitorPermissionCmd.class);

    public DoDeleteRequestMonitorPermissionCmd(List<Long> monitorIdList, List<Long> workflowIdList, WeaUser user) {
        this.monitorIdList = monitorIdList;
        this.workflowIdList = workflowIdList;
        this.user = user;
    }

    /**
     * This constructor leaves workflowIdList null, so each monitor is deleted with one call that
     * does not narrow by workflow.
     */
    public DoDeleteRequestMonitorPermissionCmd(List<Long> monitorIdList, WeaUser user) {
        this.monitorIdList = monitorIdList;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("审批监控权限设置删除---------monitorIdList:{}, workflowIdList:{}", monitorIdList, workflowIdList);
        if (!CollectionUtils.isEmpty(monitorIdList)) {
            // The bean is shared across iterations. permissionConfigId and tenant are overwritten
            // for each monitor, and sourceSubId is overwritten for each workflow.
            PermissionShareBean permissionShareBean = getBaseMonitorPermissionShareBean();

            for (Long monitorId : monitorIdList) {
                permissionShareBean.setPermissionConfigId(monitorId);
                permissionShareBean.setTenantKey(user.getTenantKey());

                if (workflowIdList != null && !workflowIdList.isEmpty()) {
                    for (Long workflowId : workflowIdList) {
                        permissionShareBean.setSourceSubId(workflowId);
                        // A null result from delete counts as a failure, the same as false.
                        Boolean deleted = Optional.ofNullable(permissionShareService.delete(permissionShareBean)).orElse(false);
                        if (!deleted) {
                            // Deletes already done stay done, and the remaining monitors and
                            // workflows are not attempted.
                            return false;
                        }
                    }

                } else {
                    Boolean deleted = Optional.ofNullable(permissionShareService.delete(permissionShareBean)).orElse(false);
                    if (!deleted) {
                        return false;
                    }
                }
            }
        }

        // Also returned when monitorIdList is null or empty, in which case no delete is issued.
        return true;
    }


}
