/*
 * During a copy save, gives each operator group detail row that refers to a public group data rule
 * the rule it should use for the new form. Rows are changed in place. A rule id that is already
 * mapped is reused. A mapping that still points to itself triggers generation of a new rule
 * through a command, and the result is written back into the shared optObjectIdParamMapping so
 * later rows with the same old id reuse it. Other save types, other tables and other row types
 * pass through unchanged.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveAsPubOperatorRuleCmd;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * 操作者组转化处理
 *
 */
@Component
@WfCnvSpecialImpl(tableNames = { "wfp_opt_groupdt" }, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "操作者组特殊处理实现类")
public class WfCnvOperatorGroupSpecialHandlerImpl implements WfCnvSpecialHandler {

    private static Logger log = LoggerFactory.getLogger(WfCnvOperatorGroupSpecialHandlerImpl.class);

    // Runs only for COPY saves on the wfp_opt_groupdt table, with the table name compared
    // case-insensitively; otherwise the list is returned as given.
    @SuppressWarnings("checkstyle:WhitespaceAround")
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {

        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        if (SaveTypeEnum.COPY == requestParams.getSaveType()
                && requestParams.getTableName().toUpperCase()
                .equals(NewVersionTableCfg.WFP_OPT_GROUPDT.getTableName().toUpperCase())) {
            // 处理objectid中数据权限
            Map<Long, Long> optObjectIdParamMapping = requestParams.getOptObjectIdParamMapping();
            Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
            // Only the first old relate key is used. It is treated as the old form id, and its new
            // counterpart is taken from the form id mapping.
            List<Long> oldFormIds = requestParams.getOldRelateKeyList();
            Long oldRelateKey = oldFormIds.get(0);
            Long newRelateKey = requestParams.getWfCnvFormEntity().getFormIdMapping().get(oldRelateKey);
            for (Map<String, Object> data : tableDatas) {
                // Only rows whose type equals the HRM_GENERAL_PUBLIC_GROUP type are rewritten.
                if (Integer.valueOf(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()).intValue() == DataTransUtil
                        .getIntValue(data.get("type"))) {
                    // The object id refers to a data rule. Negative ids and ids absent from the
                    // mapping are skipped and keep their current value.
                    Long oldObjectId = DataTransUtil.getLongValue(data.get("objectid"));
                    // 数据权限单独处理
                    if (oldObjectId < 0 || !optObjectIdParamMapping.containsKey(oldObjectId)) {
                        continue;
                    }
                    // value与key相同表示规则尚未生成，需新生成规则；否则直接使用已生成的规则
                    if (!optObjectIdParamMapping.get(oldObjectId).equals(oldObjectId)) {
                        // This rule was generated earlier, so it is reused: with the mapping
                        // 7->15, objectid 7 becomes 15 without a new command.
                        long newDataRuleId = optObjectIdParamMapping.get(oldObjectId);
                        data.put("objectid", newDataRuleId);
                    } else {
                        // Times the rule generation for the log below. Before generating, the form
                        // field id mapping is added into the context id mapping so the command
                        // sees both; this merge runs again each time a rule is generated.
                        StopWatch stopWatch = new StopWatch();
                        stopWatch.start();
                        // 表单字段映射
                        Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();
                        // 上下文映射关系
                        contextIdMapping.putAll(fieldIdMapping);
                        log.info("WfCnvOperatorGroupSpecialHandlerImpl调用DoSaveAsPubOperatorRule方法入参 ：oldobjectid ="
                                + oldObjectId + ",newRelateKey =" + newRelateKey + ",oldRelateKey = " + oldRelateKey);
                        // Builds a new public group rule from the old one for the new form, using
                        // the merged context mapping, the copy operation type and the request
                        // user. A negative result is treated as a failure.
                        Long newObjectId = CommandExecutorUtil
                                .execute(new DoSaveAsPubOperatorRuleCmd(
                                        Integer.valueOf(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()),
                                        oldObjectId, newRelateKey, oldRelateKey, contextIdMapping,
                                        SaveTypeEnum.COPY.getOptType(), requestParams.getUser()));
                        if (newObjectId < 0) {
                            log.info("WfCnvOperatorGroupSpecialHandlerImpl调用DoSaveAsPubOperatorRule方法异常,跳过当前objectId："
                                    + oldObjectId);
                            // On failure the row keeps its old objectid and the mapping still
                            // points to itself, so a later row with the same id tries again.
                            continue;
                        }
                        data.put("objectid", newObjectId);
                        // Recording the new id makes the mapping value differ from its key, so
                        // later rows with this old id take the reuse branch; for example, {7:7}
                        // becomes {7:15}.
                        optObjectIdParamMapping.put(oldObjectId, newObjectId);
                        stopWatch.stop();
                        log.info("WfCnvOperatorGroupSpecialHandlerImpl调用DoSaveAsPubOperatorRule方法耗时 ："
                                + stopWatch.getLastTaskTimeMillis() + ",oldobjectid =" + oldObjectId
                                + " ,newObjectId = " + newObjectId);
                    }
                }
            }
        }
        // This is the same list that came in, with objectid rewritten wherever a rule was reused
        // or generated.
        return tableDatas;
    }

    // Does nothing; no generated rule is removed here.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
        return;
    }
}
