/*
 * Updates the print flag on a batch of workflow requests for one user, after checking each request
 * against a remote authority service. The constructor stores the batch type, the print operation
 * entity and the user. execute drops every row the user may not view. When the batch type is
 * batchSet, it writes the flag through the DAO and then sends two sync records to the table sync
 * service: one for to-do rows and one for done rows. It returns false when input is missing or no
 * row passes the check, otherwise true, and it logs how long verification and storage took.
 */
package com.zalmevel.workflow.list.cmd.batchprint;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchPrintListDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 打印表批量处理action
 *
 */
public class BatchPrintListHandleCmd extends AbstractCommand<Boolean> {


    @Autowired
    RequestBatchPrintListDao  requestBatchPrintListDao;

    @RpcReference(group = "workflow_engine")
    WfcRequestAuthRest wfcRequestAuthRest;
    /**
     * logger
     **/
    private Logger logger = LoggerFactory.getLogger(BatchPrintListHandleCmd.class);
    private RequestListPrintOperateEntity printOperateEntity;
    private String batchOperateType;

    /**
     * @param batchOperateType 批量操作类型 batchSet:批量设置
     * @param printOperateEntity 批量操作所需参数 RequestListPrintOperateEntity bean对象
     * @param user 操作人
     */
    public BatchPrintListHandleCmd(String batchOperateType, RequestListPrintOperateEntity printOperateEntity,
                                   WeaUser user) {
        this.user = user;
        // A null entity is replaced by a new one, so execute can call its getters without first
        // checking the entity itself for null.
        this.printOperateEntity = printOperateEntity == null ? new RequestListPrintOperateEntity() : printOperateEntity;
        this.batchOperateType = batchOperateType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Both the operate data and a non-empty operate type are required. An empty data list
        // passes this check, but the loop below then collects no ids, so the method still returns
        // false.
        if (null == printOperateEntity.getOperateData() || StringUtils.isEmpty(printOperateEntity.getOperateType())) {
            return false;
        }
        logger.info("本次批量打印参数：OperateData:{},OperateType:{},batchOperateType:{}",
                JSONObject.toJSONString(printOperateEntity.getOperateData()),printOperateEntity.getOperateType(),batchOperateType);
        List<Long> requestids = new ArrayList<>();
        List<Long> nodeids = new ArrayList<>();
        long startVerify = System.currentTimeMillis();
        // Each row makes one remote verifyRequest call, so the verification time logged at the end
        // grows with the batch size. Rows the user cannot view are skipped, and requestids and
        // nodeids are appended together, so their positions stay aligned.
        for (RequestListDataVoEntity operateDatum : printOperateEntity.getOperateData()) {
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(operateDatum.getRequestid());
            RequestUserAuthorityDataEntity  requestUserAuthorityDataEntity= wfcRequestAuthRest.verifyRequest(viewParam, user.getUserId());
            if (requestUserAuthorityDataEntity.isCanView()) {
                requestids.add(Long.valueOf(operateDatum.getRequestid()));
                nodeids.add(operateDatum.getShowNodeId());
            }
        }
        long endVerify = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(requestids)) {
            logger.info("没有可以操作的数据");
            return false;
        }

        // Only the exact value "batchSet" writes anything, and batchOperateType must be non-null
        // here. Any other value still returns true once at least one row has passed verification.
        if (batchOperateType.equals("batchSet")) {
            // One timestamp is taken so the DAO update and both sync records carry the same update
            // time.
            LocalDateTime now = LocalDateTime.now();
            // The operate type string becomes the integer print flag. The same value goes to the
            // DAO and into both sync records.
            int batchSetType  = DataTransUtil.getIntValue(printOperateEntity.getOperateType());
            requestBatchPrintListDao.batchSetPrintFlag(requestids,batchSetType,user,now);
            List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities = new ArrayList<>();
            RequestListUpdateBaseInfoEntity updateBaseInfoEntity4Todo = new RequestListUpdateBaseInfoEntity();
            updateBaseInfoEntity4Todo.setPrintFlag(batchSetType);
            updateBaseInfoEntity4Todo.setRequestIdList(requestids);
            updateBaseInfoEntity4Todo.setUpdateTodo(true);
            updateBaseInfoEntity4Todo.setUpdateTime(now);
            updateBaseInfoEntity4Todo.setTenantKey(user.getTenantKey());
            updateBaseInfoEntities.add(updateBaseInfoEntity4Todo);
            // The record is copied by serialization so that setting updateTodo to false on the
            // copy leaves the to-do record already in the list unchanged. For example, requests
            // [5, 7] with flag 1 produce two records that both hold ids [5, 7] and flag 1, one
            // with updateTodo true and one with false.
            RequestListUpdateBaseInfoEntity updateBaseInfoEntity4Done = SerializationUtils.clone(updateBaseInfoEntity4Todo);
            updateBaseInfoEntity4Done.setUpdateTodo(false);
            updateBaseInfoEntities.add(updateBaseInfoEntity4Done);
            WflSyncTableServiceImpl wflSyncTableService = ServiceUtil.getService(WflSyncTableServiceImpl.class);
            wflSyncTableService.syncBaseInfo(new SyncParamsDto(user.getTenantKey(),-1L,now,updateBaseInfoEntities));
        }
        long endSet = System.currentTimeMillis();
        // Verification time runs from before the loop to after it. Storage time covers the DAO
        // write and the sync, or nothing when the batch type is not batchSet.
        logger.info("批量打印批量修改状态耗时：验权：{},入库：{},",endVerify - startVerify,endSet - endVerify);
        return true;
    }


}
