/*
 * Writes seal data for data protection after a workflow event. notify turns the incoming entity
 * into a runtime entity, either by converting an operate-event entity with
 * transRequestRuntimeDataEntity or by casting it. If second-verify settings turn on data
 * protection, or a QYS handling auth, at both apply and node level, and a seal id is present,
 * notify takes these steps. It fetches the seal's second-auth record over RPC, uploads the seal
 * image as a PNG file, and updates the matching data-protection row with the seal id, image, file
 * id and certificate JSON. Exceptions are caught and returned as a failed result.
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
import com.zalmevel.workflow.common.constant.dataprotect.DataProtectEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.dataProtection.RequestDataProtectEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;

import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存数据防护信息
 */
public class UpdateProtectionDataListener implements WorkflowExeListener {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    DataProtectDao dataProtectDao;

    @Autowired
    private FileUploadService fileUploadService;

    @RpcReference
    DSCommonRemotingService dsCommonRemotingService;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The result starts as success and only the catch block changes it, so a request without
        // settings or seal id still returns success.
        WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(true);
        // The operate-event branch fills this fresh entity in place. Any other entity type
        // replaces it by a cast, and a failed cast ends in the catch block.
        RequestRuntimeDataEntity requestRuntimeData = new RequestRuntimeDataEntity();
        try {
            if (requestEntity instanceof RequestOperateEventDataEntity) {
                transRequestRuntimeDataEntity((RequestOperateEventDataEntity) requestEntity, requestRuntimeData, customPropertiesMap);
            } else {
                requestRuntimeData = (RequestRuntimeDataEntity) requestEntity;
            }

            // For a converted operate-event entity this map holds at most the secondVerifySet and
            // sealId keys copied from the custom properties.
            Map<String, Object> allRequestParams = requestRuntimeData.getRequestParamData().getAllRequestParams();

            logger.info("----UpdateProtectionDataListener---requestId:{},secondVerifySet:{},sealId:{}", requestRuntimeData.getRequestId(), allRequestParams.get("secondVerifySet"), allRequestParams.get("sealId"));
            // 判断是否有二次验证设置
            if (allRequestParams.get("secondVerifySet") != null) {
                // The JSON round trip converts whatever object is stored, such as a map or a DTO,
                // into WfpSecondVerifySetRpcDTO.
                WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO = JSON.parseObject(JSON.toJSONString(allRequestParams.get("secondVerifySet")), WfpSecondVerifySetRpcDTO.class);
                // 流程与节点的数据防护
                boolean isProtect = wfpSecondVerifySetRpcDTO != null && wfpSecondVerifySetRpcDTO.isApplyEnableDataProtect() && wfpSecondVerifySetRpcDTO.isNodeEnableDataProtect();
                // 流程与节点的处理授权并且验证方式为QYS_UKEY或QYS_SERVICE
                boolean isEnableHandleAuth = wfpSecondVerifySetRpcDTO != null && wfpSecondVerifySetRpcDTO.isApplyEnableHandleAuth()
                        && wfpSecondVerifySetRpcDTO.isNodeEnableHandleAuth()
                        && (wfpSecondVerifySetRpcDTO.getApplyHandleVerifyType() == DataProtectEnum.QYS_UKEY.getHrmId() || wfpSecondVerifySetRpcDTO.getApplyHandleVerifyType() == DataProtectEnum.QYS_SERVICE.getHrmId());
                // Either condition is enough. With protection off but handling auth on at both
                // levels and verify type QYS_UKEY, the seal data is still stored.
                if (isProtect || isEnableHandleAuth) {
                    // 有印章id时，执行文件存储，存储id和二次认证id的关系
                    WeaUser user = requestRuntimeData.getUser();
                    long requestId = DataTransUtil.getLongValue(requestRuntimeData.getRequestId());
                    // Stays 0 when the request has no log, and that 0 goes into the file name and
                    // the row lookup.
                    long requestLogId = 0;
                    if (requestRuntimeData.getRequestLog() != null) {
                        requestLogId = DataTransUtil.getLongValue(requestRuntimeData.getRequestLog().getId());
                    }
                    // Without a seal id nothing is fetched, uploaded or updated.
                    if (allRequestParams.get("sealId") != null) {
                        long sealId = DataTransUtil.getLongValue(allRequestParams.get("sealId"));
                        logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},sealId:{}", requestId, user.getUserId(), sealId);


                        // The time1 and time2 logs below measure elapsed milliseconds from this
                        // watch's start time, so time2 includes the RPC time.
                        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("UpdateProtectionDataListener");

                        stopWatch.startWatch("getDsSecondauth");

                        // 查印章二次认证返回结果
                        DsSecondauthResultRecord dsSecondauthResultRecord = dsCommonRemotingService.getDsSecondauthResultRecordById(sealId);
                        logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},sealId:{},time1:{}", requestId, user.getUserId(), sealId, System.currentTimeMillis() - stopWatch.getStartTime());
                        // A missing record or params throws an exception here, and the catch block
                        // turns it into a failed result.
                        QysParams qysParams = dsSecondauthResultRecord.getQysParams();
                        // 印章图片
                        String sealImg = qysParams.getSealImg();
                        // 证书详情
                        Map cert = qysParams.getCert();
                        // With no certificate the column gets an empty string rather than null.
                        String certDetails = "";
                        if (cert != null) {
                            certDetails = JSON.toJSONString(cert);
                        }
                        logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},certDetails:{},sealImg.length:{}", requestId, user.getUserId(), certDetails, sealImg.length());
                        // 实现图片到fileId的转换
                        String     fileName           = requestId + "-" + requestLogId + "-" + user.getUserId() + ".png";
                        // Reads the current local date-time as UTC+8 and turns it into epoch
                        // milliseconds as text, the file's last-modified value.
                        String     lastModifiedTimeMs = String.valueOf(DateTimeUtil.getCurrentDate().toInstant(ZoneOffset.of("+8")).toEpochMilli());
                        // For request 1001 with no log and user 7 the file name is "1001-0-7.png",
                        // under the module name "workflow".
                        RemoteUploadParam remoteUploadParam  = new RemoteUploadParam(fileName, lastModifiedTimeMs, "workflow");
                        logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},fileName:{},lastModifiedTimeMs:{}", requestId, user.getUserId(), fileName, lastModifiedTimeMs);
                        stopWatch.startWatch("uploadLocalFile");
                        // The seal image is sent as base64 content of type image/png, uploaded for
                        // the current user. The returned file id is stored below.
                        FileObj fileObj = fileUploadService.uploadLocalFileWithBase64(sealImg, user.getUserId(), "image/png", remoteUploadParam);
                        logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},fileId:{},time2:{}", requestId, user.getUserId(), fileObj.getFileid(), System.currentTimeMillis() - stopWatch.getStartTime());
                        // 检测是否需要存储授权数据防护数据 如果需要更新那么存在哪个id上
                        Long needUpdateDataId = dataProtectDao.findNeedUpdateDataId(requestId, user.getUserId(), requestLogId, user.getTenantKey());
                        logger.info("----UpdateProtectionDataListener---requestId:{},userid:{},needUpdateDataId:{}", requestId, user.getUserId(), needUpdateDataId);
                        RequestDataProtectEntity requestDataProtectEntity = new RequestDataProtectEntity();
                        // The update is keyed by the id found above. Only the seal, file and
                        // certificate fields are set on this entity.
                        requestDataProtectEntity.setId(needUpdateDataId);
                        requestDataProtectEntity.setSealId(sealId);
                        requestDataProtectEntity.setSealImg(sealImg);
                        requestDataProtectEntity.setSealFileId(fileObj.getFileid());
                        requestDataProtectEntity.setCertDetails(certDetails);
                        dataProtectDao.updateDataProtectById(requestDataProtectEntity);
                    }
                }
            }

        } catch (Exception e) {
            // Logs only the exception message. When the cast failed, requestRuntimeData is still
            // the blank entity created above.
            logger.error("----UpdateProtectionDataListener---requestId:{},userid:{},err:{}", requestRuntimeData.getRequestId(), requestRuntimeData.getUser().getUserId(), e.getMessage());
            result.setExeResult(false);
            // The exception message becomes the result's message title for the caller.
            result.setMsgTitle(e.getMessage());
        }

        return result;

    }

    /**
     * Builds the runtime entity for operate events. customPropertiesMap must be non-null. When it
     * is empty, the params map stays empty, so notify finds no secondVerifySet and does nothing.
     */
    private void transRequestRuntimeDataEntity(RequestOperateEventDataEntity requestEntity, RequestRuntimeDataEntity requestRuntimeData, Map<String, Object> customPropertiesMap) {
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        Map<String, Object> data = new HashMap<>(16);
        // Only the keys requestId, secondVerifySet and sealId are used, and other keys are
        // ignored.
        if (customPropertiesMap.size() > 0) {
            for (String s : customPropertiesMap.keySet()) {
                String keyName = DataTransUtil.null2String(s);
                if ("requestId".equals(keyName)) {
                    requestBaseInfo.setRequestId(DataTransUtil.getLongValue(customPropertiesMap.get(keyName)));
                }
                if ("secondVerifySet".equals(keyName)) {
                    data.put("secondVerifySet", customPropertiesMap.get(keyName));
                }
                if ("sealId".equals(keyName)) {
                    // The seal id is stored as a long here, and notify converts it to long again
                    // when reading it.
                    data.put("sealId", DataTransUtil.getLongValue(customPropertiesMap.get(keyName)));
                }
            }
        } else {
            // With no custom properties the entity's own base info is reused as is.
            requestBaseInfo = requestEntity.getRequestBaseInfo();
        }
        // The runtime request id comes from the entity, while a requestId in the map goes only
        // into the newly built base info.
        requestRuntimeData.setRequestId(requestEntity.getRequestId());

        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        requestParamData.setAllRequestParams(data);

        // With custom properties present the base info is newly built and only its requestId is
        // filled from the map.
        requestRuntimeData.setWorkflowId(requestBaseInfo.getWorkflowId());
        requestRuntimeData.setOperateType(requestEntity.getOperateType());
        requestRuntimeData.setRequestParamData(requestParamData);
        requestRuntimeData.setUser(requestEntity.getUser());
        // The event's user serves as both the request user and the current user.
        requestRuntimeData.setCurrentUser(requestEntity.getUser());
        requestRuntimeData.setRequestBaseInfo(requestBaseInfo);
    }
}
