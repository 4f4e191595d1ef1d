/*
 * Builds a text record comparing an old rule result with a new one and stores it through
 * CompareInfoService. All inputs are captured at construction and only read when execute runs:
 * both outcomes, the condition with its DRL, the value and entity maps, and the expression.
 */
package com.zalmevel.workflow.rule.common.util.runnable;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.entity.CompareInfo;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.service.CompareInfoService;

import java.util.Map;

public class CompareInfoThread extends LocalRunnable {
    private Boolean oldRule;
    private Boolean newRule;
    private ConditionBaseEntity conditionBase;
    private Map<String, Object> valueMap;
    private Map<String, ValueBaseEntity> entityMap;
    private ExpressionEntity expressionEntity;
    private CompareInfoService compareInfoService;
    public CompareInfoThread(Boolean oldRule,Boolean newRule,ConditionBaseEntity conditionBase,Map<String, Object> valueMap,Map<String, ValueBaseEntity> entityMap,ExpressionEntity expressionEntity,CompareInfoService compareInfoService) {
        this.oldRule = oldRule;
        this.newRule = newRule;
        this.conditionBase = conditionBase;
        this.valueMap = valueMap;
        this.entityMap = entityMap;
        this.expressionEntity = expressionEntity;
        this.compareInfoService = compareInfoService;
    }

    @Override
    public void execute() throws Exception {
        // The record has four lines, each ending in CRLF: "oldrule:" with the old result, then the
        // DRL with the value and entity maps as JSON, then "newrule:" with the new result, then
        // the expression as JSON.
        StringBuilder sb = new StringBuilder();
        // CRLF pairs inside the DRL become spaces so the DRL stays on one line of the record;
        // "rule a\r\nwhen" becomes "rule a when". The DRL first passes through
        // DataTransUtil.null2String, before the replacement is applied.
        sb.append("oldrule:").append(oldRule).append("\r\n");sb.append("drl:"+ DataTransUtil.null2String(conditionBase.getDrl()).replaceAll("\r\n"," ")+" valueMap:"+ JSON.toJSONString(valueMap)+" entityMap:"+JSON.toJSONString(entityMap)).append("\r\n");
        sb.append("newrule:").append(newRule).append("\r\n");sb.append("expressionEntity:"+JSON.toJSONString(expressionEntity)).append("\r\n");
        // The saved record keeps the condition alongside the text, so each record stays tied to
        // its condition.
        compareInfoService.saveCompareInfo(new CompareInfo(conditionBase,sb.toString()));
    }
}
