/*
 * Saves one edited print-template association by id and records the change in the workflow
 * operation log. When new node ids are supplied, they are first stored through the multi-data
 * utility. That step reuses the old association's node-reference key or creates a new one, and the
 * resulting key is set on the new entity before the row update. The log is written only after the
 * update changes a row, and the updMoreSet flag in otherParams picks what it records: sign-config
 * read-node values or the names of the referenced nodes. Log failures are caught, so they never
 * turn a successful update into false.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.printrelate.WfPrintTemplateLog;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 按id更新打印模板关联配置，并写入日志
 */
public class UpdatePrintTemplIdConditionCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(UpdatePrintTemplDelTypeCmd.class);
    /**
     * New state to save. Its id selects the row, and it is mutated with the node reference key and
     * the update time.
     */
    private WfpPrintTemplate newRelate;

    /**
     * Previous state, which supplies the existing node reference key and the old values for the
     * log. It must be non-null whenever newRelate carries node ids.
     */
    private WfpPrintTemplate oldRelate;

    private WeaUser user;

    @Autowired
    private WfPrintTemplateDao wfPrintTemplateDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Remote print service, used only to look up the template name for the log entry.
     */
    @RpcReference(group = "workflow_engine")
    private WfcPrintRest wfcPrintRest;

    public UpdatePrintTemplIdConditionCmd(WfpPrintTemplate newRelate, WfpPrintTemplate oldRelate, WeaUser user) {
        this.newRelate = newRelate;
        this.oldRelate = oldRelate;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (newRelate != null) {
            // A missing or non-positive id is rejected before any multi-data write happens.
            if (newRelate.getId() == null || newRelate.getId() <= 0) {
                return false;
            }
            List<String> newNodeIdList = newRelate.getNodeIds();
            if (newNodeIdList != null) {
                // Each id must be a decimal number; a value such as "12a" throws
                // NumberFormatException out of execute.
                List<Long> newNodeIdListLong = newNodeIdList.stream().map(Long::parseLong).collect(Collectors.toList());
                long newNodeRelate;
                Long oldNodeRelate = oldRelate.getNodeRelate();
                // A positive old key means node data already exists, so it is updated in place; a
                // null or zero key creates a new entry. Either way the returned key replaces
                // nodeRelate. When nodeIds is null this whole block is skipped and nodeRelate
                // keeps whatever newRelate already held.
                if (oldNodeRelate != null && oldNodeRelate > 0) {
                    newNodeRelate = MultiDataUtilNew.updateData(newRelate.getWorkflowId(), oldNodeRelate, newNodeIdListLong, MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user);
                } else {
                    newNodeRelate = MultiDataUtilNew.addData(newRelate.getWorkflowId(), newNodeIdListLong, MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user);
                }
                newRelate.setNodeRelate(newNodeRelate);
            }
        }

        if (newRelate == null) {
            return false;
        }
        newRelate.setUpdateTime(DateTimeUtil.getCurrentDate());
        // Rows are matched by id within the user's tenant. Zero changed rows gives false and no
        // log entry.
        int row = wfPrintTemplateDao.updateByIdWithCondition(newRelate,user.getTenantKey());
        if (row > 0) {
            // 根据日志分类，写入日志
            writeLog(newRelate, oldRelate);
            return true;
        }
        return false;
    }

    private void writeLog(WfpPrintTemplate newRelate, WfpPrintTemplate oldRelate) {
        try {
            if (newRelate != null) {
                WfpLogEntity wfpLogEntity = new WfpLogEntity();
                wfpLogEntity.setOperateType(WfLogOperateType.UPDATE);
                wfpLogEntity.setSmallType(WfpLogSmallType.WFP_PRINT_TEMPLATE_CONFIG);
                // A null workflow id becomes the text "null" here.
                wfpLogEntity.setTargetId(newRelate.getWorkflowId() + "");
                // The returned map is read directly, so a null result throws and ends in the catch
                // below. The name is set only when the templateName key is present.
                Map<String, Object> template = wfcPrintRest.getTemplateById(newRelate.getTemplateId(),user.getUserId());
                if (template.containsKey("templateName")) {
                    String templateName = (String)template.get("templateName");
                    wfpLogEntity.setTargetName(templateName);
                }
                Map<String, Object> otherParams = newRelate.getOtherParams() == null ? new HashMap<>() : newRelate.getOtherParams();
                // Null otherParams is treated as empty, and Convert.toBool falls back to false.
                // Only a value that converts to true selects the sign-config branch.
                Boolean updMoreSet = Convert.toBool(otherParams.get("updMoreSet"), false);
                // updMoreSet 表示更新更多设置高级配置，否则更新更多设置关联对象
                if (updMoreSet) {
                    writeSignConfigReadNode(wfpLogEntity, newRelate, oldRelate);
                } else {
                    writeReferNode(wfpLogEntity, newRelate, oldRelate);
                }

            }
        } catch (Exception e) {
            // Any exception while building or writing the log is only logged, so execute still
            // returns true after a successful update.
            log.error("dev==UpdatePrintTemplIdConditionCmd print template write log err. newRelate:{}", JSON.toJSONString(newRelate), e);
        }

    }

    /**
     * 打印模版日志，记录signConfigReadNode设置的新旧值
     * @param wfpLogEntity 日志实体
     * @param newRelate 新数据
     * @param oldRelate 旧数据
     */
    private void writeSignConfigReadNode(WfpLogEntity wfpLogEntity, WfpPrintTemplate newRelate, WfpPrintTemplate oldRelate) {
        WfPrintTemplateLog oldValue = new WfPrintTemplateLog();
        if (oldRelate.getSignConfigReadNode() != null) {
            // Only the value 1 maps to the yes label 58951; any other non-null value maps to the
            // no label 58950. A null leaves the field unset.
            Integer signConfigReadNode = oldRelate.getSignConfigReadNode();
            // 1: 是   其它: 否
            oldValue.setSignConfigReadNode((signConfigReadNode != null && signConfigReadNode == 1) ? SystemEnv.getHtmlLabelName(58951, "是") : SystemEnv.getHtmlLabelName(58950, "否"));
        }
        // Old and new value objects are always attached, even when the field stayed unset.
        wfpLogEntity.setOldValues(oldValue);

        WfPrintTemplateLog newValue = new WfPrintTemplateLog();
        if (newRelate.getSignConfigReadNode() != null) {
            Integer signConfigReadNode = newRelate.getSignConfigReadNode();
            newValue.setSignConfigReadNode((signConfigReadNode != null && signConfigReadNode == 1) ? SystemEnv.getHtmlLabelName(58951, "是") : SystemEnv.getHtmlLabelName(58950, "否"));
        }
        wfpLogEntity.setNewValues(newValue);

        WfpLogCommonUtil.writeLog(wfpLogEntity);
    }

    /**
     * 打印模版日志哪个流程关联哪个节点，这里写关联哪个节点
     */
    private void writeReferNode(WfpLogEntity wfpLogEntity, WfpPrintTemplate newRelate, WfpPrintTemplate oldRelate) {
        List<String> oldNodeIds = Convert.toList(String.class, oldRelate.getNodeIds());
        // The ids are widened to Object to match the lookup's parameter type.
        List<Object> oldDataList = oldNodeIds.stream().map(i -> (Object) i).collect(Collectors.toList());
        List<WfpNodeBaseEntity> oldNodeBaseInfo = wfpComInfoUtil.getWfpNodeBaseComInfoList(oldDataList, user);
        // When the lookup returns no node info, no old value is attached to the entry.
        if (!oldNodeBaseInfo.isEmpty()) {
            StringBuilder oldBuilder = new StringBuilder("");
            // Names are joined with a trailing separator: nodes A and B give "A;B;".
            for (WfpNodeBaseEntity oldNode : oldNodeBaseInfo) {
                oldBuilder.append(oldNode.getNodeName()).append(";");
            }
            String oldNodes = oldBuilder.toString();
            WfPrintTemplateLog oldValue = new WfPrintTemplateLog(oldNodes);
            wfpLogEntity.setOldValues(oldValue);
        }

        List<String> newNodeIds = Convert.toList(String.class, newRelate.getNodeIds());
        List<Object> newDataList = newNodeIds.stream().map(i -> (Object) i).collect(Collectors.toList());
        List<WfpNodeBaseEntity> newNodeBaseInfo = wfpComInfoUtil.getWfpNodeBaseComInfoList(newDataList, user);
        if (!newNodeBaseInfo.isEmpty()) {
            StringBuilder newBuilder = new StringBuilder("");
            for (WfpNodeBaseEntity newNode : newNodeBaseInfo) {
                newBuilder.append(newNode.getNodeName()).append(";");
            }
            String newNodes = newBuilder.toString();
            WfPrintTemplateLog newValue = new WfPrintTemplateLog(newNodes);
            wfpLogEntity.setNewValues(newValue);
        }

        // The entry is written even when neither side found any nodes.
        WfpLogCommonUtil.writeLog(wfpLogEntity);
    }

}
