/*
 * Builds the two lists shown when editing a custom query's conditions or output columns: the
 * candidate items (leftDatas) and the items already chosen (destDatas). Fields of the related form
 * are loaded through the form-field service, pruned of unsupported types and indexed by id. The
 * stored condition or column rows for the query are then matched against that index, and negative
 * field ids are resolved as system columns. querySetType, either "condition" or "column", picks
 * both the stored table and whether detail-table fields may be offered. A missing right, a
 * non-positive related form or an unknown type each yields an empty result.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.setdetail;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryConditionEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDetailItemEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryDetailResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>描述: 获取自定义查询条件或列
 *
 * </p>
 */
public class GetCustomItemCmd extends AbstractCommand<CustomQueryDetailResultEntity> {
    @Autowired
    WfFormFieldService wfFormFieldService;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public GetCustomItemCmd(WeaUser user, Map<String, Object> params) {
        this.user = user;
        this.params = params;
    }

    @Override
    public CustomQueryDetailResultEntity execute(CommandContext commandContext) {
        // 是否有自定义查询维护权限
        if (!customQuerySetUtil.hasSetRight(user)) {
            return new CustomQueryDetailResultEntity();
        }
        // relatedForm and queryId are read from the request params as strings; only a positive
        // relatedForm leads to any lookup, while queryId is passed on to the DAO unchecked.
        long relatedForm = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("relatedForm")));
        long queryId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("queryId")));
        String querySetType = DataTransUtil.null2String(params.get("querySetType"));
        if (relatedForm > 0L) {
            // 根据关联表单及查询条件获取表单字段
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("containsComplexAndPanel", false);
            otherParams.put("containsPanel", true);
            otherParams.put("panelComponentKeyList", Collections.singleton(String.valueOf(ComponentType.Paragraph)));
            WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
            wfFormFieldCondition.setRelateKey(relatedForm);
            wfFormFieldCondition.setRelateType(WfpRelateFormType.WEA_FORM);
            wfFormFieldCondition.setOtherParams(otherParams);
            List<WfFormFieldEntity> formFields = wfFormFieldService.getFormFieldByCondition(wfFormFieldCondition, user);
            // 移除无法使用的字段
            CustomQuerySetUtil.removeUnSupportedColumn(formFields);
            // Field ids must be unique here, since Collectors.toMap throws IllegalStateException
            // on a repeated key; the map is built after pruning, so a stored row that points at a
            // removed field finds no entry and is dropped below.
            Map<Long, WfFormFieldEntity> formFieldsMap = formFields.stream().collect(Collectors.toMap(WfFormFieldEntity::getId, Function.identity()));
            // 获取当前维护好的条件列
            List<CustomQueryConditionEntity> userSetList = new ArrayList<>();
            // Only the two known types load stored rows; any other value returns an empty result
            // before the candidate list is built.
            if ("condition".equals(querySetType)) {
                userSetList = customQueryDao.selectConditionSetById(queryId, user, ModuleUtil.getModule());
            } else if ("column".equals(querySetType)) {
                userSetList = customQueryDao.selectColumnSetById(queryId, user, ModuleUtil.getModule());
            } else {
                return new CustomQueryDetailResultEntity();
            }
            // 构建返回数据
            CustomQueryDetailResultEntity results = new CustomQueryDetailResultEntity();
            List<CustomQueryDetailItemEntity> leftDatas = new ArrayList<>();
            // System columns are put first in the candidate list, so they come before the form
            // fields for both types.
            CustomQuerySetUtil.getSystemColumns(leftDatas, user);
            List<CustomQueryDetailItemEntity> destDatas = new ArrayList<>();
            results.setLeftDatas(leftDatas);
            results.setDestDatas(destDatas);
            results.setQueryId(queryId);
            // Conditions may use main-table or detail-table fields, each labelled by its table;
            // output columns keep only main-table fields. Deleted fields stay in the list, with
            // their delete flag passed on.
            formFields.forEach(item -> {
                if ("condition".equals(querySetType)) {
                    leftDatas.add(new CustomQueryDetailItemEntity(item.getId(), item.getName(), item.isDetail() ? "明细表" : "主表", item.isDelete()));
                } else if ("column".equals(querySetType)) {
                    // 输出字段 过滤明细
                    if (!item.isDetail()) {
                        leftDatas.add(new CustomQueryDetailItemEntity(item.getId(), item.getName(), "主表", item.isDelete()));
                    }
                }
            });
            // With no stored rows, the chosen list is filled with the system columns as a default,
            // the same set already at the head of the candidate list.
            if (!CollectionUtils.isEmpty(userSetList)) {
                userSetList.forEach(item -> {
                    // A negative field id marks a system column, looked up by that key in the
                    // system column enum and labelled in the user's language, with the enum's
                    // default label as the fallback.
                    if (item.getFieldId() < 0) {
                        // 系统字段
                        RequestListSystemColumnEnum systemColumnByKey = RequestListSystemColumnEnum.getSystemColumnByKey(item.getFieldId());
                        destDatas.add(new CustomQueryDetailItemEntity(systemColumnByKey.getKey(), SystemEnv.getHtmlLabelName(systemColumnByKey.getLabelid(),
                                user.getLanguageId(), user.getTenantKey(), systemColumnByKey.getDefaultLabel()), "系统"));
                    } else {
                        // Positive ids are kept only when the field is still among the pruned form
                        // fields; for example, a stored row for field 42 that was removed as
                        // unsupported adds nothing.
                        WfFormFieldEntity wfFormFieldEntity = formFieldsMap.get(item.getFieldId());
                        if (wfFormFieldEntity != null) {
                            destDatas.add(new CustomQueryDetailItemEntity(wfFormFieldEntity.getId(), wfFormFieldEntity.getName(),
                                    wfFormFieldEntity.isDetail() ? "明细表" : "主表", wfFormFieldEntity.isDelete()));
                        }
                    }
                });
            } else {
                //都为空 获取系统字段用作显示一遍输出字段
                CustomQuerySetUtil.getSystemColumns(destDatas, user);
            }
            return results;
        } else {
            return new CustomQueryDetailResultEntity();
        }
    }

}
