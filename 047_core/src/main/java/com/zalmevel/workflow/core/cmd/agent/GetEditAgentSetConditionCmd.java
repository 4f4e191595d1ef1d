/*
 * Builds the data for the edit screen of one existing delegation record. It reads the master
 * record, its range rows, its detail rows and its operate-type rows through AgentSetDao, and turns
 * them into form descriptors with localized labels. execute calls addFormData first because it
 * loads agentEntity and overwrites rangeType, and the later item, layout and column builders
 * branch on that field. The part-time job list is loaded at the start of execute and shared by the
 * header data, the identity options and the header layout. The result holds the header form, an
 * editable table of existing detail rows with per-column editors, and a blank detail form
 * prefilled with defaults for adding a row.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds per-request state in instance fields, filled by the constructor and by execute, so each
 * request needs a fresh instance.
 */
public class GetEditAgentSetConditionCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    protected WfDeployUtil wfDeployUtil;
    @Autowired
    private AgentSetDao agentSetDao;
    @Autowired
    private AgentSetUtil agentSetUtil;
    /**
     * Remote condition service in the workflow_engine RPC group, used only to render the readable
     * text of a detail row's rule.
     */
    @RpcReference(group = "workflow_engine")
    ConditionRest conditionService;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * Parsed from the "agentId" request parameter, with 0 given as the fallback, and used as the
     * key for every DAO read.
     */
    private long agentId;
    /**
     * Passed to the DAO reads of the master record and its detail rows, but not to the range or
     * operate-type reads.
     */
    private int isback;
    /**
     * Starts at 7, but the constructor always replaces it with the language id looked up for the
     * requesting user.
     */
    private int languageid =7;
    private String tenantKey;
    /**
     * Never null because of null2String; the exact value "mobile" switches the header to single
     * date-time pickers, and any other value gives separate date and time pickers.
     */
    private String isFrom;
    /**
     * Stays ALL until addFormData copies the stored range type from the record, so any builder
     * that reads it must run after that method.
     */
    private int rangeType = AgentRangeType.ALL.getRangeType();
    /**
     * Used only to produce today's date as the minimum selectable value of the desktop date
     * pickers.
     */
    private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used only to produce the current date-time as the minimum selectable value of the mobile
     * date-time pickers.
     */
    private SimpleDateFormat dateTimeFormt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Assigned in addFormData and read only within that method.
     */
    private AgentEntity agentEntity;
    // 当前用户的所有兼职岗位
    List<WeaPartTimeJob> allPartTimeJobs ;
    /**
     * Captures the request parameters and user; the tenant key that later calls use is the user's
     * own tenant key, assigned after the current-tenant lookup.
     */
    public GetEditAgentSetConditionCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;

        this.agentId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentId")),0);
        this.isback = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isback")));
        this.tenantKey = TenantUtil.getCurrentTenantKey();
        this.isFrom = DataTransUtil.null2String(params.get("isFrom"));
        this.tenantKey = user.getTenantKey();
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Loaded before any form step because addFormData, getPartTimeJobOperation and
        // addFromLayout all test or iterate this list.
        allPartTimeJobs = OrgUtil.getAllPartTimeJob(user.getUserId(),user.getTenantKey());
        Map<String,Object> apiData = new HashMap<>();
        WeaForm editAgentWeaForm = new WeaForm();
        //按照表单数据
        addFormData(editAgentWeaForm);
        //按照表单组信息
        addFromGroup(editAgentWeaForm);
        //按照表单项
        addFormItem(editAgentWeaForm);
        //添加表单布局
        addFromLayout(editAgentWeaForm);
        //添加编辑表格数据信息
        EditTableEntity<Map<String,Object>> editTableEntity = new EditTableEntity<>();
        // Produces one map per stored detail row, each holding raw values plus matching "Span"
        // display strings.
        List<Map<String, Object>> datas = getEditTableDatas();
        editTableEntity.setData(datas);
        // Gives the component and default value for each table column key, and these defaults
        // match the blank row form built below.
        Map<String, EditTableComEntity> formItemProps = getFormItemProps();
        editTableEntity.setFormItemProps(formItemProps);
        // The column set depends on rangeType: node-level ranges drop the creation and handling
        // switch columns.
        List<EditTableColumnEntity> columnEntityList = getEditTableColumns();
        editTableEntity.setColumns(columnEntityList);

        // Second form used to enter a new detail row; it carries only defaults, not stored data.
        WeaForm editAgentDtWeaForm = new WeaForm();
        //按照表单数据
        addDtFormData(editAgentDtWeaForm);
        //按照表单项
        addDtFormItem(editAgentDtWeaForm);
        //添加表单布局
        addDtFromLayout(editAgentDtWeaForm);
        // The client reads these three keys; renaming any of them changes the response contract.
        apiData.put("formData", editAgentWeaForm);
        apiData.put("agentdDtTable", editTableEntity);
        apiData.put("dtFormData", editAgentDtWeaForm);
       return WeaResult.success(apiData);
    }
    private void addFormData(WeaForm weaForm){

        // Requires a record for agentId; the result is used without a null check on the next
        // lines.
        agentEntity = agentSetDao.getAgentDataById(agentId,tenantKey,isback);
        List<Long> partTimeIds = new ArrayList<>();
        partTimeIds.add(agentEntity.getUserId());
        // Maps the delegator's user id to its main account id; only the first element is compared
        // with the current user below.
        List<Long> mainUserId = OrgConfig.getUserService().getMainUserIds(partTimeIds);
        //兼岗岗位
        agentSetDao.getAgentIdentityByAgentid(agentId,tenantKey);
        // 审批流
        List<AgentRangeEntity> agentRangeEntities = agentSetDao.getAgentRangeByAgentid(agentId,tenantKey);

        //被委托是人
        List<BrowserDataDto> beAgentUser = UserUtil.getUserBorowserData(agentEntity.getUserId() + "",user);
        weaForm.getData().put("beAgentUser",beAgentUser);


        //被委托人兼岗岗位
        String beAgentidentity = "";
        // The identity value is the record's user id only when the current user is that user's
        // main account and holds at least one part-time job; otherwise the value is an empty
        // string. For example, a record for part-time identity 205 with main account 100, viewed
        // by user 100 who has one part-time job, yields "205".
        if(user.getUserId().equals(mainUserId.get(0)) && allPartTimeJobs.size() > 0){//当前人为主岗
            beAgentidentity = DataTransUtil.null2String(agentEntity.getUserId());
        }
        weaForm.getData().put("beAgentidentity",beAgentidentity);

        //委托说明
        weaForm.getData().put("agentExplain",DataTransUtil.null2String(agentEntity.getAgentExplain()));

        //开始时间  结束时间
        if (isFrom.equals("mobile")){
            weaForm.getData().put("beginDateTime",DataTransUtil.null2String(DateTimeUtil.format(agentEntity.getBeginDateTime(), "yyyy-MM-dd HH:mm")));
            weaForm.getData().put("endDateTime",DataTransUtil.null2String(DateTimeUtil.format(agentEntity.getEndDateTime(), "yyyy-MM-dd HH:mm")));
        }else {
            Map<String, String>  beginDateTime = getDateAndTimeStr(agentEntity.getBeginDateTime());
            Map<String, String>  endDateTime = getDateAndTimeStr(agentEntity.getEndDateTime());
            weaForm.getData().put("beginDate",DataTransUtil.null2String(beginDateTime.get("date")));
            weaForm.getData().put("beginTime",DataTransUtil.null2String(beginDateTime.get("time")));
            weaForm.getData().put("endDate",DataTransUtil.null2String(endDateTime.get("date")));
            weaForm.getData().put("endTime",DataTransUtil.null2String(endDateTime.get("time")));
        }
        //委托状态
        weaForm.getData().put("agentOpen",agentEntity.getAgentOpen());

        // Overwrites the ALL default; every later builder reads this stored value.
        rangeType = agentEntity.getRangeType();
        weaForm.getData().put("rangeType",rangeType);

        // Collects, from each range row, the id that matches the range type. For example,
        // WORKFLOW_ID with two range rows for workflows 11 and 12 gives [11, 12].
        if(rangeType != AgentRangeType.ALL.getRangeType()){//属于审批流
            List<Long> selectIds = new ArrayList<>();
            for(AgentRangeEntity agentRangeEntity :agentRangeEntities){
                if(rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()){
                    selectIds.add(agentRangeEntity.getWorkflowtype());
                }else if(rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()){
                    selectIds.add(agentRangeEntity.getWorkflowid());
                }else if(rangeType == AgentRangeType.NODE_ID.getRangeType()){
                    selectIds.add(agentRangeEntity.getNodeid());
                }
            }

            Map<String,Object> agentRangeParams = new HashMap<>();
            agentRangeParams.put("selectIds",selectIds);
            //审批流类型+审批流id+审批流节点
            List<BrowserEntity> rangeObject = null;
            if(rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()){
                rangeObject = agentSetUtil.getPathTypeBrowserData(selectIds,user);
            }else if(rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()){
                rangeObject = agentSetUtil.getPathBrowserData(selectIds,user);
            }else if(rangeType == AgentRangeType.NODE_ID.getRangeType()){
                rangeObject = agentSetUtil.getPathNodeBrowserData(selectIds,user);
            }
            weaForm.getData().put("rangeObject",rangeObject);
        }
    }
    /**
     * Inserts the single "base" group at index 0; every header layout row refers to it by that
     * key.
     */
    private void addFromGroup(WeaForm weaForm) {
        // 【基本信息】
        weaForm.getGroups().add(0, new WeaFormGroup("base", SystemEnv.getHtmlLabelName(53483,languageid,tenantKey,"基本信息")));
    }
    /**
     * Registers an item under each key that addFormData filled, so data and items pair up by key;
     * the set of date keys follows the same mobile test.
     */
    private void addFormItem(WeaForm weaForm){
        //被委托人
        WeaFormItem beAgentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
        beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        beAgentUserItem.setBrowserBean(beAgentUserBrowserBean );
        // Read-only because the delegating user of an existing record is shown but not changed
        // here.
        beAgentUserItem.setReadOnly(true);
        weaForm.getItems().put("beAgentUser",beAgentUserItem);
        //被委托人兼岗岗位
        WeaFormItem beAgentidentityItem = new WeaFormItem(WeaFormItemType.SELECT);
        beAgentidentityItem.setOptions(getPartTimeJobOperation());
        beAgentidentityItem.setReadOnly(true);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("dropdownType", "dialog");
        beAgentidentityItem.setOtherParams(otherParams);
        weaForm.getItems().put("beAgentidentity",beAgentidentityItem);
        //委托说明
        //委托时间
        WeaFormItem agentExplainItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Limits the delegation explanation to 600 characters on the client.
        agentExplainItem.setMaxLength("600");
        weaForm.getItems().put("agentExplain",agentExplainItem);
        // Both mobile pickers get the current moment as their earliest value, so the client offers
        // no earlier start or end.
        if("mobile".equals(isFrom)){
            String nowDateTime = dateTimeFormt.format(new Date());
            WeaFormItem beginDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            beginDateOtherParams.put("minDate", nowDateTime);
            beginDateOtherParams.put("type", "date");
            beginDateOtherParams.put("format", "YYYY-MM-DD HH:mm");
            beginDateOtherParams.put("showFormat", "YYYY-MM-DD HH:mm");
            beginDateOtherParams.put("timeFormat", "HH:mm");
            beginDateOtherParams.put("placeholder", SystemEnv.getHtmlLabelName(53718,languageid,tenantKey,"请选择"));
            beginDateTimeItem.setOtherParams(beginDateOtherParams);
            weaForm.getItems().put("beginDateTime",beginDateTimeItem);
            //委托结束日期
            WeaFormItem endDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
            Map<String, Object> endDateOtherParams = new HashMap<>();
            endDateOtherParams.put("minDate", nowDateTime);
            endDateOtherParams.put("format", "YYYY-MM-DD HH:mm");
            endDateOtherParams.put("showFormat", "YYYY-MM-DD HH:mm");
            endDateOtherParams.put("timeFormat", "HH:mm");
            endDateOtherParams.put("placeholder", SystemEnv.getHtmlLabelName(53718,languageid,tenantKey,"请选择"));
            endDateTimeItem.setOtherParams(endDateOtherParams);
            weaForm.getItems().put("endDateTime",endDateTimeItem);
        }else{
            // On desktop, date and time are separate controls; only the date pickers get a
            // minimum, which is today's date.
            WeaFormItem beginDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
            String nowDate = dateFormt.format(new Date());
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            beginDateOtherParams.put("minDate", nowDate);
            beginDateOtherParams.put("format", "YYYY-MM-DD");
            beginDateItem.setOtherParams(beginDateOtherParams);
            weaForm.getItems().put("beginDate",beginDateItem);
            //委托开始时间
            WeaFormItem beginTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> beginTimeOtherParams = new HashMap<>();
            beginTimeOtherParams.put("format", "HH:mm");
            beginTimeItem.setOtherParams(beginTimeOtherParams);
            weaForm.getItems().put("beginTime",beginTimeItem);
            //委托结束日期
            WeaFormItem endDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
            Map<String, Object> endDateOtherParams = new HashMap<>();
            endDateOtherParams.put("minDate", nowDate);
            endDateOtherParams.put("format", "YYYY-MM-DD");
            endDateItem.setOtherParams(endDateOtherParams);
            weaForm.getItems().put("endDate",endDateItem);
            //委托结束时间
            WeaFormItem endTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> endTimeOtherParams = new HashMap<>();
            endTimeOtherParams.put("format", "HH:mm");
            endTimeItem.setOtherParams(endTimeOtherParams);
            weaForm.getItems().put("endTime",endTimeItem);
        }
        //是否启用委托
        WeaFormItem agentOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("agentOpen",agentOpenItem);


        // The range browser exists only for non-ALL ranges; the final else covers NODE_ID and any
        // other non-ALL value, using the node tree browser with history shown.
        if(rangeType != AgentRangeType.ALL.getRangeType()){
            WeaFormItem rangeObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
            rangeObjectItem.setRequired(true);
            WeaBrowserBean rangeObjectBrowserBean = new WeaBrowserBean();
            Map<String, Object> rangeObjectCommonParams = new HashMap<>();
            if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()){
                rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
            }else if(rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()){
                rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
            }else{
                rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser");
                rangeObjectCommonParams.put("showHistory", Boolean.TRUE);
            }
            // Multiple selection matches the list of selected ids that addFormData builds;
            // belongType limits the browser to the company scope.
            rangeObjectBrowserBean.setMultiple(true);
            rangeObjectCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
            rangeObjectBrowserBean.setCommonParams(rangeObjectCommonParams);
            rangeObjectItem.setBrowserBean(rangeObjectBrowserBean );
            weaForm.getItems().put("rangeObject",rangeObjectItem);
        }
    }
    /**
     * Each layout row is a list of WeaFormLayout entries in the "base" group, added in display
     * order.
     */
    private void addFromLayout(WeaForm weaForm) {
        //被委托人
        List<WeaFormLayout> beAgentUserLaypout = new ArrayList<>();
        String[] items;
        // The identity select appears beside the delegator only when the current user has
        // part-time jobs, matching the test in addFormData.
        if(allPartTimeJobs.size() > 0){
             items = new String[]{"beAgentUser","beAgentidentity"};
        }else{
             items = new String[]{"beAgentUser"};
        }
        WeaFormLayout beAgentUserLaypoutItem = new WeaFormLayout("beAgentUserLaypout", SystemEnv.getHtmlLabelName(98879,languageid,tenantKey,"委托人"), "base", items);
        beAgentUserLaypout.add(beAgentUserLaypoutItem);
        weaForm.getLayout().add(beAgentUserLaypout);

        //委托说明
        List<WeaFormLayout> agentExplainLaypout = new ArrayList<>();
        agentExplainLaypout.add(new WeaFormLayout("agentExplainLaypout", SystemEnv.getHtmlLabelName(92021,languageid,tenantKey,"委托说明"), "base", new String[]{"agentExplain"}));
        weaForm.getLayout().add(agentExplainLaypout);

        // Uses the same mobile test as addFormItem so that each row names only keys that have
        // items.
        if("mobile".equals(isFrom)){
            //委托时间
            List<WeaFormLayout> beginDateTimeLaypout = new ArrayList<>();
            beginDateTimeLaypout.add(new WeaFormLayout("beginDateTimeLaypout", SystemEnv.getHtmlLabelName(61942,languageid,tenantKey,"开始时间"), "base", new String[]{"beginDateTime"}));
            weaForm.getLayout().add(beginDateTimeLaypout);
            List<WeaFormLayout> endDateTimeLaypout = new ArrayList<>();
            endDateTimeLaypout.add(new WeaFormLayout("endDateTimeLaypout", SystemEnv.getHtmlLabelName(61433,languageid,tenantKey,"结束时间"), "base", new String[]{"endDateTime"}));
            weaForm.getLayout().add(endDateTimeLaypout);
        }else{
            //委托时间
            List<WeaFormLayout> beginDateTimeLaypout = new ArrayList<>();
            beginDateTimeLaypout.add(new WeaFormLayout("beginDateTimeLaypout", SystemEnv.getHtmlLabelName(61942,languageid,tenantKey,"开始时间"), "base", new String[]{"beginDate","beginTime"}));
            weaForm.getLayout().add(beginDateTimeLaypout);
            List<WeaFormLayout> endDateTimeLaypout = new ArrayList<>();
            endDateTimeLaypout.add(new WeaFormLayout("endDateTimeLaypout", SystemEnv.getHtmlLabelName(61433,languageid,tenantKey,"结束时间"), "base", new String[]{"endDate","endTime"}));
            weaForm.getLayout().add(endDateTimeLaypout);
        }
        //委托状态
        List<WeaFormLayout> agentOpenLaypout = new ArrayList<>();
        agentOpenLaypout.add(new WeaFormLayout("agentOpenLaypout", SystemEnv.getHtmlLabelName(92024,languageid,tenantKey,"启用委托"), "base", new String[]{"agentOpen"}));
        weaForm.getLayout().add(agentOpenLaypout);

        // The row label follows the range type; a non-ALL type outside the three handled cases
        // adds an empty row.
        if(rangeType != AgentRangeType.ALL.getRangeType()){
            List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
            if(rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()){
                agentRangeLaypout.add(new WeaFormLayout("agentRangeLaypout", SystemEnv.getHtmlLabelName(53778,languageid,tenantKey,"审批流类型"), "base", new String[]{"rangeObject"}));
            }else if(rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()){
                agentRangeLaypout.add(new WeaFormLayout("agentRangeLaypout", SystemEnv.getHtmlLabelName(56199,languageid,tenantKey,"审批流"), "base", new String[]{"rangeObject"}));
            }else if(rangeType == AgentRangeType.NODE_ID.getRangeType()){
                agentRangeLaypout.add(new WeaFormLayout("agentRangeLaypout", SystemEnv.getHtmlLabelName(93001,languageid,tenantKey,"审批流节点"), "base", new String[]{"rangeObject"}));
            }
            weaForm.getLayout().add(agentRangeLaypout);
        }
        //设置每一个表单项的标签跨距
        for (List<WeaFormLayout> layouts : weaForm.getLayout())
            for (WeaFormLayout layout : layouts)
                layout.setLabelSpan(6);
    }


    /**
     * Defines the editor used for each table column when a row is edited inline. The second
     * constructor argument carries the default value for new rows: "isAgentDeal" starts on, the
     * other switches start off, and the batch starts at "0.00".
     */
    private Map<String, EditTableComEntity>  getFormItemProps(){
        Map<String,EditTableComEntity> formItemPropsList = new HashMap<>();


        EditTableComEntity agentUserCom = new EditTableComEntity(WeaFormItemType.BROWSER);
        WeaBrowserBean agentUserComBrowserBean = new WeaBrowserBean("workflow/core","resource");
        agentUserComBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        agentUserCom.setBrowserBean(agentUserComBrowserBean);
        formItemPropsList.put("agentUser",agentUserCom);

        // Props for "isAgentCreate" and "isAgentCreateSubWf" are built even for node-level ranges,
        // where getEditTableColumns leaves those columns out.
        EditTableComEntity isAgentCreateCom = new EditTableComEntity(WeaFormItemType.SWITCH,0);
        formItemPropsList.put("isAgentCreate",isAgentCreateCom);

        EditTableComEntity isAgentCreateSubWfCom = new EditTableComEntity(WeaFormItemType.SWITCH,0);
        formItemPropsList.put("isAgentCreateSubWf",isAgentCreateSubWfCom);

        EditTableComEntity isAgentDealCom = new EditTableComEntity(WeaFormItemType.SWITCH,1);
        formItemPropsList.put("isAgentDeal",isAgentDealCom);

        // Defaults to the SELECT operate type with the localized options, and the field is
        // required.
        EditTableComEntity operateTypeCom = new EditTableComEntity(WeaFormItemType.SELECT,AgentOperateType.SELECT.getOperateType() + "");
        operateTypeCom.setRequired(true);
        operateTypeCom.setData(AgentOperateType.getAgentOperateOperation(languageid,tenantKey));
        formItemPropsList.put("operateType",operateTypeCom);

        EditTableComEntity operateObjectCom = new EditTableComEntity(WeaFormItemType.BROWSER);
        WeaBrowserBean operateObjectBrowserBean = new WeaBrowserBean("workflow/core","agentOperateObjectBrowser");
        operateObjectBrowserBean.setMultiple(true);
        operateObjectCom.setBrowserBean(operateObjectBrowserBean);
        List<Integer> operateObject = new ArrayList<>();
        operateObject.add(AgentOperaterTypeEnum.NODE_OPERATOR.getCode());
        // A new row starts with the node-operator entry preselected as its operate object, the
        // same default as addDtFormData.
        operateObjectCom.setDefaultValue(getOperateObjectBrowserData(operateObject));
        formItemPropsList.put("operateObject",operateObjectCom);


        EditTableComEntity isAgentPendingWfCom = new EditTableComEntity(WeaFormItemType.SWITCH,0);
        formItemPropsList.put("isAgentPendingWf",isAgentPendingWfCom);

        // Custom editor with an empty default; the client renders the rule condition itself from
        // the row's "conditionKey" data.
        EditTableComEntity ruleIdCom = new EditTableComEntity(WeaFormItemType.CUSTOM,"");
        formItemPropsList.put("ruleId",ruleIdCom);


        EditTableComEntity agentBatchCom = new EditTableComEntity(WeaFormItemType.INPUTNUMBER,"0.00");
        formItemPropsList.put("agentBatch",agentBatchCom);

        return formItemPropsList;
    }
    /**
     * For non-node ranges the fixed widths are 14, 10, 11, 10, 12, 12 and 10 percent, plus the
     * operate-type column with no width. For NODE_ID, three switch columns are dropped and the
     * pending and rule columns widen to 20 and 18 percent.
     */
    private List<EditTableColumnEntity>  getEditTableColumns(){
        List<EditTableColumnEntity>  columnEntityList = new ArrayList<>();
        columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(61083,languageid,tenantKey,"被委托人"),"agentUser","agentUser","14%"));
        if(rangeType != AgentRangeType.NODE_ID.getRangeType()) {
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97946,languageid,tenantKey,"委托审批发起"),"isAgentCreate","isAgentCreate","10%"));
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97947,languageid,tenantKey,"委托发起子流程"),"isAgentCreateSubWf","","11%"));
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97948,languageid,tenantKey,"委托审批处理"),"isAgentDeal","isAgentDeal","10%"));
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97949,languageid,tenantKey,"委托已有待办审批"),"isAgentPendingWf","isAgentPendingWf","12%"));
            // This column is keyed by "operateType" but renders both the type select and the
            // operate-object browser.
            EditTableColumnEntity operateTypeCol = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97950,languageid,tenantKey,"委托指定操作类型"),"operateType",new String[]{"operateType","operateObject"});
            columnEntityList.add(operateTypeCol);
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110484,languageid,tenantKey,"委托审批处理条件"),"ruleId","ruleId","12%"));
        }else{
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97949,languageid,tenantKey,"委托已有待办审批"),"isAgentPendingWf","isAgentPendingWf","20%"));
            EditTableColumnEntity operateTypeCol = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97950,languageid,tenantKey,"委托指定操作类型"),"operateType",new String[]{"operateType","operateObject"});
            columnEntityList.add(operateTypeCol);
            columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110484,languageid,tenantKey,"委托审批处理条件"),"ruleId","ruleId","18%"));
        }
        // The batch column closes the table in both layouts.
        columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(61595,languageid,tenantKey,"批次"),"agentBatch","agentBatch","10%"));

        return  columnEntityList;
    }
    /**
     * Returns an empty list when the DAO gives null details; otherwise one map per detail row, in
     * DAO order.
     */
    private List<Map<String,Object>>  getEditTableDatas(){
        List<Map<String,Object>>  dataList = new ArrayList<>();
        List<AgentDetailInfoEntity> agentDetailInfoEntities = agentSetDao.getAgentDtByAgentid(agentId,tenantKey,isback);
        // All operate-type rows for the delegation are loaded once and then matched to each detail
        // row inside the loop.
        List<AgentOperateTypeEntity> agentOperateTypeEntities = agentSetDao.getAgentOperateTypeByAgentid(agentId,tenantKey);
        if(agentDetailInfoEntities != null){
            for(AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntities ){
                Map<String,Object> data = new HashMap<>();
                data.put("id",agentDetailInfoEntity.getId() + "");
                List<BrowserDataDto> agentUser = UserUtil.getUserBorowserData(agentDetailInfoEntity.getAgentUserId() + "",user);
                data.put("agentUser",agentUser);
                // The display name is the first browser entry's name, or an empty string when the
                // lookup finds no user.
                data.put("agentUserSpan",agentUser.size() > 0 ? agentUser.get(0).getName() : "");

                data.put("isAgentCreate",agentDetailInfoEntity.getIsAgentCreate());
                data.put("isAgentCreateSpan",getBooleanSpan(agentDetailInfoEntity.getIsAgentCreate()));

                data.put("isAgentCreateSubWf",agentDetailInfoEntity.getIsAgentCreateSubWf());
                data.put("isAgentCreateSubWfSpan",getBooleanSpan(agentDetailInfoEntity.getIsAgentCreateSubWf()));

                data.put("isAgentDeal",agentDetailInfoEntity.getIsAgentDeal());
                data.put("isAgentDealSpan",getBooleanSpan(agentDetailInfoEntity.getIsAgentDeal()));

                data.put("operateType",agentDetailInfoEntity.getOperateType() + "");
                String operateTypeSpan = "";

                List<Integer> selectIds = new ArrayList<>();

                // Gathers the operate-type rows whose detail id matches this row. Each label is
                // prefixed with a comma, so two types with labels A and B build ",A,B", which
                // becomes "A,B" after the leading character is removed.
                for(AgentOperateTypeEntity agentOperateTypeEntity : agentOperateTypeEntities){
                    if(agentOperateTypeEntity.getAgentdtId() == agentDetailInfoEntity.getId()){
                        selectIds.add(agentOperateTypeEntity.getOperateType());

                        AgentOperaterTypeEnum agentOperaterType= AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(agentOperateTypeEntity.getOperateType()+"");
                        if(agentOperaterType != null){
                            operateTypeSpan += "," + SystemEnv.getHtmlLabelName(agentOperaterType.getLabelId(),languageid,tenantKey,agentOperaterType.getDefaultName());
                        }
                    }
                }
                if(operateTypeSpan.length() > 0){
                    operateTypeSpan = operateTypeSpan.substring(1);
                }
                // A row whose operate type is ALL shows the ALL label instead of the joined list
                // of individual types.
                data.put("operateTypeSpan",agentDetailInfoEntity.getOperateType() == AgentOperateType.ALL.getOperateType() ? SystemEnv.getHtmlLabelName(AgentOperateType.ALL.getLabelid(),languageid,tenantKey,AgentOperateType.ALL.getDesc()) :operateTypeSpan);

                // Built from the gathered type ids; ids without a matching enum entry still
                // produce an entry with its id set but no content.
                List<BrowserEntity> operateObject = getOperateObjectBrowserData(selectIds);
                data.put("operateObject",operateObject);

                data.put("isAgentPendingWf",agentDetailInfoEntity.getIsAgentPendingWf());
                data.put("isAgentPendingWfSpan",getBooleanSpan(agentDetailInfoEntity.getIsAgentPendingWf()));

                // Fixed notice text shown in the read-only rule field of the row form.
                data.put("rule", SystemEnv.getHtmlLabelName(94913,languageid,tenantKey,"移动端暂不支持条件设置"));
                data.put("ruleId",agentDetailInfoEntity.getRuleId());


                Map<String,Object> conditionData = new HashMap<>();
                // Rule ids of zero or less become an empty key, so the client treats the row as
                // having no condition.
                conditionData.put("conditionKey",agentDetailInfoEntity.getRuleId() <=0 ?"" : agentDetailInfoEntity.getRuleId()+"");
                conditionData.put("source", ConditionSource.ENTRUST.getType());
                String conditionCn = "";
                boolean hasCondition = false;
                // The remote lookup runs only for a positive rule id, and hasCondition becomes
                // true only when it returns non-empty text.
                if( agentDetailInfoEntity.getRuleId() > 0){
                    conditionCn = conditionService.getConditionCn(agentDetailInfoEntity.getRuleId(),user);
                    if(!"".equals(conditionCn)){
                        hasCondition = true;
                    }
                }
                conditionData.put("hasCondition",hasCondition);
                data.put("ruleIdSpan",conditionCn);
                conditionData.put("conditionCn",conditionCn);
                data.put("conditionKey",conditionData);

                // Always two decimals, so a batch of 1.5 is sent as "1.50".
                data.put("agentBatch",String.format("%.2f",agentDetailInfoEntity.getAgentBatch()));
                dataList.add(data);
            }
        }
        return dataList;
    }


    /**
     * Items for the add-row form use the same keys as the table props, so an entered row lines up
     * with table columns.
     */
    private void addDtFormItem(WeaForm weaForm) {
        // 被委托人
        WeaFormItem agentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // A new row must name the user who receives the delegation.
        agentUserItem.setRequired(true);
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        agentUserItem.setBrowserBean(agentUserBrowserBean);
        weaForm.getItems().put("agentUser",agentUserItem);

        //委托审批发起
        WeaFormItem isAgentCreateItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentCreate",isAgentCreateItem);

        //委托发起子流程
        WeaFormItem isAgentCreateSubWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentCreateSubWf",isAgentCreateSubWfItem);

        //委托审批处理
        WeaFormItem isAgentDealItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentDeal",isAgentDealItem);

        //委托指定操作类型（下拉选择）
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        operateTypeItem.setRequired(true);
        // Same localized operate-type options as the table editor, and the field is required here
        // too.
        operateTypeItem.setOptions(AgentOperateType.getAgentOperateOperation(languageid,tenantKey));

        weaForm.getItems().put("operateType",operateTypeItem);


        WeaFormItem operateObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean operateObjectBrowserBean = new WeaBrowserBean("workflow/core","agentOperateObjectBrowser");
        operateObjectBrowserBean.setMultiple(true);
        operateObjectItem.setBrowserBean(operateObjectBrowserBean );
        weaForm.getItems().put("operateObject",operateObjectItem);

        //委托已有待办审批
        WeaFormItem isAgentPendingWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentPendingWf",isAgentPendingWfItem);


        // Read-only custom field that only shows the notice text set in addDtFormData.
        WeaFormItem ruleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        ruleItem.setReadOnly(true);
        weaForm.getItems().put("rule",ruleItem);

        //批次
        WeaFormItem agentBatchItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        // Restricts the batch to two decimals between 0.00 and 999.99.
        Map<String, Object> agentBatchOtherParams = new HashMap<>();
        agentBatchOtherParams.put("precision", 2);
        agentBatchOtherParams.put("min", 0.00);
        agentBatchOtherParams.put("max", 999.99);
        agentBatchItem.setOtherParams(agentBatchOtherParams);
        weaForm.getItems().put("agentBatch",agentBatchItem);
    }
    /**
     * Rows here use an empty group key, unlike the header layout, and get label span 9.
     */
    private void addDtFromLayout(WeaForm weaForm){
        //被委托人
        List<WeaFormLayout> agentUserLaypout = new ArrayList<>();
        agentUserLaypout.add(new WeaFormLayout("agentUserLaypout", SystemEnv.getHtmlLabelName(61083,languageid,tenantKey,"被委托人"), "", new String[]{"agentUser"}));
        weaForm.getLayout().add(agentUserLaypout);

        // Uses the same node-level test as getEditTableColumns; the three switch items still exist
        // in addDtFormItem but have no layout row.
        if(rangeType != AgentRangeType.NODE_ID.getRangeType()) {
            // 委托审批发起
            List<WeaFormLayout> isAgentCreateLaypout = new ArrayList<>();
            isAgentCreateLaypout.add(new WeaFormLayout("isAgentCreateLaypout", SystemEnv.getHtmlLabelName(97946, languageid, tenantKey, "委托审批发起"), "", new String[]{"isAgentCreate"}));
            weaForm.getLayout().add(isAgentCreateLaypout);

            //委托发起子流程
            List<WeaFormLayout> isAgentCreateSubWfLaypout = new ArrayList<>();
            isAgentCreateSubWfLaypout.add(new WeaFormLayout("isAgentCreateSubWfLaypout", SystemEnv.getHtmlLabelName(97947, languageid, tenantKey, "委托发起子流程"), "", new String[]{"isAgentCreateSubWf"}));
            weaForm.getLayout().add(isAgentCreateSubWfLaypout);

            //委托审批处理
            List<WeaFormLayout> isAgentDealLaypout = new ArrayList<>();
            isAgentDealLaypout.add(new WeaFormLayout("isAgentDealLaypout", SystemEnv.getHtmlLabelName(97948, languageid, tenantKey, "委托审批处理"), "", new String[]{"isAgentDeal"}));
            weaForm.getLayout().add(isAgentDealLaypout);
        }

        //委托已有待办审批
        List<WeaFormLayout> isAgentPendingWfLaypout = new ArrayList<>();
        isAgentPendingWfLaypout.add(new WeaFormLayout("isAgentPendingWfLaypout", SystemEnv.getHtmlLabelName(97949,languageid,tenantKey,"委托已有待办审批"), "", new String[]{"isAgentPendingWf"}));
        weaForm.getLayout().add(isAgentPendingWfLaypout);

        //委托指定操作类型
        List<WeaFormLayout> agentOperateLaypout = new ArrayList<>();
        agentOperateLaypout.add(new WeaFormLayout("agentOperateLaypout", SystemEnv.getHtmlLabelName(97950,languageid,tenantKey,"委托指定操作类型"), "", new String[]{"operateType","operateObject"}));
        weaForm.getLayout().add(agentOperateLaypout);

        //委托审批处理条件
        List<WeaFormLayout> ruleLaypout = new ArrayList<>();
        ruleLaypout.add(new WeaFormLayout("ruleLaypout", SystemEnv.getHtmlLabelName(110484,languageid,tenantKey,"委托审批处理条件"), "", new String[]{"rule"}));
        weaForm.getLayout().add(ruleLaypout);

        //批次
        List<WeaFormLayout> agentBatchLaypout = new ArrayList<>();
        agentBatchLaypout.add(new WeaFormLayout("agentBatchLaypout", SystemEnv.getHtmlLabelName(61595,languageid,tenantKey,"批次"), "", new String[]{"agentBatch"}));
        weaForm.getLayout().add(agentBatchLaypout);

        //设置每一个表单项的标签跨距
        for (List<WeaFormLayout> layouts : weaForm.getLayout())
            for (WeaFormLayout layout : layouts)
                layout.setLabelSpan(9);
    }
    /**
     * Defaults match getFormItemProps: deal on, create, sub-workflow and pending off, operate type
     * SELECT with the node operator preselected, no rule, and batch "0.00".
     */
    private void addDtFormData(WeaForm weaForm) {
        weaForm.getData().put("agentUser",new ArrayList<>());//被委托人
        weaForm.getData().put("agentUserSpan","");
        weaForm.getData().put("isAgentCreate",0);
        weaForm.getData().put("isAgentCreateSpan",getBooleanSpan(0));
        weaForm.getData().put("isAgentCreateSubWf",0);
        weaForm.getData().put("isAgentCreateSubWfSpan",getBooleanSpan(0));
        weaForm.getData().put("isAgentDeal",1);
        weaForm.getData().put("isAgentDealSpan",getBooleanSpan(1));
        weaForm.getData().put("operateType",AgentOperateType.SELECT.getOperateType()+"");
        // The display text is the node-operator label, matching the preselected operate object
        // rather than the SELECT type.
        weaForm.getData().put("operateTypeSpan", SystemEnv.getHtmlLabelName(AgentOperaterTypeEnum.NODE_OPERATOR.getLabelId(),languageid, tenantKey,AgentOperaterTypeEnum.NODE_OPERATOR.getDefaultName()));

        List<Integer> operateObject = new ArrayList<>();
        operateObject.add(AgentOperaterTypeEnum.NODE_OPERATOR.getCode());
        weaForm.getData().put("operateObject",getOperateObjectBrowserData(operateObject));

        weaForm.getData().put("isAgentPendingWf",0);
        weaForm.getData().put("isAgentPendingWfSpan",getBooleanSpan(0));
        weaForm.getData().put("rule",SystemEnv.getHtmlLabelName(94913,languageid,tenantKey,"移动端暂不支持条件设置"));
        // Zero marks the absence of a rule, the same value that getEditTableDatas turns into an
        // empty condition key.
        weaForm.getData().put("ruleId",0);
        weaForm.getData().put("ruleIdSpan","");
        weaForm.getData().put("agentBatch","0.00");
    }


    /**
     * Only 1 maps to the "yes" label; 0 and any other value map to "no".
     */
    private String getBooleanSpan(int val){
        return val == 1 ? SystemEnv.getHtmlLabelName(58951,languageid,tenantKey,"是") : SystemEnv.getHtmlLabelName(58950,languageid,tenantKey,"否") ;
    }
    /**
     * Splits the formatted date-time by position: from a 19-character value, characters 0 to 9
     * become the date and characters 11 to 18 the time. A null or empty format gives a null date
     * and an empty time.
     */
    private Map<String,String> getDateAndTimeStr(LocalDateTime dateTime){
        Map<String,String> result = new HashMap<>();

        String date = "",time="";
        String dateTimeStr = DateTimeUtil.format(dateTime);
        if(dateTimeStr != null && !"".equals(dateTimeStr)){
            date = dateTimeStr.substring(0,10);
            time = dateTimeStr.substring(11);
        }
        result.put("date","".equals(date) ? null : date);
        result.put("time",time);
        return result;
    }
    /**
     * Lists "all" first, then the main identity valued by user id and labeled name/department,
     * then each part-time job labeled name(position)/department.
     */
    private List<WeaFormOption> getPartTimeJobOperation(){
        List<WeaFormOption> result = new ArrayList<>();
        result.add(new WeaFormOption("all", SystemEnv.getHtmlLabelName(124400,languageid,tenantKey,"全部身份")));
        // Replaces the shared user field with its localized copy; because addFormItem runs before
        // getEditTableDatas, the later lookups and remote calls receive this copy.
        user = OrgUtil.transI18SingleUser(user,tenantKey);
        String mainUserMsg = user.getUserName();
        WeaDepartMent userDept = OrgUtil.getUserDepartMent(user.getUserId());//获取部门
        // The department suffix is added only when a department is found and its name is not
        // empty.
        if(userDept != null && !"".equals(userDept.getDepartMentName())){
            mainUserMsg += "/" + userDept.getDepartMentName();
        }
        result.add(new WeaFormOption(DataTransUtil.null2String(user.getUserId()),mainUserMsg));
        for(WeaPartTimeJob partTimeJob : allPartTimeJobs){
            String partTimeJobMsg = user.getUserName();
            if(!"".equals(partTimeJob.getPositionName())){
                partTimeJobMsg += "(" + partTimeJob.getPositionName() + ")";
            }
            if(!"".equals(partTimeJob.getDepartmentName())){
                partTimeJobMsg += "/" + partTimeJob.getDepartmentName();
            }
            result.add(new WeaFormOption(DataTransUtil.null2String(partTimeJob.getPartTimeJobId()),partTimeJobMsg));

        }
        return result;
    }
    /**
     * Makes one browser entry per type id, keeping the input order, with the id as the data id and
     * the localized enum label as the content.
     */
    private List<BrowserEntity> getOperateObjectBrowserData(List<Integer> typeids){
        List<BrowserEntity> datas = new ArrayList<>();

        for(int typeid : typeids){
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(DataTransUtil.null2String(typeid));
            AgentOperaterTypeEnum agentOperaterType = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(typeid+"");
            if(agentOperaterType != null){
                browserEntity.setContent(SystemEnv.getHtmlLabelName(agentOperaterType.getLabelId(),languageid,tenantKey,agentOperaterType.getDefaultName()));
            }
            datas.add(browserEntity);
        }
        return datas;
    }
}
