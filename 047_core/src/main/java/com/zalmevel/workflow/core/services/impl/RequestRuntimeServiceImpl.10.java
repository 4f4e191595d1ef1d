package com.zalmevel.workflow.core.services.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RefreshRequestNameParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.CalculateRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.RefreshRequestNameCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetSubmitTitleCmd;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {
    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);
    @Autowired
    private RequestWriteLogUtil requestWriteLogUtil;
    @Resource
    private RequestNameUtil requestNameUtil;

    @Override
    public WeaResult<Map<String, Object>> refreshRequestName(RefreshRequestNameParamEntity param){
        // 用以返回的map
        Map<String, Object> result = new HashMap<>();
        // 用以返回的WeaResult
        WeaResult<Map<String, Object>> weaResult = WeaResult.success(result);
        // The finally block logs weaResult on every exit, including early returns and exceptions.
        // Because weaResult wraps the same result map, it logs whatever entries were added before
        // the exit.
        try {
            // Param and user go into the result before any check, so even rejected calls return
            // and log them.
            result.put("param", JSONObject.toJSONString(param));
            result.put("user", JSONObject.toJSONString(this.user));
            // 管理员权限校验
            if (!OrgUtil.isAdminByE10(this.user.getUserId(), this.user.getTenantKey())) {
                weaResult.setStatus(false);
                weaResult.setMsg("当前账号为非管理员账号，不允许更改");
                return weaResult;
            }
            // A non-zero workflowId requires both startTime and endTime. A null or 0 workflowId
            // skips this rule.
            if (param.getWorkflowId()!=null&& param.getWorkflowId()!=0&& (param.getStartTime() == null || param.getEndTime() == null)) {
                weaResult.setStatus(false);
                weaResult.setMsg("workflowId传递时，startTime 和 endTime 必填");
                return weaResult;
            }
            // 过滤出来需要更改的流程
            List<RequestBaseInfoEntity> baseList = (List) commandExecutor.execute(new CalculateRequestInfoCmd(param, this.user));
            // A null or empty selection is reported as a failure, not as a success with nothing
            // updated.
            if (CollectionUtils.isEmpty(baseList)) {
                weaResult.setStatus(false);
                weaResult.setMsg("未查询到需要更新的数据");
                return weaResult;
            }

            List<RequestBaseInfoEntity> updateBaseList = new ArrayList<>();
            for (RequestBaseInfoEntity baseInfo : baseList) {
                // 构造流程运行时数据
                RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
                runtimeData.setRequestParamData(new RequestParamDataEntity());
                runtimeData.setWorkflowId(baseInfo.getWorkflowId());
                runtimeData.setRequestBaseInfo(baseInfo);
                // 执行获取节点表单标题的 Cmd
                commandExecutor.execute(new GetSubmitTitleCmd(baseInfo.getRequestId(), baseInfo.getWorkflowId(), runtimeData, this.user));
                // 执行生成流程标题 Util
                String newRequestName = DataTransUtil.null2String(requestNameUtil.generateRequestName(runtimeData, this.user));
                // 变更前和变更后的流程标题不一致，才进行修改
                if (!newRequestName.equals(baseInfo.getRequestName())) {
                    baseInfo.setRequestName(newRequestName);
                    updateBaseList.add(baseInfo);
                }
            }

            // Only requests whose title changed are passed on. Keys in the returned map overwrite
            // "param" or "user" if they share a name.
            result.putAll((Map) commandExecutor.execute(new RefreshRequestNameCmd(updateBaseList, this.user)));
            return weaResult;
        } finally {
            // 记录日志
            requestWriteLogUtil.writeLogByCongfigLevel(logger, "修改流程标题结果对象：{}", JSONObject.toJSONString(weaResult));
        }
    }
}
