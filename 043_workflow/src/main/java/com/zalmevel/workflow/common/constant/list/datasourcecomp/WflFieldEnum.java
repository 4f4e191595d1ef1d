/*
 * Lists the fields a workflow request list can show and builds the SQL select-column text for
 * those lists. Each constant holds a field id, a column name, a display type, default text, a
 * label id, an optional "display" usage marker and a storage type. The builders read a
 * WflGenerateSqlColumnParamDto and return comma-joined column text. The own-table lists
 * (getUserListColumns, getUnUserListColumns) add getComplexColumn output and, on request, the
 * getOSOnlyColumns placeholders; the 4OS variants read the reqbase/iutdata tables and tag rows
 * with ofsType 1 instead of 0. Where a builder writes literal placeholders or casts, it checks
 * DatabaseUtil.getDatabaseId() and writes PostgreSQL-style casts when that id is "postgresql".
 */
package com.zalmevel.workflow.common.constant.list.datasourcecomp;

import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflGenerateSqlColumnParamDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Lookups match constants by column name, and several constants share one: "id" (ID,
 * ID_ONLYDISPLAY), "createdatetime" (CREATEDATETIME, MINE_COUNT_WORKFLOWCOUNT), "ptypeId" and
 * "supWfType". The fieldId strings are all distinct, and every constant sets isMainField to true.
 */
public enum WflFieldEnum {
    //部分字段此处只定义，但是不需要真实在sql中使用
    ID("0","id","String","id",true,98249,"Number"),
    /**
     * Built with the eight-argument constructor, so usage is "display"; constants built with the
     * seven-argument form keep usage null.
     */
    ID_ONLYDISPLAY("28","id","String","id",true,98249,"display","Number"), //只做展示的占位符
    REQUESTNAME("1","requestname","String","审批名称",true,91347,"String"),
    CREATER("3","creater","Employee","发起人",true,91349,"Number"),
    REQUESTMARK("4","requestmark","String","审批编号",true,58253,"String"),
    CREATEDATETIME("5","createdatetime","Date","发起时间",true,91350,"Date"),
    FINISHDATETIME("6","finishdatetime","Date","结束时间",true,61433,"Date"),
    WORKFLOWID("7","workflowid","WorkflowPathBrowser","所属审批流",true,53771,"Number"),
    WORKFLOWTYPE("8","workflowtype","Number","审批流类型",true,53778,"Number"),
    WORKFLOWTYPE_NEW("35","workflow_type_new","Number","所属类型",true,57993,"Number"),
    REQUESTID("9","requestid","String","请求id",true,70104,"Number"),
    MINE_COUNT_WORKFLOWNAME("10","workflowname","WorkflowPathBrowser","审批流名称",true,55572,"Number"),
    /**
     * Has the same column createdatetime and label 91350 as CREATEDATETIME, so
     * getFieldEnumByField("createdatetime") returns CREATEDATETIME, which is declared first.
     */
    MINE_COUNT_WORKFLOWCOUNT("11","createdatetime","Date","发起时间",true,91350,"Date"),
    RECEIVE_TIME("12","receivedatetime","Date","接收时间",true,61414,"Date"),
    ISREMARK("15","isremark","Number","操作状态",true,61413,"Number"),
    CURRENT_NODE("16","currentnodeid","Number","当前节点",true,91348,"Number"), //当前节点
    REMAIN_NODES("17","remaining_node","String","预计剩余节点",true, 159787,"Number"),
    ARRIVE_TIME("18","arrive_time","Date","预计达到时间",true,159788,"Date"),

    //左树相关字段
    TREE_NAME("21","name","String","名称",true,56186,"display","String"), //只做展示的占位符
    /**
     * Has the same column ptypeId as TREE_PID_CUSTOMQUERY, and the two differ only in fieldId and
     * label, so a lookup by column name reaches TREE_PID.
     */
    TREE_PID("22","ptypeId","String","上级工作流类型",true,207034,"display","Number"), //只做展示的占位符
    TREE_PID_CUSTOMQUERY("30","ptypeId","String","上级自定义查询类型",true,210877,"display","Number"), //只做展示的占位符
    TREE_WFTYPE("23","supWfType","String","工作流类型",true,53778,"display","Number"), //只做展示的占位符
    TREE_WFTYPE_CUSTOMQUERY("31","supWfType","String","自定义查询类型",true,210878,"display","Number"), //只做展示的占位符
    TREE_COUNT_UNREAD("24","unReadCount","String","未读流程数量",true,207035,"display","Number"), //只做展示的占位符
    TREE_COUNT_FEED("25","feedBackCount","String","新反馈流程数量",true,207036,"display","Number"), //只做展示的占位符
    TREE_COUNT_ALL("26","allCount","String","全部流程数量",true,207037,"display","Number"), //只做展示的占位符
    TREE_ICON("27","icon","String","图标",true,91837,"display","String"), //只做展示的占位符


    /**
     * getMainFieldByTable returns this constant for WFL_REQUEST_APPROVAL_STATIS.
     */
    REQUEST_APPROVAL_TYPE("29","type","String","流程分类",true,209687,"display","String"),

    WORKFLOW_DESC("36","workflowdesc","String","描述",true,58828,"String");

    /**
     * String key, unique across the constants and separate from the column name held in field.
     */
    private String fieldId;
    private String table;
    /**
     * Column name used in SQL, and the key that getFieldListByStr and getFieldEnumByField match
     * on.
     */
    private String field;
    /**
     * Display type such as String, Number, Date, Employee or WorkflowPathBrowser, kept apart from
     * the storage type in dbFieldType.
     */
    private String fieldType;
    private String fieldText;
    private Boolean isMainField;
    /**
     * Default label id; getFieldNameByTable returns it unless the table has its own positive
     * label.
     */
    private long fieldNameLabelId;
    /**
     * Either "display" (set by the eight-argument constructor) or null.
     */
    private String usage;
    /**
     * Storage type; the declared constants use only "String", "Number" or "Date", the same strings
     * getDbFieldType returns.
     */
    private String dbFieldType;


    /**
     * Leaves usage null.
     */
    WflFieldEnum(String fieldId,String field, String fieldType, String fieldText,Boolean isMainField,long fieldNameLabelId,String dbFieldType) {
        this.fieldId = fieldId;
        this.field = field;
        this.fieldType = fieldType;
        this.fieldText = fieldText;
        this.isMainField = isMainField;
        this.fieldNameLabelId=fieldNameLabelId;
        this.dbFieldType = dbFieldType;
    }
    /**
     * Works like the seven-argument form but also stores usage, which every constant built this
     * way sets to "display".
     */
    WflFieldEnum(String fieldId,String field, String fieldType, String fieldText,Boolean isMainField,long fieldNameLabelId,String usage,String dbFieldType) {
        this.fieldId = fieldId;
        this.field = field;
        this.fieldType = fieldType;
        this.fieldText = fieldText;
        this.isMainField = isMainField;
        this.fieldNameLabelId=fieldNameLabelId;
        this.usage = usage;
        this.dbFieldType = dbFieldType;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getTable() {
        return table;
    }

    public String getField() {
        return field;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldText() {
        return fieldText;
    }

    public Boolean getMainField() {
        return isMainField;
    }

    public long getFieldNameLabelId() {
        return fieldNameLabelId;
    }

    public String getUsage() {
        return usage;
    }

    public String getDbFieldType() {
        return dbFieldType;
    }

    /**
     * Scans values() in declaration order, so the result follows enum order, not input order, and
     * can hold two constants for one name. For example ["id","requestname"] yields [ID,
     * ID_ONLYDISPLAY, REQUESTNAME]. A null list gives null and an empty list gives an empty list.
     */
    public static List<WflFieldEnum> getFieldListByStr(List<String> fieldsStr) {
        if (fieldsStr == null) {
            return null;
        }
        List<WflFieldEnum> fieldEnums = new ArrayList<>();
        for (WflFieldEnum wflFieldEnum : values()) {
            if (fieldsStr.contains(wflFieldEnum.getField())) {
                fieldEnums.add(wflFieldEnum);
            }
        }
        return fieldEnums;
    }
    /**
     * Returns the first constant in declaration order whose column name equals the input, so a
     * shared name resolves to the earlier constant ("supWfType" gives TREE_WFTYPE). Null, empty or
     * unknown names give null.
     */
    public static WflFieldEnum getFieldEnumByField(String field){
        if(StringUtils.isEmpty(field)){
            return null;
        }
        for(WflFieldEnum value:WflFieldEnum.values()){
            if(field.equals(value.getField())){
                return value;
            }
        }
        return null;
    }

    public static String getUserListColumns(WflGenerateSqlColumnParamDto columnParamDto){
        String alias = columnParamDto.getAlias();
        boolean needOfs =  columnParamDto.isNeedOfs();
        // These names, including workflow_type_new copied from workflowtype, line up with the
        // leading columns that getUserListColumns4OS reads from the external tables.
        String userListColumns = " id,requestid,workflowtype,workflowtype as workflow_type_new,workflowid,nodeid,userid,showorder,receivedatetime, " +
                "       isprocessed,needwfback,isbereject,isremark,preisremark,viewdatetime,supervisionstatus, " +
                "       requestlogid,overtimedatetime,forwardright,cid,creater,status,requestname, " +
                "       requestnamehtml,requestmark,requestlevel,seclevel,requestnametitle, lastfeedbackoperator, " +
                "       lastfeedbackdatetime,flowstatus,createdatetime,finishdatetime,creatorcode,creatorsubcom, "+
                "       creatordept,creatorjob,beagentuserid,datasrc,module,create_time,update_time,creator, " +
                "       delete_type,tenant_key,last_comment_time,minovertime,firstviewdatetime," +
                "        trigger_source,user_master_id,user_source";

        // Added before aliasing so it gets the same table prefix as the base columns.
        if(columnParamDto.isNeedPlanTimeColumn()){
            userListColumns+=",planfinishdatetime ";//预计完成时间
        }
        if (!StringUtils.isEmpty(alias)) {
            StringBuilder userListColumnsWithAlias = new StringBuilder();
            // Puts ",alias." before each comma-separated piece; for alias "t", "workflowtype as
            // workflow_type_new" becomes "t.workflowtype as workflow_type_new".
            for (String s : userListColumns.split(",")) {
                userListColumnsWithAlias.append(","+alias+"." + s);
            }
            // replaceFirst removes the comma placed before the first piece.
            userListColumns = userListColumnsWithAlias.toString().replaceFirst(",","");;
        }

        // If the caller gave no complex columns, the default set is written into the DTO itself,
        // so the same DTO still holds that set afterwards.
        if(CollectionUtils.isEmpty(columnParamDto.getComplexColumns())){
            columnParamDto.setComplexColumns(RequestListSystemColumnEnum.getComplexColumns());
        }

        // getComplexColumn returns text that starts with a comma, or an empty string, so it can be
        // added directly.
        userListColumns = userListColumns+getComplexColumn(columnParamDto);
        // A stored source_userid of 0 means no agent, and it is returned as null.
        if(RequestListDimensionEnum.TODO==columnParamDto.getDimension()){
            //代办增加代理人信息 0代表为空
            userListColumns=userListColumns+" ,(case when source_userid = 0 then null else source_userid end) as source_userid ";
        }
        // Adds constant placeholders for the six external-system columns, so this list ends with
        // the same names as the external list.
        if(needOfs){
            userListColumns=userListColumns+getOSOnlyColumns();
            //需要增加来源
        }
        // ofsType 0 marks rows from this table; getUserListColumns4OS tags its rows with 1 so
        // callers can tell the two sources apart.
        if(columnParamDto.isFromLeftTree()){
            //需要增加来源
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                userListColumns = userListColumns+" ,0::int as ofsType ";
            }else{
                userListColumns = userListColumns+" ,0 as ofsType ";

            }
        }
        return userListColumns;

    }
    /**
     * Select list over the external-system tables aliased reqbase and iutdata. The text chosen
     * depends only on the database id. Columns these tables do not have are filled with constants
     * such as -1, 0 or null, and datasrc is always 3.
     */
    public static String getUserListColumns4OS(RequestListDimensionEnum dimension){
        String userListColumns = "";
        if("postgresql".equals(DatabaseUtil.getDatabaseId())){
            // The order follows the own-table base list, then requestnameorder, operatedatetime,
            // currentnodeid and limittime, then the six names getOSOnlyColumns uses. Placeholders
            // are cast (-1::bigint, null::TIMESTAMP, 0::int) so each literal has an explicit type
            // on PostgreSQL.
            userListColumns ="  reqbase.request_id as id,reqbase.request_id as requestid ,reqbase.sys_id as workflowtype,reqbase.sys_id as workflow_type_new, reqbase.workflow_id as workflowid," +
                    "-1::bigint as nodeid,iutdata.userid," +
                    "0::int as showorder,receivedatetime,        0::int as isprocessed,needwfback,isbereject,isremark,preisremark,viewdatetime," +
                    //注意占位符 requestlogid cid
                    "0::int as supervisionstatus, -1::bigint as requestlogid,null::TIMESTAMP as overtimedatetime,0::int as forwardright,-1::bigint as cid," +
                    "        creater,current_status as status,request_name as requestname,request_name as requestnamehtml," +
                    "request_mark as requestmark,request_level as requestlevel,-1::int as seclevel," +
                    "request_name as requestnametitle,        lastfeedbackoperator,null::TIMESTAMP as lastfeedbackdatetime, flowstatus,createdatetime,finishdatetime," +
                    "creatorcode,creatorsubcom,creatordept,creatorjob,-1::bigint as beagentuserid,3::int as datasrc," +
                    "reqbase.sdk_module as module,        iutdata.create_time,iutdata.update_time," +
                    "iutdata.creator,iutdata.delete_type,iutdata.tenant_key,last_comment_time,null::TIMESTAMP as minovertime,null::TIMESTAMP as firstviewdatetime," +
                    "        -1::int as trigger_source,iutdata.user_master_id,-1::int as user_source, " +
                    "request_name as requestnameorder, operatedatetime, -1::bigint as currentnodeid,null::TIMESTAMP as limittime," +
                    "iutdata.workflow_code,current_nodename," +
                    "iutdata.sys_code, iutdata.request_code,reqbase.sys_id,viewtype";

        }else{
            // Same columns in the same order as the PostgreSQL branch, without the casts.
            userListColumns ="        reqbase.request_id as id,reqbase.request_id as requestid ,reqbase.sys_id as workflowtype,reqbase.sys_id as workflow_type_new, reqbase.workflow_id as workflowid,-1 as nodeid,iutdata.userid," +
                    "0 as showorder,receivedatetime," +
                    "        0 as isprocessed,needwfback,isbereject,isremark,preisremark,viewdatetime," +
                    //注意占位符 requestlogid cid
                    "0 as supervisionstatus, -1 as requestlogid,null as overtimedatetime,0 as forwardright,-1 as cid," +
                    "        creater,current_status as status,request_name as requestname,request_name as requestnamehtml," +
                    "request_mark as requestmark,request_level as requestlevel,-1 as seclevel," +
                    "request_name as requestnametitle," +
                    "        lastfeedbackoperator,null as lastfeedbackdatetime, flowstatus,createdatetime,finishdatetime," +
                    "creatorcode,creatorsubcom,creatordept,creatorjob,-1 as beagentuserid,3 as datasrc," +
                    "reqbase.sdk_module as module,iutdata.create_time,iutdata.update_time," +
                    "iutdata.creator,iutdata.delete_type,iutdata.tenant_key,last_comment_time,null as minovertime,null as firstviewdatetime," +
                    "        -1 as trigger_source,iutdata.user_master_id,-1 as user_source, " +
                    "request_name as requestnameorder, operatedatetime, -1 as currentnodeid,null as limittime," +
                    "iutdata.workflow_code,current_nodename," +
                    "iutdata.sys_code, iutdata.request_code,reqbase.sys_id,viewtype";


        }
        return userListColumns;
    }
    public static String getUserListColumns4OS(WflGenerateSqlColumnParamDto columnParamDto){
        String userListColumns4OS = getUserListColumns4OS(columnParamDto.getDimension()  );
        if(RequestListDimensionEnum.TODO==columnParamDto.getDimension()){
            userListColumns4OS=userListColumns4OS+" ,iutdata.source_userid ";
        }
        if(columnParamDto.isFromLeftTree()){
            //需要增加来源
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                userListColumns4OS = userListColumns4OS+" ,1::int as ofsType ";
            }else{
                userListColumns4OS = userListColumns4OS+" ,1 as ofsType ";
            }
        }
        return  userListColumns4OS;
    }
    /**
     * Builds the select list for rows keyed by request. requestid also serves as id and userid is
     * selected as creater. isremark, operatedatetime and receivedatetime are either read directly
     * or derived, depending on isNeedOnlyMineData. Complex columns are added after aliasing
     * because getComplexColumn prefixes them itself.
     */
    public static String getUnUserListColumns(WflGenerateSqlColumnParamDto columnParamDto) {
        String alias = columnParamDto.getAlias();
        boolean needOfs =  columnParamDto.isNeedOfs();
        WeaUser user = columnParamDto.getUser();
        RequestListDimensionEnum dimension = columnParamDto.getDimension();
        List<RequestListOrderEntity> orderList = columnParamDto.getOrderList();
        String userListColumns = " requestid as id,requestid,workflowtype,workflowtype as workflow_type_new,workflowid,userid as creater," +
                "status,requestname,requestnamehtml,requestnametitle,requestmark,requestlevel,seclevel,lastfeedbackoperator," +
                "lastfeedbackdatetime,flowstatus,createdatetime,finishdatetime," +
                "creatorcode,creatorsubcom,creatordept,creatorjob,datasrc,module," +
                "create_time,update_time,creator,delete_type,tenant_key,last_comment_time,minovertime," +
                "trigger_source "
                ;

        if (!StringUtils.isEmpty(alias)) {
            StringBuilder userListColumnsWithAlias = new StringBuilder();
            for (String s : userListColumns.split(",")) {
                // Each piece is trimmed before prefixing, so " requestid as id" becomes
                // "t.requestid as id" for alias "t".
                userListColumnsWithAlias.append(","+alias+"." + s.trim());
            }
            userListColumns = userListColumnsWithAlias.toString().replaceFirst(",","");;
        }
        // As in getUserListColumns, an empty complex-column list is replaced by the default set
        // inside the caller's DTO.
        if(CollectionUtils.isEmpty(columnParamDto.getComplexColumns())){
            columnParamDto.setComplexColumns(RequestListSystemColumnEnum.getComplexColumns());
        }
        userListColumns = userListColumns+getComplexColumn(columnParamDto);
        // Reads the add time from a table aliased watch, so attention queries must join that table
        // under that alias.
        if(RequestListDimensionEnum.ATTENTION==dimension){
            //关注时间
            userListColumns+=",watch.add_time as attentionTime";
        }
        if(needOfs){
            userListColumns=userListColumns+getOSOnlyColumns();
        }

       // Only the all, share and attention dimensions get these sort columns, and only when the
       // matching order key is requested. getComplexColumn adds nothing for operatedatetime under
       // these dimensions, so this is where they get it.
       if(Arrays.asList( RequestListDimensionEnum.ALL, RequestListDimensionEnum.SHARE, RequestListDimensionEnum.ATTENTION).contains(dimension) && !CollectionUtils.isEmpty(orderList)){
           List<String> orderKeys = orderList.stream().map(RequestListOrderEntity::getOrderKey).collect(Collectors.toList());
           if(orderKeys.contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey())){
               // For own-data queries the column is read directly. Otherwise a correlated subquery
               // takes this user's latest operate time in wfc_operate for the outer row's request.
               // That branch needs user to be set and alias to name the outer table.
               if(columnParamDto.isNeedOnlyMineData()){
                   // 只关心自身与历史相关的数据
                   userListColumns = userListColumns+",operatedatetime";
               }else{
                   userListColumns = userListColumns+",(select max(operatedatetime) from wfc_operate where tenant_key = '"+user.getTenantKey() +"' and user_master_id = "+user.getUserId()
                           + " and requestid = "+alias+".requestid and delete_type = 0) as operatedatetime";
               }

           }
           // Same pattern as operatedatetime, using the latest receivedatetime from wfc_operate.
           if(orderKeys.contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())){
               if(columnParamDto.isNeedOnlyMineData()){
                   // 只关心自身与历史相关的数据
                   userListColumns = userListColumns+","+"receivedatetime";
               }else{
                   userListColumns = userListColumns+","+"(select max(receivedatetime) from wfc_operate where tenant_key = '"+user.getTenantKey() +"' and user_master_id = "+user.getUserId()
                           + " and requestid = "+alias+".requestid and delete_type = 0) as receivedatetime";
               }
           }
       }
        // ofsType 0 marks own-table rows, against 1 in getUnUserListColumns4OS.
        if(columnParamDto.isFromLeftTree()){
            //需要增加来源
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                userListColumns = userListColumns+" ,0::int as ofsType ";
            }else{
                userListColumns = userListColumns+" ,0 as ofsType ";

            }
        }

        // isremark holds the real value only for own-data queries; otherwise the constant -1 keeps
        // the column present.
        if(columnParamDto.isNeedOnlyMineData()){
            userListColumns+=" ,isremark ";
        }else{
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                userListColumns+=" ,-1::int as isremark ";
            }else{
                userListColumns+=" ,-1 as isremark ";
            }
        }

        return userListColumns;
    }


    /**
     * External counterpart of the base list in getUnUserListColumns. It takes creater and the
     * timestamps from reqbase, and delete_type and tenant_key from iutdata. Like
     * getUserListColumns4OS, it picks the text only by database id and ends with the six
     * external-only columns, with viewtype always -1.
     */
    public static String getUnUserListColumns4OS(RequestListDimensionEnum dimension) {
        String userListColumns = "";
        if("postgresql".equals(DatabaseUtil.getDatabaseId())){
            userListColumns ="        reqbase.request_id as id,reqbase.request_id as requestid,reqbase.sys_id as workflowtype,reqbase.sys_id as workflow_type_new,reqbase.workflow_id as workflowid," +
                    "        reqbase.userid as creater,current_status as status," +
                    "request_name as requestname, request_name as requestnamehtml," +
                    "        request_name as requestnametitle,request_mark  as requestmark,request_level as requestlevel,-1::int as seclevel,        lastfeedbackoperator, null::TIMESTAMP as lastfeedbackdatetime,flowstatus,createdatetime,finishdatetime," +
                    "        creatorcode, creatorsubcom, creatordept,creatorjob,3::int as datasrc,reqbase.sdk_module as module,reqbase.create_time, reqbase.update_time," +
                    "        reqbase.creator,iutdata.delete_type,iutdata.tenant_key,last_comment_time,null::TIMESTAMP as minovertime," +
                    "        -1::int  as trigger_source,request_name  as requestnameorder, -1::bigint as currentnodeid, null::TIMESTAMP as limittime," +
                    "reqbase.workflow_code,current_nodename," +
                    "        reqbase.sys_code,reqbase.request_code,reqbase.sys_id, -1::int as viewtype"
            ;
        }else{
            userListColumns ="        reqbase.request_id as id,reqbase.request_id as requestid,reqbase.sys_id as workflowtype,reqbase.sys_id as workflow_type_new,reqbase.workflow_id as workflowid," +
                    "        reqbase.userid as creater,current_status as status," +
                    "request_name as requestname, request_name as requestnamehtml," +
                    "        request_name as requestnametitle,request_mark  as requestmark,request_level as requestlevel,-1 as seclevel,        lastfeedbackoperator, null as lastfeedbackdatetime,flowstatus,createdatetime,finishdatetime," +
                    "        creatorcode, creatorsubcom, creatordept,creatorjob,3 as datasrc,reqbase.sdk_module as module,reqbase.create_time, reqbase.update_time," +
                    "        reqbase.creator,iutdata.delete_type,iutdata.tenant_key,last_comment_time,null as minovertime," +
                    "        -1  as trigger_source,request_name  as requestnameorder, -1 as currentnodeid,  null as limittime," +
                    "reqbase.workflow_code,current_nodename," +
                    "        reqbase.sys_code,reqbase.request_code,reqbase.sys_id, -1 as viewtype"
            ;

        }

         return userListColumns;
    }

    /**
     * Adds to the external request list the same optional sort columns, ofsType tag and isremark
     * handling as getUnUserListColumns, with ofsType set to 1.
     */
    public static String getUnUserListColumns4OS(WflGenerateSqlColumnParamDto columnParamDto) {
        RequestListDimensionEnum dimension = columnParamDto.getDimension();
        WeaUser user = columnParamDto.getUser();
        String unUserListColumns4OS = getUnUserListColumns4OS(columnParamDto.getDimension());
        List<RequestListOrderEntity> orderList = columnParamDto.getOrderList();
        // Same gate as the own-table method: all, share or attention dimension plus a non-empty
        // order list.
        if(Arrays.asList( RequestListDimensionEnum.ALL, RequestListDimensionEnum.SHARE, RequestListDimensionEnum.ATTENTION).contains(dimension) && !CollectionUtils.isEmpty(orderList)){
            List<String> orderKeys = orderList.stream().map(RequestListOrderEntity::getOrderKey).collect(Collectors.toList());
            if(orderKeys.contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey())){
                if(columnParamDto.isNeedOnlyMineData()){
                    // 只关心自身与历史相关的数据
                    unUserListColumns4OS = unUserListColumns4OS+",operatedatetime";
                }else{
                    // Takes the latest time over the union of this user's rows in
                    // wfl_iut_todo_data and wfl_iut_done_data, matched to reqbase.request_id; user
                    // must be non-null here.
                    unUserListColumns4OS = unUserListColumns4OS+", (select max(operatedatetime) from (select operatedatetime,request_id from wfl_iut_todo_data"
                            +" where userid = "+user.getUserId() + " and tenant_key = '"+user.getTenantKey()
                            +"' union all select operatedatetime,request_id from wfl_iut_done_data"
                            +" where userid = "+user.getUserId() + " and tenant_key = '"+user.getTenantKey() + "') allData where allData.request_id = reqbase.request_id) as operatedatetime";
                }
            }
            if(orderKeys.contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())){
                if(columnParamDto.isNeedOnlyMineData()){
                    // 只关心自身与历史相关的数据
                    unUserListColumns4OS = unUserListColumns4OS+","+"receivedatetime";
                }else{
                    // Same union subquery as operatedatetime, using receivedatetime.
                    unUserListColumns4OS = unUserListColumns4OS+", (select max(receivedatetime) from (select receivedatetime,request_id from wfl_iut_todo_data"
                            +" where userid = "+user.getUserId() + " and tenant_key = '"+user.getTenantKey()
                            +"' union all select receivedatetime,request_id from wfl_iut_done_data"
                            +" where userid = "+user.getUserId() + " and tenant_key = '"+user.getTenantKey() + "') allData where allData.request_id = reqbase.request_id) as receivedatetime";
                }

            }
        }
        if(columnParamDto.isFromLeftTree()){
            //需要增加来源
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                unUserListColumns4OS = unUserListColumns4OS+" ,1::int as ofsType ";
            }else{
                unUserListColumns4OS = unUserListColumns4OS+" ,1 as ofsType ";

            }
        }
        // Follows getUnUserListColumns so both sources end with the same isremark column.
        if(columnParamDto.isNeedOnlyMineData()){
            unUserListColumns4OS+=" ,isremark ";
        }else{
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                unUserListColumns4OS+=" ,-1::int as isremark ";
            }else{
                unUserListColumns4OS+=" ,-1 as isremark ";
            }
        }

        return  unUserListColumns4OS;
    }

    /**
     * Selects distinct wo.requestid, woa.beagentcid and wo.isremark, so repeated triples collapse
     * into one row, then adds source_userid and no_disturb_flag as the constants -1 and 0.
     */
    public static String getAgentInTodoColumns(){
        String databaseId = DatabaseUtil.getDatabaseId();
        StringBuilder agentColumnSb = new StringBuilder(" distinct wo.requestid,woa.beagentcid,wo.isremark ");
        agentColumnSb.append("postgresql".equals(databaseId)?" ,-1::int source_userid,0::int as no_disturb_flag ":" ,-1 as source_userid,0 as no_disturb_flag ");
        return agentColumnSb.toString();

    }

    @Deprecated
    public static String getUserMasterIdColumn(boolean isUnUserList,String alias){
        String userMasterIdColumnStr = "";
        if(isUnUserList){
            if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                userMasterIdColumnStr+=" ,-1::int as user_master_id ";
            }else{
                userMasterIdColumnStr+=" ,-1 as user_master_id ";
            }
        }else{
            userMasterIdColumnStr+= " ,"+ (StringUtils.isEmpty(alias)?"":(alias+".") )+ "user_master_id ";
        }
        return userMasterIdColumnStr;
    }


    /**
     * 外部系统专有字段的占位列
     * @return
     */
    public static String getOSOnlyColumns(){
        // Produces the six trailing names of the external lists (workflow_code, current_nodename,
        // sys_code, request_code, sys_id, viewtype), filled with empty strings and -1. The text
        // starts with a comma so it can be added directly.
        if("postgresql".equals(DatabaseUtil.getDatabaseId())){
            // Empty strings are cast to varchar and numbers to bigint or int so PostgreSQL has
            // concrete types for them.
            return  ",cast('' as varchar) as workflow_code, "
                    + "cast('' as varchar) as current_nodename,cast('' as varchar) as sys_code,cast('' as varchar) as request_code, -1::bigint as sys_id, -1::int as viewtype";
        }
        return ",'' as workflow_code, ''  as current_nodename,'' as sys_code,'' as request_code, -1 as sys_id, -1 as viewtype";
    }

    /**
     * Turns each requested RequestListSystemColumnEnum into a select piece that starts with a
     * comma, in the order given. Values with no case here add nothing. The result is empty when
     * there are no columns or no dimension, which is why getCancelListColumns sets a dimension on
     * the DTO it builds.
     */
    public static String getComplexColumn(WflGenerateSqlColumnParamDto columnParamDto){
        //用户复杂属性列（1)能统一取数的如待办 无需额外关联获取的字段（2)需要通过上下文辅助参数来取值的（与当前登录人用户信息相关的查询条件，如加急状态）
        List<RequestListSystemColumnEnum> columns = columnParamDto.getComplexColumns();
       RequestListDimensionEnum dimension=  columnParamDto.getDimension() ;
       String alias = columnParamDto.getAlias();
       WeaUser user = columnParamDto.getUser();
        boolean needCurNode = columnParamDto.isNeedCurNode();
        if(CollectionUtils.isEmpty(columns) || dimension==null){
            return "";
        }
        // The alias becomes a prefix with its dot once, so an empty alias leaves column names
        // bare.
        alias = StringUtils.isEmpty(alias)?"":alias+".";
        StringBuilder columnsBuilder = new StringBuilder();
        for(RequestListSystemColumnEnum column :columns){
            switch (column){
                case REQUESTNAME:
                    // The sort name uses requestnametitle when it is present and requestname
                    // otherwise; the else branch selects requestname without the alias.
                    if (columnParamDto.isNeedRequestNameTitle()){
                        columnsBuilder.append(",(case  when "+alias+"requestnametitle is null  then "+alias+"requestname else "+alias+"requestnametitle end) as requestnameorder");
                    }else{
                        columnsBuilder.append(",requestname" + " as requestnameorder");
                    }
                    break;
                case OPERATEDATETIME:
                    switch (dimension){
                        // Done rows with no operate time fall back to receivedatetime.
                        case DONE:
                            columnsBuilder.append(",(case when "+alias+"operatedatetime is null then "+alias+"receivedatetime else "+alias+"operatedatetime end) as operatedatetime");
                            break;
                        // These dimensions add nothing here; the request-level builders add
                        // operatedatetime for all, share and attention when sorting asks for it.
                        case ALL: ;
                        case SHARE:
                        case ATTENTION:
                        case SUBORDINATE:
                        case SUPERVISE:
                            break;
                        default :
                            columnsBuilder.append(","+alias+"operatedatetime");
                            break;
                    }
                    break;
                case LIMIT_TIME:
                    // limittime is always null, typed as TIMESTAMP on PostgreSQL.
                    if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                        columnsBuilder.append(", null::TIMESTAMP as limittime") ;
                    }else{
                        columnsBuilder.append(", null as limittime") ;
                    }
                    break;
                case CURRENTNODE:
                    // With needCurNode, the highest nodeid in wfc_currentnode for the request
                    // (delete_type 0 rows only) is used; otherwise -1 takes its place.
                    if(needCurNode){
                        columnsBuilder.append(", (select max(nodeid) from wfc_currentnode where requestid = "+alias+"requestid and delete_type = 0) as currentnodeid") ;
                    }else{
                        if("postgresql".equals(DatabaseUtil.getDatabaseId())){
                            columnsBuilder.append(", -1::bigint as currentnodeid") ;
                        }else{
                            columnsBuilder.append(", -1 as currentnodeid") ;
                        }

                    }
                    break;
            }
        }
        return columnsBuilder.toString();
    }

    /**
     * 构建别名查询字段
     * @param realValue 真实字段
     * @param columnAlias 字段别名
     * @param dataType 强转类型
     * @return
     */
    public static String generateAliasTypeFieldStr(String realValue,String columnAlias,String dataType){
        // Any empty argument gives an empty string. Example: ("wr.id", "rid", "bigint") gives "
        // wr.id::bigint as rid" on PostgreSQL and " wr.id as rid" elsewhere, so dataType only
        // matters there.
        if(StringUtils.isEmpty(realValue) || StringUtils.isEmpty(columnAlias) || StringUtils.isEmpty(dataType)){
            return  "";
        }
        StringBuilder columnSb = new StringBuilder(" ");
        String databaseId = DatabaseUtil.getDatabaseId();
        if("postgresql".equals(databaseId)){
            columnSb.append(realValue).append("::").append(dataType).append(" as ").append(columnAlias);
        }else{
            columnSb.append(realValue).append(" as ").append(columnAlias);
        }
        return columnSb.toString();
    }

    /**
     * 下拉类型搜索项对应的字段标识
     * @return
     */
    public static List<String> getSelectTypeFieldIds(){
        // The result holds the dataIndex of the seven listed columns first, then the orderkey of
        // each one whose orderkey is non-empty; a new list is built on each call.
        List<String> results = new ArrayList<>();
        List<RequestListSystemColumnEnum> selecteTypeFileds = new ArrayList<>();
        selecteTypeFileds.add(RequestListSystemColumnEnum.REQUESTLEVEL);
        selecteTypeFileds.add(RequestListSystemColumnEnum.FLOW_STATUS);
        selecteTypeFileds.add(RequestListSystemColumnEnum.NODE_TYPE);
        selecteTypeFileds.add(RequestListSystemColumnEnum.WORKFLOW_STATUS);
        selecteTypeFileds.add(RequestListSystemColumnEnum.SECLEVEL);
        selecteTypeFileds.add(RequestListSystemColumnEnum.DIMENSION_TAB);
        selecteTypeFileds.add(RequestListSystemColumnEnum.MODULENAME);

        //结合下拉框的搜索项
        results.addAll(selecteTypeFileds.stream().map(RequestListSystemColumnEnum::getDataIndex).collect(Collectors.toList()));
        //结合枚举值的搜索项
        //过滤那些不需要转枚举值
        List<String> withoutOrderKeyField = selecteTypeFileds.stream().filter(child -> !StringUtils.isEmpty(child.getOrderkey())).map(RequestListSystemColumnEnum::getOrderkey).collect(Collectors.toList());
        // The filter keeps only columns whose orderkey is non-empty and collects those keys.
        results.addAll(withoutOrderKeyField);
        return results;
    }

    /**
     * 过滤返回结果集
     * @param customColumns 自定义字段
     * @param tableAlias 表格别名
     * @return
     */
    public static String getCustomSelColumns(List<String> customColumns, String tableAlias){
        //如果为空，不过滤什么
        if(CollectionUtils.isEmpty(customColumns)){
            return "";
        }
        // Example: ["requestid","creater"] with alias "t" gives "t.requestid,t.creater"; a comma
        // is added only once the builder already holds text, so there is no leading comma.
        StringBuilder customColumnBuilder = new StringBuilder();
        boolean hasAlias = !StringUtils.isEmpty(tableAlias);
        customColumns.forEach(child -> {
            customColumnBuilder.append(customColumnBuilder.length()>0?",":"").append(hasAlias?(tableAlias+"."+child):child);
        });
        return customColumnBuilder.toString();
    }

    /**
     * 获取列表中的逻辑字段
     * @return
     */
    public static List<RequestListSystemColumnEnum> getLogicColumns(){
        // Returns ten columns in a new list on each call, so callers may change it.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(RequestListSystemColumnEnum.UNOPERATORS);
        results.add(RequestListSystemColumnEnum.SUBREQSTATUS);
        results.add(RequestListSystemColumnEnum.FLOW_STAGE); //流程阶段
        results.add(RequestListSystemColumnEnum.DIMENSION_TAB); //流程分类
        results.add(RequestListSystemColumnEnum.PUBLIC_TAG); //共享标签
        results.add(RequestListSystemColumnEnum.PERSONAL_TAG); //个人标签
        results.add(RequestListSystemColumnEnum.FLOW_STATUS); //流程状态
        results.add(RequestListSystemColumnEnum.NODE_TYPE); //节点类型
        results.add(RequestListSystemColumnEnum.RELATED_PROJECT); //所属项目
        results.add(RequestListSystemColumnEnum.WORKFLOW_STATUS); //流程状态
        return results;
    }

    /**
     * 高级拓展字段中部分字段是复合字段 需要先相关Id 再转 名称 下面是需要进行转换的字段
     * @return
     */
    public static List<RequestListSystemColumnEnum> getNeedConvertToDsFields(){
        // Three columns, WORKFLOWNAME, SUBREQSTATUS and REQUESTNAME, in a new list on each call.
        List<RequestListSystemColumnEnum> columnEnums = new ArrayList<>();
        columnEnums.add(RequestListSystemColumnEnum.WORKFLOWNAME);
        columnEnums.add(RequestListSystemColumnEnum.SUBREQSTATUS);
        columnEnums.add(RequestListSystemColumnEnum.REQUESTNAME);
        return  columnEnums;
    }

    /**
     * 获得逻辑字段对应的真实字段类型
     * @param systemColumnEnum
     * @return
     */
    public static String getDbFieldType(RequestListSystemColumnEnum systemColumnEnum){
        // Null gives an empty string, and so does any column not named in the switch.
        if(systemColumnEnum==null){
            return "";
        }
        String dbFieldType = "";
        // Empty case labels fall through to the next assignment, which groups columns by type:
        // CANCEL_TIME and ATTENTION_TIME give "Date", STATUS gives "String", CREATER gives
        // "Number".
        switch (systemColumnEnum){
            case REQUESTNAME:;
            case REQUESTMARK:;
            case STATUS:;
            case CREATOR_CODE:;
            case SUBREQSTATUS:;
            case FLOW_STAGE:
                dbFieldType = "String";
                break;
            case OPERATEDATETIME:;
            case LIMIT_TIME:;
            case CREATEDATETIME:;
            case FINISHDATETIME:;
            case RECEIVEDATETIME:;
            case ATTENTION_TIME:;
            case ARRIVE_TIME:;
            case CANCEL_TIME:
                dbFieldType = "Date";
                break;
                //这些是整型字段
            case CURRENTNODE:;
            case WORKFLOWNAME: ;
            case CREATER: ;
            case SOURCEUSERID: ;
            case REQUESTLEVEL: ;
            case CREATERDEPT: ;
            case CREATER_SUBCOM:;
            case FLOW_STATUS: ;
            case SECLEVEL: ;
            case WORKFLOWTYPE:;
            case REMAIN_NODES: ;
            case SYSTEMNAME:;
            case MODULENAME:;
            case UNOPERATORS: ;
            case PERSONAL_TAG:;
            case PUBLIC_TAG:;
            case NODE_TYPE:;
            case RELATED_PROJECT:;
            case WORKFLOW_STATUS:;
            case DIMENSION_TAB:;
            case FLOWSTATUS_DS: ;
            case CANCEL_OPERATOR:
                dbFieldType = "Number";
            default:
                break;
        }
        return dbFieldType;
    }

    public static String getComingListColumns(WeaUser user){
        // Columns for the coming list from tables aliased wfo and wrb. The current node is the
        // highest wfc_currentnode nodeid for the request within the user's tenant, so user must be
        // non-null. requestnameorder prefers requestnametitle.
        return " wfo.requestid,requestname,requestnametitle,workflowid,creater,createdatetime,arrive_time,remaining_node,wfo.nodeid,        (case  when requestnametitle is null  then requestname else requestnametitle end) as requestnameorder, (select max(nodeid)        from wfc_currentnode        where requestid = wrb.requestid and tenant_key = '"+user.getTenantKey() + "' and delete_type = 0) as currentnodeid,        requestmark"
                +",wfo.operatorid,wrb.tenant_key";
    }

    public static String getCancelListColumns(){
        // Cancel columns from tables aliased wr and wrsc: the canceller's userid becomes
        // cancel_operator, its operatedatetime becomes cancel_time, and requestname already
        // prefers requestnametitle.
        StringBuilder column = new StringBuilder(" wr.tenant_key, " +
                        "(case when wr.requestnametitle  is null then wr.requestname else wr.requestnametitle end) as requestname"
                        + "," +
                        "wr.requestid,wr.requestmark,wr.creater,createdatetime,wrsc.userid as cancel_operator,wrsc.operatedatetime as cancel_time"
                        + ", wr.workflowid ");
        // A local DTO lets getComplexColumn build the current-node column. The dimension must be
        // set, because getComplexColumn returns nothing when it is null. With alias wr this adds
        // ", (select max(nodeid) from wfc_currentnode where requestid = wr.requestid and
        // delete_type = 0) as currentnodeid".
        WflGenerateSqlColumnParamDto paramDto = new WflGenerateSqlColumnParamDto();
        paramDto.setAlias("wr");
        paramDto.setComplexColumns(new ArrayList<>(Arrays.asList(RequestListSystemColumnEnum.CURRENTNODE)));
        paramDto.setNeedCurNode(true);
        paramDto.setDimension(RequestListDimensionEnum.CANCEL);
        column.append(  getComplexColumn(paramDto)  );
        return column.toString();
    }

    /**
     * Returns an empty string whatever the arguments; the DTO-based overload builds the actual
     * list.
     */
    @Deprecated
    public static String getUserListColumns(String alias,RequestListDimensionEnum dimension,boolean needOS) {
        return "";
    }
    /**
     * Returns an empty string whatever the arguments; the DTO-based overload builds the actual
     * list.
     */
    @Deprecated
    public static String getUnUserListColumns(String alias,RequestListDimensionEnum dimension,boolean needOS) {
        return "";
    }

    /**
     * 禁止设置求和的字段
     * @return
     */
    public static List<WflFieldEnum> getDisAllowSumFields(){
        // Eight id- and reference-valued fields, returned in a new list on each call.
        List<WflFieldEnum> results = new ArrayList<>();
        results.add(ID);
        results.add(ID_ONLYDISPLAY);
        results.add(REQUESTID);
        results.add(CREATER);
        results.add(WORKFLOWID);
        results.add(WORKFLOWTYPE);
        results.add(CURRENT_NODE);
        results.add(WORKFLOWTYPE_NEW);
        return results;
    }

    /**
     * 关联类型的字段
     * @return
     */
    public static List<WflFieldEnum> getRelatedTypeField(){
        // WORKFLOWID, WORKFLOWTYPE_NEW and MINE_COUNT_WORKFLOWNAME, in a new list on each call.
        List<WflFieldEnum> result = new ArrayList<>();
        result.add(WORKFLOWID);
        result.add(WORKFLOWTYPE_NEW);
        result.add(MINE_COUNT_WORKFLOWNAME);
        return result;
    }

    /**
     * 根据表选出对应的主键字段
     * @param tableEnum
     * @return
     */
    public static WflFieldEnum getMainFieldByTable(WflTableEnum tableEnum){
        if(tableEnum==null){
            return null;
        }
        // Tables not listed give null, and the four left-tree tables all map to ID_ONLYDISPLAY.
        WflFieldEnum fieldEnum = null;
        switch (tableEnum){
            case WFL_COMING_DATA: fieldEnum=REQUESTID;break;
            case WFL_TREE_WF_PATH_DATA_NO_SQL: ;
            case WFL_TREE_WF_TYPE_DATA_NO_SQL : ;
            case WFL_TREE_WF_CUSTOMQUERY_TYPE_DATA_NO_SQL:  ;
            case WFL_TREE_WF_CUSTOMQUERY_DATA_NO_SQL: fieldEnum= ID_ONLYDISPLAY;break;
            case WFL_REQUEST_APPROVAL_STATIS: fieldEnum= REQUEST_APPROVAL_TYPE;break;
            case WFL_NEWFLOW_NO_SQL: fieldEnum= WORKFLOWID;break;
            case WFL_MINE_COUNT: fieldEnum= ID;break;
            default:;
        }
        return fieldEnum;
    }

    /**
     * 根据表,获取对应的拓展类型字段，从而前端正确设置
     * @param tableEnum
     * @return
     */
    public static List<WflFieldEnum> getSqlFormatDsExpendFields(WflTableEnum tableEnum){
        // Never returns null: a null table gives an empty list.
        if(tableEnum==null){
            return new ArrayList<>();
        }
        List<WflFieldEnum> result = new ArrayList<>();
        // The nine list tables named here get WORKFLOWTYPE_NEW; every other table gets an empty
        // list.
        switch (tableEnum){
            case WFL_TODO_DATA:;
            case WFL_DONE_DATA:;
            case WFL_DRAFT_DATA:;
            case WFL_MINE_DATA:;
            case WFL_SHARE_DATA:;
            case WFL_ATTENTION_DATA:;
            case WFL_SUBORDIANTE_DATA:;
            case WFL_ALL_DATA:;
            case WFL_ALL_DATA_PARTICIPANT:
                result.add(WORKFLOWTYPE_NEW);
                break;
            default:break;
        }
        return result;
    }

    /**
     * 获取字段在指定表中的名称标签，表中无特殊名称时取字段默认标签
     * @param wflTableEnum
     * @param wflFieldEnum
     * @return
     */
    public static long getFieldNameByTable(WflTableEnum wflTableEnum,WflFieldEnum wflFieldEnum){
        // A null table or field gives -1.
        if(wflTableEnum==null||wflFieldEnum==null){
            return -1;
        }
        long labelId = -1;
        switch (wflTableEnum){
            case WFL_NEWFLOW_NO_SQL:
                switch (wflFieldEnum){
                    case WORKFLOWID: labelId = 22276L; ;break;
                    default:break;
                }
                break;
            default:break;
        }
        // A table-specific label replaces the default only when it is positive: WFL_NEWFLOW_NO_SQL
        // with WORKFLOWID gives 22276, while WORKFLOWID on any other table gives its own 53771.
        return  labelId<=0?wflFieldEnum.getFieldNameLabelId():labelId;
    }
}
