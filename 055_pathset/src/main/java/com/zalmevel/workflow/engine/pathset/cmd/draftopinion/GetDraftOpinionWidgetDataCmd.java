/*
 * Loads one advanced opinion-widget setting of a workflow and turns it into an RPC DTO. The stored
 * row's plain properties are copied first. Then four multikey fields are resolved, each only when
 * its key is positive: three into lists of node ids and one into an operator flag list. A missing
 * row is reported through the DTO's delete type, and the ignoreOperators flag stops all four
 * resolutions.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @description: 获取高级设置意见组件详细信息
 */
public class GetDraftOpinionWidgetDataCmd extends AbstractCommonCommand<WfpDraftOpinionWidgetRpcDTO> {

    @Autowired
    private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
    @Autowired
    MultiOrgUtil multiOrgUtil;

    private long workflowId = 0l;

    private long widgetId = 0l;

    /**
     * Only the four-argument constructor sets this; the three-argument one leaves it false.
     */
    private boolean ignoreOperators;

    public GetDraftOpinionWidgetDataCmd(long workflowId, long widgetId, WeaUser user) {
        this.workflowId = workflowId;
        this.widgetId = widgetId;
        this.user = user;
    }

    public GetDraftOpinionWidgetDataCmd(long workflowId, long widgetId, boolean ignoreOperators, WeaUser user) {
        this.workflowId = workflowId;
        this.widgetId = widgetId;
        this.ignoreOperators = ignoreOperators;
        this.user = user;
    }

    /**
     * 获取高级设置意见组件详细信息
     */
    @Override
    public WfpDraftOpinionWidgetRpcDTO execute(CommandContext commandContext) {
        // Starts blank, so non-positive ids or a missing row still yield a DTO built from an empty
        // entity.
        WfpDraftOpinionWidgetEntity entity = new WfpDraftOpinionWidgetEntity();
        boolean isDelete = false;
        if (workflowId > 0 && widgetId > 0) {
            List<WfpDraftOpinionWidgetEntity> list = wfpDraftOpinionWidgetDao.getByWfidAndWidgetId(workflowId, widgetId, user.getTenantKey());
            if (null != list && list.size() > 0) {
                entity = list.get(0);
            } else {
                // Both ids were positive but no row was found, so the widget is treated as
                // deleted.
                isDelete = true;
            }
        }
        WfpDraftOpinionWidgetRpcDTO rpcDTO = new WfpDraftOpinionWidgetRpcDTO();
        BeanUtils.copyProperties(entity, rpcDTO);
        if (isDelete) {
            rpcDTO.setDeleteType(1);
        }

        // This runs after the copy into rpcDTO, so the DTO still carries the stored multikeys. The
        // -1 values only make every check below fail, which leaves the id lists unset.
        if (ignoreOperators) {
            entity.setFinishNodeMultikey(-1l);
            entity.setCopyClearNodeMultikey(-1l);
            entity.setAgentRecordNodeMultikey(-1l);
            entity.setFinishOperatorMultikey(-1l);
        }

        // Each positive multikey is expanded into ids for its own scene; a key of zero or less
        // leaves that list unset on the DTO.
        if (entity.getFinishNodeMultikey() > 0) {
            List<Long> nodeList = MultiDataUtilNew.getData(entity.getFinishNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, user);
            rpcDTO.setFinishNodeIds(nodeList);
        }

        if (entity.getCopyClearNodeMultikey() > 0) {
            List<Long> nodeList = MultiDataUtilNew.getData(entity.getCopyClearNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, user);
            rpcDTO.setCopyClearNodeIds(nodeList);
        }

        if (entity.getAgentRecordNodeMultikey() > 0) {
            List<Long> nodeList = MultiDataUtilNew.getData(entity.getAgentRecordNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, user);
            rpcDTO.setAgentRecordNodeIds(nodeList);
        }

        if (entity.getFinishOperatorMultikey() > 0) {
            List<Long> OperatorIds = new ArrayList<>();
            // No ids are read here. The list holds a single 1 when the user falls within the org
            // data range of this multikey, and is empty otherwise.
            if (multiOrgUtil.belongToOrgDataRange(user, entity.getFinishOperatorMultikey(), true)) {
                OperatorIds.add(1L);
            }
            rpcDTO.setFinishOperatorIds(OperatorIds);
        }
        return rpcDTO;
    }

    /**
     * Returns null, so no log context is supplied.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
