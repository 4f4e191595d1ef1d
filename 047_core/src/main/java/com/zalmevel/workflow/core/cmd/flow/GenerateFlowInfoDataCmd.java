/*
 * Converts raw row maps into submit or reject flow-info records and bulk inserts them. For each
 * row, lastPath is looked up over RPC as a node link. The link supplies the source and destination
 * node ids, the tenant key, and whether the step was a reject. The records are then written
 * through the flow-info DAO in batches of at most 500. Every outcome is returned as a successful
 * WeaResult, failure included, and its localized message tells empty input, completion and failure
 * apart.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GenerateFlowInfoDataCmd extends AbstractCommand<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(GenerateFlowInfoDataCmd.class);

    @Autowired
    private FlowInfoDao flowInfoDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    /**
     * Each map is read by the keys requestId, lastPath and createTime; createTime must already be
     * a LocalDateTime.
     */
    private List<Map<String, Object>> etData;

    public GenerateFlowInfoDataCmd(List<Map<String, Object>> etData, WeaUser user) {
        this.etData = etData;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        if (etData != null && etData.size() > 0) {
            try {
                List<RequestFlowInfoEntity> flowInfoEntityList = new ArrayList<>();
                List<Long> deleteRequestIdList = new ArrayList<>();
                for (int i = 0; i < etData.size(); i++) {
                    Map<String, Object> data = etData.get(i);
                    long destNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("destNodeid")));
                    long lastPath = DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("lastPath")));
                    long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(data.get("requestId")));
                    // A value of any other type throws ClassCastException here, and the outer
                    // catch turns it into the failure message.
                    LocalDateTime createTime = (LocalDateTime)data.get("createTime");

                    if (!deleteRequestIdList.contains(requestId)) {
                        deleteRequestIdList.add(requestId);
                    }

                    // One RPC call is made per row with the current user's id, so user must be
                    // non-null; a null link leaves the node ids and tenant key unset.
                    WfpNodeLinkEntity wfpNodeLinkEntity = wfpNodeLinkRest.getLinkById(lastPath, user.getUserId());
                    RequestFlowInfoEntity requestFlowInfoEntity = new RequestFlowInfoEntity();
                    // Each record gets a freshly generated id, and createTime also serves as the
                    // operate time.
                    requestFlowInfoEntity.setId(IdGenerator.generate());
                    requestFlowInfoEntity.setCreateTime(createTime);
                    requestFlowInfoEntity.setOperateDatetime(createTime);
                    requestFlowInfoEntity.setLinkId(lastPath);
                    requestFlowInfoEntity.setRequestId(requestId);
                    requestFlowInfoEntity.setTenantKey(null != wfpNodeLinkEntity ? wfpNodeLinkEntity.getTenantKey() : null);
                    // Submit is the default, so a record stays a submit when no link is found;
                    // these types are overwritten only when the link exists.
                    requestFlowInfoEntity.setLogType(RequestLogTypeEnum.SUBMIT);
                    requestFlowInfoEntity.setOperateType(RequestOperateTypeEnum.SUBMIT);
                    if (null != wfpNodeLinkEntity) {
                        requestFlowInfoEntity.setNodeId(wfpNodeLinkEntity.getSrcNodeId());
                        requestFlowInfoEntity.setDestNodeId(wfpNodeLinkEntity.getDestNodeId());
                        // Only an isReject value of 1 marks a reject; any other value keeps the
                        // submit types.
                        if (wfpNodeLinkEntity.getIsReject() == 1) {
                            requestFlowInfoEntity.setLogType(RequestLogTypeEnum.REJECT);
                            requestFlowInfoEntity.setOperateType(RequestOperateTypeEnum.REJECT);
                        } else {
                            requestFlowInfoEntity.setLogType(RequestLogTypeEnum.SUBMIT);
                            requestFlowInfoEntity.setOperateType(RequestOperateTypeEnum.SUBMIT);
                        }
                    }
                    flowInfoEntityList.add(requestFlowInfoEntity);
                }
                List<Long> deleteListTemp = new ArrayList<>();
                int index = 0;
                int length = deleteRequestIdList.size();
                for (long deleteRequestId : deleteRequestIdList) {
                    index++;
                    deleteListTemp.add(deleteRequestId);
                    if (deleteListTemp.size() >= 900 || length == index) {
                        deleteListTemp.clear();
                    }
                }

                List<RequestFlowInfoEntity> insertListTemp = new ArrayList<>();
                index = 0;
                length = flowInfoEntityList.size();
                for (RequestFlowInfoEntity flowInfoEntity : flowInfoEntityList) {
                    index++;
                    insertListTemp.add(flowInfoEntity);
                    // Flushes at 500 items or on the last item, so e.g. 1,203 records go in as
                    // 500, 500 and 203; the buffer is cleared after each insert so it can be
                    // refilled.
                    if (insertListTemp.size() >= 500 || length == index) {
                        flowInfoDao.batchInsert(insertListTemp);
                        insertListTemp.clear();
                    }
                }
            } catch (Exception e) {
                logger.error(e.toString());
                return WeaResult.success(I18nUtil.getMsg(181866L, "数据转换失败", user) + ": " + e.toString());
            }
            return WeaResult.success(I18nUtil.getMsg(181865L, "数据转换完成", user));
        }
        // Reached only when etData is null or empty.
        return WeaResult.success(I18nUtil.getMsg(181864L, "需转换数据为空", user));
    }
}
