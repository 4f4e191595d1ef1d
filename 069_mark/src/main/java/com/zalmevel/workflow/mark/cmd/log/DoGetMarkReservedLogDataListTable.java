/*
 * Builds one page of a table listing reserved-number log entries for a single number definition.
 * execute reads the page number, page size, workflowId and markDefId from params, loads the
 * definition, then has setColumns add six headers and setDatas fill the rows. setDatas runs one
 * list query and one count query through the log DAO, both using the wrapper built by
 * getQuickQueryWrapper and setQueryWrapper, and turns each record into a map keyed like the
 * columns. current, pageSize, total, databaseId and markDefEntity are instance fields set in
 * execute and read by the other methods, so those methods depend on execute having run first.
 */
package com.zalmevel.workflow.mark.cmd.log;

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
import com.zalmevel.workflow.mark.constant.MarkReserveLogSourceEnum;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkReservedLogDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedLogEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.common.logger.Logger;
import org.apache.dubbo.common.logger.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetMarkReservedLogDataListTable extends AbstractCommonCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(DoGetMarkReservedLogDataListTable.class);

    /**
     * Parsed from params, then set to -100 when the loaded definition has both workflow and form
     * id -100.
     */
    private long workflowId;

    private long markDefId;

    /**
     * Loaded in execute; getQuickQueryWrapper reads its rule type to choose which definition id to
     * filter on, and when it is null the raw markDefId is used.
     */
    private MarkDefEntity markDefEntity;

    private Map<String, Object> params = new HashMap<>();

    private Boolean isTest = false;

    @Autowired
    private MarkReservedLogDao markReservedLogDao;
    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    private MarkSDKService markSdkService = null;


    /**
     * Filled in execute; setQueryWrapper compares it with "oracle" to choose how the create_time
     * range is applied.
     */
    String databaseId = "";

    /**
     * Page number taken from params["current"], with 1 passed as the default to
     * DataTransUtil.getIntValue.
     */
    int current = 1;

    int pageSize = 10;

    /**
     * Stays 0 until setDatas copies the count query result into it; execute then puts it on the
     * table.
     */
    long total = 0;

    /**
     * Only stores the inputs; nothing is read or queried until execute runs.
     */
    public DoGetMarkReservedLogDataListTable(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    @Override
    public WeaTable execute(CommandContext commandContext) {
        // Must be set before setDatas, because the date filter in setQueryWrapper branches on it.
        databaseId = DatabaseUtil.getDatabaseId();
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        //获取主表数据
        markDefEntity = markDefDao.getMarkDefById(markDefId,user.getTenantKey());
        // A definition tied to workflow -100 and form -100 forces workflowId to -100, so a request
        // with workflowId 123 ends with 123 replaced by -100.
        if(markDefEntity != null &&  markDefEntity.getWorkflowId() == -100 && markDefEntity.getFormId() == -100
                && workflowId != -100){
            workflowId = -100;
        }

        WeaTable editTableEntity = new WeaTable();
        // Columns are added before the data, and their keys match the keys of the row maps that
        // setDatas builds.
        setColumns(editTableEntity.getColumns());
        setDatas(editTableEntity);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        // Read only after setDatas, since setDatas is where total is assigned.
        editTableEntity.setTotal(total);
        return editTableEntity;

    }


    /**
     * Runs the list query for the requested page, then the count query. It fills one map per
     * record, and it calls setData only when at least one record came back, so an empty page
     * leaves the table's data as it was.
     */
    public void setDatas(WeaTable editTableEntity) {
        Page<MarkReservedLogEntity> page = new Page<MarkReservedLogEntity>(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        queryWrapper = getQuickQueryWrapper(params);

        // The list and the count use the same wrapper, so total counts the same filtered rows the
        // page is drawn from.
        page.setRecords(markReservedLogDao.getMarkReservedLogByList(page, queryWrapper));
        page.setTotal(markReservedLogDao.getMarkReservedLogCount(queryWrapper));
        // createTime is first rendered with this pattern and then handed to DateTransformer for
        // display formatting.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        total = page.getTotal();

        List<MarkReservedLogEntity> records = page.getRecords();
        List<Map<String, Object>> dataMapList = new ArrayList<Map<String, Object>>();
        if (records.size() > 0) {
            for (MarkReservedLogEntity markReservedLogEntity : records) {
                Map<String, Object> data = new HashMap<>();
                // Concatenating with "" turns the numeric id into a string.
                data.put("id", markReservedLogEntity.getId() + "");
                // The stored reservedTypeLog code is mapped to its enum so the display text can
                // come from the label id, with the enum description as the fallback text.
                MarkReserveLogSourceEnum markReserveLogSourceEnum = MarkReserveLogSourceEnum.getMarkReserveLogSourceEnum(markReservedLogEntity.getReservedTypeLog());
                data.put("reservedMarkTypeSelect", SystemEnv.getHtmlLabelName(markReserveLogSourceEnum.getLabelId(), markReserveLogSourceEnum.getDesc()));
                data.put("reservedMark", markReservedLogEntity.getReservedMark());
                // The creator id is resolved to a user name through OrgUtil.
                data.put("operator", OrgUtil.getUser(markReservedLogEntity.getCreator()).getUserName());
                data.put("markGenerateDate", DateTransformer.transforDateFromString(markReservedLogEntity.getCreateTime().format(formatter)));
                data.put("requestName", markReservedLogEntity.getRequestName());
                long requestCreator = markReservedLogEntity.getRequestCreator();
                // A request creator of -1 is shown as an empty string instead of being looked up.
                if(requestCreator == -1){
                    data.put("requestCreator", "");
                }else{
                    data.put("requestCreator", OrgUtil.getUser(markReservedLogEntity.getRequestCreator()).getUserName());
                }
                dataMapList.add(data);
            }

            editTableEntity.setData(dataMapList);
        }
    }


    /**
     * Every query gets three base conditions: delete_type 0, the definition id, and reserved_type
     * limited to the system-reserved and delete-request-reserved codes. Optional filters from
     * params["markReservedLogInfo"] are added after that.
     */
    private QueryWrapper<Map<String, Object>> getQuickQueryWrapper(Map<String, Object> params) { //闲时编号查询
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        queryWrapper.eq("reservelog.delete_type", 0);
        // Rule type 1 is shared, so the log is read under getRealMarkDefId instead of the
        // requested markDefId.
        if(markDefEntity != null && markDefEntity.getRuleType() == 1){//共享
            queryWrapper.eq("reservelog.mark_def_id", markDefEntity.getRealMarkDefId());
        }else{
            queryWrapper.eq("reservelog.mark_def_id", markDefId);
        }
               //只查 系统预留、删除流程预留日志
        List<Integer> markReservedSourceList = new ArrayList<>();
        markReservedSourceList.add(MarkReserveSourceEnum.SYSTEM_RESERVED.getCode());
        markReservedSourceList.add(MarkReserveSourceEnum.DELETEREQUEST_RESERVED.getCode());

        queryWrapper.in("reservelog.reserved_type", markReservedSourceList);

        // 获取筛选项
        Object markReservedLogInfo = params.get("markReservedLogInfo");
        // With no filter map, only the base conditions apply.
        if (markReservedLogInfo == null) {
            return queryWrapper;
        }
        // The filter value is taken to be a map; each of the seven keys below adds a condition
        // only when that key is present.
        Map<String, Object> markReservedLogInfoMap = (Map<String, Object>) markReservedLogInfo;

        // 预留闲时编号
        setQueryWrapper(queryWrapper, "reservedMark", markReservedLogInfoMap);
        // 生成方式
        setQueryWrapper(queryWrapper, "reservedMarkTypeSelect", markReservedLogInfoMap);
        // 操作人
        setQueryWrapper(queryWrapper, "operator", markReservedLogInfoMap);
        // 编号生成时间
        setQueryWrapper(queryWrapper, "markGenerateDate", markReservedLogInfoMap);
        // 流程名称
        setQueryWrapper(queryWrapper, "requestName", markReservedLogInfoMap);
        // 流程id
        setQueryWrapper(queryWrapper, "requestId", markReservedLogInfoMap);
        // 发起人
        setQueryWrapper(queryWrapper, "creator", markReservedLogInfoMap);

        return queryWrapper;
    }


    /**
     * Adds at most one condition for the given key. If a cast or parse fails, the exception is
     * logged and that key adds nothing. The other keys still apply because each is set by a
     * separate call.
     */
    public void setQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, String key, Map<String, Object> markReservedLogInfo) {
        try {
            if (markReservedLogInfo == null || markReservedLogInfo.isEmpty()) {
                return;
            }
            Object keyObject = markReservedLogInfo.get(key);
            if (keyObject == null) {
                return;
            }
            if ("reservedMark".equals(key)) {
                // A LIKE condition, so any part of the number matches.
                queryWrapper.like("reservelog.reserved_mark", keyObject.toString());
            }
            if ("reservedMarkTypeSelect".equals(key)) {
                // The selected generation type must be numeric text; anything else goes to the
                // catch and adds no filter.
                queryWrapper.eq("reservelog.reserved_type_log", Integer.parseInt(keyObject.toString()));
            }
            if ("operator".equals(key)) {
                // Expects a list of maps, each with an "id", e.g. [{id:"5"},{id:"8"}] turns into
                // reservelog.creator in (5, 8).
                List<Map<String, Object>> operatorList = (List<Map<String, Object>>) keyObject;
                if (operatorList.size() > 0) {
                    List<Long> operatorIds = new ArrayList<>();
                    operatorList.forEach(item -> operatorIds.add(Long.parseLong(item.get("id").toString())));
                    WorkflowPageUtil.wrapperIn(queryWrapper, "reservelog.creator", operatorIds);
                }
            }
            if ("markGenerateDate".equals(key)) {
                List<String> dateString = new ArrayList<>();
                dateString = (List<String>) keyObject;
                // The list is read as [start, end]. A list with one entry throws at get(1), is
                // caught, and adds no date filter.
                if (dateString.size() > 0) {
                    if ("oracle".equals(databaseId)) {
                        // On Oracle the timestamp is converted to 'yyyy-mm-dd hh24:mi:ss' text, so
                        // the two bounds are compared as strings; on other databases the column is
                        // compared directly.
                        queryWrapper.between("to_char(reservelog.create_time, 'yyyy-mm-dd hh24:mi:ss')", dateString.get(0), dateString.get(1));
                    } else {
                        queryWrapper.between("reservelog.create_time", dateString.get(0), dateString.get(1));
                    }
                }

            }
            if ("requestName".equals(key)) {
                // An empty name adds no condition.
                if (StringUtils.isEmpty(keyObject.toString())) {
                } else {
                    queryWrapper.like("reservelog.request_name", keyObject.toString());
                }
            }
            if ("requestId".equals(key)) {
                if (StringUtils.isEmpty(keyObject.toString())) {
                } else {
                    // The request id is compared as the string it was sent as.
                    queryWrapper.eq("reservelog.request_id", keyObject.toString());
                }
            }
            if ("creator".equals(key)) {
                // The "creator" key filters request_creator (the request's originator), not the
                // log's creator column that "operator" uses.
                List<Map<String, Object>> requestCreatorList = (List<Map<String, Object>>) keyObject;
                if (requestCreatorList.size() > 0) {
                    List<Long> requestCreatorIds = new ArrayList<>();
                    requestCreatorList.forEach(item -> requestCreatorIds.add(Long.parseLong(item.get("id").toString())));
                    WorkflowPageUtil.wrapperIn(queryWrapper, "reservelog.request_creator", requestCreatorIds);
                }
            }

        } catch (Exception e) {
            logger.error("setQueryWrapper markReservedLogInfo====", e);
        }
    }

    /**
     * Adds six localized headers whose widths add up to 100% (25+25+10+15+15+10), each keyed to a
     * field in the row maps from setDatas.
     */
    public void setColumns(List<WeaTableColumn> columns) {
        String reservedMark = SystemEnv.getHtmlLabelName(58824, "预留编号"); // 预留编号
        columns.add(new WeaTableColumn(reservedMark, "reservedMark", "25%"));
        String reservedMarkTypeSelect = SystemEnv.getHtmlLabelName(244950, "预留编号生成方式"); // 预留编号生成方式
        columns.add(new WeaTableColumn(reservedMarkTypeSelect, "reservedMarkTypeSelect",  "25%"));
        String operator = SystemEnv.getHtmlLabelName(178247, "操作人"); // 操作人
        columns.add(new WeaTableColumn(operator, "operator",  "10%"));
        String markGenerateDate = SystemEnv.getHtmlLabelName(247740, "生成时间"); // 生成时间
        columns.add(new WeaTableColumn(markGenerateDate, "markGenerateDate",  "15%"));
        String requestName = SystemEnv.getHtmlLabelName(248029, "原流程名称"); // 原流程名称
        columns.add(new WeaTableColumn(requestName, "requestName",  "15%"));
        String creator = SystemEnv.getHtmlLabelName(62881, "流程发起人"); // 流程发起人
        columns.add(new WeaTableColumn(creator, "requestCreator",  "10%"));

    }

    /**
     * This command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
