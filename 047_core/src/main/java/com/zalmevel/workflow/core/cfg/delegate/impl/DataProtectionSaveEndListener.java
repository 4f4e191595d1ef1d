/*
 * Records second-verification data protection for a workflow request after save, submit, approval,
 * forward, copy, circulate and similar operations, and after request creation, then attaches seal
 * evidence to the stored record. notify first turns the incoming entity into a
 * RequestRuntimeDataEntity, converting operate-event entities through
 * transRequestRuntimeDataEntity. It then reads the secondVerifySet and sealId params to decide
 * between field protection, a placeholder remark-log record, or nothing. When protection or handle
 * auth is enabled, updateProtectionData fetches the second-auth record for the seal, uploads its
 * image and updates the matching data protection row. A RequestFlowException turns the listener
 * result into a failure carrying the exception type's description.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.datasecurity.dto.QysParams;
import com.zalmevel.datasecurity.entity.DsSecondauthResultRecord;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.dataprotect.DataProtectEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.dataProtection.RequestDataProtectEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.cmd.dataProtection.DoDataFieldProtectionCmd;
import com.zalmevel.workflow.core.cmd.dataProtection.DoDataProtectionRemarkLogCmd;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 二次校验之，数据保护记录+印章保存
 */
@WorkflowRequestListener(operateEvent = {
        WorkflowOperateEventType.SAVE_END,
        WorkflowOperateEventType.SUBMIT_END,
        WorkflowOperateEventType.ASYN_SUBMIT_END,
        WorkflowOperateEventType.APPROVAL_END,
        WorkflowOperateEventType.REJECT_END,
        WorkflowOperateEventType.FORWARD_END,
        WorkflowOperateEventType.FORWARD_ANNOTATION_END,
        WorkflowOperateEventType.TURN_TO_DO_END,
        WorkflowOperateEventType.COPY_END,
        WorkflowOperateEventType.COPY_ANNOTATION_END,
        WorkflowOperateEventType.CIRCULATE_END,
        WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
        WorkflowOperateEventType.AGENT_END,
        WorkflowOperateEventType.CONSUL_TURN_TODO_END,
        WorkflowOperateEventType.TAK_OUT_END,
        WorkflowOperateEventType.TAK_REPLY_END
}, flowEvent = WorkflowExeEventType.CREATE_END)
public class DataProtectionSaveEndListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(DataProtectionSaveEndListener.class);

    // Used only by updateProtectionData, first to look up the protection row id and then to update
    // that row with seal details.
    @Autowired
    DataProtectDao dataProtectDao;

    // Stores the seal image, sent as a base64 PNG, and returns the file object whose id is saved
    // on the protection row.
    @Autowired
    private FileUploadService fileUploadService;

    // Remote source of the second-auth result record, looked up by sealId, that supplies the seal
    // image and certificate.
    @RpcReference
    DSCommonRemotingService dsCommonRemotingService;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The result starts as success and changes only when a RequestFlowException is caught; any
        // other exception propagates to the caller.
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        try {
            RequestRuntimeDataEntity requestRuntimeData = new RequestRuntimeDataEntity();
            // Operate-event entities carry their data in customPropertiesMap and need conversion.
            // Any other entity must already be a RequestRuntimeDataEntity, or the cast throws
            // ClassCastException.
            if (requestEntity instanceof RequestOperateEventDataEntity) {
                RequestOperateEventDataEntity requestEntity1 = (RequestOperateEventDataEntity) requestEntity;
                transRequestRuntimeDataEntity(requestEntity1, requestRuntimeData, customPropertiesMap);
            } else {
                requestRuntimeData = (RequestRuntimeDataEntity) requestEntity;
            }
            // For CREATE_END, a SUBMIT operate type returns success at once, so no protection
            // record is written at this point.
            if (eventType == WorkflowExeEventType.CREATE_END && requestRuntimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                return result;
            }
            Map<String, Object> allRequestParams = requestRuntimeData.getRequestParamData().getAllRequestParams();
            // Without a secondVerifySet param, the listener does nothing and reports success.
            if (allRequestParams.get("secondVerifySet") != null) {
                // Serializing and re-parsing turns the value into the DTO whether it arrived as a
                // map, a JSON object or the DTO itself.
                WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO = JSON.parseObject(JSON.toJSONString(allRequestParams.get("secondVerifySet")), WfpSecondVerifySetRpcDTO.class);
                Long sealId = DataTransUtil.getLongValue(DataTransUtil.null2String(allRequestParams.get("sealId")));
                // Protection applies only when both the apply-level and the node-level flags are
                // enabled.
                boolean isProtect = wfpSecondVerifySetRpcDTO != null && wfpSecondVerifySetRpcDTO.isApplyEnableDataProtect() && wfpSecondVerifySetRpcDTO.isNodeEnableDataProtect();
                // Handle auth also requires both flags, and the apply verify type must match the
                // hrmId of QYS_UKEY or QYS_SERVICE.
                boolean isEnableHandleAuth = wfpSecondVerifySetRpcDTO != null && wfpSecondVerifySetRpcDTO.isApplyEnableHandleAuth() && wfpSecondVerifySetRpcDTO.isNodeEnableHandleAuth()
                        && (wfpSecondVerifySetRpcDTO.getApplyHandleVerifyType() == DataProtectEnum.QYS_UKEY.getHrmId() || wfpSecondVerifySetRpcDTO.getApplyHandleVerifyType() == DataProtectEnum.QYS_SERVICE.getHrmId());
                logger.info("数据保护Listener--START-----sealId:{}-isProtect:{}-isEnableHandleAuth：{}", sealId, isProtect, isEnableHandleAuth);
                // When neither condition holds, no record is written and updateProtectionData is
                // not called.
                if (isProtect || isEnableHandleAuth) {
                    WeaUser user = requestRuntimeData.getUser();
                    long requestId = DataTransUtil.getLongValue(requestRuntimeData.getRequestId());
                    long workflowId = DataTransUtil.getLongValue(requestRuntimeData.getWorkflowId());
                    // Log id 0 and an empty remark are kept when the runtime data has no request
                    // log.
                    long requestLogId = 0L;
                    String remark = "";
                    if (requestRuntimeData.getRequestLog() != null) {
                        requestLogId = DataTransUtil.getLongValue(requestRuntimeData.getRequestLog().getId());
                        remark = requestRuntimeData.getRequestLog().getRemark();
                    }
                    // At CREATE_END, a RequestLogEntity placed in the params replaces the log id
                    // and remark taken from the runtime data.
                    if (eventType == WorkflowExeEventType.CREATE_END && (allRequestParams.get("requestLog") instanceof RequestLogEntity)) {
                        RequestLogEntity logEntity = (RequestLogEntity) allRequestParams.get("requestLog");
                        if (logEntity != null) {
                            requestLogId = logEntity.getId();
                            remark = logEntity.getRemark();
                        }
                    }
                    // Field protection runs with the log remark. The remark-log record follows
                    // only when both sealId and the returned dataProtectId are positive. For
                    // example, sealId 5 with dataProtectId 0 writes no remark log.
                    if (isProtect) {
                        //1.非签字意见数据保护
                        WfcRequestDataProtectionResultEntity requestDataProtectionResult = CommandExecutorUtil.execute(new DoDataFieldProtectionCmd(requestId, workflowId, remark, 0L, wfpSecondVerifySetRpcDTO, user));
                        //2.签字意见数据保护
                        if (sealId > 0L && DataTransUtil.getLongValue(requestDataProtectionResult.getDataProtectId()) > 0L) {
                            CommandExecutorUtil.execute(new DoDataProtectionRemarkLogCmd(requestId, requestLogId, requestDataProtectionResult, user));
                        }
                        logger.info("数据保护保存Listener-requestId:{}-requestLogId:{}-requestDataProtectionResult：{}-operate:{}", requestId, requestLogId, requestDataProtectionResult == null ? "" : JSON.toJSONString(requestDataProtectionResult), requestRuntimeData.getOperateType());
                    } else if (sealId > 0L) {
                        //插入一条占位数据
                        WfcRequestDataProtectionResultEntity requestDataProtectionResult = new WfcRequestDataProtectionResultEntity();
                        // With handle auth only and a positive sealId, a remark-log record is
                        // still written, using dataProtectId -1 in place of a real protection
                        // result. updateProtectionData runs after either branch.
                        requestDataProtectionResult.setDataProtectId(-1L);
                        CommandExecutorUtil.execute(new DoDataProtectionRemarkLogCmd(requestId, requestLogId, requestDataProtectionResult, user));
                    }
                    //更新二次校验保存
                    updateProtectionData(allRequestParams, requestRuntimeData);
                }
            }
        } catch (RequestFlowException e) {
            // The failure message is the exception type's description, not the exception message.
            result.setExeResult(false);
            result.setMsgTitle(e.getExceptionType().getDesc());
        }
        return result;
    }

    /**
     * @description: 转化参数
     */
    private void transRequestRuntimeDataEntity(RequestOperateEventDataEntity requestEntity, RequestRuntimeDataEntity requestRuntimeData, Map<String, Object> customPropertiesMap) {
        // When customPropertiesMap has entries, only requestId, secondVerifySet and sealId are
        // copied, and the base info carries requestId and the entity's workflow id. When the map
        // is empty, the entity's own base info is used but the params stay empty, so notify stops
        // at the secondVerifySet check.
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        // Only secondVerifySet and sealId are ever put here, so these two keys are the only params
        // notify can read after conversion.
        Map<String, Object> data = new HashMap<>(16);
        if (customPropertiesMap.size() > 0) {
            RequestBaseInfoEntity entityBaseInfo = requestEntity.getRequestBaseInfo();
            if (entityBaseInfo != null) {
                requestBaseInfo.setWorkflowId(entityBaseInfo.getWorkflowId());
            }
            // Keys are matched exactly after null2String. sealId is stored already converted to a
            // long.
            for (String s : customPropertiesMap.keySet()) {
                String keyName = DataTransUtil.null2String(s);
                if ("requestId".equals(keyName)) {
                    requestBaseInfo.setRequestId(DataTransUtil.getLongValue(customPropertiesMap.get(keyName)));
                }
                if ("secondVerifySet".equals(keyName)) {
                    data.put("secondVerifySet", customPropertiesMap.get(keyName));
                }
                if ("sealId".equals(keyName)) {
                    data.put("sealId", DataTransUtil.getLongValue(customPropertiesMap.get(keyName)));
                }
            }
        } else {
            requestBaseInfo = requestEntity.getRequestBaseInfo();
        }
        // The request log is taken from the map whichever branch ran. A non-RequestLogEntity value
        // under this key throws ClassCastException.
        if (customPropertiesMap.get("requestLog") != null) {
            requestRuntimeData.setRequestLog((RequestLogEntity) customPropertiesMap.get("requestLog"));
        }

        // The request id comes from the entity, not from the map's requestId, which only reaches
        // requestBaseInfo.
        requestRuntimeData.setRequestId(requestEntity.getRequestId());
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();

        requestParamData.setAllRequestParams(data);
        // The workflow id comes from requestBaseInfo. In the map branch, that is the entity base
        // info's workflow id, or unset when the entity has none.
        requestRuntimeData.setWorkflowId(requestBaseInfo.getWorkflowId());
        requestRuntimeData.setOperateType(requestEntity.getOperateType());
        requestRuntimeData.setRequestParamData(requestParamData);
        requestRuntimeData.setUser(requestEntity.getUser());
        // The same user is set as both user and current user, and updateProtectionData later reads
        // it for the file owner and the row lookup.
        requestRuntimeData.setCurrentUser(requestEntity.getUser());
        requestRuntimeData.setRequestBaseInfo(requestBaseInfo);
    }

    /*
     * 更新数据保护记录的印章信息
     */
    private void updateProtectionData(Map<String,Object> allRequestParams,RequestRuntimeDataEntity requestRuntimeData) {
        WeaUser user = requestRuntimeData.getUser();
        long requestId = DataTransUtil.getLongValue(requestRuntimeData.getRequestId());
        // Without a request log, 0 is used both in the file name and in the row lookup.
        long requestLogId = 0;
        if(requestRuntimeData.getRequestLog()!=null) {
            requestLogId = DataTransUtil.getLongValue(requestRuntimeData.getRequestLog().getId());
        }
        // Nothing is fetched, uploaded or updated unless a sealId param is present.
        if(allRequestParams.get("sealId") != null){
            long sealId = DataTransUtil.getLongValue(allRequestParams.get("sealId"));
            logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},sealId:{}",requestId,user.getUserId(),sealId);
            // Each log below reports milliseconds elapsed since the watch started, not the time of
            // the single step.
            WfcStopWatch stopWatch = WfcStopWatch.initAndStart("UpdateProtectionDataListener");
            stopWatch.startWatch("getDsSecondauth");
            // The record's QysParams supply both the base64 seal image and the certificate map.
            DsSecondauthResultRecord dsSecondauthResultRecord = dsCommonRemotingService.getDsSecondauthResultRecordById(sealId);
            logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},sealId:{},time1:{}",
                requestId,user.getUserId(),sealId,System.currentTimeMillis() - stopWatch.getStartTime());
            QysParams qysParams = dsSecondauthResultRecord.getQysParams();
            String sealImg = qysParams.getSealImg();
            Map cert = qysParams.getCert();
            // certDetails stays empty unless a certificate map is present, in which case it holds
            // that map as JSON.
            String certDetails = "";
            if(cert != null){
                certDetails = JSON.toJSONString(cert);
            }
            logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},certDetails:{},sealImg.length:{}",requestId,user.getUserId(),certDetails,sealImg.length());

            // For example, requestId 100, requestLogId 7 and userId 3 give "100-7-3.png".
            String fileName = requestId +"-"+requestLogId + "-" + user.getUserId() + ".png";
            // The current date-time is read as UTC+8 local time and converted to epoch
            // milliseconds for the upload's last-modified value.
            String lastModifiedTimeMs = String.valueOf(DateTimeUtil.getCurrentDate().toInstant(ZoneOffset.of("+8")).toEpochMilli());
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileName, lastModifiedTimeMs,
                "workflow");
            logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},fileName:{},lastModifiedTimeMs:{}",
                requestId,user.getUserId(),fileName,lastModifiedTimeMs);
            stopWatch.startWatch("uploadLocalFile");
            // The base64 image is uploaded as image/png owned by the current user, and the
            // resulting file id is stored on the row below.
            FileObj fileObj = fileUploadService.uploadLocalFileWithBase64(sealImg,user.getUserId(), "image/png", remoteUploadParam);
            logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},fileId:{},time2:{}",
                requestId,user.getUserId(),fileObj.getFileid(),System.currentTimeMillis() - stopWatch.getStartTime());
            //数据保护id要根据requestId + userid + requestLogId唯一确定
            Long needUpdateDataId = dataProtectDao.findNeedUpdateDataId(requestId,user.getUserId(),requestLogId,user.getTenantKey());
            logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},needUpdateDataId:{}",
                requestId,user.getUserId(),needUpdateDataId);
            // Only seal id, seal image, uploaded file id, certificate JSON and update time are
            // set, alongside the id that selects the row.
            RequestDataProtectEntity requestDataProtectEntity = new RequestDataProtectEntity();
            requestDataProtectEntity.setId(needUpdateDataId);
            requestDataProtectEntity.setSealId(sealId);
            requestDataProtectEntity.setSealImg(sealImg);
            requestDataProtectEntity.setSealFileId(fileObj.getFileid());
            requestDataProtectEntity.setCertDetails(certDetails);
            requestDataProtectEntity.setUpdateTime(LocalDateTime.now());
            dataProtectDao.updateDataProtectById(requestDataProtectEntity);

        }
    }
}
