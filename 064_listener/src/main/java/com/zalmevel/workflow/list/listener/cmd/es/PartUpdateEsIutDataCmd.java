/*
 * Pushes an incremental change to a flow's iut data into the search index as a command whose
 * inputs are fixed by its constructor. execute returns false at once for module 0. Otherwise it
 * picks a base-info operation: DELETE for a deleted flow, CREATE for a create update, else UPDATE.
 * It passes that choice to FlowSyncEsDataUtil.partUpdateEsBaseInfoData. Only when needUpdateOptLog
 * is set and the iut data list is non-empty does sendOpLogMsg run. It converts the entries to
 * op-log records and sends them with UPDATE. The method returns true once these calls finish.
 */
package com.zalmevel.workflow.list.listener.cmd.es;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.rest.PartUpdateRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.workwait.syn.SynWorkWait;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataUpdateTypeEnum;
import com.zalmevel.workflow.common.dto.list.es.IutFlowHandledMsg;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.listener.cmd.es.sync.FlowSyncEsDataUtil;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendEsMsgUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Runs as an AbstractCommand<Boolean>, and its result reports whether any sync was attempted.
 */
public class PartUpdateEsIutDataCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PartUpdateEsIutDataCmd.class);
    // 增量消息
    private IutFlowHandledMsg handledMsg;

    // iut流程基本信息
    private RequestIutRequestBaseEntity iutReqBase;

    // iut流程增量数据
    private RequestIutEntity requestIut;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @RpcReference
    private PartUpdateRest partUpdateSync;

    @Autowired
    SynWorkWait synWorkWait;

    // 是否需要更新操作日志 true:需要 否则不需要
    private boolean needUpdateOptLog = false;

    /**
     * user is stored in a field inherited from AbstractCommand. sendOpLogMsg passes this field,
     * not the user that execute looks up from the request's userid.
     */
    public PartUpdateEsIutDataCmd(IutFlowHandledMsg handledMsg, RequestIutRequestBaseEntity iutReqBase,
            RequestIutEntity requestIut, WeaUser user, boolean needUpdateOptLog) {
        this.user = user;
        this.handledMsg = handledMsg;
        this.iutReqBase = iutReqBase;
        this.requestIut = requestIut;
        this.needUpdateOptLog = needUpdateOptLog;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        logger.info("微搜数据同步-iut数据增量更新-start-入参，iutReqBase:{},requestIut:{}",JSONObject.toJSONString(iutReqBase),JSONObject.toJSONString(requestIut));

        // A module of 0 skips every sync call and yields false. No other input produces false.
        if (iutReqBase.getModule()==0) {
            return false;
        }

        List<RequestIutDataEntity> iutReqDataList = this.requestIut.getRequestIutDataEntityList();

        Long requestId = this.iutReqBase.getRequestId();
        this.iutReqBase.getWorkflowId();
        String tenantKey = this.iutReqBase.getTenantKey();

        OrgConfig.getUserService().getCurrentUser();
        // This local user is resolved from iutReqBase's userid and shadows the inherited field. It
        // is used only for the base-info update.
        WeaUser user = OrgConfig.getUserService().getUserById(this.iutReqBase.getUserid());

        // 流程删除的排除掉 --sys和iut可以通用
        IndexOperateTypeEnum baseInfoSyncType = IndexOperateTypeEnum.UPDATE;

        // iut 数据处理
        if (this.iutReqBase.getDeleteType()!=0){

            // Any nonzero deleteType wins over updateType. For example, deleteType 1 with
            // updateType CREATE still yields DELETE.
            logger.info("微搜数据更新-iut数据增量更新-对应数据为已删除的数据，iutReqBase:{}",JSONObject.toJSONString(this.iutReqBase));
            baseInfoSyncType = IndexOperateTypeEnum.DELETE;
        }else {

            // Reached only for undeleted flows. A CREATE update type gives CREATE, and every other
            // value keeps the UPDATE default.
            if (this.iutReqBase.getUpdateType()==RequestListBuildDataUpdateTypeEnum.CREATE){
                baseInfoSyncType = IndexOperateTypeEnum.CREATE;
            }
        }

        // 1.更新流程基本数据 --sys和iut可以通用
        FlowSyncEsDataUtil.partUpdateEsBaseInfoData(requestId, tenantKey, baseInfoSyncType,user);

        // Both conditions must hold for the op-log sync. A null or empty data list skips it even
        // when the flag is true, after base info was already sent.
        if (needUpdateOptLog){

            if (!CollectionUtils.isEmpty(iutReqDataList)){

                // 2.更新流程操作日志 --sys和iut可以不通用(uid可以不同)
                this.sendOpLogMsg(this.iutReqBase, iutReqDataList);

            }
        }

        // True is returned whether or not the op-log step ran.
        return true;

    }


    /**
     * 整理并同步操作日志数据
     *
     * @param iutReqBase
     * @param iutReqDataList
     */
    private void sendOpLogMsg(RequestIutRequestBaseEntity iutReqBase, List<RequestIutDataEntity> iutReqDataList) {

        // Returns without syncing on a null or empty list, so the method does not depend on the
        // caller's check.
        if (CollectionUtils.isEmpty(iutReqDataList)) {
            return;
        }
        // Null entries are dropped before conversion, so a list [a, null, b] becomes [a, b].
        iutReqDataList = iutReqDataList.stream().filter(Objects::nonNull).collect(Collectors.toList());

        // The op-log update is keyed by requestCode and workflowCode converted through
        // DataTransUtil, not by the requestId used for base info.
        long requestCode = DataTransUtil.getLongValue(iutReqBase.getRequestCode());
        long workflowCode = DataTransUtil.getLongValue(iutReqBase.getWorkflowCode());
        String tenantKey = iutReqBase.getTenantKey();

        // The converted records are sent as one UPDATE batch. It uses the command's inherited user
        // field.
        List<RequestListDataVoEntity> reqOptLogs = FlowSendEsMsgUtil.convertIutFlowOptLog2FlowOptLog(requestCode,iutReqDataList);

        // 同步操作人日志数据
        FlowSyncEsDataUtil.partUpdateEsOptLogData(requestCode, workflowCode, tenantKey, IndexOperateTypeEnum.UPDATE, reqOptLogs, user);
    }


}
