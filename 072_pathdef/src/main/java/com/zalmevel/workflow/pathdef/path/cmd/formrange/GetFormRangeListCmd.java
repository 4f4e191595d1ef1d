/*
 * Builds the form-range list for one workflow as a map holding "datas" (one row per range
 * configuration) and "sourceName". Range rows are loaded first, then the workflow's base info to
 * form a label, then all related forms in one query grouped by range id. Each range row becomes a
 * map of string ids, flags, a condition descriptor with readable condition text, and the formatted
 * forms.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.form.util.WfpFormRangeUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.RelateFormCloneDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 表单范围信息列表
 */
public class GetFormRangeListCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(GetFormRangeListCmd.class);
    @Autowired
    private FormRangeDao formRangeDao;
    @Autowired
    private RelateFormCloneDao relateFormCloneDao;
    @Autowired
    private BaseInfoDao baseInfoDao;

    private long workflowId;
    @Autowired
    private WfpFormRangeUtil wfpFormRangeUtil;
    @Autowired
    private ConditionSetUtil conditionSetUtil;

    public GetFormRangeListCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // "datas" is put in before the id check, so even the early return gives callers an empty
        // list under that key.
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = new ArrayList<>();
        result.put("datas", datas);
        if (workflowId <= 0) {
            return result;
        }
        List<WfpRelateFormRangeEntity> entityList = formRangeDao.selectByWfId(workflowId, user.getTenantKey());
        //配置来源（流程名称-自由流程关联表单设置）
        WfpBaseInfoEntity baseInfoEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        // The label joins the workflow name with a localized suffix; baseInfoEntity is used
        // without a null check.
        String sourceName = baseInfoEntity.getWorkflowName() + SystemEnv.getHtmlLabelName(226047L, "-自由流程关联表单设置");
        List<Long> rangeIds = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
        List<WfpRelateFormEntity> relateFormList = new ArrayList<>();
        // The related-form query is skipped when there are no ranges, which avoids an empty IN
        // list.
        if (rangeIds.size() > 0) {
            relateFormList = relateFormCloneDao.selectByRangeIds(rangeIds, workflowId, user.getTenantKey());
        }
        // Grouping by range id lets each range look up its forms without another query.
        Map<Long, List<WfpRelateFormEntity>> relateFormMap = relateFormList.stream().collect(Collectors.groupingBy(WfpRelateFormEntity::getRangeId));
        for (WfpRelateFormRangeEntity entity : entityList) {
            Map<String, Object> data = new HashMap<>();
            // Ids and order values are sent as strings, for example 15 becomes "15".
            data.put("id", entity.getId() + "");
            data.put("isDefault", BoolTransUtil.toBool(entity.getIsDefault()));
            data.put("workflowId", workflowId + "");
            Map<String, Object> conditionData = new HashMap<>();
            // A condition id of 0 or less becomes an empty key, and no condition text is looked up
            // for it.
            conditionData.put("conditionKey", entity.getConditionId() <= 0 ? "" : entity.getConditionId() + "");
            conditionData.put("source", ConditionSource.FREE_WORKFLOW_RULE.getType());
            conditionData.put("sourceName", sourceName);
            String conditionCn = "";
            if (entity.getConditionId() > 0) {
                Map<String, Object> conditionParams = new HashMap<>();
                conditionParams.put("workflowId", workflowId);
                // The workflow id is passed in the params so the condition text can be resolved
                // for this workflow.
                conditionCn = conditionSetUtil.getConditionCn(entity.getConditionId(), user, conditionParams);
            }
            conditionData.put("conditionCn", conditionCn);
            data.put("conditionId", conditionData);
            List<WfFormEntity> formRangeList = new ArrayList<>();
            // Ranges with no related forms get an empty list instead of a missing key.
            if (relateFormMap.containsKey(entity.getId())) {
                //格式化表单范围
                formRangeList = wfpFormRangeUtil.formatBrowser(relateFormMap.get(entity.getId()), user);
            }

            data.put("relateFormRange", formRangeList);
            data.put("orderId", entity.getOrderId() + "");
            data.put("enable", BoolTransUtil.toBool(entity.getIsEnable()));
            datas.add(data);
        }
        // sourceName is only present when workflowId was positive; the early return omits it.
        result.put("sourceName", sourceName);
        return result;
    }
}
