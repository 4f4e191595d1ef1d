/*
 * Builds one page of the mark log table for a workflow. execute reads workflowId, current and
 * pageSize from the request map and adds the fixed columns. setDatas then queries MarkLogDao with
 * the filter built by getQuickQueryWrapper and turns each MarkLogEntity into a display row. Paging
 * values, databaseId and total are kept in fields because setDatas and setQueryWrapper read or
 * fill them later, so execute must set them first. Number-field labels and public definition names
 * are cached in maps local to one setDatas call, so a repeated id reaches the SDK or DAO only once
 * per page.
 */
package com.zalmevel.workflow.mark.cmd.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.utils.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkLogDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.logger.Logger;
import org.apache.dubbo.common.logger.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetMarkLogDataListTable extends AbstractCommonCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(DoGetMarkLogDataListTable.class);

    /**
     * Starts as an empty map but is replaced by the constructor's argument, so a null argument
     * leaves it null.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    @Autowired
    private MarkLogDao markLogDao;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Set by execute from the factory; setDatas uses it to resolve the number-field label of each
     * row.
     */
    private MarkSDKService markSdkService = null;
    private long workflowId = -1L;
    /**
     * Filled in execute and read by setQueryWrapper to choose the Oracle form of the date-range
     * condition.
     */
    String databaseId = "";

    int current = 1;
    int pageSize = 10;
    /**
     * Written by setDatas from the count query and copied onto the table by execute afterwards.
     */
    long total = 0;

    public DoGetMarkLogDataListTable(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;

    }

    @Override
    public WeaTable execute(CommandContext commandContext){

        // This must happen before setDatas, because the date filter built during that call depends
        // on databaseId.
        databaseId = DatabaseUtil.getDatabaseId();


        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        // workflowId is parsed without a default, while current falls back to 1 and pageSize to
        // 10; for example, a request with no "current" key shows page 1 of 10 rows.
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        WeaTable editTableEntity = new WeaTable();
        // The table's own column list is filled in place, so no setter is needed afterwards.
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        setColumns(columns);
        // setDatas runs before setTotal because it is the step that assigns the total field.
        setDatas(editTableEntity);

        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);

        editTableEntity.setTotal(total);

        return editTableEntity;
    }
    /**
     * Runs two DAO calls with the same filter, one for the rows of the requested page and one for
     * the full count. It then maps each entity to a map whose keys match the column keys from
     * setColumns.
     */
    public void setDatas(WeaTable editTableEntity){

        Page<MarkLogEntity> page=new Page(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper= new QueryWrapper<>();
        queryWrapper = getQuickQueryWrapper(params);

        Map<Long, MarkSdkFormFieldEntity> markSdkFormFieldEntityMap = new HashMap<>();
        Map<Long, String> publicMarkDefNameMap = new HashMap<>();

        // The record query and the count query share one wrapper, so the reported total matches
        // the filter used for the rows.
        page.setRecords(markLogDao.getMarkLogByList(page,queryWrapper));
        page.setTotal(markLogDao.getMarkLogCount(queryWrapper));

        total = page.getTotal();

        List<Map<String, Object>> dataMapList = new ArrayList<>();
        List<MarkLogEntity> markLogEntities = page.getRecords();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        if(markLogEntities.size()>0) {

            markLogEntities.forEach((item)->{
                Map<String, Object> data = new HashMap<>();
                data.put("id", item.getId()+"");
                data.put("requestName", item.getRequestName());
                // A creator id of -1 gives a blank name; any other id is resolved through OrgUtil.
                data.put("requestCreator", item.getRequestCreator()==-1?"":OrgUtil.getUser(item.getRequestCreator()).getUserName());
                try{
                    // A context id of -1 shows the same localized label that setColumns uses for
                    // the requestMark header, instead of a field label.
                    if(item.getContextId()==-1) {
                        data.put("contextId", SystemEnv.getHtmlLabelName(58253L ,"流程编号"));
                    }else {
                        MarkSdkFormFieldEntity markSdkFormFieldEntity1 = markSdkFormFieldEntityMap.get(item.getContextId());
                        if(markSdkFormFieldEntity1 != null){
                            data.put("contextId", markSdkFormFieldEntity1.getFieldLabel());
                        }else{
                            // A null result is not cached, so a field id that cannot be resolved
                            // is looked up again for each row that carries it.
                            MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(item.getContextId(),user);
                            if(markSdkFormFieldEntity!= null){
                                markSdkFormFieldEntityMap.put(item.getContextId(),markSdkFormFieldEntity);
                                data.put("contextId", markSdkFormFieldEntity.getFieldLabel());
                            }else {
                                data.put("contextId","");
                            }
                        }
                    }

                }catch (Exception e){
                    // Any failure while resolving the field label blanks only this cell and is
                    // logged; the row is still added.
                    data.put("contextId","");
                    logger.error("===========DoGetMarkLogDataListTable==contextId==",e);
                }
                data.put("requestMark", item.getMark());
                // The stored int source type is mapped to its enum, which supplies both the raw
                // value and a localized label with the enum description as fallback text.
                MarkSourceTypeEnum markSourceTypeEnum = MarkSourceTypeEnum.getDataSrc(item.getMarkSourceType());
                data.put("markSourceTypeId", markSourceTypeEnum.getValue());
                data.put("markSourceType", SystemEnv.getHtmlLabelName(markSourceTypeEnum.getLabelid(),markSourceTypeEnum.getDesc()));
                data.put("operator", item.getCreator()==-1?"":OrgUtil.getUser(item.getCreator()).getUserName());
                // createTime is first formatted as yyyy-MM-dd HH:mm:ss, then passed through
                // DateTransformer for display.
                data.put("markGenerateDate", DateTransformer.transforDateFromString(item.getCreateTime().format(formatter)));
                data.put("markTriggerType", item.getMarkTriggerType());
                data.put("seqALoneType", item.getSeqALoneType());
                data.put("markLogDetail", parseMarkLogDetail(item.getMarkGenerateContent()));

                String publicName = publicMarkDefNameMap.get(item.getPublicMarkDefId());
                // An empty cached name counts as missing, so a definition whose public name is
                // empty is fetched from the DAO again on every row.
                if(!StringUtils.isEmpty(publicName)){
                    data.put("publicName", publicName);
                }else{
                    // The definition lookup is scoped to the current user's tenant.
                    MarkDefEntity markDefById = markDefDao.getMarkDefById(item.getPublicMarkDefId(), user.getTenantKey());
                    if(markDefById!= null){
                        publicMarkDefNameMap.put(item.getPublicMarkDefId(),markDefById.getPublicName());
                        data.put("publicName", markDefById.getPublicName());
                    }else {
                        data.put("publicName","");
                    }
                }

                dataMapList.add(data);
            });
        }
        editTableEntity.setData(dataMapList);
    }

    /**
     * Expects a JSON array of objects. Each object that has a non-empty abbr gets it appended to
     * showMarkFieldValue after a space; for example, a value "A01" with abbr "HR" becomes "A01
     * HR".
     */
    public JSONArray parseMarkLogDetail(String markLogDetail){

        // Null or empty detail skips the abbreviation pass entirely.
        if(StringUtils.isEmpty(markLogDetail)){
            return  JSONArray.parseArray("");
        }
        JSONArray objects = JSONArray.parseArray(markLogDetail);

        try {
            // 有缩写的项在显示值后追加缩写
            for (Object jsonObject : objects) {
                // If an element is not a JSON object, or has an abbr but no showMarkFieldValue,
                // the exception is caught. The array is then returned with only the elements
                // handled before the failure changed.
                JSONObject fieldLogJson = (JSONObject)jsonObject;

                if (fieldLogJson.containsKey("abbr") && !StringUtils.isEmpty(fieldLogJson.get("abbr").toString())) {
                    String showMarkFieldValue = fieldLogJson.get("showMarkFieldValue").toString();
                    fieldLogJson.put("showMarkFieldValue",showMarkFieldValue + " " + fieldLogJson.get("abbr").toString());
                }
            }
            return objects;

        }catch (Exception exception){
            return objects;
        }

    }

    /**
     * Three conditions are always applied: the row is not deleted (delete_type 0), it belongs to
     * the user's tenant, and it belongs to the current workflowId. Any further filters come only
     * from the optional markRecordLogInfo map.
     */
    private QueryWrapper<Map<String, Object>> getQuickQueryWrapper(Map<String, Object> params) {

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("workflow_id", workflowId);

        Object markRecordLogInfo = params.get("markRecordLogInfo");

        if (markRecordLogInfo == null) {
            return queryWrapper;
        }
        Map<String,Object> markReservedLogInfo = (Map<String,Object>) markRecordLogInfo;
        // The filter keys are applied one at a time, so a bad value for one key drops only that
        // key's condition.
        setQueryWrapper(queryWrapper,"requestName",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"requestId",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"requestCreator",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"contextId",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"requestMark",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"operator",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"markSourceType",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"markTriggerType",markReservedLogInfo);
        setQueryWrapper(queryWrapper,"markGenerateDate",markReservedLogInfo);

        return queryWrapper;
    }

    /**
     * Handles a single key of the advanced filter map and adds the matching column condition. Text
     * keys are skipped when blank, and any exception, such as a wrong type or a non-numeric value,
     * is logged without rethrowing.
     */
    public void setQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper,String key,Map<String, Object> markReservedLogInfo){

        try {
            if(markReservedLogInfo==null || markReservedLogInfo.isEmpty()){
                return;
            }
            Object keyObject = markReservedLogInfo.get(key);
            if(keyObject == null) {
                return;
            }
            // requestName is a partial match; requestId and contextId are exact matches against
            // their string form.
            if ("requestName".equals(key) && !StringUtils.isEmpty(keyObject.toString())) {
                queryWrapper.like("request_name",  keyObject.toString());
            }
            if ("requestId".equals(key) && !StringUtils.isEmpty(keyObject.toString())) {
                queryWrapper.eq("request_id",  keyObject.toString());
            }
            if ("contextId".equals(key) && !StringUtils.isEmpty(keyObject.toString())) {
                queryWrapper.eq("context_id",  keyObject.toString());
            }

            // Expects a list of maps, each holding a string "id"; for example,
            // [{"id":"12"},{"id":"15"}] becomes a request_creator IN (12, 15) condition through
            // WorkflowPageUtil.wrapperIn.
            if ("requestCreator".equals(key)) {
                List<Map<String, Object>> requestCreatorList = (List<Map<String, Object>>)keyObject ;
                if(requestCreatorList.size()>0) {
                    List<Long> requestCreatorIds = new ArrayList<>();
                    requestCreatorList.forEach(item->{
                        requestCreatorIds.add(Long.parseLong((String) item.get("id")));
                    });
                    WorkflowPageUtil.wrapperIn(queryWrapper, "request_creator", requestCreatorIds);
                }

            }


            // The requestMark filter is a partial match on the stored mark column.
            if ("requestMark".equals(key) && !StringUtils.isEmpty(keyObject.toString())) {
                queryWrapper.like("mark",  keyObject.toString());
            }

            // The operator filter uses the same id-list format as requestCreator and matches the
            // creator column.
            if ("operator".equals(key) ) {
                List<Map<String, Object>> operatorList = (List<Map<String, Object>>)keyObject ;
                if(operatorList.size()>0) {
                    List<Long> operatorIds = new ArrayList<>();
                    operatorList.forEach(item->{
                        operatorIds.add(Long.parseLong((String) item.get("id")));
                    });
                    WorkflowPageUtil.wrapperIn(queryWrapper, "creator", operatorIds);
                }

            }
            // The trigger type is matched with like, so a partial value also matches.
            if ("markTriggerType".equals(key) && !StringUtils.isEmpty(keyObject.toString())) {
                queryWrapper.like("mark_trigger_type",  keyObject.toString());
            }
            if ("markSourceType".equals(key) ) {
                // No blank check applies here, so an empty or non-numeric value throws inside the
                // try, is logged, and adds no condition.
                queryWrapper.eq("mark_source_type", Integer.parseInt(keyObject.toString()));
            }
            if ("markGenerateDate".equals(key) ) {
                // The value is read as a start and end string pair, and between includes both
                // ends.
                List<String> dateString = new ArrayList<>();
                dateString = (List<String>)keyObject ;
                if(dateString.size()>0) {
                    if("oracle".equals(databaseId)){
                        // On Oracle, create_time is converted with to_char so that the text bounds
                        // are compared in the same yyyy-mm-dd hh24:mi:ss form; other databases
                        // compare the column directly.
                        queryWrapper.between("to_char(create_time, 'yyyy-mm-dd hh24:mi:ss')", dateString.get(0), dateString.get(1));
                    }else{
                        queryWrapper.between("create_time", dateString.get(0), dateString.get(1));
                    }

                }

            }
        }catch (Exception e){
            logger.error("setQueryWrapper markRecordLogInfo====",e);
        }

    }
    /**
     * Adds nine columns whose keys match the map keys written by setDatas. Each header is a
     * localized label, with the given text as the fallback.
     */
    public void setColumns(List<WeaTableColumn> columns){

        String requestName = SystemEnv.getHtmlLabelName(91347L,"流程名称");
        columns.add(new WeaTableColumn(requestName,"requestName","25%"));
        String creator = SystemEnv.getHtmlLabelName(91349L,"发起人");
        columns.add(new WeaTableColumn(creator,"requestCreator","15%"));

        String contextId = SystemEnv.getHtmlLabelName(101L,"编号字段");
        columns.add(new WeaTableColumn(contextId,"contextId","15%"));

        String requestMark = SystemEnv.getHtmlLabelName(58253L,"流程编号");
        columns.add(new WeaTableColumn(requestMark,"requestMark","35%"));
        String operator = SystemEnv.getHtmlLabelName(178247L,"操作人");
        columns.add(new WeaTableColumn(operator,"operator","20%"));

        String markGenerateType = SystemEnv.getHtmlLabelName(244979L,"编号生成方式");
        columns.add(new WeaTableColumn(markGenerateType,"markSourceType","20%"));
        String markTriggerType = SystemEnv.getHtmlLabelName(244980L,"编号生成时机");
        columns.add(new WeaTableColumn(markTriggerType,"markTriggerType","20%"));
        String markGenerateDate = SystemEnv.getHtmlLabelName(98126L,"编号生成时间");
        columns.add(new WeaTableColumn(markGenerateDate,"markGenerateDate","20%"));
        String markLogDetail = SystemEnv.getHtmlLabelName(106099L,"详情");
        columns.add(new WeaTableColumn(markLogDetail,"markLogDetail","10%"));

    }

    public BizLogContext getLogContext(){
        return null;
    }
}
