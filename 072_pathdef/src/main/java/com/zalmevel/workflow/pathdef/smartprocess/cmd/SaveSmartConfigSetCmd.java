/*
 * Saves the tenant-wide smart process settings: control mode, whether control is open, and which
 * workflows are shown. The constructor decodes the request params into fields. execute builds one
 * workflow-set entity per listed workflow and then either inserts the tenant's global row or
 * updates a copy of the stored one, logging ADD or UPDATE. It then deletes the tenant's previous
 * workflow-set rows and batch-inserts the new ones. It returns true whenever no exception is
 * thrown.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartWorkflowSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSmartConfigSetCmd extends PubSmartProcessCmd<Boolean> {

    //控制模式
    private int controlMode;
    //是否开启控制
    private int isOpen;
    //流程显示设置，非0时保存允许显示的流程
    private int allWorkflowShow;
    //允许显示的所有流程
    private List<Map<String, Object>> workflows;

    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;

    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;

    @Autowired
    WfpSmartWorkflowSetDao wfpSmartWorkflowSetDao;

    private WeaUser user;

    /**
     * Modes 3 and 4 are folded into control mode 0, with isOpen forced to 0 or 1 respectively. For
     * example, modeControl "4" with isOpen "0" stores controlMode 0 and isOpen 1. Only other modes
     * keep the isOpen param.
     */
    public SaveSmartConfigSetCmd(Map<String, Object> params, WeaUser user){
        int controlMode = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("modeControl")),0);
        int isOpen = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isOpen")),1);
        if(controlMode == 3){
            this.controlMode = 0;
            this.isOpen = 0;
        } else if(controlMode == 4){
            this.controlMode = 0;
            this.isOpen = 1;
        } else {
            this.controlMode = controlMode;
            this.isOpen = isOpen;
        }
        int allWorkflowShow = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("allWorkflowShow")),0);
        this.allWorkflowShow = allWorkflowShow;
        // Unchecked cast. A missing "workflows" key leaves the field null, which execute tests
        // before iterating.
        List<Map<String, Object>> workflows = (List<Map<String, Object>>)params.get("workflows");
        this.workflows = workflows;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result = true;
        String tenantKey = getTenantKey(user);

        WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(tenantKey);

        //组装/更新是否开启控制
        //保存允许展示的流程集合
        List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSetEntities = new ArrayList<>();
        // Entities are built only when showing is restricted and the list is non-empty. Otherwise
        // the list stays empty, and nothing is attached or inserted later.
        if(allWorkflowShow != 0 && workflows != null && workflows.size() > 0){
            for(Map<String, Object> objectMap : workflows){
                // Each element supplies an "id" and a "name", and every entity gets a freshly
                // generated row id.
                long workflowId = DataTransUtil.getLongValue(objectMap.get("id"));
                String workflowName = DataTransUtil.null2String(objectMap.get("name"));
                WfpSmartWorkflowSetEntity wfpSmartWorkflowSet = new WfpSmartWorkflowSetEntity();
                wfpSmartWorkflowSet.setId(IdGenerator.generate());
                wfpSmartWorkflowSet.setCreator(user.getUserId());
                wfpSmartWorkflowSet.setCreateTime(LocalDateTime.now());
                wfpSmartWorkflowSet.setUpdateTime(LocalDateTime.now());
                wfpSmartWorkflowSet.setDeleteType(0);
                wfpSmartWorkflowSet.setTenantKey(tenantKey);
                wfpSmartWorkflowSet.setWorkflowId(workflowId);
                wfpSmartWorkflowSet.setWorkflowName(workflowName);
                wfpSmartWorkflowSetEntities.add(wfpSmartWorkflowSet);
            }
        }

        // No global row exists for this tenant yet, so a new one is inserted and logged with a
        // null old value.
        if(wfpSmartGlobal == null) {
            WfpSmartGlobal newWfpSmartGlobal = new WfpSmartGlobal();
            newWfpSmartGlobal.setId(IdGenerator.generate());
            newWfpSmartGlobal.setCreator(user.getUserId());
            newWfpSmartGlobal.setCreateTime(LocalDateTime.now());
            newWfpSmartGlobal.setUpdateTime(LocalDateTime.now());
            newWfpSmartGlobal.setDeleteType(0);
            newWfpSmartGlobal.setTenantKey(tenantKey);
            newWfpSmartGlobal.setControlMode(controlMode);
            newWfpSmartGlobal.setIsOpen(isOpen);
            newWfpSmartGlobal.setAllWorkflowShow(allWorkflowShow);
            if(allWorkflowShow != 0){
                newWfpSmartGlobal.setWorkflowIds(wfpSmartWorkflowSetEntities);
            }

            wfpSmartRuleDao.saveSmartGlobal(newWfpSmartGlobal);
            wfpSmartRuleSetUtil.writeCustomSmartRuleSetLog(null, newWfpSmartGlobal, WfLogOperateType.ADD, user);
        } else {
            WfpSmartGlobal newWfpSmartGlobal = new WfpSmartGlobal();
            // Copies into a separate object so that wfpSmartGlobal stays unchanged as the old
            // value in the UPDATE log. Fields not set below keep their stored values.
            BeanUtils.copyProperties(wfpSmartGlobal,newWfpSmartGlobal);
            newWfpSmartGlobal.setControlMode(controlMode);
            newWfpSmartGlobal.setIsOpen(isOpen);
            newWfpSmartGlobal.setAllWorkflowShow(allWorkflowShow);
            newWfpSmartGlobal.setUpdateTime(LocalDateTime.now());
            // When allWorkflowShow is 0, workflowIds keeps whatever was copied from the stored
            // row.
            if(allWorkflowShow != 0){
                newWfpSmartGlobal.setWorkflowIds(wfpSmartWorkflowSetEntities);
            }

            wfpSmartRuleDao.updateSmartGlobal(newWfpSmartGlobal);
            wfpSmartRuleSetUtil.writeCustomSmartRuleSetLog(wfpSmartGlobal, newWfpSmartGlobal, WfLogOperateType.UPDATE, user);
        }
        //先清空之前记录的数据
        wfpSmartWorkflowSetDao.deleteSmartWorkflowSet(LocalDateTime.now(),tenantKey);

        //再新增新数据
        if(wfpSmartWorkflowSetEntities.size() > 0){
            wfpSmartWorkflowSetDao.batchSaveSmartWorkflowSet(wfpSmartWorkflowSetEntities);
        }

        // Never changes from true, so failures surface only as exceptions.
        return result;
    }
}
