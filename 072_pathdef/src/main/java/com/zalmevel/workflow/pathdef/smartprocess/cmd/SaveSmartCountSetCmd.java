/*
 * Creates or updates one smart count setting record from a request parameter map. execute reads
 * the count id, workflow id, name and function id. A positive count id loads the stored record for
 * the user's tenant and stamps its update time. Otherwise it generates a new id and fills the
 * creation fields. The shared fields are then written, saveOrUpdateSmartCountSet picks the update
 * or insert DAO call, and the entity and its id are returned in a map.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveSmartCountSetCmd extends PubConformanceCmd<Map<String, Object>> {

    private WeaUser user;
    private Map<String, Object> params;
    /**
     * Filled by Spring field injection, so execute relies on the command having been wired before
     * it runs.
     */
    @Autowired
    WfpSmartCountSetDao wfpSmartCountSetDao;

    public SaveSmartCountSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        String tenantKey = getTenantKey(user);
        long countSetId = DataTransUtil.getLongValue(params.get("countSetId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        String countName = DataTransUtil.null2String(params.get("countName"));
        long functionId = DataTransUtil.getLongValue(params.get("functionId"));

        // Any id above zero means update; for example 12 loads record 12, while 0 or a negative
        // value starts a new record.
        boolean isUpdate = countSetId > 0;
        WfpSmartCountSet wfpSmartCountSet = new WfpSmartCountSet();
        if (!isUpdate) {
            // The new id is generated here so that the common setId below works the same on both
            // paths.
            countSetId = IdGenerator.generate();
        }
        if (isUpdate) {
            // The lookup is scoped by tenant key, so an id belonging to another tenant is not read
            // through this path.
            wfpSmartCountSet = wfpSmartCountSetDao.getSmartCountSetById(countSetId, tenantKey);
            wfpSmartCountSet.setUpdateTime(LocalDateTime.now());
        } else {
            // Creator, create time, delete type, tenant and data source are set only for new
            // records; on update they keep the values loaded from storage.
            wfpSmartCountSet.setCreator(user.getUserId());
            wfpSmartCountSet.setCreateTime(LocalDateTime.now());
            wfpSmartCountSet.setDeleteType(0);
            wfpSmartCountSet.setTenantKey(tenantKey);
            wfpSmartCountSet.setDataSrc(0);
        }
        wfpSmartCountSet.setId(countSetId);
        wfpSmartCountSet.setCountName(countName);
        wfpSmartCountSet.setFunctionId(functionId);
        wfpSmartCountSet.setWorkflowId(workflowId);

        saveOrUpdateSmartCountSet(wfpSmartCountSet, isUpdate);
        apiResult.put("countSetInfo", wfpSmartCountSet);
        // The id is returned as a string, which is either the caller's id or the newly generated
        // one.
        apiResult.put("countSetId", DataTransUtil.null2String(countSetId));
        return apiResult;
    }

    /**
     * The isUpdate flag from execute decides whether the DAO updates the existing row or inserts a
     * new one.
     */
    private void saveOrUpdateSmartCountSet(WfpSmartCountSet wfpSmartCountSet, boolean isUpdate) {
        if (isUpdate) {
            // 更新
            wfpSmartCountSetDao.updateSmartCount(wfpSmartCountSet);
        } else {
            // 新增
            wfpSmartCountSetDao.saveSmartCount(wfpSmartCountSet);
        }
    }
}
