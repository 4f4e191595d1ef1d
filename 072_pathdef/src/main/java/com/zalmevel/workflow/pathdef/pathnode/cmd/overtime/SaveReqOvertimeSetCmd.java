/*
 * Upserts per-node overtime settings for one request. Every submitted entity is deep-copied
 * through a JSON round trip, so the caller's objects are not changed, and then looked up by
 * request id and node id. Existing rows are updated at once. New rows are stamped from setParam
 * and collected for one batch insert after the loop. Exceptions inside the loop or the insert are
 * logged and yield false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function: 保存请求的超时设置
 */
public class SaveReqOvertimeSetCmd extends AbstractOvertimeCmd<Boolean> {

    private static Logger log = LoggerFactory.getLogger(SaveReqOvertimeSetCmd.class);

    private RequestOverTimeSetParamEntity setParam;

    public SaveReqOvertimeSetCmd(RequestOverTimeSetParamEntity setParam) {
        this.setParam = setParam;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<RequestOvertimeSetEntity> requestOvertimeSetEntitys = setParam.getOvertimeSetEntitys();
        //通过深拷贝克隆
        RequestOvertimeSetEntity overtimeSetEntity = JSON.parseObject(JSON.toJSONString(requestOvertimeSetEntitys.get(0)), RequestOvertimeSetEntity.class);

        // The first entity's request id is used for every lookup and every new row, so all entries
        // are treated as belonging to that request. An empty or null list fails at get(0) above,
        // outside the try, so it throws instead of returning false.
        long requestId = overtimeSetEntity.getRequestId();

        List<RequestOvertimeSetEntity> addOvertimeSets = new ArrayList<RequestOvertimeSetEntity>();
        try {
            for (int i = 0; i < requestOvertimeSetEntitys.size(); i++) {
                RequestOvertimeSetEntity requestOvertimeSetEntity = JSON.parseObject(JSON.toJSONString(requestOvertimeSetEntitys.get(i)), RequestOvertimeSetEntity.class);
                RequestOvertimeSetEntity overtimeByRequestIdNode = overtimeSetDao.getOvertimeByRequestIdNode(requestId, requestOvertimeSetEntity.getNodeId());
                if (overtimeByRequestIdNode != null) {
                    // Updated rows keep their submitted fields as copied. Only the update time is
                    // set here, and nothing is added to the batch list.
                    requestOvertimeSetEntity.setUpdateTime(currentDateTime);
                    overtimeSetDao.updateOvertimeSet(requestOvertimeSetEntity);
                } else {
                    //新增
                    requestOvertimeSetEntity.setId(IdGenerator.generate());
                    requestOvertimeSetEntity.setRequestId(requestId);
                    requestOvertimeSetEntity.setWorkflowId(setParam.getWorkflowId());
                    requestOvertimeSetEntity.setCreateTime(currentDateTime);
                    requestOvertimeSetEntity.setCreator(setParam.getUserId());
                    requestOvertimeSetEntity.setTenantKey(setParam.getTenantKey());
                    addOvertimeSets.add(requestOvertimeSetEntity);
                }
            }

            if (addOvertimeSets != null && addOvertimeSets.size() > 0) {
                overtimeSetDao.saveOvertimeSets(addOvertimeSets);
            }
        } catch (Exception e) {
            // Updates issued earlier in the loop are not undone by this method when a later step
            // fails.
            log.error("Exception", e);
            return false;
        }
        return true;
    }
}
