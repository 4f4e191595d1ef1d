/*
 * Saves a smart-approval count set in one of two modes, chosen by the "type" parameter. With "set"
 * it inserts one WfcSmartCount link row per id in "saveSelectRowIds", and each row points at the
 * base given by smartCountSetId. With any other type it creates or updates the WfcSmartCountBase
 * itself through saveOrUpdateSmartCountSet. Either way the base id is returned as a string under
 * "smartCountSetId", so a caller can create the base first and pass that id back on later calls.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存合规集/规则内容
 */
public class SaveSmartCountCmd extends PubConformanceCmd<Map<String, Object>> {

    /**
     * Must be non-null: its user id is written as creator on every inserted row and serves as the
     * default owner in base mode.
     */
    private WeaUser user;

    private Map<String, Object> params;

    @Autowired
    WfcSmartCountDao wfcSmartCountDao;

    public SaveSmartCountCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        String tenantKey = getTenantKey(user);
        int currentSteps = DataTransUtil.getIntValue(params.get("currentSteps"));
        long smartCountSetId = DataTransUtil.getLongValue(params.get("smartCountSetId"));
        String type = DataTransUtil.null2String(params.get("type"));
        // Any positive id means the base already exists and is updated. Zero or a negative value
        // means a new base is created.
        boolean isUpdate = smartCountSetId > 0;//表示更新
        if ("set".equals(type)) {//保存智能审批合规集
            // Unchecked cast: the value must be a List of Strings, or iteration throws
            // ClassCastException. A null or empty list inserts nothing but still returns the id
            // that was passed in.
            List<String> cptSetIds = (List<String>) params.get("saveSelectRowIds");
            if (cptSetIds != null && cptSetIds.size() > 0) {
                List<WfcSmartCount> wfpSmartCounts = new ArrayList<>();
                for (String cptSetId : cptSetIds) {
                    WfcSmartCount wfpSmartCount = new WfcSmartCount();
                    wfpSmartCount.setId(IdGenerator.generate());
                    wfpSmartCount.setCountSetId(DataTransUtil.getLongValue(cptSetId));
                    wfpSmartCount.setCountBaseId(smartCountSetId);
                    wfpSmartCount.setCreator(user.getUserId());
                    wfpSmartCount.setCreateTime(LocalDateTime.now());
                    wfpSmartCount.setUpdateTime(LocalDateTime.now());
                    wfpSmartCount.setDeleteType(0);
                    wfpSmartCount.setTenantKey(tenantKey);
                    wfpSmartCount.setDataSrc(0);
                    wfpSmartCounts.add(wfpSmartCount);
                }
                wfcSmartCountDao.batchSaveSmartCount(wfpSmartCounts);
            }
        } else {//保存基础内容
            WfcSmartCountBase wfpSmartCountBase = new WfcSmartCountBase();
            WfcSmartCountBase storedSmartCountBase = null;
            // A positive "userId" parameter picks the owner, and otherwise the calling user owns
            // the base. The owner is written only when a new base is created.
            long userId = DataTransUtil.getLongValue(params.get("userId")) > 0 ? DataTransUtil.getLongValue(params.get("userId")) : user.getUserId();
            if (!isUpdate) {
                // The generated id replaces smartCountSetId, so a new base's id is the one
                // returned to the caller.
                smartCountSetId = IdGenerator.generate();
                wfpSmartCountBase.setId(smartCountSetId);
                wfpSmartCountBase.setUserId(userId);
                wfpSmartCountBase.setCreator(user.getUserId());
                wfpSmartCountBase.setCreateTime(LocalDateTime.now());
                wfpSmartCountBase.setUpdateTime(LocalDateTime.now());
                wfpSmartCountBase.setDeleteType(0);
                wfpSmartCountBase.setTenantKey(tenantKey);
                wfpSmartCountBase.setDataSrc(0);
            } else {//更新
                // An update starts from a copy of the stored row, so fields not set below keep
                // their stored values. The row must exist for this tenant, because copyProperties
                // needs a non-null source.
                storedSmartCountBase = wfcSmartCountDao.getSmartCountBase(smartCountSetId, tenantKey);
                BeanUtils.copyProperties(storedSmartCountBase, wfpSmartCountBase);
                wfpSmartCountBase.setUpdateTime(LocalDateTime.now());
            }
            // Only step 0 writes workflowId. On later steps an update keeps the stored workflow,
            // and a create leaves it unset.
            if (currentSteps == 0) {//第一步保存基础内容
                String workflowId = DataTransUtil.null2String(params.get("workflowId"));
                wfpSmartCountBase.setWorkflowId(DataTransUtil.getLongValue(workflowId));
            }
            saveOrUpdateSmartCountSet(wfpSmartCountBase, isUpdate);
        }
        apiResult.put("smartCountSetId", DataTransUtil.null2String(smartCountSetId));
        return apiResult;
    }

    /**
     * isUpdate must match whether the row already exists: true updates it, false inserts a new
     * one.
     */
    private void saveOrUpdateSmartCountSet(WfcSmartCountBase wfcSmartCountBase, boolean isUpdate) {
        if (isUpdate) {
            wfcSmartCountDao.updateSmartCountBase(wfcSmartCountBase);
        } else {
            wfcSmartCountDao.saveSmartCountBase(wfcSmartCountBase);
        }
    }
}
