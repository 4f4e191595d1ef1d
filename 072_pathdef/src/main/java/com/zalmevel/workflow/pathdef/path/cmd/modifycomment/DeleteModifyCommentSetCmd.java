/*
 * Soft-deletes a batch of modify-comment settings for one workflow, removes the multi-select data
 * they point to, and writes one delete log per setting. execute reads the request map and loads
 * the live rows that match the ids, workflow and tenant. It builds log display text on each loaded
 * entity before the three batch deletes of linked multi data. It then sets delete_type to 1 on the
 * matching ids and logs each loaded entity as the old value with no new value. The scene field
 * decides whether each log targets the node or the workflow.
 */
package com.zalmevel.workflow.pathdef.path.cmd.modifycomment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.modifycomment.WfpModifyCommentDao;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpModifyCommentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteModifyCommentSetCmd extends AbstractCommonCommand<Boolean> {
    private String ids;
    private long workflowId;
    private long nodeId;
    /**
     * 1 logs against nodeId and the node's name; any other value logs against workflowId and the
     * workflow's name.
     */
    private int scene;
    Map<String, Object> params;

    @Autowired
    WfpModifyCommentDao modifyCommentDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    WfpModifyCommentUtil modifyCommentUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Tenant flag set in execute; passed to getRangeOptionsShow when building the range text for
     * the log.
     */
    boolean subCompanySupport;

    /**
     * Only stores the map; every value is read from it in execute.
     */
    public DeleteModifyCommentSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        scene = DataTransUtil.getIntValue(params.get("scence"));
        ids = DataTransUtil.null2String(params.get("deleteIds"));
        subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        // Comma-separated ids to longs, e.g. "12,,34," splits to "12","","34" (String.split drops
        // trailing empties), the empty one is filtered out, giving [12, 34]; a blank deleteIds
        // gives [""], which filters to an empty list.
        List<Long> idList = Arrays.stream(ids.split(","))
                .filter(StringUtils::isNotEmpty)
                .map(id -> DataTransUtil.getLongValue(id))
                .collect(Collectors.toList());
        // Nothing to delete still counts as success, and the IN clauses below are never built from
        // an empty list.
        if (idList.isEmpty()) {
            return true;
        }
        // Only rows still live (delete_type 0) in this workflow and tenant are loaded, so only
        // they have their multi data removed and get a log entry.
        QueryWrapper<WfpModifyCommentSetEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("workflowid", workflowId)
                .in("id", idList)
                .eq("tenant_key", user.getTenantKey())
                .eq("delete_type", 0);
        List<WfpModifyCommentSetEntity> entityList = modifyCommentDao.selectList(queryWrapper);
        List<Long> canModifyCommentMultiList = new ArrayList<>();
        List<Long> beModifyCommentMultiList = new ArrayList<>();
        List<Long> receiveRangeMultiList = new ArrayList<>();
        // Each entity adds one key to each node list and two keys (department and subcompany) to
        // the receiver-range list.
        for (WfpModifyCommentSetEntity entity : entityList) {
            canModifyCommentMultiList.add(entity.getCanModifyNodeMulti());
            beModifyCommentMultiList.add(entity.getBeModifyNodeMulti());
            receiveRangeMultiList.add(entity.getAssignDepartment());
            receiveRangeMultiList.add(entity.getAssignSubCompany());
            //构建日志展示
            entity.setCanModifyNodeMultiLogName(modifyCommentUtil.getPathNodeShow(1, entity.getCanModifyNodeMulti(), workflowId, MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES, user));
            entity.setBeModifyNodeMultiLogName(modifyCommentUtil.getPathNodeShow(1, entity.getBeModifyNodeMulti(), workflowId, MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES, user));
            entity.setRangeOptions(modifyCommentUtil.getRangeOptionsShow(entity, subCompanySupport, user));
        }
        //删除多选数据
        MultiDataUtilNew.batchDeleteData(canModifyCommentMultiList, MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES, user);
        MultiDataUtilNew.batchDeleteData(beModifyCommentMultiList, MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES, user);
        MultiDataUtilNew.batchDeleteData(receiveRangeMultiList, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
        // 标记删除
        WfpModifyCommentSetEntity updateEntity = new WfpModifyCommentSetEntity();
        updateEntity.setDeleteType(1);
        modifyCommentDao.update(updateEntity, new UpdateWrapper<WfpModifyCommentSetEntity>()
                .eq("tenant_key", user.getTenantKey())
                .eq("workflowid", workflowId)
                .in("id", idList));
        //记录日志
        for (WfpModifyCommentSetEntity entity : entityList) {
            writeLog(entity, null);
        }
        return true;
    }


    /**
     * For a delete newValue is null. Example: scene 1 with nodeId 5 gives targetId "5", the node's
     * name as targetName and the NODE_WORKFLOW_MODIFY_COMMENT small type.
     */
    private void writeLog(WfpModifyCommentSetEntity oldValue, WfpModifyCommentSetEntity newValue) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(scene == 1 ? WfpLogSmallType.NODE_WORKFLOW_MODIFY_COMMENT :
                WfpLogSmallType.WORKFLOW_MODIFY_COMMENT);
        logEntity.setTargetId(scene == 1 ? nodeId + "" : workflowId + "");
        logEntity.setTargetName(scene == 1 ?
                comInfoUtil.getWfpNodeBaseComInfo(nodeId, user).getNodeName() :
                comInfoUtil.getWfpBaseComInfo(workflowId, user).getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        logEntity.setOperateType(WfLogOperateType.DELETE);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }


}
