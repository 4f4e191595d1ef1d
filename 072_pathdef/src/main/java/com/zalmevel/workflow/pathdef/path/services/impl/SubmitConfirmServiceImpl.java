/*
 * Stores and reads a workflow's submit-confirm settings by running command objects through the
 * inherited executor, each built with the inherited current user. The simple methods each wrap one
 * command. saveSubmitSetForm combines them: it reads the existing record to choose between add and
 * update, and stores the selected nodes as a multi-data record whose key goes on the entity. It
 * then re-reads the record and writes an operation log with old and new values. A failure while
 * saving is logged and reported as false rather than thrown.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSubmitConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.cmd.submit.AddSubmitConfirmCmd;
import com.zalmevel.workflow.pathdef.path.cmd.submit.DeleteSubmitConfirmCmd;
import com.zalmevel.workflow.pathdef.path.cmd.submit.GetSubmitConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.submit.GetSubmitConfirmCmd;
import com.zalmevel.workflow.pathdef.path.cmd.submit.UpdateSubmitConfirmCmd;
import com.zalmevel.workflow.pathdef.path.services.SubmitConfirmService;
import com.zalmevel.workflow.pathdef.path.util.TransNodeMultiDataCNName;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class SubmitConfirmServiceImpl extends WeaService implements SubmitConfirmService{

    private static Logger log = LoggerFactory.getLogger(SubmitConfirmServiceImpl.class);

    /**
     * The returned map comes straight from the add command, built from the entity and the
     * inherited user.
     */
    @Override
    public Map<String, Object> add(WfpSubmitConfirmEntity wfpSubmitConfirmEntity) {
        return commandExecutor.execute(new AddSubmitConfirmCmd(wfpSubmitConfirmEntity, user));
    }

    @Override
    public WfpSubmitConfirmEntity getByWorkflowId(long workflowId) {
        return commandExecutor.execute(new GetSubmitConfirmCmd(workflowId,user));
    }

    @Override
    public Map<String, Object> updateByWorkflowId(WfpSubmitConfirmEntity wfpSubmitConfirmEntity) {
        return commandExecutor.execute(new UpdateSubmitConfirmCmd(wfpSubmitConfirmEntity, user));
    }

    @Override
    public boolean deleteByWorkflowId(long workflowId) {
        return commandExecutor.execute(new DeleteSubmitConfirmCmd(workflowId, user));
    }

    @Override
    public WeaForm getSubmitSetForm(long workflowId) {
        return commandExecutor.execute(new GetSubmitConfigFormCmd(workflowId, user));
    }

    /**
     * Returns true once the record, its node list and the log are written, and false for a zero
     * workflow id or for any exception along the way.
     */
    @Override
    public Boolean saveSubmitSetForm(WfpSubmitConfigDTO wfpSubmitConfigDTO) {
        long workflowId = wfpSubmitConfigDTO.getWorkflowId();
        //流程不存在不处理
        if(workflowId == 0L){
            return false;
        }

        try{
            //实体信息
            WfpSubmitConfirmEntity wfpSubmitConfirmEntity = new WfpSubmitConfirmEntity();
            // Copies same-named, type-compatible properties; nodeRange is a string on the DTO but
            // an enum on the entity, so it is converted separately below.
            BeanUtils.copyProperties(wfpSubmitConfigDTO, wfpSubmitConfirmEntity);
            if(StringUtils.isNotEmpty(wfpSubmitConfigDTO.getNodeRange())){
                // -1 is passed as the fallback for an unreadable value, while "2" gives 2; the
                // enum lookup then maps that number to a node scope.
                int nodeRange = DataTransUtil.getIntValue(wfpSubmitConfigDTO.getNodeRange(),-1);
                WfpNodeScopeEnum nodeScope = WfpNodeScopeEnum.getNodeScope(nodeRange);
                wfpSubmitConfirmEntity.setNodeRange(nodeScope);
            }

            List<WfNodeBrowserEntity> nodeRangeBrowser = wfpSubmitConfigDTO.getNodeRangeBrowser();
            // Holds the ids of the chosen nodes and stays empty when the DTO carries no browser
            // list.
            List<Long> rangeNodes = new ArrayList<Long>();
            if(nodeRangeBrowser != null){
                for(WfNodeBrowserEntity entity : nodeRangeBrowser){
                    rangeNodes.add(Long.valueOf(entity.getId()));
                }
            }

            //准备日志对象
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH_BASE);//日志类型为路径配置基础设置
            // The log targets the workflow, with its id turned into a string.
            logEntity.setTargetId(workflowId + "");
            //已添加过数据,更新
            WfpSubmitConfirmEntity oldEntity = commandExecutor.execute(new GetSubmitConfirmCmd(workflowId,user));
            // No stored record means this is a first save, so the add path runs; otherwise the
            // update path runs.
            if(oldEntity == null){
                //新规节点选择
                if(rangeNodes.size() > 0){
                    // Only a non-empty selection creates a multi-data record; with no nodes, the
                    // key set by the bean copy is left unchanged.
                    Long nodeMultiKey = MultiDataUtilNew.addData(workflowId, rangeNodes, MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES, user);
                    wfpSubmitConfirmEntity.setNodeMultiKey(nodeMultiKey);
                }
                //日志描述设置
                String msg = SystemEnv.getHtmlLabelName(86081L, "添加审批流提交设置");
                logEntity.setTargetName(msg);
                logEntity.setOperateType(WfLogOperateType.ADD);
                logEntity.setOperatedesc(msg);
                commandExecutor.execute(new AddSubmitConfirmCmd(wfpSubmitConfirmEntity,user));
            }else{
                // The key is read from the submitted data, not from oldEntity: a positive key has
                // its node list replaced, while a null or non-positive key gets a new record even
                // when the selection is empty.
                Long nodeMultiKey = wfpSubmitConfirmEntity.getNodeMultiKey();
                //节点选择
                if(null != nodeMultiKey && nodeMultiKey > 0){
                    //更新数据
                    nodeMultiKey = MultiDataUtilNew.updateData(workflowId, wfpSubmitConfirmEntity.getNodeMultiKey(), rangeNodes, MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES, user);
                }else{
                    nodeMultiKey = MultiDataUtilNew.addData(workflowId, rangeNodes, MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES, user);
                }
                // Whichever call ran, its result becomes the key saved by the update command.
                wfpSubmitConfirmEntity.setNodeMultiKey(nodeMultiKey);
                //日志描述设置
                String msg = SystemEnv.getHtmlLabelName(86084L, "修改审批流提交设置");
                logEntity.setTargetName(msg);
                logEntity.setOperateType(WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(msg);
                //设置原来的值
                String nodesName = TransNodeMultiDataCNName.transMultiDataCNName(oldEntity.getNodeMultiKey(),MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES,user);
                // The old record's node names and scope label are resolved before the update runs,
                // so the log shows the state from before this save.
                oldEntity.setNodeMultiKeyCn(nodesName);
                oldEntity.setNodeRangeCn(transSelectNodesCNName(oldEntity));//选择节点类型

                logEntity.setOldValues(oldEntity);//旧值
                commandExecutor.execute(new UpdateSubmitConfirmCmd(wfpSubmitConfirmEntity,user));
            }

            //更新后对象
            WfpSubmitConfirmEntity newEntity = commandExecutor.execute(new GetSubmitConfirmCmd(workflowId,user));
            // Re-reading after the write makes the logged new values reflect what was actually
            // stored, including the multi-data key.
            String nodesName = TransNodeMultiDataCNName.transMultiDataCNName(newEntity.getNodeMultiKey(),MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES,user);
            newEntity.setNodeMultiKeyCn(nodesName);
            newEntity.setNodeRangeCn(transSelectNodesCNName(newEntity));//选择节点类型

            logEntity.setNewValues(newEntity);//新状态
            //记录日志
            WfpLogUtil.writeLog(logEntity, user);
        }catch(Exception e){
            // Any failure, including one in the log write or an id conversion, is logged and
            // turned into a false result.
            log.error("Exception",e);
            return false;
        }

        return true;
    }

    /**
     * Gives the localized label for the entity's node scope, using the enum's own value as the
     * fallback text, or null when no scope is set.
     */
    private String transSelectNodesCNName(WfpSubmitConfirmEntity entity){
        String value;
        WfpNodeScopeEnum nodeRange = entity.getNodeRange();
        if(null == nodeRange){
            value = null;
        }else{
            value = SystemEnv.getHtmlLabelName(nodeRange.getLabelid(),nodeRange.getValue());
        }
        return value;
    }
}
