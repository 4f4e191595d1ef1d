/*
 * Builds the draft-opinion menu for one user: the menu font, font size, font position and the list
 * of operation buttons that user may see. It reads workflow, request, node, widget and opinion ids
 * from the params and loads the widget settings through GetDraftOpinionWidgetSetCmd. Designated
 * operators come from GetDraftOpinionOperatorCmd, and font settings come from
 * GetDraftOpinionSetCmd. Button styles come over RPC from WfpDraftOpinionRest, with a default list
 * as fallback, and are filtered against the stored opinion record and the status from
 * GetSignStatusCmd. Any failure is logged, and the map is returned as filled so far.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionTypeEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取用户拟签意见显示菜单样式编辑信息
 *
 */
public class GetOpinionMenuSetInfoCmd extends AbstractCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Keeps the request params and the calling user, which execute reads for the tenant key, user
     * id and every id it needs.
     */
    public GetOpinionMenuSetInfoCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
    }

    /**
     * Remote service in the "workflow_engine" group that supplies the configured button styles for
     * a workflow and user.
     */
    @RpcReference(group = "workflow_engine")
    private WfpDraftOpinionRest wfpDraftOpinionRest;

    /**
     * Loads the saved draft-opinion record by tenant key and opinion id; its countersign flag
     * drives the button filtering.
     */
    @Autowired
    private WfcDraftOpinionDao wfcDraftOpinionDao;

    @Autowired
    private RequestListOperateBaseDao requestListOperateBaseDao;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The defaults are set first so that an early return or a caught exception still yields a
        // usable map: font "12", size "12", position "right".
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("menuFont", "12");
        resultMap.put("fontSize", "12");
        resultMap.put("fontPosition", "right");
        // The list is put into the map before it is filled, so buttons added later show up in the
        // returned map through this same reference.
        List<WfpDraftOpinionMenuStyleEntity> resultMenuList = new ArrayList<>();
        resultMap.put("menuInfoList", resultMenuList);

        String tenantKey = this.user.getTenantKey();

        long userId = this.user.getUserId();
        long workflowId = DataTransUtil.getLongValue(this.params.get("workflowId"));
        long requestId = DataTransUtil.getLongValue(this.params.get("requestId"));
        long nodeId = DataTransUtil.getLongValue(this.params.get("nodeId"));
        long widgetId = DataTransUtil.getLongValue(this.params.get("widgetId"));
        long opinionId = DataTransUtil.getLongValue(this.params.get("opinionId"));
        // Only the exact string "true" turns on create mode; any other value, including a missing
        // one, counts as false.
        boolean isCreate = "true".equals(DataTransUtil.null2String(this.params.get("isCreate"))) ? true : false;

        try {
            // Without widget settings no button can be decided, so the method returns the defaults
            // with an empty menu.
            WfpDraftOpinionWidgetRpcDTO wfpDraftOpinionWidgetRpcDTO = com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil.execute(new GetDraftOpinionWidgetSetCmd(workflowId, widgetId, this.user));
            if (wfpDraftOpinionWidgetRpcDTO == null) {
                this.logger.error("拟签意见字段设置信息为空");
                return resultMap;
            }
            // The nodes where the end-countersign button may appear; the operator list below is
            // only tested for being non-empty.
            List<Long> finishNodes = wfpDraftOpinionWidgetRpcDTO.getFinishNodeIds();
            /* 办结节点ID */
            List<Long> finishOperatorIds = wfpDraftOpinionWidgetRpcDTO.getFinishOperatorIds();
            /* 办结节点操作人ID*/
            List<Long> copyClearNodes = wfpDraftOpinionWidgetRpcDTO.getCopyClearNodeIds();
            /* 签章副本清除节点ID*/
            long copyClearOpGroupid = wfpDraftOpinionWidgetRpcDTO.getCopyClearOpGroupid();
            /* 指定人群ID*/
            List<Long> copyClearOpUserIds = null;

            // A non-zero operate value means only designated nodes and users may clear the copy,
            // so the user group is resolved into user ids. In create mode the list stays null.
            if (0 != (wfpDraftOpinionWidgetRpcDTO.getCopyClearOperate())) {
                copyClearOpUserIds = isCreate ?
                        null :
                        com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil.execute(new GetDraftOpinionOperatorCmd(requestId, workflowId, nodeId, copyClearOpGroupid, user));
            }

            // Same pattern as the copy-clear settings, applied to the generate-record button.
            List<Long> agentRecordNodes = wfpDraftOpinionWidgetRpcDTO.getAgentRecordNodeIds();
            /* 代生成办理记录ID*/
            long agentRecordOpGroupid = wfpDraftOpinionWidgetRpcDTO.getAgentRecordOpGroupid();
            /* 指定人群ID*/
            List<Long> agentRecordOpUserIds = null;
            if (0 != (wfpDraftOpinionWidgetRpcDTO.getAgentRecordOperate())) {
                agentRecordOpUserIds = isCreate ?
                        null :
                        com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil.execute(new GetDraftOpinionOperatorCmd(requestId, workflowId, nodeId, agentRecordOpGroupid, user));
            }

            /******* WfpDraftOpinionRpcDTO ***********/
            WfpDraftOpinionRpcDTO draftOpinionRpcDTO = com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil.execute(new GetDraftOpinionSetCmd(workflowId, user));
            // If the settings command yields null, this call throws and the outer catch returns
            // the defaults with an empty menu.
            resultMap.put("menuFont", draftOpinionRpcDTO.getMenuFont());
            resultMap.put("fontSize", draftOpinionRpcDTO.getMenuFontSize());
            // Maps the stored position code to a CSS-like word: 3 gives "right", 2 gives "center",
            // and any other value (for example 1) gives "left".
            resultMap.put("fontPosition", draftOpinionRpcDTO.getMenuFontPosition() == 3 ?
                    "right" :
                    (draftOpinionRpcDTO.getMenuFontPosition() == 2 ? "center" : "left"));


            /******** 后台操作按钮样式配置 **********/
            List<WfpDraftOpinionMenuStyleEntity> menuList = new ArrayList<>();
            try {
                // An RPC failure is caught here so that it does not abort the command; the empty
                // list then triggers the fallback below.
                menuList = wfpDraftOpinionRest.getDraftOpinionMenuStyleSet(workflowId, userId);
                this.logger.info(opinionId + ":获取后台操作按钮样式内容,menuList:{}", menuList);
            } catch (Exception e) {
                this.logger.error("err", e);
            }

            // A null or empty style set is replaced by the built-in default button list.
            if (menuList == null || menuList.size() < 1) {
                menuList = WfpDraftOpinionMenuStyleEntity.menuStyleEntityList();
            }

            /******** 操作按钮展示逻辑 **********/
            WfcDraftOpinionEntity draftOpinionEntity = wfcDraftOpinionDao.selectOne(tenantKey, opinionId);
            // With no saved opinion (for example, one not created yet), a blank entity takes its
            // countersign flag from the widget settings, so the status check and the filters still
            // have a value to test.
            if (draftOpinionEntity == null) {
                draftOpinionEntity = new WfcDraftOpinionEntity();
                draftOpinionEntity.setEnableCountersign(wfpDraftOpinionWidgetRpcDTO.getEnableCountersign());
            }
            // The result is unboxed to int. A status of 1 hides every button that is gated on
            // countersign below.
            int signStatus = (int) CommandExecutorUtil.execute(new GetSignStatusCmd(draftOpinionEntity, this.user));

            for (WfpDraftOpinionMenuStyleEntity draftOpinionMenuStyleEntity : menuList) {
                // End-countersign shows only if countersign is on, the current node is a finish
                // node, the status is not 1 and the finish-operator list is non-empty. For
                // example, node 5 with finish nodes [5, 7], status 0 and operators [10] adds it.
                // Node 6 drops it.
                if (WfcDraftOpinionOperateEnum.endCountersign.toString().equals(draftOpinionMenuStyleEntity.getMenuKey())) {
                    /* 配置了办结-节点操作人可签 */
                    if (1 == draftOpinionEntity.getEnableCountersign()) {
                        if (finishNodes != null && finishNodes.contains(nodeId) && 1 != signStatus) {
                            if (finishOperatorIds == null || finishOperatorIds.size() <= 0) {
                                continue;
                            }
                            resultMenuList.add(draftOpinionMenuStyleEntity);
                            continue;
                        }

                        continue;
                    }
                    // Every path through this branch ends in continue, so an end-countersign entry
                    // that fails a check is dropped rather than shown by the default add at the
                    // end.
                    continue;
                }

                /******* 清除签章副本 ************/
                if (WfcDraftOpinionOperateEnum.copyClear.toString().equals(draftOpinionMenuStyleEntity.getMenuKey())) {
                    /* 单人拟签才可开启清除签章副本 */
                    if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == wfpDraftOpinionWidgetRpcDTO.getOpinionType()) {
                        // Copy clearing needs the feature switched on and an existing request.
                        // Create mode always hides it, whatever the operate mode.
                        if (1 == wfpDraftOpinionWidgetRpcDTO.getEnableCopyClear() && !isCreate) {
                            // Operate 0 allows any node and any user; only the countersign and
                            // status gate applies.
                            if (0 == wfpDraftOpinionWidgetRpcDTO.getCopyClearOperate()) {
                                /* 配置了清除签章副本-所有节点可操作 */
                                if (1 == draftOpinionEntity.getEnableCountersign()) {
                                    if (1 != signStatus) {
                                        resultMenuList.add(draftOpinionMenuStyleEntity);
                                    }
                                } else {
                                    resultMenuList.add(draftOpinionMenuStyleEntity);
                                }
                            } else {
                                /* 配置了清除签章副本-指定节点可操作 */
                                if (copyClearNodes != null && copyClearNodes.contains(nodeId) && copyClearOpUserIds != null && copyClearOpUserIds.contains(userId)) {
                                    // Reached only when the current node is listed and the user is
                                    // among the resolved operators. With countersign on, status 1
                                    // still hides the button.
                                    if (1 == draftOpinionEntity.getEnableCountersign()) {
                                        if (1 != signStatus) {
                                            resultMenuList.add(draftOpinionMenuStyleEntity);
                                        }
                                    } else {
                                        resultMenuList.add(draftOpinionMenuStyleEntity);
                                    }
                                }
                            }
                        }
                    }
                    // Keeps a copy-clear entry that failed a check from falling through to the
                    // unconditional add.
                    continue;
                }

                /******* 代生成办理记录 ************/
                if (WfcDraftOpinionOperateEnum.generateRecord.toString().equals(draftOpinionMenuStyleEntity.getMenuKey())) {
                    // Generate-record is offered only for single-person opinions, like copy
                    // clearing.
                    if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == wfpDraftOpinionWidgetRpcDTO.getOpinionType()) {
                        // Needs the generate-record switch on and an existing request; create mode
                        // hides it.
                        if (1 == wfpDraftOpinionWidgetRpcDTO.getEnableGenerateRecord() && !isCreate) {
                            // Operate 0 allows every node; otherwise the node and the user must
                            // both be designated.
                            if (0 == wfpDraftOpinionWidgetRpcDTO.getAgentRecordOperate()) {
                                /* 配置了代生成办理记录-所有节点可操作 */
                                if (1 == draftOpinionEntity.getEnableCountersign()) {
                                    if (1 != signStatus) {
                                        resultMenuList.add(draftOpinionMenuStyleEntity);
                                    }
                                } else {
                                    resultMenuList.add(draftOpinionMenuStyleEntity);
                                }
                            } else {
                                /* 配置了代生成办理记录-指定节点可操作 */
                                if (agentRecordNodes != null && agentRecordNodes.contains(nodeId)) {
                                    // This list is null in create mode or when no group was
                                    // resolved, and either case hides the button.
                                    if (agentRecordOpUserIds != null && agentRecordOpUserIds.contains(userId)) {
                                        if (1 == draftOpinionEntity.getEnableCountersign()) {
                                            if (1 != signStatus) {
                                                resultMenuList.add(draftOpinionMenuStyleEntity);
                                            }
                                        } else {
                                            resultMenuList.add(draftOpinionMenuStyleEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // As with copy clearing, a generate-record entry that fails a check is dropped
                    // here instead of reaching the default add.
                    continue;
                }

                // 其他按钮直接展示
                resultMenuList.add(draftOpinionMenuStyleEntity);

            }

        } catch (Exception e) {
            // Buttons already added before the failure stay in the returned list, because it is
            // the same object held in the map.
            logger.info("error,", e);
        }

        // Holds the font settings and the filtered buttons, or the defaults if the widget settings
        // were missing.
        return resultMap;
    }

    private boolean isInTodo(long requestId, long userId, String tenantKey) {
        //代办数据
        List<RequestListDataEntity> requestListDataEntityList = requestListOperateBaseDao.selectOperateTodoDatas((Wrapper) new QueryWrapper<RequestListDataEntity>().eq("requestid", requestId).eq("userid", userId), tenantKey);
        if (requestListDataEntityList == null || requestListDataEntityList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

}
