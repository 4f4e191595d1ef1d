/*
 * Fills the caller's result entity from the auto-approve temp data: the approve and penetrate
 * flags, the operate list and the preview flag. Outside preview, it writes a success log for
 * auto-approval or for auto-penetration and stores that log on the temp data. It then stamps the
 * flow log's end time and returns the same result object it was given.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 初始化自动批准需要用到的数据<br>
 *
 */
public class InitAutoApproveDataCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {
    /** 自动批准临时数据实体 */
    private AutoApproveTempDataEntity autoApproveTempData;
    /** 自动批准结果数据实体 */
    private AutoApproveTempDataEntity autoApproveResult;
    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;

    /**
     * autoApproveResult and its operate list must be non-null, since execute appends to that list.
     */
    public InitAutoApproveDataCmd(RequestRuntimeDataEntity runtimeData,AutoApproveTempDataEntity autoApproveTempData,AutoApproveTempDataEntity autoApproveResult) {
        super(runtimeData);
        this.autoApproveTempData=autoApproveTempData;
        this.autoApproveResult=autoApproveResult;

    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {
       
            // 将临时数据复制到结果中
            autoApproveResult.setAutoApprove(autoApproveTempData.isAutoApprove());
            autoApproveResult.setAutoPenetrate(autoApproveTempData.isAutoPenetrate());
            // Appends and does not replace, so running twice with the same result duplicates the
            // operations.
            autoApproveResult.getAutoApproveOperateList().addAll(autoApproveTempData.getAutoApproveOperateList());
            // The result's preview flag comes from the request parameters, but the logging branch
            // below tests the request base info.
            autoApproveResult.setTest(runtimeData.getRequestParamData().isTest());

            if(!runtimeData.getRequestBaseInfo().isTest()){
                 // 非预览模式下，生成自动批准或自动穿透的日志
                 if(autoApproveTempData.isAutoApprove()) {
                    // 生成自动批准日志
                    autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.successAutoApproveLog(runtimeData.getCurrentDatetime()));
                    autoApproveLogUtil.writeLog(user, autoApproveTempData, 1);
                 }else if(autoApproveTempData.isAutoPenetrate()) {
                    // 生成自动穿透的日志，并存在自动批准临时数据实体中
                    autoApproveTempData.setAutoPenetrateLog(autoApproveLogUtil.successAutoPenetrateLog(runtimeData.getCurrentDatetime()));
                    autoApproveLogUtil.writeLog(user, autoApproveTempData, 0);
                 }
            }

          
            
            // flowLog is inherited from RequestFlowCommonCommand and gets its end time only here,
            // just before returning.
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());  // 退出前设置结束时间
            return autoApproveResult;
    }
}
