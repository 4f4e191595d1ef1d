/*
 * Gathers the inputs for a data tamper-protection check and hands them to
 * DoDataFieldProtectionCmd, returning its result unchanged. It reads protectId, logId and
 * workflowId from dataProtectInfo, passing 0 as the fallback to getLongValue. Only when protectId
 * and logId are both positive and the log row exists does it load the operator's latest remark on
 * that node and replace the constructor's second-verify settings with ones fetched over RPC. In
 * every other case an empty remark and the settings passed in go through as given.
 */
package com.zalmevel.workflow.core.cmd.dataProtection;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 数据防篡改主入口
 */
public class DoDataProtectionLeaddingCmd extends AbstractCommand<WfcRequestDataProtectionResultEntity> {
    private long requestId;
    private WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO;
    /**
     * Read by key only: "protectId", "logId" and "workflowId".
     */
    private Map<String,Object> dataProtectInfo;
    @Autowired
    RequestLogDao requestLogDao;
    @RpcReference(group = "workflow_engine")
    private WfpSecondVerifySetRest wfpSecondVerifySetRest;

    public DoDataProtectionLeaddingCmd(long requestId,WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO,Map<String,Object> dataProtectInfo,WeaUser user) {
        this.requestId = requestId;
        this.wfpSecondVerifySetRpcDTO = wfpSecondVerifySetRpcDTO;
        this.dataProtectInfo = dataProtectInfo;
        this.user = user;
    }

    @Override
    public WfcRequestDataProtectionResultEntity execute(CommandContext commandContext) {
        String remark="";
        // Stays 0 unless protectId is positive, so the downstream command receives 0 when no
        // protection template applies.
        long dataProtectId=0;//数据防篡改设置id
        long protectId= DataTransUtil.getLongValue(DataTransUtil.null2String(dataProtectInfo.get("protectId")),0);
        long logId=DataTransUtil.getLongValue(DataTransUtil.null2String(dataProtectInfo.get("logId")),0);
        long workflowId=DataTransUtil.getLongValue(DataTransUtil.null2String(dataProtectInfo.get("workflowId")),0);
        if(protectId>0){
            dataProtectId=protectId;
            if(logId>0){
                QueryWrapper queryWrapper = new QueryWrapper();
                queryWrapper.eq("id", logId);
                // Looks up the log by id within the user's tenant; only the first row returned is
                // used.
                List<RequestLogEntity> requestLogEntityList = requestLogDao.findRequestLogByWrapper(queryWrapper, user.getTenantKey());
                if (requestLogEntityList != null && requestLogEntityList.size() > 0) {
                    // This row only supplies the request, user and node, which are used to find
                    // that user's newest log on the same node; it may be a different row.
                    RequestLogEntity requestLogEntity = requestLogEntityList.get(0);//请求日志
                    //获取当前操作人最新的日志意见
                    RequestLogEntity logEntity = requestLogDao.findUserNodeLastRequestLog(requestLogEntity.getRequestId(),
                            requestLogEntity.getUserId(), requestLogEntity.getNodeId(), user.getTenantKey());
                    // If no newer log is found, remark stays empty.
                    if (logEntity != null) {
                        remark = DataTransUtil.null2String(logEntity.getRemark());
                    }
                    //获取二次校验设置
                    wfpSecondVerifySetRpcDTO = wfpSecondVerifySetRest.getSecondVerifySetInfo(workflowId, requestLogEntity.getNodeId(), user.getUserId());
                }
            }
        }
        // Runs synchronously through the command executor; wfpSecondVerifySetRpcDTO is either the
        // RPC result or the constructor value.
        return CommandExecutorUtil.execute(new DoDataFieldProtectionCmd(requestId,workflowId, remark,dataProtectId,wfpSecondVerifySetRpcDTO,user));
    }
}
