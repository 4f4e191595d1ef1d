/*
 * Serial-number rule definition service: nearly every public method wraps its input together with
 * the inherited user into a command and returns what the inherited commandExecutor yields, so
 * validation, persistence and table building all happen inside those commands. Results arrive
 * either as a primitive boolean through an unboxing cast, or as a boxed Boolean, map or table
 * passed through untouched. New definition ids come straight from IdGenerator rather than from a
 * command. None of these methods writes a field, so calls may come in any order.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.cmd.def.DoAddPublicMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.def.DoBatchUpdateMarkDefListCmd;
import com.zalmevel.workflow.mark.cmd.def.DoChangeWorkflowFormDealMarkCmd;
import com.zalmevel.workflow.mark.cmd.def.DoDeleteMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.def.DoDeleteMarkDefListCmd;
import com.zalmevel.workflow.mark.cmd.def.DoMarkDefImportCmd;
import com.zalmevel.workflow.mark.cmd.def.DoSaveOneMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.def.DoUpdateMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.def.DoUpdateMarkRuleTypeCmd;
import com.zalmevel.workflow.mark.cmd.def.GetIsUseByWorkflowIdCmd;
import com.zalmevel.workflow.mark.cmd.def.GetMarkDefByWorkflowIdCmd;
import com.zalmevel.workflow.mark.cmd.def.GetMarkDefEditTableCmd;
import com.zalmevel.workflow.mark.cmd.def.GetMarkDefFieldEditTableCmd;
import com.zalmevel.workflow.mark.cmd.def.GetPublicMarkDefListTableCmd;
import com.zalmevel.workflow.mark.cmd.def.GetPublicMarkDefReferenceCmd;
import com.zalmevel.workflow.mark.cmd.def.UpdateStartSequenceIdByIdCmd;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.services.MarkDefService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Description: 流水号规则表的 ServiceImpl</p>
 *
 */
public class MarkDefServiceImpl extends WeaService implements MarkDefService {
    private static Logger logger = LoggerFactory.getLogger(MarkDefServiceImpl.class);
    
    @Override
    public List<MarkDefEntity> getMarkDefByWorkflowId(long workflowId) {
        // The workflow id is a primitive long, so it cannot be null when it reaches the command,
        // and the command's list is returned unchanged.
        return commandExecutor.execute(new GetMarkDefByWorkflowIdCmd(workflowId, user));
    }
    
    @Override
    public boolean saveMarkDef(List<MarkDefEntity> markDefEntityList) {
        return true;
    }
    
    @Override
    public boolean deleteMarkDef(List<Long> markDefIds) {
        // Deletes by an explicit id list, whereas deleteMarkDefList below takes a parameter map
        // and runs a different command; the cast unboxes, so a null command result raises
        // NullPointerException.
        return (boolean) commandExecutor.execute(new DoDeleteMarkDefCmd(markDefIds, user));
    }

    @Override
    public boolean deleteMarkDefList(Map<String, Object> params) {
        return (boolean) commandExecutor.execute(new DoDeleteMarkDefListCmd(params, user));

    }

    @Override
    public Long getNewDefId() {
        // Ids come from the distributed IdGenerator directly, so no command runs and the current
        // user plays no part in producing them.
        return IdGenerator.generate();
    }
    
    @Override
    public EditTableEntity<Map<String, Object>> getMarkDefEditTable(long workflowId) {
        // The raw EditTableEntity cast drops the generic type, so the Map<String, Object> row type
        // is not checked at this point and is taken as the command produces it.
        return (EditTableEntity) commandExecutor.execute(new GetMarkDefEditTableCmd(workflowId, user));
    }
    
    @Override
    public boolean updateStartSequenceIdById(Map<String, Object> params) {
        // Parameters pass through unchanged; which keys carry the definition id and the new start
        // sequence is decided by UpdateStartSequenceIdByIdCmd.
        return (boolean) commandExecutor.execute(new UpdateStartSequenceIdByIdCmd(params, user));
    }

    @Override
    public Map<String, Object> getIsUseByWorkflowId(long workflowId) {
        return (Map) commandExecutor.execute(new GetIsUseByWorkflowIdCmd(workflowId, user));
    }

    @Override
    public Boolean saveMultiMarkDefList(Map<String, Object> params) {
        // Saves several definitions through DoUpdateMarkDefCmd; the boxed Boolean is returned as
        // is, so a null from the command reaches the caller as null.
        return commandExecutor.execute(new DoUpdateMarkDefCmd(params, user));
    }

    @Override
    public Boolean saveOneMarkDef(Map<String, Object> params) {
        return commandExecutor.execute(new DoSaveOneMarkDefCmd(params, user));
    }

    @Override
    public EditTableEntity<Map<String, Object>> getMarkDefFieldEditTable(Map<String, Object> params){
        return (EditTableEntity) commandExecutor.execute(new GetMarkDefFieldEditTableCmd(params, user));
    }


    @Override
    public Boolean changeWorkflowFormDealMark(long workflowId, WeaUser weaUser) {
        // Unlike the other methods, the caller supplies the user, and that weaUser, not the
        // inherited user, is handed to the command; the result is cast to primitive boolean and
        // boxed again for the Boolean return type, so a null result throws instead of returning
        // null.
        return (boolean)commandExecutor.execute(new DoChangeWorkflowFormDealMarkCmd(workflowId, weaUser));
    }


    @Override
    public EditTableEntity<Map<String, Object>> getPublicMarkDefListEditTable(Map<String, Object> params){
        // As with the other edit tables, the raw cast leaves the row type unchecked here.
        return (EditTableEntity) commandExecutor.execute(new GetPublicMarkDefListTableCmd(params, user));
    }

    @Override
    public WeaTable getPublicMarkDefReference(Map<String, Object> params) {
        return commandExecutor.execute(new GetPublicMarkDefReferenceCmd(params, user));

    }

    @Override
    public Boolean updateMarkRuleType(Map<String, Object> params) {
        return commandExecutor.execute(new DoUpdateMarkRuleTypeCmd(params, user));
    }

    @Override
    public Boolean doMarkDefImportSave(Map<String, Object> params) {
        return commandExecutor.execute(new DoMarkDefImportCmd(params, user));
    }

    @Override
    public Boolean batchUpdateMarkDefList(Map<String, Object> params) {
        return commandExecutor.execute(new DoBatchUpdateMarkDefListCmd(params, user));
    }

    @Override
    public Map<String, Object> addPublicMarkDefEntity(Map<String, Object> params) {
        return commandExecutor.execute(new DoAddPublicMarkDefCmd(params, user));
    }

    /**
     * 添加一个默认的流水号字段
     *
     * @param markDefEntity 添加到的流水号
     * @param tenantKey
     * @return 字段
     */
    @Deprecated
    private MarkFieldEntity getSerNoFieldEntity(MarkDefEntity markDefEntity, String tenantKey) {
        MarkFieldEntity serNoFieldEntity = new MarkFieldEntity();
        serNoFieldEntity.setId(IdGenerator.generate());
        serNoFieldEntity.setMarkDefId(markDefEntity.getId());
        serNoFieldEntity.setWorkflowId(markDefEntity.getWorkflowId());
        serNoFieldEntity.setMarkFieldType(MarkFieldTypeEnum.SERIAL_NUMBER);
        serNoFieldEntity.setRelateObjValue("3");
        serNoFieldEntity.setPosition(0);
        serNoFieldEntity.setSeqAlone(1);
        // 使字段属性可编辑，默认为1
        serNoFieldEntity.setCanEditAlone(1);
        serNoFieldEntity.setCreateTime(LocalDateTime.now());
        serNoFieldEntity.setUpdateTime(LocalDateTime.now());
        serNoFieldEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
        serNoFieldEntity.setDeleteType(0);
        serNoFieldEntity.setTenantKey(tenantKey);
        return serNoFieldEntity;
    }
}
