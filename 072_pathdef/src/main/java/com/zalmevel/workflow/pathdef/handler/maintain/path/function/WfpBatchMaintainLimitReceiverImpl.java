/*
 * Handles the receiver-count limit card of batch maintenance, and saves through its own code
 * rather than a table config. doGetLayout takes the limitReceiverForm entry from the
 * limit-receiver command and narrows it to seven items. doSaveLayout reads those values from the
 * submitted form and builds one column map per workflow in the chosen range. Workflows with no
 * stored wfp_limit_receiver row go to an insert batch and the rest to an update batch; both
 * batches are written, then this card's module cache entry is deleted. doWriteLog records a
 * batch-maintenance log for whichever card code the DTO carries.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTypeEnum;
import com.zalmevel.workflow.engine.maintain.dto.WfpMaintainLayoutDataDTO;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.GetLimitReceiverConfigCmd;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能设置-接收人数量限制设置,批量维护实现类
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_LIMIT_RECEIVER_SET,
        enable = true, desc = "功能设置-接收人数量限制设置,批量维护实现类")
public class WfpBatchMaintainLimitReceiverImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil wfpBatchMaintainUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;

    /**
     * Decides for each workflow whether a row already exists, and so whether its map goes to the
     * insert list or the update list.
     */
    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    private final int REMIND_ONLY = 0;
    private final int PROHIBIT_OPERATION = 1;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        // No table config is built here; doSaveLayout below never reads layoutConfig and sets
        // every column itself.
        return null;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The command returns a map of forms; -99L, false and true are passed as given, and only
        // the form under limitReceiverForm is used.
        Map<String, WeaForm> formMap = CommandExecutorUtil.execute(new GetLimitReceiverConfigCmd(-99L,
                false,true, OrgUtil.getCurrentUser()));
        WeaForm oldForm = formMap.get("limitReceiverForm");

        String[] itemNames = {
                "enableLimitReceiver", "enableCustomSet", "customSetTip", "selectOptions", "operateType",
                "receiverMaxNum", "handleMethod"
        };
        // Trims the form to seven items; customSetTip is shown but never read or stored by
        // doSaveLayout.
        return wfpBatchMaintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }


    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
                                            WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        //返回结果
        Map<String, Object> result = new HashMap<>(2);

        // Each value below falls back to a default when its key is missing or null.
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        int enableCustomSet = 0;
        // The switch may arrive as a Boolean or an Integer; any other type, such as a String,
        // leaves it at 0.
        if (formDatas.get("enableCustomSet") != null) {
            Object customSet = formDatas.get("enableCustomSet");
            if (customSet instanceof Boolean) {
                enableCustomSet = BoolTransUtil.toInt((Boolean) customSet);
            } else if (customSet instanceof Integer) {
                enableCustomSet = DataTransUtil.getIntValue(customSet);
            }
        }
        int enableLimitReceiver = 0;
        // Read the same way as enableCustomSet: Boolean and Integer values are converted, and any
        // other type leaves 0.
        if (formDatas.get("enableLimitReceiver") != null) {
            Object limitReceiver = formDatas.get("enableLimitReceiver");
            if (limitReceiver instanceof Boolean) {
                enableLimitReceiver = BoolTransUtil.toInt((Boolean) limitReceiver);
            } else if (limitReceiver instanceof Integer) {
                enableLimitReceiver = DataTransUtil.getIntValue(limitReceiver);
            }

        }
        int selectOptions = 0;
        if (formDatas.get("selectOptions") != null) {
            selectOptions = DataTransUtil.getIntValue(formDatas.get("selectOptions"));
        }
        List<Map<String, Object>> operateType = new ArrayList<>();
        if (formDatas.get("operateType") != null) {
            // The value is cast to a list of maps without checking; further down, only each map's
            // id entry is read.
            operateType = (List<Map<String, Object>>) formDatas.get("operateType");
        }
        // If no maximum is submitted, 20 is stored.
        int receiverMaxNum = 20;
        if (formDatas.get("receiverMaxNum") != null) {
            receiverMaxNum = DataTransUtil.getIntValue(formDatas.get("receiverMaxNum"));
        }
        int handleMethod = 0;
        if (formDatas.get("handleMethod") != null) {
            handleMethod = DataTransUtil.getIntValue(formDatas.get("handleMethod"));
        }

        //修改数据
        List<LinkedHashMap<String, Object>> addList = new ArrayList<>();
        List<LinkedHashMap<String, Object>> updateList = new ArrayList<>();
        WeaUser currentUser = OrgUtil.getCurrentUser();
        String tenantKey = currentUser.getTenantKey();
        // One timestamp is taken before the loop, so every inserted and updated row gets the same
        // create and update time.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        //获取流程ID列表
        List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(),
                layoutDataEntity.getContainHistory(), layoutDataEntity.getWorkflowIds(), currentUser);
        // Each workflow gets its own map with the same setting values; only workflowid and the
        // insert-only or update-only columns differ.
        for (Long workflowId : workflowIds) {
            LinkedHashMap<String, Object> line = new LinkedHashMap<>();
            line.put("enable_custom_set", enableCustomSet);
            line.put("enable_limit_receiver", enableLimitReceiver);
            line.put("select_options", selectOptions);
            line.put("receiver_max_num", receiverMaxNum);
            line.put("handle_method", handleMethod);
            line.put("workflowid", workflowId);
            // Option ids are joined with commas, so items with ids 3 and 7 give "3,7". When the
            // list is empty, operate_type is left out of the map and that column is not written.
            if (operateType != null && operateType.size() > 0) {
                List<String> operateTypeList = new ArrayList<>();
                for (Map<String, Object> item : operateType) {
                    operateTypeList.add(DataTransUtil.null2String(item.get("id")));
                }
                String operateTypes = String.join(",", operateTypeList);
                line.put("operate_type", operateTypes);
            }
            //如果WfpLimitReceiverEntity == null，新增数据
            WfpLimitReceiverEntity oldEntity = wfpLimitReceiverDao
                    .getByWorkflowIdAndModule(workflowId, tenantKey, ModuleUtil.getModule());
            //oldEntity == null 直接进行新增
            if (oldEntity == null) {
                // A new row needs its own generated id plus the audit, tenant and module columns.
                line.put("id", IdGenerator.generate());
                line.put("create_time", currentDate);
                line.put("update_time", currentDate);
                line.put("creator", currentUser.getUserId());
                line.put("tenant_key", tenantKey);
                line.put("sdk_module", ModuleUtil.getModule());
                addList.add(line);
            } else {
                // 保存方式
                int coverType = layoutDataEntity.getCoverType();
                // Read once for each existing workflow; only 0 and 1 allow an update, and any
                // other value skips that workflow, leaving its stored row unchanged.
                if (coverType != 0 && coverType != 1) {
                    continue;
                }
                // An update map carries no id, create_time, creator or tenant_key, so those
                // columns keep their stored values.
                line.put("update_time", currentDate);
                line.put("workflowid", workflowId);
                line.put("sdk_module", ModuleUtil.getModule());
                updateList.add(line);
            }
        }
        // Updates are written before inserts, and each batch call runs only when its list has
        // rows.
        if (updateList.size() > 0) {
            doBatchUpdateByWorkflowId("wfp_limit_receiver", updateList, currentUser);
        }
        if (addList.size() > 0) {
            super.doBatchInsert("wfp_limit_receiver", addList, layoutDataEntity);
        }
        //使缓存失效
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET");
        // Reached only after both batch writes and the cache deletion finish without throwing,
        // since any exception propagates out of this method.
        result.put("result", true);
        result.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return result;
    }

    public void doWriteLog(WfpMaintainLayoutDataDTO layoutDataDTO, WeaUser user) throws Exception {

        // Card, tab and type all come from the DTO's card code, so the log follows whatever card
        // the caller names, not only this class's card.
        WfpBatchMaintainCardEnum cardEnum = WfpBatchMaintainCardEnum.getCard(layoutDataDTO.getCardCode());
        WfpBatchMaintainTabEnum belongTab = cardEnum.getBelongTab();
        WfpBatchMaintainTypeEnum belongType = belongTab.getBelongType();

        // The LinkedHashMap keeps insertion order: the cover-mode entry if present, then the
        // range, then the items.
        Map<String, String> logValues = new LinkedHashMap<>();
        String rangeLogStr = DataTransUtil.null2String(layoutDataDTO.getRangeLogStr());
        String itemLogStr = DataTransUtil.null2String(layoutDataDTO.getItemLogStr());
        //扩展的卡片修改方式
        if (cardEnum == WfpBatchMaintainCardEnum.PATH_BASE_AUTH_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_BASE_SHAR_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_BASE_REMIND_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_FUNCTION_AUTO_APPROVE_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_START_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_APPROVE_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_VOTE_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_ARCHIVE_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_ADVANCE_SUPERVISE_SET) {
            // Only the nine cards listed above get a cover-mode entry, and PATH_LIMIT_RECEIVER_SET
            // is not among them; coverType 1 is logged as overwrite (覆盖) and every other value as
            // append (追加).
            String coverStr = "";
            if (layoutDataDTO.getCoverType() == 1) {
                //覆盖
                coverStr = SystemEnv.getHtmlLabelName(90408L, "覆盖");
            } else {
                //追加
                coverStr = SystemEnv.getHtmlLabelName(90409L, "追加");
            }
            logValues.put(SystemEnv.getHtmlLabelName(104763L, "设置项维护方式"), coverStr);
        }

        WfpLogSmallType logSmallType = null;
        // The tab's type selects both the log subtype and the label under which the range text is
        // stored.
        switch (belongType) {
            case PATH:
                logSmallType = WfpLogSmallType.BATCH_MAINTAIN_PATH;
                logValues.put(SystemEnv.getHtmlLabelName(102546L, "调整审批流"), rangeLogStr);
                break;
            case NODE:
                logSmallType = WfpLogSmallType.BATCH_MAINTAIN_NODE;
                logValues.put(SystemEnv.getHtmlLabelName(115453L, "调整审批流节点"), rangeLogStr);
                break;
            case OPERATOR:
                logSmallType = WfpLogSmallType.BATCH_MAINTAIN_OPER;
                logValues.put(SystemEnv.getHtmlLabelName(116312L, "调整操作者"), rangeLogStr);
                break;
            default:
                break;
        }
        // Any type other than PATH, NODE or OPERATOR leaves logSmallType null, and the method
        // returns without writing a log.
        if (logSmallType == null) {
            return;
        }
        logValues.put(SystemEnv.getHtmlLabelName(102547L, "调整设置项"), itemLogStr);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(logSmallType);
        //关联id
        logEntity.setTargetId("123456789");
        //日志目标名称 批量维护实现类对应的卡片的label
        String targetName = SystemEnv.getHtmlLabelName(belongTab.getLabelId(), belongTab.getDesc()) + "-"
                + SystemEnv.getHtmlLabelName(cardEnum.getLabelId(), cardEnum.getDesc());
        // The tab label and card label are joined with a hyphen, so tab label A and card label B
        // give "A-B"; the same text is reused as the operation description.
        logEntity.setTargetName(targetName);
        //设置操作类型
        logEntity.setOperateType(WfLogOperateType.ADD);
        //描述
        logEntity.setOperatedesc(targetName);
        //日志字段信息
        logEntity.setNewValues(logValues);
        // Each log is written with operate type ADD, whatever cover mode was chosen.
        WfpLogCommonUtil.writeLog(logEntity);

    }
}
