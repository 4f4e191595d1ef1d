package com.zalmevel.workflow.list.cmd.nodisburb;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbSourceTypeEnum;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateTodoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Remove doc into list of no disturb cmd
 *
 */
public class WflRemoveReqIntoNoDisturbCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WfcOperateTodoDao wfcOperateTodoDao;

    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    /**
     * path service
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    private List<String> requestIdList;
    /**
     * permanent effect
     */
    private Boolean permanentEffect;

    private WeaUser weaUser;

    private static final Logger logger = LoggerFactory.getLogger(WflRemoveReqIntoNoDisturbCmd.class);

    public WflRemoveReqIntoNoDisturbCmd(List<String> requestIdList, Boolean permanentEffect, WeaUser weaUser) {
        this.requestIdList = requestIdList;
        this.permanentEffect = permanentEffect;
        this.weaUser = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Invalid input is logged and returned as false instead of thrown.
        if (weaUser == null || requestIdList == null || requestIdList.isEmpty()) {
            logger.warn(">>> list WflRemoveReqIntoNoDisturbCmd invalid params!!!");
            return false;
        }
        // 1. first query operator todo entity by condition
        WfcOperateDto queryEntity = new WfcOperateDto();
        queryEntity.setModule(ModuleUtil.getModuleType().getType());
        queryEntity.setTenantKey(weaUser.getTenantKey());
        queryEntity.setDeleteType(0);
        queryEntity.setUserMasterId(weaUser.getMainUserId());
        // Request ids arrive as strings and are parsed to longs before filtering.
        queryEntity.setRequestIdList(requestIdList.stream().map(WflCommonUtil::parseLong).collect(Collectors.toList()));
        List<WfcSimpleOperateTodoEntity> wfcSimpleOperateTodoEntities = wfcOperateTodoDao.selectListOperateTodoByCondition(
                null, queryEntity);
        if (wfcSimpleOperateTodoEntities.isEmpty()) {
            logger.warn(">>> list WflRemoveReqIntoNoDisturbCmd data is empty!!!");
            return false;
        }
        List<Long> workflowIdList = wfcSimpleOperateTodoEntities.stream()
                .map(WfcSimpleOperateEntity::getWorkflowId)
                .collect(Collectors.toList());
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(workflowIdList,
                weaUser.getUserId().longValue());
        Map<Long, Long> fixWorkflowMap = baseInfoByIdS.stream()
                .collect(Collectors.toMap(WfpBaseInfoEntity::getId, WfpBaseInfoEntity::getFixedVersionId));
        // 2. batch update basic operator_to_do table
        WfcOperateDto updateEntity = new WfcOperateDto();
        LocalDateTime currDt = LocalDateTime.now();
        updateEntity.setNoDisturbFlag(1);
        updateEntity.setUpdateTime(currDt);
        queryEntity.setIdList(
                wfcSimpleOperateTodoEntities.stream().map(WfcSimpleOperateEntity::getId).collect(Collectors.toList()));
        wfcOperateTodoDao.updateWfcOperateTodoByCondition(updateEntity, queryEntity);
        // 3. inject no disturb user
        List<WflNoDisturbUserRRequestEntity> insertEntityList = new ArrayList<>();
        wfcSimpleOperateTodoEntities.forEach(operateTodoEntity -> {
            WflNoDisturbUserRRequestEntity insertEntity = new WflNoDisturbUserRRequestEntity();
            insertEntity.setId(IdGenerator.generate());
            insertEntity.setCreateTime(currDt);
            insertEntity.setUpdateTime(currDt);
            // The creator is the plain user id, while user_id holds the main user id that the
            // queries filter on.
            insertEntity.setCreator(weaUser.getUserId());
            insertEntity.setDeleteType(0);
            insertEntity.setTenantKey(weaUser.getTenantKey());
            insertEntity.setUserId(weaUser.getMainUserId());
            insertEntity.setRequestId(operateTodoEntity.getRequestId());
            insertEntity.setModuleType(ModuleUtil.getModuleType().getType());
            insertEntity.setFixWorkflowId(fixWorkflowMap.get(operateTodoEntity.getWorkflowId()));
            // Lifecycle type 1 marks a permanent relation and 0 a non-permanent one.
            insertEntity.setLifeCycleType(permanentEffect ? 1 : 0);
            insertEntity.setSourceType(WflNoDisturbSourceTypeEnum.AUTO_SET.getTypeCode());
            // count_flag 1 makes the row visible to WflPreVerifyForUpdateNoDisturbSetCmd's
            // relation query.
            insertEntity.setCountFlag(1);
            insertEntity.setOperateId(operateTodoEntity.getCid());
            insertEntityList.add(insertEntity);
        });
        // 4.save into no disturb user table
        if (insertEntityList.size() > 0) {
            wflNoDisturbUserRRequestDao.batchInsertDomain(insertEntityList);
        }
        return true;
    }
}
