/*
 * Looks up the stored node-form relation of one node in one request when the workflow, node and
 * request ids are already known. It returns the entity itself instead of a response map. Invalid
 * input gives null rather than an exception, and a missing row also gives null.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeFormRelateDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 已知工作流信息查询自由节点字段权限实体
 */
public class GetFreeNodeRelateByRpcCmd extends AbstractCommonCommand<WfpNodeFormRelateEntity> {

    private static final Logger logger = LoggerFactory.getLogger(GetFreeNodeRelateByRpcCmd.class);

    private long workflowId;
    private long nodeId;
    private long requestId;


    @Autowired
    private FreeNodeFormRelateDao freeNodeFormRelateDao;


    public GetFreeNodeRelateByRpcCmd(long workflowId, long nodeId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.requestId = requestId;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeFormRelateEntity execute(CommandContext commandContext) {

        // All three ids must be positive and the user must have a tenant key. Otherwise the
        // parameters are logged, with the user as JSON, and null is returned.
        if (workflowId <= 0 || nodeId <= 0 || requestId <= 0 || user == null || user.getTenantKey() == null) {
            logger.error("参数异常workflowId= {} nodeId = {} requestId = {} user = {}",workflowId,nodeId,requestId,JSON.toJSONString(user));
            return null;
        }

        WfpNodeFormRelateEntity nodeFormRelate = this.freeNodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, requestId, user.getTenantKey());

        // Only a found entity is changed: a null enable flag is set to 0, so callers can read the
        // flag without a null check.
        if (nodeFormRelate != null){
            if(null==nodeFormRelate.getEnableNodePermission()){
                nodeFormRelate.setEnableNodePermission(0);
            }
        }

        return nodeFormRelate;
    }
}
