/*
 * Saves a set of ESB-sourced add-action settings for one action across one or more workflows. The
 * constructor stores the request DTO and the user. `execute` then copies the action id, resolves
 * the add-action service for that user and walks the DTO's data map. For each workflow id it
 * builds a `SaveInternalActionListVo` flagged as ESB and hands it to `saveInternalActionSetting`.
 * Each call's result is merged into one map, which is returned. `actionId` and `addActionService`
 * are only set inside `execute`, so the processing methods depend on `execute` having run first.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.dto.addaction.AddAction4EsbDetailSaveDto;
import com.zalmevel.workflow.common.dto.addaction.AddAction4EsbSaveDto;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowMapEntity;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.addaction.SaveInternalActionListVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowOrderDao;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.service.AddActionService;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveAddAction4EsbCmd extends AbstractCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveAddAction4EsbCmd.class);
    /**
     * Request payload whose data map is keyed by workflow id, each key holding the detail rows to
     * save for that workflow.
     */
    private AddAction4EsbSaveDto addAction4EsbSaveDto;
    /**
     * Copied from the DTO when `execute` starts and stamped onto every saved row as its
     * `executeAction`.
     */
    private long actionId;

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    ActionFlowMappingDao actionFlowMappingDao;

    @Autowired
    ActionFlowOrderDao actionFlowOrderDao;

    /**
     * Not injected: it stays null until `execute` assigns it through `ServiceUtil` using this
     * command's user.
     */
    AddActionService addActionService;




    /**
     * The user goes into the field inherited from `AbstractCommand`; `execute` later uses it to
     * resolve the service.
     */
    public SaveAddAction4EsbCmd(AddAction4EsbSaveDto addAction4EsbSaveDto, WeaUser user) {
        this.addAction4EsbSaveDto = addAction4EsbSaveDto;
        this.user = user;

    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        log.info("进入esb保存:"+ JSON.toJSONString(addAction4EsbSaveDto));

        // Must run before `sysActionFlowProcess`, which reads `actionId` for every row it builds.
        actionId = addAction4EsbSaveDto.getActionId();
        // Resolved per call with the current user, so the service acts for whoever issued this
        // command.
        addActionService= (AddActionService) ServiceUtil.getService(AddActionServiceImpl.class,user);
        // One map collects the results of every per-workflow save and is what the caller receives.
        Map<String, Object> resultMap = new HashMap<>();
        sysActionFlowProcess(resultMap);
        return resultMap;
    }

    private void normalActionFlowProcess(Map<String, Object> resultMap) {
        long workflowId = DataTransUtil.getLongValue((Object) new ArrayList<>(addAction4EsbSaveDto.getDataMap().keySet()).get(0));
        ActionFlowMapEntity actionFlowMapEntity = actionFlowMappingDao.getActionFlowMappingById(actionId, user.getTenantKey());
        if (actionFlowMapEntity == null) {
            actionFlowMapEntity = new ActionFlowMapEntity();
            actionFlowMapEntity.setId(actionId);
            actionFlowMapEntity.setWorkflowId(workflowId);
            actionFlowMapEntity.setActionFlowName(addAction4EsbSaveDto.getActionName());
            actionFlowMapEntity.setCreator(user.getUserId());
            actionFlowMapEntity.setTenantKey(user.getTenantKey());
            actionFlowMapEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            actionFlowMappingDao.saveActionFlowMapping(actionFlowMapEntity);
        } else {
            if (actionFlowMapEntity.getWorkflowId() != workflowId) {
                addActionDao.deleteAddActionByActionId(actionId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
            if (actionFlowMapEntity.getWorkflowId() != workflowId || !actionFlowMapEntity.getActionFlowName().equals(addAction4EsbSaveDto.getActionName())) {
                actionFlowMapEntity.setWorkflowId(workflowId);
                actionFlowMapEntity.setActionFlowName(addAction4EsbSaveDto.getActionName());
                actionFlowMappingDao.updateActionFlowMappingById(addAction4EsbSaveDto.getActionId(), workflowId, addAction4EsbSaveDto.getActionName(), user.getTenantKey());
            }
        }
        List<AddAction4EsbDetailSaveDto> datas = addAction4EsbSaveDto.getDataMap().get(workflowId);
        SaveInternalActionListVo saveInternalActionListVo = new SaveInternalActionListVo();
        saveInternalActionListVo.setWorkflowId(workflowId);
        saveInternalActionListVo.setActionId(addAction4EsbSaveDto.getActionId());
        saveInternalActionListVo.setActionName(addAction4EsbSaveDto.getActionName());
        saveInternalActionListVo.setEsb(true);
        List<InternalActionVo> list = new ArrayList<>();
        for (AddAction4EsbDetailSaveDto data : datas) {
            InternalActionVo internalActionVo = new InternalActionVo();
            BeanUtils.copyProperties(data, internalActionVo);
            internalActionVo.setExecuteAction(actionId);
            list.add(internalActionVo);
        }
        saveInternalActionListVo.setList(list);
        Map<String, Object> result = addActionService.saveInternalActionSetting(saveInternalActionListVo);
        resultMap.putAll(result);
    }

    /**
     * Makes one save call per data-map entry, in the map's iteration order. If the data map is
     * empty, no call is made and `resultMap` stays empty. `putAll` lets a later workflow's result
     * overwrite a key from an earlier one. For example, if workflows 10 and 20 both return key
     * `status`, only 20's value survives.
     */
    private void sysActionFlowProcess(Map<String, Object> resultMap){

       for (Map.Entry<Long, List<AddAction4EsbDetailSaveDto>> entry : addAction4EsbSaveDto.getDataMap().entrySet()) {
            Long workflowId = entry.getKey();
            // Every vo built here shares the DTO's action id and name; only the workflow id and
            // the row list differ between entries.
            SaveInternalActionListVo saveInternalActionListVo = new SaveInternalActionListVo();
            saveInternalActionListVo.setWorkflowId(workflowId);
            saveInternalActionListVo.setActionId(addAction4EsbSaveDto.getActionId());
            saveInternalActionListVo.setActionName(addAction4EsbSaveDto.getActionName());
            saveInternalActionListVo.setEsb(true);
            List<InternalActionVo> list = new ArrayList<>();
            for (AddAction4EsbDetailSaveDto data : entry.getValue()) {
                InternalActionVo internalActionVo = new InternalActionVo();
                // Copies same-named properties from the detail row; `executeAction` is then
                // overwritten so every row points at this command's action id.
                BeanUtils.copyProperties(data, internalActionVo);
                internalActionVo.setExecuteAction(actionId);
                // Sets the condition key explicitly after the bean copy, so each row carries the
                // detail's key whatever `copyProperties` transferred.
                internalActionVo.setConditionKey(data.getConditionKey());
                list.add(internalActionVo);
            }
            saveInternalActionListVo.setList(list);
            // Saves one workflow at a time; an exception thrown here stops the loop and leaves
            // later workflows unsaved.
            Map<String, Object> result = addActionService.saveInternalActionSetting(saveInternalActionListVo);
            resultMap.putAll(result);
        }
    }
}
