/*
 * Resolves the display text of a sub-company mark field while a request runs. getValue uses the
 * field's getOrginalValue as the key into the request context and splits the stored value on
 * commas. For KV_SUB it uses each id directly; for KV_PARENT_SUB it first swaps each id for its
 * parent's id. getDeptShowValue then loads that sub-company and copies one entry of its
 * otherParams into the field's show value, chosen by the field's show type. getComProps defines no
 * configuration items for this field kind.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldShowType;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 分部字段取值
 *
 */

public class SubMarkFieldValueImpl implements MarkFieldValueInterface<String> {



    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {

        MarkFieldTypeEnum markFieldTypeEnum = fieldEntity.getMarkFieldType();
        Map<Long, WfFieldValueEntity>  tableDatas = requestInfo.getRequestContext();
        // The original value is parsed to a long and used as the key into the request context map,
        // so it must hold the id of a form field present in that map.
        WfFieldValueEntity wfFieldValueEntity = tableDatas.get(DataTransUtil.getLongValue(fieldEntity.getOrginalValue()));
        String tableValues = wfFieldValueEntity.getValue();
        List<String> tableValueList = Arrays.asList(tableValues.split(","));

        // Each id is handled in turn and every pass writes the same showValue, so for a stored
        // value of "12,34" the text ends up coming from sub-company 34 alone.
        for(String val : tableValueList){

            // Any other mark field type leaves the show value untouched.
            switch (markFieldTypeEnum){
                case KV_SUB:

                    long subId = DataTransUtil.getLongValue(val);
                    // 获得子公司相关属性
                    getDeptShowValue(fieldEntity,subId);
                    break;
                // The id is replaced by getSuperSub's result before display, so a value 12 whose
                // parent is 5 is shown with the attributes of sub-company 5.
                case KV_PARENT_SUB:

                    subId = DataTransUtil.getLongValue(val);
                    // 获取上级分部
                    subId = OrgConfig.getSubCompService().getSuperSub(subId).getSubCompanyId();
                    // 获得上级分部相关属性
                    getDeptShowValue(fieldEntity,subId);
                    break;
                default:break;
            }

        }


    }


    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        // Sub-company fields add no form items, and callers receive null rather than an empty map.
        return null;
    }




    /**
     * 按显示类型设置分部的显示值
     * @param fieldEntity
     * @param subId
     */
    private void getDeptShowValue(MarkFieldEntity fieldEntity,long subId){

        // 获取表单域当中显示的内容
        MarkFieldShowType markFieldShowType =  fieldEntity.getShowType();
        SubCompService subCompService = OrgConfig.getSubCompService();
        WeaSubCompany weaSubCompany = subCompService.getSubCompById(subId);
        Map<String, Object> otherParams = weaSubCompany.getOtherParams();

        // Each show type reads one key of otherParams. A type with no case here keeps the previous
        // show value, while a key absent from the map sets the show value to null.
        switch (markFieldShowType){

            case SIMPLE_NAME:
                fieldEntity.setShowValue((String) otherParams.get("simpleName"));
                break;
            case FULL_NAME:
                fieldEntity.setShowValue((String) otherParams.get("fullName"));
                break;
            case CODE:
                fieldEntity.setShowValue((String) otherParams.get("code"));
                break;
            case ABBR:
                fieldEntity.setShowValue((String) otherParams.get("abbr"));
                break;
            case PUB_ABBR:
                fieldEntity.setShowValue((String) otherParams.get("pubAbbr"));
                break;
            default:
                break;
        }



    }
}
