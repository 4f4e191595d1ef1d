/*
 * Builds the editable table for configuring the order in which node operators are taken: one
 * select column for the judgment rule and one for ascending or descending order. The constructor
 * resolves the numeric operator type and include type into enums and reads whether security levels
 * are enabled for the user's tenant. execute then assembles the columns, each column's select
 * options and the existing rows. The judgment-rule options depend on the operator type, the
 * include type and the security-level flag, and the existing rows come from parsing
 * executeOrderList through WfpOperatorUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.entity.EditableColumn;
import com.zalmevel.datasecurity.entity.EditableTable;
import com.zalmevel.datasecurity.entity.FormItemInfos;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExecuteOrderEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExecuteOrderType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class getOperatorExecuteOrderListCmd extends AbstractCommonCommand<EditableTable<Map<String, Object>>> {

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public EditableTable<Map<String, Object>> execute(CommandContext commandContext) {
        EditableTable<Map<String, Object>> editableTable = new EditableTable<>();
        editableTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        List<EditableColumn> columns = editableTable.getColumns();

        EditableColumn judgmentRuleColumn = new EditableColumn();
        // comKey matches the comProps key set further down, which links each column to its select
        // definition.
        judgmentRuleColumn.setComKey("judgmentRule");
        judgmentRuleColumn.setDataIndex("judgmentRule");
        judgmentRuleColumn.setTitle(SystemEnv.getHtmlLabelName(140330L, "判断规则"));
        judgmentRuleColumn.setWidth("50%");

        EditableColumn orderSrcColumn = new EditableColumn();
        orderSrcColumn.setComKey("orderSrc");
        orderSrcColumn.setDataIndex("orderSrc");
        orderSrcColumn.setTitle(SystemEnv.getHtmlLabelName(140331L, "正序/倒序"));
        orderSrcColumn.setWidth("45%");

        columns.add(judgmentRuleColumn);
        columns.add(orderSrcColumn);

        HashMap<String, FormItemInfos<?>> comProps = new HashMap<>();
        comProps.put("judgmentRule", this.getJudgementRule());
        comProps.put("orderSrc", this.getOrderSrc());
        editableTable.setComProps(comProps);
        editableTable.setData(this.getData());
        return editableTable;
    }

    /**
     * A null or empty executeOrderList gives no rows; otherwise WfpOperatorUtil parses it and also
     * receives the security-level flag.
     */
    public List<Map<String, Object>> getData(){
        List<Map<String, Object>> datas = new ArrayList<>();
        if(executeOrderList != null && !"".equals(executeOrderList)){
            datas.addAll(WfpOperatorUtil.getOperatorExecuteOrderList(executeOrderList, enableSecurityLevel));
        }
        return datas;
    }

    /**
     * Options are added in a fixed order and the first one becomes the default. For example,
     * HRM_GENERAL_OUTTER gets create order then select order, with create order as default; a type
     * outside every listed group, with security levels off, gets show order then create order,
     * with show order as default.
     */
    public FormItemInfos<Map<String, Object>> getJudgementRule(){
        FormItemInfos<Map<String, Object>> judgmentRule = new FormItemInfos<>();
        judgmentRule.setItemType("SELECT");
        List<Map<String, Object>> judgmentRuleDatas = new ArrayList<>();

        int bigType = type.getBigType();
        // The two external-user types and customer-portal operators get neither the security level
        // option nor the show order option.
        if(!(type == OperatorItemType.HRM_GENERAL_OUTTER||type == OperatorItemType.HRM_GENERAL_ALL_OUT_USER
                ||bigType == OperatorBigType.CUSTOMER_PORTAL.getBigType())){
            Map<String, Object> secLevel = new HashMap<>();
            secLevel.put("id", OperatorExecuteOrderType.SEC_LEVEL.getOrderType());
            secLevel.put("content", SystemEnv.getHtmlLabelName(OperatorExecuteOrderType.SEC_LEVEL.getLabelId(),OperatorExecuteOrderType.SEC_LEVEL.getDesc()));
            secLevel.put("value", OperatorExecuteOrderType.SEC_LEVEL.getOrderType());
            //启用了安全级别时才加入安全级别选项
            if(enableSecurityLevel){
                judgmentRuleDatas.add(secLevel);
            }

            Map<String, Object> showOrder = new HashMap<>();
            showOrder.put("id", OperatorExecuteOrderType.SHOW_ORDER.getOrderType());
            showOrder.put("content", SystemEnv.getHtmlLabelName(OperatorExecuteOrderType.SHOW_ORDER.getLabelId(),OperatorExecuteOrderType.SHOW_ORDER.getDesc()));
            showOrder.put("value", OperatorExecuteOrderType.SHOW_ORDER.getOrderType());
            judgmentRuleDatas.add(showOrder);
        }

        Map<String, Object> createOrder = new HashMap<>();
        createOrder.put("id", OperatorExecuteOrderType.CREATE_ORDER.getOrderType());
        createOrder.put("content", SystemEnv.getHtmlLabelName(OperatorExecuteOrderType.CREATE_ORDER.getLabelId(),OperatorExecuteOrderType.CREATE_ORDER.getDesc()));
        createOrder.put("value", OperatorExecuteOrderType.CREATE_ORDER.getOrderType());
        // Create order is offered for every type, so the list is never empty and get(0) below
        // always finds an element.
        judgmentRuleDatas.add(createOrder);

        // Select order is offered only for these HRM types, and for HRM_FIELD only with include
        // type OPERATOR or FIELD_OPERATOR_MANAGER.
        if(type == OperatorItemType.HRM_GENERAL_HRMRESOURCE || type == OperatorItemType.HRM_GENERAL_OUTTER
                || (type == OperatorItemType.HRM_FIELD &&
                (includeType==OperatorIncludeType.OPERATOR || includeType==OperatorIncludeType.FIELD_OPERATOR_MANAGER))){
            Map<String, Object> selectOrder = new HashMap<>();
            selectOrder.put("id", OperatorExecuteOrderType.SELECT_ORDER.getOrderType());
            selectOrder.put("content", SystemEnv.getHtmlLabelName(OperatorExecuteOrderType.SELECT_ORDER.getLabelId(),OperatorExecuteOrderType.SELECT_ORDER.getDesc()));
            selectOrder.put("value", OperatorExecuteOrderType.SELECT_ORDER.getOrderType());
            judgmentRuleDatas.add(selectOrder);
        }
        judgmentRule.setData(judgmentRuleDatas);
        // Because the default follows option order, it is security level when offered, otherwise
        // show order, otherwise create order.
        judgmentRule.setDefaultValue(DataTransUtil.null2String(judgmentRuleDatas.get(0).get("id")));
        return judgmentRule;
    }
    /**
     * Always the same two options, ascending then descending, with ascending as the default
     * whatever the operator type.
     */
    public FormItemInfos<Map<String, Object>> getOrderSrc(){
        FormItemInfos<Map<String, Object>> orderSrc = new FormItemInfos<>();
        orderSrc.setItemType("SELECT");
        List<Map<String, Object>> orderSrcDatas = new ArrayList<>();

        Map<String, Object> asc = new HashMap<>();
        asc.put("id", OperatorExecuteOrderEnum.ASC.getOrderId());
        asc.put("content", SystemEnv.getHtmlLabelName(OperatorExecuteOrderEnum.ASC.getLabelId(),OperatorExecuteOrderEnum.ASC.getDesc()));
        asc.put("value", OperatorExecuteOrderEnum.ASC.getOrderId());
        orderSrcDatas.add(asc);

        Map<String, Object> desc = new HashMap<>();
        desc.put("id", OperatorExecuteOrderEnum.DESC.getOrderId());
        desc.put("content", SystemEnv.getHtmlLabelName(OperatorExecuteOrderEnum.DESC.getLabelId(),OperatorExecuteOrderEnum.DESC.getDesc()));
        desc.put("value", OperatorExecuteOrderEnum.DESC.getOrderId());
        orderSrcDatas.add(desc);

        orderSrc.setData(orderSrcDatas);
        orderSrc.setDefaultValue(DataTransUtil.null2String(OperatorExecuteOrderEnum.ASC.getOrderId()));
        return orderSrc;
    }

    /**
     * Set only by the constructor; type and includeType decide which options getJudgementRule
     * offers.
     */
    OperatorItemType type;
    OperatorIncludeType includeType;
    String executeOrderList;
    WeaUser user;
    /**
     * Read once at construction; it both gates the security level option and is passed to the row
     * parser in getData.
     */
    boolean enableSecurityLevel;
    /**
     * The user must be non-null, because its tenant key is read here.
     */
    public getOperatorExecuteOrderListCmd(int type, int includeType, String executeOrderList, WeaUser user){
        this.type = OperatorItemType.getOperatorItemType(type);
        this.includeType = OperatorIncludeType.getOperatorIncludeType(includeType);
        this.executeOrderList = executeOrderList;
        this.user = user;
        this.enableSecurityLevel= OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
    }
}
