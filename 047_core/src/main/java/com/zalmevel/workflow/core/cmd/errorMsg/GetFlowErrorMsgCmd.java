/*
 * Loads one stored flow error message by id and returns it as a flat map for display. It also
 * looks up the request's base record to add the workflow id. Ids go back as strings, and the
 * stored content is parsed back from JSON. An unknown id gives an empty map.
 */
package com.zalmevel.workflow.core.cmd.errorMsg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.errorMsg.RequestFlowErrorMsgDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowErrorMsgCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * These private fields hide the params and user inherited from AbstractCommand; execute reads
     * only these.
     */
    private Map<String, Object> params;
    private WeaUser user;

    @Autowired
    RequestFlowErrorMsgDao flowErrorMsgDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    public GetFlowErrorMsgCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        //取出ID信息
        long id = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("id")),-1L);
        FlowErrorMsgEntity flowErrorMsg = flowErrorMsgDao.getFlowErrorMsgById(id, user.getTenantKey());
        if (flowErrorMsg == null) {
            return result;
        }
        //入参转换 content是对象 fastjson序列化时会是对象
        String msgContents = flowErrorMsg.getMsgContents();
        // fastjson's parse returns an object, an array or a plain value depending on the text, so
        // msgContent keeps its original shape.
        Object msgContent = JSONObject.parse(msgContents);
        //查询requestBase
        RequestShardingTableUtil.addSharingKey(flowErrorMsg.getRequestId());
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(flowErrorMsg.getRequestId(), user.getTenantKey());

        result.put("id",id+"");
        // A request without a base record still returns a result, with an empty workflowId.
        result.put("workflowId",requestBaseInfo == null ? "" : requestBaseInfo.getWorkflowId()+"");
        result.put("requestId",flowErrorMsg.getRequestId()+"");
        result.put("msgContent",msgContent);
        result.put("title",flowErrorMsg.getTitle());
        result.put("userCurrentNodeId",flowErrorMsg.getUserCurrentNodeId()+"");
        return result;
    }

}
