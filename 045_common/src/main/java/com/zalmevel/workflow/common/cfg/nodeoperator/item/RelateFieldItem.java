/*
 * Supplies the settings form for an operator rule that links a source form to a target form, and a
 * display name built from the two forms. getSettingInfo lays out the browser, select and input
 * items, and fullOperatorShowInfo looks both forms up through RelateService. getOperator returns
 * the set unchanged, and getErrorMessageContent returns null without building anything.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.relate.RelateConfig;
import com.zalmevel.workflow.common.cfg.relate.service.RelateService;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.relate.WeaRelate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 説明：业务表单相关
 */
public class RelateFieldItem extends AbstractFieldItem {
    /**
     * Returns null, so this item gives no type key.
     */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        // Lays out the form items in a fixed order: the source form browser, the target select and
        // the target scope. Then come the source field, operator, input type and target field
        // selects, and finally the fixed content input.
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("业务表单相关");
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("frpt_form");

        weaBrowserBean.setModule( "formdatareport");

        Map<String,String> associativeProps = new HashMap<String, String>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        weaBrowserBean.setHasAdvanceSearch(true);
        item.setBrowserBean(weaBrowserBean);
        item.setHelpfulTip("sourceId");
        entity.getFieldData().add(item);

        //操作表单
        WeaFormItem targetIdItem = new WeaFormItem(WeaFormItemType.SELECT);
        targetIdItem.setHelpfulTip("targetId");
        entity.getFieldData().add(targetIdItem);

        //生成目的数据来源
        WeaFormItem targetScopeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Target scope offers option "1" for only the first matching row and option "2" for all
        // matching rows, with "1" preselected.
        List<WeaFormOption> targetScopeOptions = new ArrayList<>();
        WeaFormOption targetScopeOne = new WeaFormOption("1", SystemEnv.getHtmlLabelName(65204,"仅满足条件的第一条数据"));
        targetScopeOptions.add(targetScopeOne);
        targetScopeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(65205,"满足条件的所有数据")));
        targetScopeItem.setOptions(targetScopeOptions);
        targetScopeItem.setHelpfulTip("targetScope");
        targetScopeItem.setValue(targetScopeOne);
        entity.getFieldData().add(targetScopeItem);

        //非创建时设置签字意见
        if( !"1".equals(isCreate) ){
            // Sign order is added unless isCreate is exactly "1"; a null isCreate also gets it.
            entity.setSignOrder(getSignOrder(null));
        }

        //来源表单字段
        WeaFormItem sourceFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
        // This select and the three that follow start with empty option lists; nothing here fills
        // them.
        List<WeaFormOption> sourceFieldOptions = new ArrayList<>();
        sourceFieldItem.setOptions(sourceFieldOptions);
        sourceFieldItem.setHelpfulTip("sourceField");
        entity.getFieldData().add(sourceFieldItem);

        //运算符
        WeaFormItem operateItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> operateOptions = new ArrayList<>();
        operateItem.setOptions(operateOptions);
        operateItem.setHelpfulTip("operate");
        entity.getFieldData().add(operateItem);

        //输入类型
        WeaFormItem typeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> typeOptions = new ArrayList<>();
        typeItem.setOptions(typeOptions);
        typeItem.setHelpfulTip("type");
        entity.getFieldData().add(typeItem);

        //流程字段(目的表单字段)
        WeaFormItem flowFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> flowFieldOptions = new ArrayList<>();
        flowFieldItem.setOptions(flowFieldOptions);
        flowFieldItem.setHelpfulTip("targetField");
        entity.getFieldData().add(flowFieldItem);

        //内容(固定值)
        WeaFormItem contentFieldItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Plain text input that holds the fixed comparison value.
        contentFieldItem.setHelpfulTip("content");
        entity.getFieldData().add(contentFieldItem);
        return entity;
    }
    /**
     * 根据来源表单和目标表单获取对象名称
     * 用于前端展示
     * @param operatorSet
     * @return
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // The object name is left untouched when there is no matrix entity or no RelateService.
        OperatorMatrixEntity operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
        if(operatorMatrixEntity != null){
            long relateId = operatorMatrixEntity.getSourceId();
            long targetId = operatorMatrixEntity.getTargetId();
            RelateService relateService = RelateConfig.getRelateService();
            if(relateService != null){
                WeaRelate sourceRelate = relateService.getRelateById(relateId);
                WeaRelate targetRelate = relateService.getRelateById(targetId);
                StringBuffer relateObjectName = new StringBuffer();
                if(sourceRelate != null && targetRelate != null){
                    // Joins the source and target names with the literal separator "~@#$!"; for
                    // example, names A and B give "A~@#$!B".
                    relateObjectName.append(sourceRelate.getRelateName()).append("~@#$!").append(targetRelate.getRelateName());
                }
                // If either form is not found, the name is still overwritten, with an empty
                // string.
                operatorSet.setObjectName(relateObjectName.toString());
            }
        }
        return operatorSet;

    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String,Object> otherInfo) {
        // No operators are resolved here; the set comes back exactly as given.
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String,Object> otherInfo) {
        // No error entity is built for this item.
        return null;
    }

}
