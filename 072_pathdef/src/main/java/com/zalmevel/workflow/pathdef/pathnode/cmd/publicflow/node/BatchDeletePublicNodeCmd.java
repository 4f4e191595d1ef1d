/*
 * Deletes public-flow nodes by id. It first drops any id that a live segment node in the user's
 * tenant still uses as its public node id. The remaining ids' entities are loaded before the
 * delete so they can be logged, and one DELETE record is written for each entity found. It returns
 * a status/msg map. Empty input gives the parameter-error map, and a list that the filter empties
 * gives status false with a referenced-node message.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 批量删除公共流程节点
 */

public class BatchDeletePublicNodeCmd extends AbstractCommonCommand<Map<String,Object>> {
    private final Logger log = LoggerFactory.getLogger(BatchDeletePublicNodeCmd.class);
    
    /**
     * Must be non-null. When referenced ids are found, removeAll changes it in place, so it must
     * be a modifiable list and the caller sees the filtered ids afterwards.
     */
    private List<Long> deleteIds;
    
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    
    public BatchDeletePublicNodeCmd(List<Long> deleteIds,WeaUser user) {
        this.deleteIds = deleteIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> result = new HashMap<>();
        // Empty input returns at once, without any query.
        if(deleteIds.size()==0){
            return WfGlobalUtil.getParamsExceptionResult();
        }
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        //不允许删除的片段节点
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        // Finds segment nodes in the user's tenant with delete_type 0, the value new nodes get,
        // whose public_nodeid is one of the requested ids.
        WorkflowPageUtil.wrapperIn(queryWrapper, "public_nodeid", deleteIds);
        List<Long> publicNodeIds = publicFlowNodeDao.selectPublicIdByCondition(queryWrapper);
        if(publicNodeIds.size()>0){
            // Example: request [1, 2, 3] where a segment node uses 2 leaves [1, 3] to delete.
            deleteIds.removeAll(publicNodeIds);
        }
        // Every requested id is referenced, so nothing is deleted and the failure message is
        // returned.
        if(deleteIds.size()==0){
            log.info("dev==BatchDeletePublicFlowCmd==过滤后没有可以删除的公共节点id==userid:"+user.getUserId()+"==租户key:"+user.getTenantKey()+"==publicNodeIds:"+publicNodeIds);
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211136L,"节点已被引用，无法删除！"));
            return result;
        }
        List<WfpNodeBaseEntity> deleteEntityList = new ArrayList<>();
        for (Long deleteId : deleteIds) {
            // Ids with no row are left out of the log but still passed to the delete.
            WfpNodeBaseEntity oldEntity = publicFlowNodeDao.selectById(deleteId, user.getTenantKey());
            if(oldEntity==null){
                continue;
            }
            deleteEntityList.add(oldEntity);
        }
        // wrapperPageExecute hands deleteIds to the lambda, which calls batchDeleteById on each
        // list it gets, with the tenant key and the current date.
        WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList->publicFlowNodeDao.batchDeleteById(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate()));
        // Logging runs after the delete, using the entities that were loaded before it.
        doWriteLog(deleteEntityList);
        result.put("status", true);
        result.put("msg", SystemEnv.getHtmlLabelName(53540L,"删除成功！"));
        return result;
    }

    /**
     * Each record has the loaded entity as its old values and an empty entity as its new values;
     * writeLog is called without a user, unlike the add commands.
     */
    private void doWriteLog(List<WfpNodeBaseEntity> deleteEntityList) {
        for (WfpNodeBaseEntity oldEntity : deleteEntityList) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
            logEntity.setTargetId(oldEntity.getId()+"");
            logEntity.setTargetName(oldEntity.getNodeName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(new WfpNodeBaseEntity());
            WfpLogUtil.writeLog(logEntity);
        }
    }
}
