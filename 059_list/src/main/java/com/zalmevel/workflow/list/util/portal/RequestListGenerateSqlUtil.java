package com.zalmevel.workflow.list.util.portal;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.form.data.FormDataSharding;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.service.serarch.FormDataSearchService;
import com.zalmevel.common.mybatis.permission.impl.BaseDataPermissionServicePerformance;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterCustomConverter;
import com.zalmevel.ebuilder.coms.sdk.dto.QueryFilterDto;
import com.zalmevel.ebuilder.datasource.api.entity.LogicTableQuery;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;
import com.zalmevel.ebuilder.datasource.api.util.logicUtil.LogicMySqlSqlGenerateUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.sqlparser.application.service.impl.ParserService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.list.datasourcecomp.WflFieldEnum;
import com.zalmevel.workflow.common.constant.list.datasourcecomp.WflTableEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflConvertConditionParamDto;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflGenerateSqlColumnParamDto;
import com.zalmevel.workflow.common.dto.list.wfldatasource.WflGenerateSqlParamDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareListSqlGenerateImpl;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.right.SharePermissionUtil;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean whose only role is to hold injected services for the static methods below; the
 * instance itself is never passed around.
 */
@Component
public class RequestListGenerateSqlUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestListGenerateSqlUtil.class);

    /**
     * Injected RPC client for the workflow engine group.
     */
    @RpcReference(group = "workflow_engine")
    WfpFlowAnalysisRest wfpFlowAnalysisRest;

    /**
     * Schema prefix for the watch table joined in the ATTENTION dimension; the property falls back
     * to eteams when publicdb is not configured.
     */
    @Value("${publicdb:eteams}")
    private String publicdb;

    /**
     * Produces the raw form data SQL that getFormSql then converts with formDataSharding.
     */
    @Autowired
    FormDataSearchService formDataSearchService;

    /**
     * Generates where clauses from condition trees for system fields and form fields in both
     * single-condition converters.
     */
    @Autowired
    LogicMySqlSqlGenerateUtil logicMySqlSqlGenerateUtil;

    @Autowired
    FormDataSharding formDataSharding;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private ParserService parserService;

    /**
     * Static handle to the Spring-managed instance, so static methods can use its injected fields;
     * it stays null until init runs, and any static call that touches an injected bean before then
     * fails with a NullPointerException.
     */
    private static RequestListGenerateSqlUtil listSqlUtil;

    /**
     * Runs once after injection and publishes this instance to listSqlUtil; every static use of
     * formDataSearchService, formDataSharding, logicMySqlSqlGenerateUtil, parserService or
     * publicdb depends on it.
     */
    @PostConstruct
    public void init() {
        listSqlUtil = this;
    }

    private static final List<String> TERM_IN = new ArrayList<>(Arrays.asList("eq", "aggregate"));

    private static final List<String> TERM_NOTIN = new ArrayList<>(Arrays.asList("neq", "unaggregate"));

    /**
     * Compared with the converted compare type; convertConditionShip passes unknown terms through
     * unchanged, so this matches when the incoming compare type is already spelled isNull.
     */
    private static final String ISNULL = "isNull";

    /**
     * Same rule as ISNULL, for an incoming compare type spelled isNotNull.
     */
    private static final String ISNOTNULL = "isNotNull";

    /**
     * 获取列表sql
     *
     * @param generateSqlParamDto 参数对象
     * @return 列表sql
     */
    public static String getListSql(WflGenerateSqlParamDto generateSqlParamDto) {
        // Reads every option up front; later steps refer only to these locals and to the judged
        // iut setting, not to the parameter object again, except for isFromSinWf and a few column
        // flags.
        WeaUser user = generateSqlParamDto.getUser();
        RequestListDimensionEnum dimension = generateSqlParamDto.getDimension();
        boolean needOfs = generateSqlParamDto.isNeedOfs();
        String tableAlias = generateSqlParamDto.getAlias();
        String customSqlWhere = generateSqlParamDto.getCustomSqlWhere();
        String customSqlWhere4OS = generateSqlParamDto.getCustomSqlWhere4OS();
        QueryWrapper customQueryWrapper = generateSqlParamDto.getCustomQueryWrapper();
        boolean needOnlyMineData = generateSqlParamDto.isNeedOnlyMineData();
        boolean needCurNode = generateSqlParamDto.isNeedCurNode();
        Boolean onlyNeedCustomSqlWhere4OS = generateSqlParamDto.isOnlyNeedCustomSqlWhere4OS();
        boolean fromLeftTree = generateSqlParamDto.isFromLeftTree();

        // 获取此用户是否开启了iut的显示设置
        // 查询用户是否配置了sdk的显示设置
        RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
        // Starts as a fresh entity so later isNeedOfs, isNeedIut and isNeedSdk checks still work
        // when the judging step below is skipped.
        RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
        // The iut/sdk setting is judged only when the caller asks for it, or comes from a single
        // workflow, and the dimension is in the supported sdk set; for SUBORDINATE the judge is
        // told to use the all-subordinates tab.
        if ((needOfs || generateSqlParamDto.isFromSinWf()) && RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)) {
            judgeOfsDto.setUser(user);
            judgeOfsDto.setDimensionEnum(dimension);
            judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
            judgeOfsDto.setNeedDimensionTabCondition(true);
            if (RequestListDimensionEnum.SUBORDINATE == dimension) {
                judgeOfsDto.setTabEnum(RequestListInitDimensionTabEnum.SUBORDINATE_ALL);
            }

            // 获取是否单独处理sdk和iut
            iutSettingEntity = OfsDataUtil.judgeOfs(judgeOfsDto);
        }

        // The column parameters take needOfs from the judged setting, not from the request flag,
        // so the select list matches whether OS branches will be unioned.
        WflGenerateSqlColumnParamDto columnParamDto = new WflGenerateSqlColumnParamDto();
        columnParamDto.setAlias(tableAlias);
        columnParamDto.setUser(user);
        columnParamDto.setDimension(dimension);
        columnParamDto.setNeedCurNode(needCurNode);
        columnParamDto.setNeedOfs(iutSettingEntity.isNeedOfs());
        columnParamDto.setNeedRequestNameTitle(generateSqlParamDto.isNeedRequestNameTitle());
        columnParamDto.setNeedOnlyMineData(generateSqlParamDto.isNeedOnlyMineData());
        columnParamDto.setOrderList(generateSqlParamDto.getOrderList());
        columnParamDto.setFromLeftTree(fromLeftTree);
        // Dimensions that need user columns get the per-operator column list, others the
        // request-level list; both are built from the same columnParamDto.
        String selColumn = RequestListDimensionEnum.needUserColumn(dimension) ? WflFieldEnum.getUserListColumns(columnParamDto) : WflFieldEnum.getUnUserListColumns(columnParamDto);
        // When no OS branch is unioned, a constant sys_id of -1 is appended so every row still
        // carries that column; in PostgreSQL the literal is cast to bigint to give it a definite
        // type.
        if (!iutSettingEntity.isNeedOfs()) {
            if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
                selColumn = selColumn + " , -1::bigint as sys_id ";
            } else {
                selColumn = selColumn + " , -1 as sys_id ";
            }
        }

        // 从单流程进入且needOfs为false时,重置iut设置,不拼接异构数据
        if (generateSqlParamDto.isFromSinWf() && !needOfs) {
            iutSettingEntity = new RequestIutSettingEntity();
        }

        // 根据维度构造查询条件
        QueryWrapper queryWrapper = new QueryWrapper();
        // Where-clause source, in priority order: a caller-supplied wrapper, then the
        // user-condition wrapper for dimensions that need one, otherwise the base wrapper built
        // for SHARE regardless of the actual dimension.
        if (customQueryWrapper != null) {
            queryWrapper = customQueryWrapper;
        } else if (RequestListDimensionEnum.needUserCondition(dimension)) {
            queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, new HashMap(), user, tableAlias, 0);
        } else {
            queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(RequestListDimensionEnum.SHARE, new HashMap(), user, tableAlias, 0);
        }

        // 获取iut和sdk构造数据的sql
        QueryWrapper<Object> ofsQueryWrapper = null;
        // The OS wrapper is built only when OS data is needed and onlyNeedCustomSqlWhere4OS is not
        // true; a null flag counts as false. Otherwise it stays null and only customSqlWhere4OS
        // can supply OS conditions.
        if (iutSettingEntity.isNeedOfs() && (onlyNeedCustomSqlWhere4OS == null || !onlyNeedCustomSqlWhere4OS)) {
            ofsQueryWrapper = new QueryWrapper();
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, judgeOfsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, new HashMap());
        }

        // sqlWhere is spliced directly after a table name or alias in every branch, so it carries
        // its own where keyword; customSqlWhere is therefore appended with " and " rather than "
        // where ".
        String sqlWhere = RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        if (!StringUtils.isEmpty(customSqlWhere)) {
            sqlWhere = sqlWhere + " and " + customSqlWhere;
        }
        String ofsSqlWhere = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        if (!StringUtils.isEmpty(customSqlWhere4OS)) {
            // If the wrapper produced nothing, the custom OS condition is used as the whole OS
            // clause as given; otherwise it is joined to the wrapper clause with " and ".
            ofsSqlWhere = StringUtils.isEmpty(ofsSqlWhere) ? customSqlWhere4OS : ofsSqlWhere + " and " + customSqlWhere4OS;
        }
        // With no OS condition at all, the OS branches get a where clause that matches nothing, so
        // an unfiltered union of all iut rows cannot happen.
        if (StringUtils.isEmpty(ofsSqlWhere)) {
            ofsSqlWhere = " where (1=2) ";
        }

        String dsSql = "";
        // Each case writes the complete dimension query into dsSql; dimensions without a case
        // return an empty string.
        switch (dimension) {
            case DRAFT:
            case TODO:
            case DONE:
                dsSql += "select " + selColumn;
                dsSql = dsSql + " from " + (dimension == RequestListDimensionEnum.DONE ? " wfc_operate_done " : " wfc_operate_todo ");
                dsSql = dsSql + " " + tableAlias + " ";
                dsSql = dsSql + sqlWhere;
                if (iutSettingEntity.isNeedOfs()) {
                    dsSql = dsSql + " union all ";
                    dsSql = dsSql + "select " + WflFieldEnum.getUserListColumns4OS(columnParamDto);
                    dsSql = dsSql + " from " + (RequestListDimensionEnum.DONE == dimension ? "wfl_iut_done_data" : "wfl_iut_todo_data") + " iutdata inner join wfl_iut_request_base reqbase on iutdata.request_id = reqbase.request_id ";
                    // The workflow and sysinfo left joins are added only for left-tree requests,
                    // whose column list presumably refers to iutwf and iutsys; this repeats in
                    // every OS branch except PARTICIPANT.
                    if (fromLeftTree) {
                        dsSql = dsSql + " left join wfl_iut_workflow iutwf on iutdata.workflow_id = iutwf.workflow_id left join wfl_iut_sysinfo iutsys on iutdata.sys_id = iutsys.sys_id ";
                    }
                    dsSql = dsSql + ofsSqlWhere;
                }
                break;
            case MINE:
                dsSql += "select " + selColumn;
                dsSql = dsSql + " from wfc_operate_todo t1 ";
                dsSql = dsSql + sqlWhere;
                dsSql = dsSql + " union all ";
                dsSql = dsSql + "select " + selColumn;
                dsSql = dsSql + " from wfc_operate_done t1 ";
                dsSql = dsSql + sqlWhere;
                if (iutSettingEntity.isNeedOfs()) {
                    dsSql = dsSql + " union all ";
                    dsSql = dsSql + " select " + WflFieldEnum.getUserListColumns4OS(columnParamDto);
                    dsSql = dsSql + " from wfl_iut_todo_data iutdata inner join wfl_iut_request_base reqbase ";
                    dsSql = dsSql + " on iutdata.request_id = reqbase.request_id ";
                    if (fromLeftTree) {
                        dsSql = dsSql + " left join wfl_iut_workflow iutwf on iutdata.workflow_id = iutwf.workflow_id left join wfl_iut_sysinfo iutsys on iutdata.sys_id = iutsys.sys_id ";
                    }
                    dsSql = dsSql + ofsSqlWhere;
                    dsSql = dsSql + "union all ";
                    dsSql = dsSql + " select " + WflFieldEnum.getUserListColumns4OS(columnParamDto);
                    dsSql = dsSql + " from wfl_iut_done_data iutdata inner join wfl_iut_request_base reqbase ";
                    dsSql = dsSql + " on iutdata.request_id = reqbase.request_id ";
                    if (fromLeftTree) {
                        dsSql = dsSql + " left join wfl_iut_workflow iutwf on iutdata.workflow_id = iutwf.workflow_id left join wfl_iut_sysinfo iutsys on iutdata.sys_id = iutsys.sys_id ";
                    }
                    dsSql = dsSql + ofsSqlWhere;
                }
                break;
            case ALL:
                // With needOnlyMineData the id list is just the current user, for example [7]
                // gives "t1.userid in (7)"; otherwise it is the set of subordinate ids the user
                // may see in the all list.
                List<Long> userList = needOnlyMineData ? Collections.singletonList(user.getUserId()) : WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
                // Everything in ALL is wrapped in select distinct * from (...) under tableAlias,
                // so a request reached through several unioned branches is returned once, as long
                // as the branches produce identical column values.
                dsSql = dsSql + " select distinct * from (";
                dsSql = dsSql + " select " + selColumn;
                dsSql = dsSql + " from wfc_requestbase t1, ";
                dsSql = dsSql + " (select t1.requestid,t1.operatedatetime,t1.receivedatetime,isremark from wfc_operate_todo t1 " + sqlWhere + " and t1.userid in (" + StringUtils.join(userList, ",") + ")";
                dsSql = dsSql + " union all ";
                dsSql = dsSql + "  select t1.requestid,t1.operatedatetime,t1.receivedatetime,isremark from wfc_operate_done t1 " + sqlWhere + " and t1.user_master_id = " + user.getUserId() + ") t2 where t1.requestid = t2.requestid ";
                // Outside only-mine mode, shared requests from wfc_requestbase are unioned in;
                // that branch is rewritten by the data permission service with the share
                // annotation values before being appended.
                if (!needOnlyMineData) {
                    dsSql = dsSql + " union all ";
                    String shareSql4All = " select " + selColumn;
                    shareSql4All = shareSql4All + " from wfc_requestbase t1 ";
                    shareSql4All = shareSql4All + sqlWhere;
                    shareSql4All = shareSql4All + " and t1.istest = 0 ";
                    BaseDataPermissionServicePerformance baseDataPermissionService4All = new BaseDataPermissionServicePerformance();
                    Object[] sqlObject4All = baseDataPermissionService4All.getSql(shareSql4All, new ArrayList<>(),new ShareListSqlGenerateImpl(new ShareSqlGenerateDto(),user).getShareAnnotationValueMap());
                    String sharePermissionSql = SharePermissionUtil.getSharePermissionSql(sqlObject4All);
                    dsSql = dsSql + sharePermissionSql;
                }
                if (iutSettingEntity.isNeedOfs()) {
                    dsSql = dsSql + " union all ";
                    dsSql = dsSql + " select " + WflFieldEnum.getUnUserListColumns4OS(columnParamDto);
                    dsSql = dsSql + " from wfl_iut_request_base reqbase inner join ( ";
                    if (iutSettingEntity.isNeedIut()) {
                        dsSql = dsSql + " select distinct request_id, workflow_id, sys_id, tenant_key, delete_type, creater,receivedatetime,userid,operatedatetime,viewtype,user_master_id,isremark";
                        dsSql = dsSql + " from wfl_iut_todo_data ";
                        dsSql = dsSql + " where tenant_key = '" + user.getTenantKey() + "' and user_master_id = " + user.getUserId() + " and sdk_module = 0 ";
                        dsSql = dsSql + " union all ";
                    }
                    // 需要展示sdk构造的代办数据
                    if (iutSettingEntity.isNeedSdk()) {
                        dsSql = dsSql + " select distinct request_id, workflow_id, sys_id, tenant_key, delete_type, creater,receivedatetime,userid,operatedatetime,viewtype,user_master_id,isremark";
                        dsSql = dsSql + " from wfl_iut_todo_data ";
                        dsSql = dsSql + " where tenant_key = '" + user.getTenantKey() + "' and userid in ( " + StringUtils.join(userList, ",") + ") and sdk_module in (" + StringUtils.join(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList()), ",") + ") ";
                        dsSql = dsSql + " union all ";
                    }
                    dsSql = dsSql + " select distinct request_id, workflow_id, sys_id, tenant_key, delete_type, creater,receivedatetime,userid,operatedatetime,viewtype,user_master_id,isremark";
                    dsSql = dsSql + " from wfl_iut_done_data ";
                    dsSql = dsSql + " where tenant_key = '" + user.getTenantKey() + "' and user_master_id = " + user.getUserId();
                    dsSql = dsSql + " ) iutdata on reqbase.request_id = iutdata.request_id ";
                    if (fromLeftTree) {
                        dsSql = dsSql + " left join wfl_iut_workflow iutwf on iutdata.workflow_id = iutwf.workflow_id left join wfl_iut_sysinfo iutsys on iutdata.sys_id = iutsys.sys_id ";
                    }
                    dsSql = dsSql + ofsSqlWhere;
                }
                // Closes the distinct wrapper and names the result with tableAlias, so outer
                // filters and sorting use that alias.
                dsSql = dsSql + " ) " + tableAlias + " ";
                break;
            case SHARE:
                // 我的分享查询
                String shareSql = " select " + selColumn;
                shareSql = shareSql + " from ";
                // 如果仅需要我本人的数据
                if (needOnlyMineData) {
                    WflGenerateSqlColumnParamDto columnParamDto4ShareInner = new WflGenerateSqlColumnParamDto();
                    columnParamDto4ShareInner.setAlias("t1");
                    columnParamDto4ShareInner.setDimension(RequestListDimensionEnum.SHARE);
                    columnParamDto4ShareInner.setNeedOfs(false);
                    String shareNewUserColumn = WflFieldEnum.getUserListColumns(columnParamDto4ShareInner);

                    shareSql = shareSql + " (select " + shareNewUserColumn + " from wfc_operate_todo t1 " + sqlWhere + " and t1.user_master_id = " + user.getUserId() + " ";
                    shareSql = shareSql + " union all ";
                    shareSql = shareSql + "  select " + shareNewUserColumn + " from wfc_operate_done t1 " + sqlWhere + " and t1.user_master_id = " + user.getUserId() + " ) ";
                } else {
                    shareSql = shareSql + " wfc_requestbase ";
                }
                // Both from sources are aliased t1, so the outer sqlWhere and the istest filter
                // apply to either the derived table or wfc_requestbase.
                shareSql = shareSql + " t1 ";
                shareSql = shareSql + sqlWhere;
                shareSql = shareSql + " and t1.istest = 0 ";
                // The permission service takes the assembled select and returns the parts that
                // SharePermissionUtil turns into the final statement; dsSql is replaced by that
                // result, not appended to.
                BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();
                Object[] sqlObject = baseDataPermissionService.getSql(shareSql, new ArrayList<>(),new ShareListSqlGenerateImpl(new ShareSqlGenerateDto(),user).getShareAnnotationValueMap());
                dsSql = SharePermissionUtil.getSharePermissionSql(sqlObject);
                break;
            case ATTENTION:
                dsSql += "select " + selColumn;
                dsSql = dsSql + " from ";
                // 如果仅需要我本人的数据
                if (needOnlyMineData) {
                    WflGenerateSqlColumnParamDto columnParamDto4AttentionInner = new WflGenerateSqlColumnParamDto();
                    columnParamDto4AttentionInner.setAlias("t1");
                    columnParamDto4AttentionInner.setDimension(RequestListDimensionEnum.SHARE);
                    columnParamDto4AttentionInner.setNeedOfs(false);
                    String attenNewUserColumn = WflFieldEnum.getUserListColumns(columnParamDto4AttentionInner);
                    dsSql = dsSql + " (select " + attenNewUserColumn + " from wfc_operate_todo t1 " + sqlWhere + " and t1.user_master_id = " + user.getUserId() + " ";
                    dsSql = dsSql + " union all ";
                    dsSql = dsSql + "  select " + attenNewUserColumn + " from wfc_operate_done t1 " + sqlWhere + " and t1.user_master_id = " + user.getUserId() + " ) ";
                } else {
                    dsSql = dsSql + " wfc_requestbase ";
                }
                // The watch table is read from the schema set in publicdb and matched on request
                // id.
                dsSql = dsSql + " t1 inner join " + listSqlUtil.publicdb + ".watch watch on t1.requestid=watch.target_id ";
                // In only-mine mode sqlWhere was already applied inside the derived table, so it
                // is skipped here, and the watch conditions that follow extend the join's on
                // clause instead of a where clause.
                if (!needOnlyMineData) {
                    dsSql = dsSql + sqlWhere;
                }
                // Keeps only live watch rows of the current user for this module and tenant.
                dsSql = dsSql + " and watch.watcher=" + user.getUserId() + " and watch.module='" + ModuleUtil.getModuleName() +
                        "' and watch.tenant_key='" + user.getTenantKey() + "' and watch.delete_type = 0";
                break;
            case SUBORDINATE:
                dsSql += "select distinct " + selColumn;
                dsSql = dsSql + " from wfc_requestbase t1 inner join ";
                dsSql = dsSql + " (select requestid, user_master_id from wfc_operate_todo t1 " + sqlWhere + ") allUserData";
                dsSql = dsSql + " on t1.requestid = allUserData.requestid ";
                dsSql = dsSql + " where t1.istest = 0 ";
                if (iutSettingEntity.isNeedSdk()) {
                    dsSql = dsSql + " union all ";
                    dsSql = dsSql + " select distinct " + WflFieldEnum.getUnUserListColumns4OS(columnParamDto);
                    dsSql = dsSql + " from wfl_iut_request_base reqbase inner join wfl_iut_todo_data iutdata on reqbase.request_id = iutdata.request_id ";
                    if (fromLeftTree) {
                        dsSql = dsSql + " left join wfl_iut_workflow iutwf on iutdata.workflow_id = iutwf.workflow_id left join wfl_iut_sysinfo iutsys on iutdata.sys_id = iutsys.sys_id ";
                    }
                    dsSql = dsSql + ofsSqlWhere;
                }
                break;
            case SUPERVISE:
                dsSql = dsSql + "select distinct " + selColumn;
                // SUPERVISE joins request base rows to supervise operator rows for the current
                // module, under the caller's tableAlias.
                dsSql = dsSql + " from wfc_requestbase " + tableAlias + " inner join wfc_supervise_operator sup on " + tableAlias + ".requestid=sup.requestid";
                dsSql = dsSql + " and sup.module = " + ModuleUtil.getModule() + " ";
                dsSql = dsSql + sqlWhere;
                // Besides tableAlias, this line also names t1 directly for the flow status filter,
                // so the dimension expects tableAlias to be t1.
                dsSql = dsSql + " and " + tableAlias + ".istest <> 1 and t1.flowstatus not in (3,4,5,7,8) ";
                dsSql = dsSql + " and sup.delete_type=0 and sup.tenant_key='" + user.getTenantKey() + "' ";
                //用户安全级别匹配
                SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
                // When security levels are enabled, each supervise row's level range must contain
                // the user's level; for example level 30 gives " and sup.min_level <= 30 and
                // sup.max_level>=30"; otherwise the fragment is empty.
                String secLevelSqlWhere = conditionDto.getEnableSec() ? " and sup.min_level <= " + conditionDto.getUser().getSecLevel() + " and sup.max_level>=" + conditionDto.getUser().getSecLevel() : "";
                // The parenthesised block is an OR chain over target types; the user-id branch and
                // the target type 110 branch are always present, and each other branch is added
                // only when its list is non-empty or its id is positive.
                dsSql = dsSql + " and ( ";
                dsSql = dsSql + " (sup.target_type=101  and sup.target_id in (" + StringUtils.join(conditionDto.getUserIds(), ",") + ")) ";
                if (!CollectionUtils.isEmpty(conditionDto.getDeptIdList())) {
                    dsSql = dsSql + " or  (sup.target_type=102 and sup.dept_type = 1 " + secLevelSqlWhere + " and sup.target_id in (" + StringUtils.join(conditionDto.getDeptIdList(), ",") + " )) ";
                }
                if ((conditionDto.getUser().getDepartMentId() != null && conditionDto.getUser().getDepartMentId() > 0)) {
                    dsSql = dsSql + " or  (sup.target_type=102 and sup.dept_type = 1 and sup.target_id=" + conditionDto.getUser().getDepartMentId() + secLevelSqlWhere + " ) ";
                }
                if (!CollectionUtils.isEmpty(conditionDto.getSubDeptList())) {
                    dsSql = dsSql + " or (sup.target_type=102 and sup.dept_type = 2 " + secLevelSqlWhere + " and sup.target_id in (" + StringUtils.join(conditionDto.getSubDeptList(), ",") + " )) ";
                    dsSql = dsSql + " or (sup.target_type=102 and sup.dept_type = 3 " + secLevelSqlWhere + " and sup.target_id in (" + StringUtils.join(conditionDto.getSubDeptList(), ",") + " )) ";
                }
                if (!CollectionUtils.isEmpty(conditionDto.getSubCompanyIdList())) {
                    dsSql = dsSql + " or  (sup.target_type=103 and sup.subcom_type = 4 " + secLevelSqlWhere + " and sup.target_id in (" + StringUtils.join(conditionDto.getSubCompanyIdList(), ",") + " )) ";
                }
                if ((conditionDto.getUserSubCompany() != null && conditionDto.getUserSubCompany() > 0)) {
                    dsSql = dsSql + " or (sup.target_type=103 and  sup.target_id =" + conditionDto.getUserSubCompany() + "  and sup.subcom_type=4 " + secLevelSqlWhere + " ) ";
                }
                if (!CollectionUtils.isEmpty(conditionDto.getSubCompany())) {
                    dsSql = dsSql + " or  (sup.target_type=103 and sup.subcom_type = 5 " + secLevelSqlWhere + "" + " and sup.target_id in (" + StringUtils.join(conditionDto.getSubCompany(), ",") + " ))";
                    dsSql = dsSql + " or  (sup.target_type=103 and sup.subcom_type = 6 " + secLevelSqlWhere + "" + " and sup.target_id in (" + StringUtils.join(conditionDto.getSubCompany(), ",") + " )) ";
                }
                if (!CollectionUtils.isEmpty(conditionDto.getUserRoles())) {
                    dsSql = dsSql + " or  (sup.target_type=104 and sup.target_id in (" + StringUtils.join(conditionDto.getUserRoles(), ",") + " )) ";
                }
                if (!CollectionUtils.isEmpty(conditionDto.getJobIds())) {
                    dsSql = dsSql + " or ( sup.target_type in (105,106) and sup.target_id in (" + StringUtils.join(conditionDto.getJobIds(), ",") + "))";

                }
                dsSql = dsSql + " or ( sup.target_type =110 " + secLevelSqlWhere + " ) ";

                if (conditionDto.getJobLevel() != null && conditionDto.getJobLevel() > 0) {
                    dsSql = dsSql + "or ( sup.target_type =107 and sup.target_id= " + conditionDto.getJobLevel() + " )";
                }
                if (!CollectionUtils.isEmpty(conditionDto.getGroupIdList())) {
                    dsSql = dsSql + " or  ( sup.target_type =108 and sup.target_id in (" + StringUtils.join(conditionDto.getGroupIdList(), ",") + ")  )";
                }
                dsSql = dsSql + " ) ";
                // When the condition object carries request ids, the result is further limited to
                // those requests.
                if (!CollectionUtils.isEmpty(conditionDto.getRequestIds())) {
                    dsSql = dsSql + " and sup.requestid in (" + StringUtils.join(conditionDto.getRequestIds(), ",") + ") ";
                }
                break;
            // COMING ignores selColumn, sqlWhere and the OS setting; it builds its own columns and
            // where clause for forecast operator rows joined to request base and forecast detail
            // rows.
            case COMING:
                String comingListColumns = WflFieldEnum.getComingListColumns(user);
                String sqlWhere4Coming = RequestListUtil.getSqlWhereStrByQueryWrapper(RequestListQueryWrapperFactory.getComingListQueryWrapper(new HashMap<>(), user, false));
                dsSql = dsSql + " select " + comingListColumns;
                dsSql = dsSql + " from wfc_forecast_operator wfo inner join wfc_requestbase wrb on wfo.requestid = wrb.requestid inner join wfc_forecast_dtl wfdt on wfo.forecast_detailid = wfdt.id and wfo.nodeid = wfdt.dest_nodeid ";
                dsSql = dsSql + " " + sqlWhere4Coming;
                break;
            case PARTICIPANT:
                dsSql += "select " + selColumn;
                dsSql = dsSql + " from wfc_operate_todo t1 ";
                dsSql = dsSql + sqlWhere;
                dsSql = dsSql + " union all ";
                dsSql = dsSql + "select " + selColumn;
                dsSql = dsSql + " from wfc_operate_done t1 ";
                dsSql = dsSql + sqlWhere;

                if (iutSettingEntity.isNeedOfs()) {
                    dsSql = dsSql + " union all ";
                    dsSql = dsSql + " select " + WflFieldEnum.getUserListColumns4OS(dimension);
                    dsSql = dsSql + " from wfl_iut_todo_data iutdata inner join wfl_iut_request_base reqbase ";
                    dsSql = dsSql + " on iutdata.request_id = reqbase.request_id ";
                    dsSql = dsSql + ofsSqlWhere;
                    dsSql = dsSql + "union all ";
                    dsSql = dsSql + " select " + WflFieldEnum.getUserListColumns4OS(dimension);
                    dsSql = dsSql + " from wfl_iut_done_data iutdata inner join wfl_iut_request_base reqbase ";
                    dsSql = dsSql + " on iutdata.request_id = reqbase.request_id ";
                    dsSql = dsSql + ofsSqlWhere;
                }
                break;
            default:
                break;
        }
        return dsSql;
    }


    /**
     * @param sourceSearchParam searchParam对象
     * @param user              用户对象
     * @return 表单数据sql,获取失败时返回空串
     */
    public static String getFormSql(DataSourceSearchParam sourceSearchParam, WeaUser user) {
        if (sourceSearchParam == null || user == null) {
            return "";
        }
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        if (employee == null) {
            return "";
        }
        try {
            String fieldSql = listSqlUtil.formDataSearchService.dataSourceFormData(sourceSearchParam, employee);
            Map<String, Object> map = new HashMap<>();
            map.put("tenantKey", user.getTenantKey());
            // The tenant key is the only value handed to the sharding conversion.
            return listSqlUtil.formDataSharding.convert(fieldSql, map);
        } catch (Exception e) {
            // Both log lines are written on failure: one with the serialized search parameters and
            // user id, one with the stack trace.
            logger.error("获取表单字段异常:sourceSearchParam:{}, userId:{}", JSONObject.toJSONString(sourceSearchParam), user.getUserId());
            logger.error("获取表单字段异常", e);
            return "";
        }

    }

    /**
     * Converts a raw filter map into one SQL condition string. The converter builds the tree and
     * calls the callback once per condition node; each call stores that node in the shared
     * parameter object before converting it, so the object is overwritten on each call and must
     * not be shared between concurrent conversions.
     */
    public static String getDsConditionSql(WflConvertConditionParamDto wflConvertConditionParamDto,
                                           Map<String, Object> ebOrginFilterMap, boolean filterIsNull) {


        QueryFilterDto queryFilterDto = new QueryFilterDto();
        queryFilterDto.setFilter(ebOrginFilterMap);
        queryFilterDto.setFilterIsNull(filterIsNull);
        return QueryFilterCustomConverter.convertCustomFilterToSql(queryFilterDto, conditionTreeDto -> {
            wflConvertConditionParamDto.setConditionTreeDto(conditionTreeDto);
            return getSingleDsConditionSql(wflConvertConditionParamDto);
        });
    }


    /**
     * Same conversion for an already built QueryDto; isOs selects the OS converter, which maps
     * fields to the iut/sdk columns instead of the request list columns.
     */
    public static String getDsConditionSql4QueryDto(WflConvertConditionParamDto wflConvertConditionParamDto,
                                                    QueryDto queryDto,
                                                    boolean isOs) {


        return QueryFilterCustomConverter.convertCustomFilterToSql(queryDto.getConditionTrees(), conditionTreeDto -> {
            wflConvertConditionParamDto.setConditionTreeDto(conditionTreeDto);
            if (isOs) {
                return getSingleDsConditionSql4OS(wflConvertConditionParamDto);
            }
            return getSingleDsConditionSql(wflConvertConditionParamDto);
        });
    }

    /**
     * 将单个筛选条件转换为sql片段
     *
     * @param wflConvertConditionParamDto
     * @return
     */
    public static String getSingleDsConditionSql(WflConvertConditionParamDto wflConvertConditionParamDto) {
        if (wflConvertConditionParamDto == null || wflConvertConditionParamDto.getConditionTreeDto() == null) {
            return null;
        }

        ConditionTreeDto conditionTreeDto = wflConvertConditionParamDto.getConditionTreeDto();
        WeaUser user = wflConvertConditionParamDto.getUser();
        String alias = wflConvertConditionParamDto.getAlias();
        RequestListDimensionEnum dimension = wflConvertConditionParamDto.getDimension();
        RequestListSystemColumnEnum column = null;
        // Any condition id containing C_ is treated as a form field and goes to the default branch
        // of the switch below.
        if (conditionTreeDto.getConditionId().contains("C_")) {
            column = RequestListSystemColumnEnum.FORMFIELD;
        } else {
            column = RequestListSystemColumnEnum.getSystemColumnByDataindex(conditionTreeDto.getConditionId());
            if (column == null) {
                // Unresolved ids are looked up by order key for tables whose enum is marked
                // sqlFormat, and by data-source field name otherwise.
                if (wflConvertConditionParamDto.getWflTableEnum() != null && wflConvertConditionParamDto.getWflTableEnum().isSqlFormat()) {
                    column = RequestListSystemColumnEnum.getSystemColumnByOrderKey(conditionTreeDto.getConditionId());
                } else {
                    column = RequestListSystemColumnEnum.getSystemColumnByDsFieldName(conditionTreeDto.getConditionId());
                }
                // requestname and lastCommonDateTime are mapped explicitly, so they resolve even
                // when neither lookup finds them.
                if ("requestname".equals(conditionTreeDto.getConditionId())) {
                    column = RequestListSystemColumnEnum.REQUESTNAME;
                }
                if ("lastCommonDateTime".equals(conditionTreeDto.getConditionId())) {
                    column = RequestListSystemColumnEnum.FEEDBACK_DATE;
                }
                // An unknown field yields an always-true fragment, so it drops out of an AND chain
                // instead of breaking the query.
                if (column == null) {
                    return " (1=1) ";
                }
            }
        }
        QueryWrapper<Object> queryWrapper = new QueryWrapper();
        String dsTerm = conditionTreeDto.getCompareType();
        // Data-source compare types are mapped to the wrapper's term names here; for example
        // aggregate becomes in and unaggregate becomes notIn, which the request name branch
        // checks.
        String listTerm = convertConditionShip(dsTerm);

        switch (column) {
            case WORKFLOWNAME:
                // The condition value is read as a single long workflow id and passed as a
                // one-element list.
                RequestListSearchAdUtil.handleWorkflowQuery(Collections.singletonList(DataTransUtil.getLongValue(conditionTreeDto.getConditionValue())), listTerm, queryWrapper, user, alias, dimension);
                break;
            case REQUESTNAME:
            case REQUESTNAMEORDER:
                // 条件值作为参数传入sql
                String conditionValue = DataTransUtil.null2String(conditionTreeDto.getConditionValue());
                if ("in".equals(listTerm)) {
                    // The display title takes precedence: rows with a requestnametitle are
                    // compared on it, others on requestname; the value is bound as a parameter
                    // rather than pasted into the text.
                    queryWrapper.apply("((t1.requestnametitle is null and t1.requestname = {0}) or (t1.requestnametitle is not null and t1.requestnametitle = {1}))", conditionValue, conditionValue);
                } else if ("notIn".equals(listTerm)) {
                    queryWrapper.apply("((t1.requestnametitle is null and t1.requestname != {0}) or (t1.requestnametitle is not null and t1.requestnametitle != {1}))", conditionValue, conditionValue);
                } else if ("unStartWith".equals(listTerm)) {
                    // Prefix and suffix negations add the wildcard to the bound value, for example
                    // Trip becomes Trip% for unStartWith and %Trip for unEndWith.
                    queryWrapper.apply("((t1.requestnametitle is null and t1.requestname not like {0}) or (t1.requestnametitle is not null and t1.requestnametitle not like {1}))", conditionValue + "%", conditionValue + "%");
                } else if ("unEndWith".equals(listTerm)) {
                    queryWrapper.apply("((t1.requestnametitle is null and t1.requestname not like {0}) or (t1.requestnametitle is not null and t1.requestnametitle not like {1}))", "%" + conditionValue, "%" + conditionValue);
                } else if (ISNULL.equals(listTerm)) {
                    // An isNull request name term matches no row and isNotNull matches every row;
                    // the name is not tested for null.
                    queryWrapper.apply("1=2", new Object[0]);
                } else if (ISNOTNULL.equals(listTerm)) {
                    queryWrapper.apply("1=1", new Object[0]);
                } else {
                    // Remaining terms such as like, likeRight or ne are handled by the shared
                    // request-name search helper.
                    RequestListSearchAdUtil.handleRequestNameQuery(conditionTreeDto.getConditionValue(), listTerm, queryWrapper, user, alias);
                }
                break;
            case FLOW_STATUS:
                // Null tests use the bare flowstatus column without an alias; other terms go to
                // the flow status helper with the raw value as a one-element list.
                if (ISNOTNULL.equals(listTerm)) {
                    queryWrapper.apply("flowstatus is not null", new Object[0]);
                } else if (ISNULL.equals(listTerm)) {
                    queryWrapper.apply("flowstatus is null", new Object[0]);
                } else {
                    RequestListSearchAdUtil.handleFlowStatusQuery(Collections.singletonList(conditionTreeDto.getConditionValue()), listTerm, queryWrapper, user, alias);
                }
                break;
            case CURRENTNODE:
                // The value is read as one long node id.
                RequestListSearchAdUtil.handleCurrentNodeQuery(Collections.singletonList(DataTransUtil.getLongValue(conditionTreeDto.getConditionValue())), listTerm, queryWrapper, user, alias);
                break;
            case REQUESTMARK:
            case CREATER:
            case CREATEDATETIME:
            case ATTENTION_TIME:
            case RECEIVEDATETIME:
            case OPERATEDATETIME:
            case FINISHDATETIME:
            case CREATERDEPT:
            case CREATER_SUBCOM:
            case REQUESTLEVEL:
            case PORTAL_SUBMITTIME:
                // 系统字段按排序字段名生成条件
                QueryDto queryDto = new QueryDto();
                String originConditionId = conditionTreeDto.getConditionId();
                // The condition id is swapped to the order key only for generation and restored
                // right after, so the caller's tree keeps its original id for later converters.
                conditionTreeDto.setConditionId(column.getOrderkey());
                queryDto.setConditionTrees(conditionTreeDto);
                StringBuilder stringBuilder = listSqlUtil.logicMySqlSqlGenerateUtil.generateWhereSql(queryDto);
                conditionTreeDto.setConditionId(originConditionId);
                // A null builder yields null; otherwise adapterMuliDs strips the where keyword
                // and, outside MySQL, runs the text through the parser service.
                return stringBuilder == null ? null : adapterMuliDs(stringBuilder);
            case UNOPERATORS:
            // These fields add nothing to the wrapper, so the call after the switch turns the
            // empty wrapper into the fragment.
            case WORKFLOWTYPE:
                break;
            case MODULENAME:
                return " (1=1) ";
            default:
                // 表单字段直接按原条件生成
                QueryDto formCondition = new QueryDto();
                formCondition.setConditionTrees(conditionTreeDto);
                StringBuilder formConditionStringBuilder = listSqlUtil.logicMySqlSqlGenerateUtil.generateWhereSql(formCondition);
                return formConditionStringBuilder == null ? null : formConditionStringBuilder.toString().replaceFirst("where", "");
        }

        // Reached only by the wrapper-based branches; the wrapper's conditions are rendered with
        // an empty prefix.
        return RequestListUtil.getConditionSql(queryWrapper, "");

    }


    /**
     * 将单个筛选条件转换为异构数据的sql片段
     *
     * @param wflConvertConditionParamDto
     * @return
     */
    public static String getSingleDsConditionSql4OS(WflConvertConditionParamDto wflConvertConditionParamDto) {
        if (wflConvertConditionParamDto == null || wflConvertConditionParamDto.getConditionTreeDto() == null) {
            return null;
        }

        ConditionTreeDto conditionTreeDto = wflConvertConditionParamDto.getConditionTreeDto();

        // Resolution is by data index and then data-source field name only; the sqlFormat
        // order-key lookup of the regular converter is not used here.
        RequestListSystemColumnEnum column = RequestListSystemColumnEnum.getSystemColumnByDataindex(conditionTreeDto.getConditionId());
        if (column == null) {
            column = RequestListSystemColumnEnum.getSystemColumnByDsFieldName(conditionTreeDto.getConditionId());
            if ("requestname".equals(conditionTreeDto.getConditionId())) {
                column = RequestListSystemColumnEnum.REQUESTNAME;
            }
            if ("lastCommonDateTime".equals(conditionTreeDto.getConditionId())) {
                column = RequestListSystemColumnEnum.FEEDBACK_DATE;
            }
            if (column == null) {
                return " (1=1) ";
            }
        }

        QueryWrapper<Object> queryWrapper = new QueryWrapper();
        DataTransUtil.null2String(conditionTreeDto.getCompareType());
        String listTerm = convertConditionShip(conditionTreeDto.getCompareType());
        WeaUser user = wflConvertConditionParamDto.getUser();
        String alias = wflConvertConditionParamDto.getAlias();
        switch (column) {
            case WORKFLOWNAME:
            case REQUESTMARK:
            case CREATER:
            case CREATEDATETIME:
            case ATTENTION_TIME:
            case RECEIVEDATETIME:
            case OPERATEDATETIME:
            case FINISHDATETIME:
            case CREATERDEPT:
            case CREATER_SUBCOM:
            case REQUESTLEVEL:
            case PORTAL_SUBMITTIME:
            case WORKFLOWTYPE:
                // The condition id is replaced by the column's OS name, else by its order key,
                // else kept; unlike the regular converter it is not restored, so
                // generateDataSourceSql runs the regular conversion of the same trees first.
                String osColumnName = RequestListSystemColumnEnum.getOSColumnName(column);
                QueryDto queryDto = new QueryDto();
                conditionTreeDto.setConditionId(org.springframework.util.StringUtils.isEmpty(osColumnName) ? (StringUtils.isEmpty(column.getOrderkey()) ? conditionTreeDto.getConditionId() : column.getOrderkey()) : osColumnName);
                queryDto.setConditionTrees(conditionTreeDto);
                StringBuilder stringBuilder = listSqlUtil.logicMySqlSqlGenerateUtil.generateWhereSql(queryDto);
                return stringBuilder == null ? null : adapterMuliDs(stringBuilder);
            case REQUESTNAME:
            case REQUESTNAMEORDER:
                // 条件值作为参数传入sql
                String conditionValue = DataTransUtil.null2String(conditionTreeDto.getConditionValue());
                if ("in".equals(listTerm)) {
                    // Same title-first rule as the regular converter, against
                    // reqbase.requestnametitle and reqbase.request_name.
                    queryWrapper.apply("((reqbase.requestnametitle is null and reqbase.request_name = {0}) or (reqbase.requestnametitle is not null and reqbase.requestnametitle = {1}))", conditionValue, conditionValue);
                } else if ("notIn".equals(listTerm)) {
                    queryWrapper.apply("((reqbase.requestnametitle is null and reqbase.request_name != {0}) or (reqbase.requestnametitle is not null and reqbase.requestnametitle != {1}))", conditionValue, conditionValue);
                } else if ("unStartWith".equals(listTerm)) {
                    queryWrapper.apply("((reqbase.requestnametitle is null and reqbase.request_name not like {0}) or (reqbase.requestnametitle is not null and reqbase.requestnametitle not like {1}))", conditionValue + "%", conditionValue + "%");
                } else if ("unEndWith".equals(listTerm)) {
                    queryWrapper.apply("((reqbase.requestnametitle is null and reqbase.request_name not like {0}) or (reqbase.requestnametitle is not null and reqbase.requestnametitle not like {1}))", "%" + conditionValue, "%" + conditionValue);
                } else if ("isNull".equals(listTerm)) {
                    queryWrapper.apply("1=2", new Object[0]);
                } else if (ISNOTNULL.equals(listTerm)) {
                    queryWrapper.apply("1=1", new Object[0]);
                } else {
                    RequestListSearchAdUtil.handleRequestNameQuery4OS(conditionTreeDto.getConditionValue(), listTerm, queryWrapper, user, alias);
                }
                return RequestListUtil.getConditionSql(queryWrapper, "");
            case FLOW_STATUS:
                // Flow status for OS rows is handled by the ofs helper, which interprets the raw
                // value and term itself.
                OfsDataUtil.handleOfsFlowStatusCondition(queryWrapper, user, conditionTreeDto.getConditionValue(), listTerm);
                return RequestListUtil.getConditionSql(queryWrapper, "");
            // Current node and unoperator filters cannot be applied to OS rows, so such a
            // condition excludes them all.
            case CURRENTNODE:
            case UNOPERATORS:
                return " (1=2) ";
            default:
                return " (1=1) ";
        }

    }

    /**
     * Turns a generated where clause into a bare condition. On MySQL the first where is removed
     * directly. On other databases the clause is appended to select * from temp, run through
     * parserService.parse, then cut from the first where in the parsed text with that keyword
     * removed; for example a result such as "where x = 1" returns " x = 1".
     */
    public static String adapterMuliDs(StringBuilder stringBuilder) {
        if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
            return stringBuilder.toString().replaceFirst("where", "");
        } else {
            String sql = "select * from temp " + stringBuilder.toString();
            String parse = listSqlUtil.parserService.parse(sql);
            int index = parse.indexOf("where");
            parse = parse.substring(index, parse.length());
            return parse.replaceFirst("where", "");
        }
    }


    /**
     * Maps data-source compare types to wrapper term names: neq to ne, gte to ge, lte to le,
     * startWith to likeRight, endWith to likeLeft, contains to like, uncontains to notLike,
     * aggregate to in, unaggregate to notIn, empty to isnull, nempty to isnotnull, range to an
     * empty string. eq, gt, lt and unknown terms pass through unchanged, and null returns null.
     */
    private static String convertConditionShip(String term) {
        if (term == null) {
            return term;
        }
        String wflTerm = "";

        switch (term) {
            case "eq":
                wflTerm = "eq";
                break;
            case "neq":
                wflTerm = "ne";
                break;
            case "gt":
                wflTerm = "gt";
                break;
            case "lt":
                wflTerm = "lt";
                break;
            case "gte":
                wflTerm = "ge";
                break;
            case "lte":
                wflTerm = "le";
                break;
            case "startWith":
                wflTerm = "likeRight";
                break;
            case "endWith":
                wflTerm = "likeLeft";
                break;
            case "contains":
                wflTerm = "like";
                break;
            case "uncontains":
                wflTerm = "notLike";
                break;
            case "aggregate":
                wflTerm = "in";
                break;
            case "unaggregate":
                wflTerm = "notIn";
                break;
            case "empty":
                wflTerm = "isnull";
                break;
            case "nempty":
                wflTerm = "isnotnull";
                break;
            case "range":
                wflTerm = "";
                break;
            default:
                wflTerm = term;
                break;
        }
        return wflTerm;
    }

    /**
     * 生成数据源sql
     *
     * @param logicTableQuery
     * @param wflTableEnum
     * @return
     */
    public static String generateDataSourceSql(LogicTableQuery logicTableQuery, WeaUser user, WflTableEnum wflTableEnum) {
        WflConvertConditionParamDto convertConditionParamDto = new WflConvertConditionParamDto();
        convertConditionParamDto.setDimension(wflTableEnum.getDimension());
        convertConditionParamDto.setUser(user);
        convertConditionParamDto.setAlias(wflTableEnum.getTableAlias());
        // The table enum is kept on the parameter object so getSingleDsConditionSql can choose the
        // order-key lookup for sqlFormat tables.
        convertConditionParamDto.setWflTableEnum(wflTableEnum);

        String dsConditionSql = "";
        String dsConditionSql4OS = "";
        // With no query, no condition tree or an empty condition list, both custom where strings
        // stay empty, so getListSql adds no custom filter and the OS branches fall back to the
        // wrapper clause or the match-nothing clause.
        if (logicTableQuery.getQueryDto() == null || logicTableQuery.getQueryDto().getConditionTrees() == null || CollectionUtils.isEmpty(logicTableQuery.getQueryDto().getConditionTrees().getConditionList())) {
        } else {
            // The regular fragment is built before the OS fragment because the OS converter
            // rewrites condition ids in the shared trees and leaves them changed.
            dsConditionSql = RequestListGenerateSqlUtil.getDsConditionSql4QueryDto(convertConditionParamDto, logicTableQuery.getQueryDto(), false);
            dsConditionSql4OS = RequestListGenerateSqlUtil.getDsConditionSql4QueryDto(convertConditionParamDto, logicTableQuery.getQueryDto(), true);
        }

        WflGenerateSqlParamDto sqlParamDto = new WflGenerateSqlParamDto();
        // needOfs is forced on, but the OS union is still added only if the judged iut setting for
        // this user and dimension allows it.
        sqlParamDto.setNeedOfs(true);
        sqlParamDto.setCustomSqlWhere(dsConditionSql);
        sqlParamDto.setCustomSqlWhere4OS(dsConditionSql4OS);
        sqlParamDto.setAlias(wflTableEnum.getTableAlias());
        sqlParamDto.setDimension(wflTableEnum.getDimension());
        sqlParamDto.setUser(user);

        return getListSql(sqlParamDto);

    }

}
