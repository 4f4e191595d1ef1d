/*
 * Stores the scope rows of one request monitor setting. When the scope type is one of the
 * organisation-relative types listed in execute, a single row with scope id -1 is saved and the
 * given source ids are not read. Otherwise one row per source id is built, with row ids taken from
 * one generated range, and the rows are inserted through a paged insert with page size 260. The
 * user passed in supplies the creator id and the tenant key of every row.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 监控权限范围设置 </p>
 */
public class DoAddReqMonitorScopeSetCmd extends AbstractCommand<Boolean> {

    private long monitorId;
    /**
     * Decides which branch execute takes. The company, branch, sub-branch, department,
     * sub-department, direct-report and all-report types, together with their _ALL forms, take the
     * -1 branch.
     */
    private RequestMonitorPermissionSourceTypeEnum sourceType;
    /**
     * Ids stored one per row in the per-id branch; a null or empty list means nothing is inserted
     * there.
     */
    private List<Long> sourceIdList;

    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    public DoAddReqMonitorScopeSetCmd(long monitorId, RequestMonitorPermissionSourceTypeEnum sourceType, List<Long> sourceIdList, WeaUser weaUser) {
        this.monitorId = monitorId;
        this.sourceType = sourceType;
        this.sourceIdList = sourceIdList;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Fourteen enum values are matched by reference; any other value, including null, falls
        // through to the per-id branch.
        if (sourceType == RequestMonitorPermissionSourceTypeEnum.COMPANY
                || sourceType == RequestMonitorPermissionSourceTypeEnum.COMPANY_ALL
                || sourceType == RequestMonitorPermissionSourceTypeEnum.BRAN_COMPANY
                || sourceType == RequestMonitorPermissionSourceTypeEnum.BRAN_COMPANY_ALL
                || sourceType == RequestMonitorPermissionSourceTypeEnum.SUB_BRAN_COMPANY
                || sourceType == RequestMonitorPermissionSourceTypeEnum.SUB_BRAN_COMPANY_ALL
                || sourceType == RequestMonitorPermissionSourceTypeEnum.DEPARTMENT
                || sourceType == RequestMonitorPermissionSourceTypeEnum.DEPARTMENT_ALL
                || sourceType == RequestMonitorPermissionSourceTypeEnum.SUB_DEPARTMENT
                || sourceType == RequestMonitorPermissionSourceTypeEnum.SUB_DEPARTMENT_ALL
                || sourceType == RequestMonitorPermissionSourceTypeEnum.DIRECT_REPORTS
                || sourceType == RequestMonitorPermissionSourceTypeEnum.DIRECT_REPORTS_ALL
                || sourceType == RequestMonitorPermissionSourceTypeEnum.ALL_REPORTS
                || sourceType == RequestMonitorPermissionSourceTypeEnum.ALL_REPORTS_ALL)  {
            // 这些范围类型统一存为-1
            long dataId = IdGenerator.generate();
            RequestMonitorScopeSetEntity requestMonitorScopeSetEntity = new RequestMonitorScopeSetEntity(
                    dataId
                    , this.monitorId
                    , -1L
                    , this.user.getUserId()
                    , this.user.getTenantKey()
            );
            requestMonitorScopeSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            requestMonitorScopeSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Exactly one row is written in this branch, even when sourceIdList holds several ids.
            monitorSettingDao.addRequestMonitorScopeSet(Collections.singletonList(requestMonitorScopeSetEntity));
        } else {
            if (!CollectionUtils.isEmpty(sourceIdList)) {
                int size = sourceIdList.size();
                // Row ids are derived as the first id of the range plus the index. With a range
                // starting at 5000, three source ids get row ids 5000, 5001 and 5002; only element
                // 0 of the array is read.
                long[] dataIds = IdGenerator.generateRangeId(size);
                List<RequestMonitorScopeSetEntity> monitorScopeSetEntityList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    RequestMonitorScopeSetEntity requestMonitorScopeSetEntity = new RequestMonitorScopeSetEntity(
                            dataIds[0] + i
                            , this.monitorId
                            , sourceIdList.get(i)
                            , this.user.getUserId()
                            , this.user.getTenantKey()
                    );
                    requestMonitorScopeSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    requestMonitorScopeSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    monitorScopeSetEntityList.add(requestMonitorScopeSetEntity);
                }
                // The full list is handed to wrapperInsertPageExecute with 260 as the page size,
                // and each list it passes to the lambda goes to addRequestMonitorScopeSet.
                WorkflowPageUtil.wrapperInsertPageExecute(monitorScopeSetEntityList, tempList -> this.monitorSettingDao.addRequestMonitorScopeSet(tempList), 260);
            }
        }
        // Returns true in both branches, including when no row was inserted.
        return true;
    }

}
