/*
 * Builds the form controls for the reverse operator settings page for one user: a required
 * source-type select, a required operate-type select, and one single-select browser item per
 * operator item type. execute fetches the general-category operator item types once. It shares
 * that array between the source-type select and the browser loop, so both are driven by the same
 * list. Labels and browser type keys come from getSourceTypeOptionLabel in the parent command. The
 * user is kept only to resolve the tenant for the subcompany check.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.reverseoperator.ReverseOperateType;
import com.zalmevel.workflow.common.dto.reverseoperator.FontEndControlsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetFrontEndControlsCmd extends PubReverseOperatorCmd<FontEndControlsDto>{
    /**
     * Kept for getTenantKey; when it is null the tenant key falls back to the current tenant
     * context.
     */
    private WeaUser user;
    public GetFrontEndControlsCmd(WeaUser user) {
        this.user =user;
    }

    @Override
    public FontEndControlsDto execute(CommandContext commandContext) {
        FontEndControlsDto fontEndControlsDto = new FontEndControlsDto();
        int bigType = OperatorBigType.GENERAL.getBigType();
        // The same array feeds both the source-type options and the browser items below, so their
        // entries line up by type.
        OperatorItemType[] operatorItemTypes = OperatorItemType.getOperatorItemTypeByBigType(bigType,9);
        //来源类型item
        WeaFormItem sourceTypeItem = getSourceTypeItem(operatorItemTypes);
        fontEndControlsDto.setSourceTypeItem(sourceTypeItem);

        //操作类型item
        WeaFormItem targetTypeItem = getTargetTypeItem();
        fontEndControlsDto.setOperateTypeItem(targetTypeItem);

        //浏览按钮item
        Map<String, WeaFormItem> typeBrowserItems = new HashMap<>();
        List<OperatorItemType> operatorItemTypeList =Arrays.asList(operatorItemTypes);
        // Map keys are operatorItemType.getType(), the same values used as source-type option
        // values, so the front end can look up a browser by the selected source type.
        for (OperatorItemType operatorItemType : operatorItemTypeList) {
            // Mode 1 asks for the browser type key, e.g. HRM_GENERAL_ROLE gives "role"; types
            // without a case in the switch give an empty string here.
            String type = getSourceTypeOptionLabel(operatorItemType,1);

            WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            weaBrowserBean.setMultiple(false);
            weaBrowserBean.setType(type);
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            Map<String, Object> associativeProps = new HashMap<>();
            associativeProps.put("displayInput", true);
            associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
            weaBrowserBean.setBrowserAssociativeProps(associativeProps);

            //对应部门与分部带上虚拟属性
            if(operatorItemType==OperatorItemType.HRM_GENERAL_DEPARTMENT ||operatorItemType==OperatorItemType.HRM_GENERAL_SUBCOMPANY){
                Map<String, Object> commonParams = new HashMap<>();
                commonParams.put("virtualType","All");
                weaBrowserBean.setCommonParams(commonParams);
            }

            item.setBrowserBean(weaBrowserBean);
            typeBrowserItems.put(operatorItemType.getType(),item);
        }
        fontEndControlsDto.setTypeBrowserItems(typeBrowserItems);
        return fontEndControlsDto;
    }

    /**
     * Offers every ReverseOperateType constant in declaration order. Each option value is the
     * constant's index turned into a string by DataTransUtil.null2String, and each label is
     * localized through its label id with its label name as fallback. The first option is
     * preselected.
     */
    private WeaFormItem getTargetTypeItem(){
        WeaFormItem targetTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> targetTypeOptions = new ArrayList<>();
        List<ReverseOperateType> reverseOperateTypes = Arrays.asList(ReverseOperateType.values());
        for(ReverseOperateType reverseOperateType:reverseOperateTypes){
            targetTypeOptions.add(new WeaFormOption(DataTransUtil.null2String(reverseOperateType.getIndex()), SystemEnv.getHtmlLabelName(reverseOperateType.getLabelId(),reverseOperateType.getLabelName())));
        }
        targetTypeItem.setOptions(targetTypeOptions);
        if(targetTypeOptions!=null&&targetTypeOptions.size()>0){
            targetTypeItem.setValue(targetTypeOptions.get(0));
        }
        targetTypeItem.setRequired(true);
        return targetTypeItem;
    }

    /**
     * Options follow the array order. A subcompany entry is dropped when the tenant does not
     * support subcompanies, and any type whose label comes back empty is skipped, so the first
     * surviving option becomes the default value.
     */
    private WeaFormItem getSourceTypeItem(OperatorItemType[] operatorItemTypes){
        boolean isSuportSubCompany = OrgConfig.getSubCompService().isSubCompanySupport(getTenantKey(this.user));
        WeaFormItem sourceTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> sourceTypeOptions = new ArrayList<>();
        if(operatorItemTypes!=null&&operatorItemTypes.length>0){
            for(OperatorItemType operatorItemType:operatorItemTypes){
                if(isSuportSubCompany ||operatorItemType!=OperatorItemType.HRM_GENERAL_SUBCOMPANY){
                    String content = getSourceTypeOptionLabel(operatorItemType, 0);
                    // An empty label means getSourceTypeOptionLabel had no case for this type.
                    if (!"".equals(content)) {
                        sourceTypeOptions.add(new WeaFormOption(operatorItemType.getType(),content));
                    }
                }

            }
        }
        sourceTypeItem.setOptions(sourceTypeOptions);
        if(sourceTypeOptions!=null&&sourceTypeOptions.size()>0){
            sourceTypeItem.setValue(sourceTypeOptions.get(0));
        }
        sourceTypeItem.setRequired(true);
        return sourceTypeItem;
    }
}
