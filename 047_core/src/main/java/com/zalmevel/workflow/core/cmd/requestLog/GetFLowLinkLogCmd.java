/*
 * Builds the paged table that explains, for one request log entry, how each outgoing link of the
 * flow was judged when the request moved on. execute rejects a bad logId, sets up the table and
 * its columns, then loads the link log rows for that logId. setTableData groups the rows by source
 * node into one sub-table each, and getLineData turns every row into a display object. That
 * display object holds localized node names, yes/no labels, the translated condition text, the
 * recorded field values and the reason a link was not taken. The workflow id needed to resolve
 * form fields comes from the request log entry, falling back to the request's base record when the
 * entry has none.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkConFiledEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogVo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.NotFLowReasonEnum;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.common.GetConditionTextValueCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowLinkLogDao;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpVariableContextRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * A command run by the command framework; each instance serves one request for one log entry,
 * since the ids it works on are fixed in the constructor.
 */
public class GetFLowLinkLogCmd extends AbstractCommand<WeaResult<Object>> {
    private Logger logger = LoggerFactory.getLogger(GetFLowLinkLogCmd.class);
    /**
     * Parsed from the "logId" parameter; execute treats -1 as a missing or unusable id.
     */
    private long logId;
    private long userId;
    private String tenantKey;
    private int languageId;

    @Autowired
    FlowLinkLogDao linkLogDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired private WfFormFieldService wfFormFieldService;
    @RpcReference(group = "workflow_engine")
    ConditionRest conditionRest;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    protected WfpContextRest wfpContextRest;

    @RpcReference(group = "workflow_engine")
    WfpVariableContextRest wfpVariableContextRest;


    /**
     * The user must be non-null, because its ids, tenant key and language are read here. The
     * language and tenant are then used by every label lookup below.
     */
    public GetFLowLinkLogCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        userId = user.getUserId();
        tenantKey = user.getTenantKey();
        languageId = user.getLanguageId();
        logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Failing here returns before any DAO or remote call is made.
        if(logId==-1){
            return WeaResult.fail("param logId err!");
        }

        // Columns are set before data, so a table with no data still carries its headers.
        WeaTable weaTable = getWeaTable();
        setTableColumn(weaTable);

        List<LinkLogBo> linkLogBos = getDbData();
        setTableData(weaTable,linkLogBos);

        return WeaResult.success(weaTable);
    }

    private WeaTable getWeaTable() {
        WeaTable weaTable = new WeaTable();
        weaTable.setModule(ModuleUtil.getModuleName());
        weaTable.setPageUid("wfc_table_flow_link_log");
        return weaTable;
    }

    /**
     * Each column's second argument is the key each row's value is read under; the label ids pick
     * localized headers, with the Chinese text as the fallback.
     */
    private void setTableColumn(WeaTable weaTable) {
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230874L,languageId,tenantKey,"目标节点"),"targetNode","10%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230875L,languageId,tenantKey,"出口名称"),"linkName","15%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230876L,languageId,tenantKey,"默认出口"),"isDefault","10%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230877L,languageId,tenantKey,"出口条件"),"conditionCn","28%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230871L,languageId,tenantKey,"当前字段值"),"filedValues","18%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230872L,languageId,tenantKey,"当前流转的出口"),"currentFLowLink","15%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230873L,languageId,tenantKey,"未流转原因"),"notFlowReason","18%"));
        weaTable.setColumns(weaTableColumns);
    }

    private List<LinkLogBo> getDbData(){
        return linkLogDao.findLinkLog(logId,tenantKey);
    }


    /**
     * When no rows exist for the logId, only an error is logged and the table keeps no data, but
     * execute still returns it as a success.
     */
    private void setTableData(WeaTable weaTable, List<LinkLogBo> linkLogBos) {
        if(CollectionUtils.isEmpty(linkLogBos)){
            logger.error("logId:{} not exists!",logId);
            return;
        }

        // A LinkedHashMap keeps source nodes in the order they first appear in the DAO result.
        // Rows inside each group keep their original order.
        Map<Long, List<LinkLogBo>> srcNodeLink = linkLogBos.stream().collect(Collectors.groupingBy(LinkLogBo::getSourceNodeId, LinkedHashMap::new, Collectors.toList()));
        List<Map<String, Object>> tables = new ArrayList<>();

        // An AtomicInteger is used because the lambda below cannot reassign a local counter;
        // sub-tables are numbered from 1 upward.
        AtomicInteger index = new AtomicInteger(1);

        // The log entry and the workflow's form fields are fetched once here and shared by every
        // row, rather than being looked up per link.
        RequestLogEntity requestLogDetail = getLogEntity();
        List<WfFormFieldEntity> formFields = wfFormFieldService.getFormFieldByCondition(new WfFormFieldCondition(Long.valueOf(requestLogDetail.getWorkflowid())), user);
        srcNodeLink.forEach((srcNodeId,nodeLinks)->{
            Map<String, Object> table = new HashMap<>();
            table.put("key",getTableKey(index.getAndIncrement()));
            String srcNodeName = wfpNodeRest.getNodeNameBylangId(srcNodeId, userId, languageId);
            table.put("title",getTitle(srcNodeName));

            List<LinkLogVo> linkLogVos = new ArrayList<>();
            table.put("data",linkLogVos);

            for(LinkLogBo linkLogBo : nodeLinks){
                LinkLogVo linkLogVo = getLineData(linkLogBo,requestLogDetail,formFields);
                linkLogVos.add(linkLogVo);
            }
            tables.add(table);
        });

        weaTable.setData(tables);
    }

    /**
     * Reads the log entry and fills in a missing workflow id in place. When the stored workflowid
     * is zero or negative, the id is taken from the request base record found by the entry's
     * targetid. If no such record exists, the entry is returned unchanged.
     */
    private RequestLogEntity getLogEntity() {
        RequestLogEntity requestLogDetail = requestLogDao.getRequestLogDetail(logId, user.getTenantKey());
        if(requestLogDetail.getWorkflowid()<=0){
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestLogDetail.getTargetid(), user.getTenantKey());
            if(requestBaseInfo != null) {
                requestLogDetail.setWorkflowid(requestBaseInfo.getWorkflowId());
            }
        }
        return requestLogDetail;
    }

    /**
     * Maps one stored link row to a display row, resolving the target node name through the remote
     * node service. Condition text and field values are filled only when the link has a condition
     * (conditionKey > 0); otherwise those two columns stay unset.
     */
    private LinkLogVo getLineData(LinkLogBo linkLogBo,RequestLogEntity requestLogDetail,List<WfFormFieldEntity> formFields) {
        LinkLogVo linkLogVo = new LinkLogVo();
        linkLogVo.setId(linkLogBo.getId());
        linkLogVo.setLinkName(linkLogBo.getLinkName());
        linkLogVo.setTargetNode(wfpNodeRest.getNodeNameBylangId(linkLogBo.getTargetNodeId(),userId,languageId));
        linkLogVo.setIsDefault(getBoolStr(linkLogBo.getIsDefault()));

        if(linkLogBo.getConditionKey()>0){
            String conditionCn = linkLogBo.getConditionCn();
            // The stored condition text is sent keyed by linkId, and the translated text is read
            // back under the same key. If the service returns an empty map, the raw stored text is
            // shown instead.
            Map<Long, String> longStringMap = conditionRest.transConditionCnLogStr(Collections.singletonMap(linkLogBo.getLinkId(), linkLogBo.getConditionCn()), user);
            if(!CollectionUtils.isEmpty(longStringMap)){
                conditionCn = longStringMap.get(linkLogBo.getLinkId());
            }

            linkLogVo.setConditionCn(conditionCn);

            String filedValues = linkLogBo.getFiledValues();
            if(!StringUtils.isEmpty(filedValues)){
                // The recorded values are a JSON array of LinkConFiledEntity. Each one becomes a
                // "name：value" string in the same order as the array.
                List<LinkConFiledEntity> linkConFiledBos = JSON.parseArray(filedValues, LinkConFiledEntity.class);
                if (!CollectionUtils.isEmpty(linkConFiledBos)) {
                    List filedValue = new ArrayList<>();
                    for(LinkConFiledEntity linkConFiledBo : linkConFiledBos){
                        filedValue.add(getConField(linkConFiledBo,requestLogDetail,formFields));
                    }
                    linkLogVo.setFiledValues(filedValue);
                }
            }
        }

        // Both a localized yes/no string and a boolean are set, so the row carries the flag in two
        // forms.
        linkLogVo.setCurrentFLowLink(getBoolStr(linkLogBo.getIsCurrentFLowLink()));
        linkLogVo.setCurrentFlowLink(BoolTransUtil.toBool(linkLogBo.getIsCurrentFLowLink()));

        if(linkLogBo.getNotFlowReason() != null) {

            NotFLowReasonEnum notFlowReason = linkLogBo.getNotFlowReason();
            // A must-pass-branch reason needs the node name, so it is assembled as label【node
            // name】label. Every other reason uses the enum's own label id, with its desc as the
            // fallback text.
            if(notFlowReason == NotFLowReasonEnum.MUST_PASS_BRANCH){
                StringBuffer sb = new StringBuffer();
                sb.append(SystemEnv.getHtmlLabelName(231845L, languageId, tenantKey, "指定分支"));
                sb.append("【");
                sb.append(wfpNodeRest.getNodeNameBylangId(linkLogBo.getMustPassNode(), userId, languageId));
                sb.append("】");
                sb.append(SystemEnv.getHtmlLabelName(231846L, languageId, tenantKey, "未到达"));
                linkLogVo.setNotFlowReason(sb.toString());
            }else {
                linkLogVo.setNotFlowReason(SystemEnv.getHtmlLabelName(linkLogBo.getNotFlowReason().getLabelId(), languageId, tenantKey, linkLogBo.getNotFlowReason().getDesc()));
            }
        }

        return linkLogVo;
    }


    /**
     * Produces keys such as "table-linkLog-3" for index 3.
     */
    private String getTableKey(int index) {
        StringBuffer sb = new StringBuffer();
        sb.append("table");
        sb.append("-");
        sb.append("linkLog");
        sb.append("-");
        sb.append(index);
        return sb.toString();
    }

    /**
     * Produces label（label：node name）, for example 出口设置（源节点：Approve） with the default texts and a
     * node named Approve.
     */
    private String getTitle(String nodeName) {
        StringBuffer sb = new StringBuffer();
        sb.append(SystemEnv.getHtmlLabelName(230924L,languageId,tenantKey,"出口设置"));
        sb.append("（");
        sb.append(SystemEnv.getHtmlLabelName(230925L,languageId,tenantKey,"源节点"));
        sb.append("：");
        sb.append(nodeName);
        sb.append("）");

        return sb.toString();
    }

    /**
     * Maps the integer flag through BoolTransUtil to the localized "yes" or "no" label.
     */
    private String getBoolStr(int value){
        boolean bool = BoolTransUtil.toBool(value);
        return bool ? SystemEnv.getHtmlLabelName(230878L,languageId,tenantKey,"是"):SystemEnv.getHtmlLabelName(230879L,languageId,tenantKey,"否");
    }

    /**
     * Formats one recorded condition field as "name：value". A null entry yields an empty string.
     * The name defaults to a single space when it cannot be resolved. The entry's value is
     * overwritten with its display text, which is safe only because each entry was freshly parsed
     * from JSON.
     */
    private String getConField(LinkConFiledEntity linkConFiledBo,RequestLogEntity requestLogDetail, List<WfFormFieldEntity> formFields){
        if(linkConFiledBo==null) return "";
        StringBuffer sb = new StringBuffer();

        String fieldName = " ";

        long contextId = linkConFiledBo.getContextId();
        // negative context ids stand for variables or system variables
        if(contextId<0){
            // A variable's context points at a form field through its fieldKey. If that field is
            // not among the workflow's form fields, the name stays blank and the raw value is
            // shown.
            if(ConditionSetUtil.isVar(contextId)){
                WfpContextFieldEntity variableContext = wfpVariableContextRest.getVariableContext(contextId, requestLogDetail.getWorkflowid(), userId);

                long fieldId = DataTransUtil.getLongValue(variableContext.getFieldKey());
                WfFormFieldEntity formField = getFormField(fieldId, formFields);
                if(formField!=null){
                    fieldName = formField.getName();
                    ConditionBrowserType conditionBrowserType = ConditionBrowserType.getConditionBrowserTypeByName(formField.getFieldType());
                    // Converts the stored raw value into display text according to the field's
                    // browser type, using the resolved workflow id.
                    String conditionValue = CommandExecutorUtil.execute(new GetConditionTextValueCmd(requestLogDetail.getWorkflowid(), conditionBrowserType, formField, DataTransUtil.null2String(linkConFiledBo.getValue()), user));
                    linkConFiledBo.setValue(conditionValue);
                }
            }else {
                // The context id itself, converted to int, selects the system variable; an unknown
                // id leaves the name blank.
                ConditionSystemVariable conditionSystemVariable = ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(contextId));
                if(conditionSystemVariable!=null){
                    fieldName = SystemEnv.getHtmlLabelName(conditionSystemVariable.getLabelId(), languageId, tenantKey, conditionSystemVariable.getName());
                }

                // This conversion runs whether or not the system variable was found.
                String conditionValue = CommandExecutorUtil.execute(new GetConditionTextValueCmd(conditionSystemVariable, DataTransUtil.null2String(linkConFiledBo.getValue()),user));
                linkConFiledBo.setValue(conditionValue);
            }
        }else{
            // Non-negative ids are ordinary context fields. Only their name is resolved here; the
            // value is shown exactly as recorded.
            WfFormFieldEntity contextFieldInfo = ServiceUtil.getService(WfcContextServiceImpl.class).getFieldInfoByContextId(contextId,user);
            if(contextFieldInfo!=null) {
                fieldName = contextFieldInfo.getName();
            }
        }

        sb.append(fieldName);
        sb.append("：");
        sb.append(DataTransUtil.null2String(linkConFiledBo.getValue()));

        return sb.toString();
    }



    /**
     * Linear scan returning the first form field whose id equals fieldId. It returns null when the
     * list is empty or has no match.
     */
    private WfFormFieldEntity getFormField(long fieldId,List<WfFormFieldEntity> formFields){
        if(CollectionUtils.isEmpty(formFields)){
            return null;
        }

        for(WfFormFieldEntity formField : formFields){
            if(formField.getId().equals(fieldId)){
                return formField;
            }
        }

        return null;
    }

}
