/*
 * Returns one page of reserved numbers for a numbering definition as a table, loading the
 * definition, its fields and the sequence-key fields, then querying reserved records through
 * MarkReservedDao. execute first sets up shared state on the command: markSdkService,
 * markDefEntity, workflowId and both field lists. Only then does it call either the quick or the
 * advanced filter builder, and both builders read that state. A reserved-type restriction is then
 * added to the same wrapper, which is used for both the page query and the count. Each record is
 * turned into a row map whose keys match the column keys, and the set of columns depends on
 * whether the call comes from a form.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.DateStringUtil;
import com.zalmevel.workflow.mark.util.MarkDateUtil;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * 获取预留编号表格
 */
public class GetMarkReservedEditTableCmd extends AbstractCommonCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(GetMarkReservedEditTableCmd.class);

    /**
     * Both ids are parsed from params in execute. workflowId may be replaced with -100 when the
     * definition is linked to neither a workflow nor a form, which changes how getMarkSeqId picks
     * the definition id.
     */
    private long workflowId;
    private long markDefId;
    private MarkDefEntity markDefEntity;
    /**
     * Raw request parameters. The code reads paging values, ids, the Boolean flags isForm and
     * quickSearch, and the search values. The advanced search also reads keys built from a field's
     * relate value, such as year_, month_, day_, formField_ and systemField_ followed by that
     * value.
     */
    Map<String, Object> params = new HashMap<>();

    /**
     * Field values from the calling context, keyed by field id. getMarkSeqId converts them to DTOs
     * to compute the sequence key of the current record.
     */
    Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap = new HashMap<>();


    /**
     * Read for the keys isTest (the string "1" turns test mode on) and creator (a numeric user id
     * that getMarkSeqId uses when present).
     */
    Map<String, String> requestContext = new HashMap<>();


    /**
     * When true, only test-reserved numbers are listed. When false, system, deleted-request and
     * (outside forms) display-choose reservations are listed.
     */
    private Boolean isTest = false;

    //是否表单调用
    private Boolean isForm = false;

    @Autowired
    private MarkReservedDao markReservedDao;

    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private MarkFieldUtils markFieldUtils;

    @Autowired
    private SeqAloneKeyUtil seqAloneKeyUtil;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Obtained from the factory at the start of execute. It stays null until then, and
     * calculateSeqAloneTypeEnum, the FORM_FIELD filter and getMarkSeqId all depend on it.
     */
    private MarkSDKService markSdkService = null;

    /**
     * All fields of the definition, resolved in execute. getMarkSeqId uses this list to build the
     * seqAloneInfo key.
     */
    List<MarkFieldEntity> markFieldEntityList  = new ArrayList<>();

    /**
     * The subset of fields that make up the independent sequence key, after their date types have
     * been resolved. The advanced search builds one filter per entry.
     */
    List<MarkFieldEntity> seqAloneMarkFieldEntityList = new ArrayList<>();



    public GetMarkReservedEditTableCmd() {
    }

    /**
     * Stores the caller's maps and user directly. markFieldContextIdMap must not be null, because
     * dealMarkFieldValueDto calls isEmpty on it.
     */
    public GetMarkReservedEditTableCmd(Map<String, Object> params,
                                       Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser user) {
        this.params = params;
        this.markFieldContextIdMap = markFieldContextIdMap;
        this.requestContext = requestContext;
        this.user = user;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The order of steps matters. The definition must be loaded and the field lists filled before
     * a query wrapper is built, because both builders read markDefEntity, and getMarkSeqId reads
     * both field lists.
     */
    @Override
    public WeaTable execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The fallback arguments 1 and 10 are passed to getIntValue for the page number and the
        // page size.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);//当前页
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);//每页展示数
        workflowId=DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        markDefId=DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        // When present, isForm must hold a Boolean, because the value is cast directly.
        if(!StringUtils.isEmpty(params.get("isForm"))){
            isForm = (Boolean) params.get("isForm");
        }
        // The lookup is scoped to the user's tenant. The -100 adjustment below already guards
        // against a null result, so it can run before the null check.
        markDefEntity = markDefDao.getMarkDefById(markDefId,user.getTenantKey());
        if(markDefEntity != null && markDefEntity.getWorkflowId() == -100 && markDefEntity.getFormId() == -100 && workflowId != -100){
            //如果未关联流程或表单，并且workflowId 不为 "-100"，则将workflowId置为-100
            workflowId = -100;
        }

        // An unknown definition gives an empty table that still echoes the requested current page
        // and page size, with a total of 0.
        if(markDefEntity == null){
            WeaTable emptyTable = new WeaTable();
            emptyTable.setData(new ArrayList<>());
            emptyTable.setCurrent(current);
            emptyTable.setPageSize(pageSize);
            emptyTable.setTotal(0L);
            return emptyTable;
        }

        //如果类型为公共模板；则取公共模板上关联的模板Id；否则按本身模板走
        if(markDefEntity.getRuleType() ==1){
            // The template's fields come from realMarkDefId, while markDefId is still passed
            // alongside it.
            markFieldEntityList = markFieldUtils.getPublicMarkFieldEntityListReplaceVariable(markDefEntity.getRealMarkDefId(), markDefId, user);

        }else{
            markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId,workflowId,user);
        }


        //筛选出流水独立相关的字段
        seqAloneMarkFieldEntityList = markFieldUtils.getSeqAloneMarkFieldEntityList(markFieldEntityList);


        //获取SegInfo里边日期类型应该为哪一个类型
        seqAloneMarkFieldEntityList = seqAloneKeyUtil.calculateSeqAloneTypeEnum(seqAloneMarkFieldEntityList,user,markSdkService);

        Page<MarkReservedEntity> page = new Page<>(current, pageSize);

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        // quickSearch must be a Boolean when present. When it is absent or false, the advanced
        // wrapper is used.
        if(!StringUtils.isEmpty(params.get("quickSearch")) && (Boolean) params.get("quickSearch"))
            queryWrapper =  getQuickQueryWrapper();
        else
            queryWrapper = getSeniorQueryWrapper(seqAloneMarkFieldEntityList);

        List<Integer> markReservedSourceList = new ArrayList<>();
        if(!StringUtils.isEmpty(requestContext.get("isTest")) && "1".equals(requestContext.get("isTest")))
        {
            isTest = true;
        }

        // The reserved-type IN condition is added after the wrapper is built, so it is ANDed with
        // every other filter.
        if(isTest)
        {
            markReservedSourceList.add(MarkReserveSourceEnum.TEST_RESEREVED.getCode());
            queryWrapper.in("reserve.reserved_type",markReservedSourceList);
        }
        else {
            markReservedSourceList.add(MarkReserveSourceEnum.SYSTEM_RESERVED.getCode());
            markReservedSourceList.add(MarkReserveSourceEnum.DELETEREQUEST_RESERVED.getCode());
            if(!isForm){//非表单调用时才包含禁止前台选择的预留编号
                markReservedSourceList.add(MarkReserveSourceEnum.DISPLAY_CHOOSE.getCode());
            }
            queryWrapper.in("reserve.reserved_type",markReservedSourceList);
        }

        // The count query uses the same wrapper, so the total matches the filters even though only
        // one page of records is loaded.
        page.setRecords(markReservedDao.getMarkReservedByList(page,queryWrapper));

        page.setTotal(markReservedDao.getMarkReservedCount(queryWrapper));

        long total = page.getTotal();
        List<MarkReservedEntity> markReservedList = page.getRecords();

        WeaTable editTableEntity = new WeaTable();
        // The column list comes from the table and is filled in place.
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        //表头列，标题走多语言
        if(!isForm){
            String reservedMark = SystemEnv.getHtmlLabelName(58824L, "预留编号");
            columns.add(new WeaTableColumn(reservedMark, "reservedMark","25%"));

            String reservedDesc = SystemEnv.getHtmlLabelName(58828L, "描述");
            columns.add(new WeaTableColumn(reservedDesc, "reservedDesc","30%"));

            String displayChoose = SystemEnv.getHtmlLabelName(224117L, "禁止前台选择");
            columns.add(new WeaTableColumn(displayChoose, "displayChoose","15%"));

            String reservedCreator = SystemEnv.getHtmlLabelName(178247L, "操作人");
            columns.add(new WeaTableColumn(reservedCreator, "reservedCreator","10%"));

            String reservedDate = SystemEnv.getHtmlLabelName(247740L, "生成时间");
            columns.add(new WeaTableColumn(reservedDate, "reservedDate","20%"));
        }else {
            String reservedMark = SystemEnv.getHtmlLabelName(58824L, "预留编号");
            columns.add(new WeaTableColumn(reservedMark, "reservedMark","30%"));

            String reservedDesc = SystemEnv.getHtmlLabelName(58828L, "描述");
            columns.add(new WeaTableColumn(reservedDesc, "reservedDesc","30%"));

            String reservedCreator = SystemEnv.getHtmlLabelName(178247L, "操作人");
            columns.add(new WeaTableColumn(reservedCreator, "reservedCreator","15%"));

            String reservedDate = SystemEnv.getHtmlLabelName(247740L, "生成时间");
            columns.add(new WeaTableColumn(reservedDate, "reservedDate","25%"));
        }


        List<Map<String, Object>> dataMapList = new ArrayList<>();
        // 定义日期格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        if (markReservedList.size() > 0) {
            markReservedList.stream().forEach(markReservedEntity -> {
                Map<String, Object> data = new HashMap<>();
                data.put("id", markReservedEntity.getId() + "");
                data.put("reservedMark", markReservedEntity.getReservedMark());
                data.put("reservedDesc", markReservedEntity.getReservedDesc());
                // Each row makes its own OrgUtil.getUser call to turn the creator id into a user
                // name.
                data.put("reservedCreator", OrgUtil.getUser(markReservedEntity.getCreator()).getUserName());
                data.put("reservedDate", DateTransformer.transforDateFromString(markReservedEntity.getCreateTime().format(formatter)));
                // The row is flagged when its reserved type equals the DISPLAY_CHOOSE code. The
                // key is written even in form mode, where there is no column for it.
                data.put("displayChoose",markReservedEntity.getReservedType() == MarkReserveSourceEnum.DISPLAY_CHOOSE.getCode());
                dataMapList.add(data);
            });
        }
        // The total comes from the count query, not from the size of this page.
        editTableEntity.setData(dataMapList);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        editTableEntity.setTotal(total);

        return editTableEntity;
    }


    /**
     * 高级搜索
     */
    private QueryWrapper<Map<String, Object>> getSeniorQueryWrapper(List<MarkFieldEntity> markSeqAloneList) {
        // Every condition added to this wrapper is ANDed. Only non-empty parameters add a filter,
        // so with no search values the query returns all non-deleted records of the definition.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        // "等于"
        if(markDefEntity.getRuleType() ==1){
            // Records of a public template (rule type 1) are stored under realMarkDefId, so the
            // filter uses that id instead of markDefId.
            queryWrapper.eq("reserve.markDefId", markDefEntity.getRealMarkDefId());
        }else {
            queryWrapper.eq("reserve.markDefId", markDefId);
        }


        // Only records with delete_type 0 are kept.
        queryWrapper.eq("reserve.delete_type", 0);


        // "like"
        if (!StringUtils.isEmpty(params.get("reservedMark"))) {
            // Both text filters trim the input with DateStringUtil.trimSpace and match it as a
            // substring.
            queryWrapper.like("reserve.reservedMark", DateStringUtil.trimSpace((String) params.get("reservedMark")));
        }
        if (!StringUtils.isEmpty(params.get("reservedDesc"))) {
            queryWrapper.like("reserve.reservedDesc", DateStringUtil.trimSpace((String) params.get("reservedDesc")));
        }

        //如果为表单调用，需要额外判断
        if(!StringUtils.isEmpty(params.get("isForm")) && (Boolean) params.get("isForm")){
            //未使用的
            queryWrapper.eq("reserve.used", 0);
            //只取当前流水下的预留编号
            queryWrapper.eq("reserve.markSeqId", getMarkSeqId());

        }


        //operator
        if (params.get("operator") != null) {
            // Each item must carry a string "id", which is parsed as a long. A non-numeric id
            // throws NumberFormatException. WorkflowPageUtil.wrapperIn then applies the ids to the
            // creator column.
            List<Map<String, Object>> operatorList = (List<Map<String, Object>>) params.get("operator");
            if (operatorList.size() > 0) {
                List<Long> operatorIds = new ArrayList<>();
                operatorList.forEach(item -> {
                    operatorIds.add(Long.valueOf(Long.parseLong((String) item.get("id"))));
                });
                WorkflowPageUtil.wrapperIn(queryWrapper, "reserve.creator", operatorIds);
            }
        }

        //生成时间
        if (params.get("markGenerateDate") != null) {
            // The first two elements are used as the inclusive range bounds of create_time. A
            // non-empty list with one element throws IndexOutOfBoundsException.
            List<String> dateString = new ArrayList<>();
            dateString = (List<String>) params.get("markGenerateDate");
            if (dateString.size() > 0) {
                queryWrapper.between("reserve.create_time", dateString.get(0), dateString.get(1));
            }
        }

        // A definition without sequence-key fields needs no seqAloneInfo filters.
        if (markSeqAloneList.size() <= 0) {
            return queryWrapper;
        }

        // Any exception in the per-field filters is logged and rethrown, including a date range
        // list with only one element, so the query never runs with requested filters missing.
        try {
            // A break inside a case leaves only the switch, so a missing parameter skips that
            // field and the loop goes on to the next one.
            for (MarkFieldEntity markFieldEntity : markSeqAloneList) {
                switch (markFieldEntity.getMarkFieldType()) {
                    case DATE_YEAR:
                        // The parsed bounds are stepped one year at a time. For example, a start
                        // of 2021-03-01 and an end of 2023-01-01 give "2021" and "2022" only,
                        // because 2023-03-01 is past the end. The collected values are ORed inside
                        // one group, so a row passes if seqAloneInfo contains any of them.
                        List<String> reserveDateList = (List<String>) params.get("year_" + markFieldEntity.getRelateObjValue());
                        if (reserveDateList != null && reserveDateList.size() > 0) {
                            //解析起止日期
                            LocalDateTime startLocalDate = MarkDateUtil.getMarkFieldDate(reserveDateList.get(0));
                            LocalDateTime endLocalDate = MarkDateUtil.getMarkFieldDate(reserveDateList.get(1));
                            //按年遍历起止范围进行过滤
                            List<String> dateString = new ArrayList<>();
                            while (startLocalDate.compareTo(endLocalDate) <= 0) {
                                dateString.add(startLocalDate.getYear() + "");
                                startLocalDate = startLocalDate.plusYears(1);
                            }

                            if(dateString.size() >0){
                                queryWrapper.and(wrapper-> {
                                    for (String dateValue : dateString) {
                                        wrapper.or(w -> {
                                            w.like("seq.seqAloneInfo", dateValue);
                                        });
                                    }
                                });
                            }
                        }
                        break;
                    case DATE_MONTH:
                        // Each value is the year followed by the month number without zero
                        // padding. For example, September 2023 gives "20239" and October 2023
                        // gives "202310". If the start is after the end, the list is empty and no
                        // condition is added.
                        List<String> reserveMonthList = (List<String>) params.get("month_" + markFieldEntity.getRelateObjValue());
                        if (reserveMonthList != null && reserveMonthList.size() > 0) {
                            //解析起止日期
                            LocalDateTime startLocalDate = MarkDateUtil.getMarkFieldDate(reserveMonthList.get(0));
                            LocalDateTime endLocalDate = MarkDateUtil.getMarkFieldDate(reserveMonthList.get(1));
                            //按月遍历起止范围进行过滤
                            List<String> dateString = new ArrayList<>();
                            while (startLocalDate.compareTo(endLocalDate) <= 0) {
                                dateString.add(startLocalDate.getYear() + "" + startLocalDate.getMonthValue());
                                startLocalDate = startLocalDate.plusMonths(1);
                            }

                            if(dateString.size() >0){
                                queryWrapper.and(wrapper-> {
                                    for (String dateValue : dateString) {
                                        wrapper.or(w -> {
                                            w.like("seq.seqAloneInfo", dateValue);
                                        });
                                    }
                                });
                            }
                        }
                        break;
                    case DATE_DAY:
                        // Each value joins the year, month and day without padding, so 2023-09-05
                        // gives "202395". A long range adds one LIKE condition per day inside the
                        // OR group.
                        List<String> reserveDayList = (List<String>) params.get("day_" + markFieldEntity.getRelateObjValue());
                        if (reserveDayList != null && reserveDayList.size() > 0) {
                            //解析起止日期
                            LocalDateTime startLocalDate = MarkDateUtil.getMarkFieldDate(reserveDayList.get(0));
                            LocalDateTime endLocalDate = MarkDateUtil.getMarkFieldDate(reserveDayList.get(1));
                            //按日遍历起止范围进行过滤
                            List<String> dateString = new ArrayList<>();
                            while (startLocalDate.compareTo(endLocalDate) <= 0) {
                                dateString.add(startLocalDate.getYear() + "" + startLocalDate.getMonthValue()+ "" + startLocalDate.getDayOfMonth());
                                startLocalDate = startLocalDate.plusDays(1);
                            }
                            if(dateString.size() >0){
                                queryWrapper.and(wrapper-> {
                                    for (String dateValue : dateString) {
                                        wrapper.or(w -> {
                                            w.like("seq.seqAloneInfo", dateValue);
                                        });
                                    }
                                });
                            }
                        }
                        break;
                    case FORM_FIELD:
                        // The field's tags, fetched through the SDK service, decide how the
                        // parameter is read. A field with no SDK info adds no filter.
                        String formFieldName = "formField_" + markFieldEntity.getRelateObjValue();
                        MarkSdkFormFieldEntity markSdkFormFieldEntity =markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()),user);
                        if(markSdkFormFieldEntity != null){
                            //浏览按钮类型按选中的id过滤
                            if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))) {
                                // Browser fields accept three shapes. A list of maps with "id"
                                // values is joined into one string, a plain String is matched
                                // against the reserved mark, and a single map's "id" is matched
                                // against seqAloneInfo.
                                Object formFieldParams = params.get(formFieldName);
                                if(formFieldParams == null)
                                    break;
                                Map<String, Object> newFormFieldParams = new HashMap<>();
                                if(formFieldParams instanceof ArrayList) {
                                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) formFieldParams;
                                    if(mapList.size() >0){
                                        List<String> idStringList = new ArrayList<>();
                                        for(Map<String, Object> map: mapList){
                                            idStringList.add((String) map.get("id"));
                                        }
                                        // For example, ids "5" and "3" become "5,3" before being
                                        // passed through orderListIdAsc. The result is matched as
                                        // one substring.
                                        queryWrapper.like("seq.seqAloneInfo", DateStringUtil.orderListIdAsc(String.join(",",idStringList)));
                                    }

                                }
                                else if(formFieldParams instanceof String){
                                    // The String case filters the reserved mark itself, not
                                    // seqAloneInfo.
                                    if(!StringUtils.isEmpty(formFieldParams))
                                        queryWrapper.like("reserve.reservedMark", formFieldParams);
                                }
                                else{
                                    // Any value that is neither a list nor a String is cast to a
                                    // map, so another type throws ClassCastException. The
                                    // exception is then wrapped by the catch below.
                                    newFormFieldParams = (Map<String, Object>) formFieldParams;
                                    String id = (String) newFormFieldParams.get("id");
                                    if(!StringUtils.isEmpty(id))
                                        queryWrapper.like("seq.seqAloneInfo",id);
                                }
                            } else if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) { //选择框类型按选项id过滤
                                // Choice fields (single box, select menu, multiple box) match the
                                // option id. The id comes either from a plain String or from a
                                // map's "id" entry.
                                Object radioParams = params.get(formFieldName);
                                if(radioParams == null)
                                    break;
                                String id = "";
                                if(radioParams instanceof String){
                                    id = (String) radioParams;
                                }else {
                                    Map<String, Object> formFieldParams = (Map<String, Object>) radioParams;
                                    id = (String) formFieldParams.get("id");
                                }

                                if(!StringUtils.isEmpty(id))
                                    queryWrapper.like("seq.seqAloneInfo", id);

                            } else {
                                // All other field types match a text value, either from a plain
                                // String or from a map's "content" entry.
                                Object commonParams = params.get(formFieldName);
                                if( commonParams == null)
                                    break;
                                String value = "";
                                if(commonParams instanceof String){
                                    value = (String) commonParams;
                                }else {
                                    Map<String, Object> formFieldParams = (Map<String, Object>) commonParams;
                                    value = (String) formFieldParams.get("content");
                                }

                                if(!StringUtils.isEmpty(value))
                                    queryWrapper.like("seq.seqAloneInfo", value);
                            }
                        }



                        break;
                    case SYSTEM_FIELD:
                        // Only the first selected system value is used. Its "id" is matched as a
                        // substring of seqAloneInfo.
                        List<Map> paramSystemList = (List<Map>) params.get("systemField_" + markFieldEntity.getRelateObjValue());
                        if(paramSystemList != null && paramSystemList.size() >0){
                            Map<String,Object> system = paramSystemList.get(0);
                            String systemId = (String) system.get("id");
                            if(!StringUtils.isEmpty(systemId))
                                queryWrapper.like("seq.seqAloneInfo", systemId);
                        }
                        break;
                }
            }


        }catch (Exception e){
            logger.error("==GetMarkReservedEditTableCmd====getSeniorQueryWrapper=====", e);
            throw new RuntimeException(e);
        }

        return queryWrapper;
    }


    /**
     * 快速搜索
     */
    private QueryWrapper<Map<String, Object>> getQuickQueryWrapper() {
        // Uses the same definition, delete and form conditions as the advanced search, but text
        // matching covers only the mark and the description.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        if(markDefEntity.getRuleType() ==1){
            queryWrapper.eq("reserve.markDefId", markDefEntity.getRealMarkDefId());
        }else {
            queryWrapper.eq("reserve.markDefId", markDefId);
        }


        queryWrapper.eq("reserve.delete_type", 0);

        //如果为表单调用，需要额外判断
        if(!StringUtils.isEmpty(params.get("isForm")) && (Boolean) params.get("isForm")){
            //未使用的
            queryWrapper.eq("reserve.used", 0);
            //当前流水
            Long markSeqId = getMarkSeqId();
            queryWrapper.eq("reserve.markSeqId", markSeqId);
            // The resolved sequence id is logged with the current time. It is -1 when no sequence
            // was found.
            logger.info("========dev=====GetMarkReservedEditTableCmd===="+ LocalDateTime.now()+"----------" + markSeqId + "");


        }

        // 仅按预留编号模糊查询
        if (!StringUtils.isEmpty(params.get("reservedMark")) && StringUtils.isEmpty(params.get("reservedDesc"))) {
            // With only the mark given, the match is on the mark. With only the description given
            // (next block), the match is on the description. With neither, no text filter is
            // added.
            queryWrapper.and(queryWrapper1 -> queryWrapper1.like("reserve.reservedMark", DateStringUtil.trimSpace((String) params.get("reservedMark"))));
        }
        // 仅按描述模糊查询
        if (!StringUtils.isEmpty(params.get("reservedDesc")) && StringUtils.isEmpty(params.get("reservedMark"))) {
            queryWrapper.and(queryWrapper1 -> queryWrapper1.like("reserve.reservedDesc", DateStringUtil.trimSpace((String) params.get("reservedDesc"))));
        }
        // 预留编号或描述模糊查询
        if (!StringUtils.isEmpty(params.get("reservedMark")) && !StringUtils.isEmpty(params.get("reservedDesc"))) {
            // When both are given, a row matches if either the mark or the description contains
            // its trimmed value. The OR sits inside and(...), so it stays grouped apart from the
            // delete, definition and form conditions.
            queryWrapper.and(queryWrapper1 -> {
                queryWrapper1.like("reserve.reservedMark", DateStringUtil.trimSpace((String) params.get("reservedMark")))
                        .or().like("reserve.reservedDesc", DateStringUtil.trimSpace((String) params.get("reservedDesc")));
            });
        }


        return queryWrapper;
    }

    /**
     * Computes the seqAloneInfo key for the current context and looks up the matching sequence
     * row, returning -1 when there is none. The form-mode filters then restrict reserved numbers
     * to that sequence.
     */
    private Long getMarkSeqId() {
        //预编流水Id
        Long markSeqId = -1L ;

        //初始化 Map ,存放字段id对应的字段值
        String creator = requestContext.get("creator");
        // An empty creator in requestContext falls back to the current user's id. A non-numeric
        // creator makes Long.parseLong throw.
        if(StringUtils.isEmpty(creator)){
            creator = user.getUserId() +"";
        }
        Map<String, String> paramMap = seqAloneKeyUtil.dealSeqAloneInfoParams(seqAloneMarkFieldEntityList, dealMarkFieldValueDto(markFieldContextIdMap), Long.parseLong(creator), LocalDateTime.now(),markSdkService);

        // The isWorkflowSeqAlone entry normally holds the definition's flag.
        paramMap.put("isWorkflowSeqAlone", markDefEntity.getWorkflowSeqAlone() + "");

        // For public templates, or when workflowId is -100, this entry is overwritten with
        // realMarkDefId. The same condition picks the definition id for the lookup below, so both
        // always agree.
        if(markDefEntity.getRuleType() ==1 || workflowId == -100){
            paramMap.put("isWorkflowSeqAlone", markDefEntity.getRealMarkDefId() + "");

        }



        // The key is built from all fields, not just the sequence-key subset, using the parameter
        // map built above.
        String seqAloneInfo = seqAloneKeyUtil.calculateSeqAloneInfo(markFieldEntityList, paramMap);
        logger.info("dev=========计算出来的seqAloneInfo:" + seqAloneInfo);
        //获取Map的Value值用来查询当前预编信息

        MarkSeqEntity markSeqEntity = null ;
        if(markDefEntity.getRuleType() ==1 || workflowId == -100){
            markSeqEntity = markSeqDao.getMarkSeqByWorkflowMarkDefId(markDefEntity.getRealMarkDefId(), seqAloneInfo,user.getTenantKey());
        }else{
            markSeqEntity = markSeqDao.getMarkSeqByWorkflowMarkDefId(markDefId, seqAloneInfo,user.getTenantKey());
        }
        // When no sequence matches, the -1 default is returned and used as the markSeqId filter
        // value.
        if(markSeqEntity != null){
            markSeqId = markSeqEntity.getId();
        }


        return markSeqId;
    }

    /**
     * Copies each entry's value and idValues into a DTO under the same key. An empty input gives
     * an empty map.
     */
    public Map<String, MarkSdkFieldValueEntityDto> dealMarkFieldValueDto(Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap) {

        Map<String, MarkSdkFieldValueEntityDto> markSdkFieldContextIdDtoMap = new HashMap<>();
        if (!markFieldContextIdMap.isEmpty()) {
            for (String item : markFieldContextIdMap.keySet()) {
                MarkSdkFieldValueEntity wfFieldValueEntity = markFieldContextIdMap.get(item);
                MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = new MarkSdkFieldValueEntityDto();
                markSdkFieldValueEntityDto.setValue(wfFieldValueEntity.getValue());
                markSdkFieldValueEntityDto.setIdValues(wfFieldValueEntity.getIdValues());
                markSdkFieldContextIdDtoMap.put(item, markSdkFieldValueEntityDto);
            }
        }

        return markSdkFieldContextIdDtoMap;
    }
}
