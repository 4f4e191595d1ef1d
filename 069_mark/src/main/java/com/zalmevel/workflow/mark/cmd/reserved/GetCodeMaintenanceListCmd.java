/*
 * Builds one page of a workflow table for code maintenance. execute first gets the SDK service and
 * works out whether the user is detachable. It then maps type ids to names from the type tree and
 * runs a paged query plus a count query, both using the filters from getQueryWrapper. It picks the
 * table columns and fills one row per workflow, using one batched mark set lookup and one batched
 * mark def lookup. getQueryWrapper reads the detachable field, so it has to run after execute has
 * set that field.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.DateStringUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetCodeMaintenanceListCmd extends AbstractCommonCommand<WeaTable> {


    private static Logger logger = LoggerFactory.getLogger(GetCodeMaintenanceListCmd.class);
    /**
     * Starts as an empty map and is replaced by whatever the two-argument constructor receives;
     * execute and getQueryWrapper read filters and paging from it.
     */
    Map<String, Object> params = new HashMap<>();
    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkSetDao markSetDao;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    /**
     * Starts false and is set only inside execute, before getQueryWrapper reads it to decide on
     * the organization filter and before the row loop reads it to decide on the organization
     * column.
     */
    boolean detachable = false;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    private MarkSDKService markSdkService = null;

    /**
     * Leaves params empty and does not set user, while execute reads user from its first steps.
     */
    public GetCodeMaintenanceListCmd(){
    };

    public GetCodeMaintenanceListCmd(Map<String, Object> params, WeaUser weaUser) {
        this.params = params;
        this.user =  weaUser;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {

        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        String currentTenantKey = this.user.getTenantKey();
        // The page number and page size come from params, with 1 and 10 passed to
        // DataTransUtil.getIntValue as the defaults.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);

        detachable = markSdkService.judgeUserIsDetachable(this.user);

        // 查询流程类别
        QueryWrapper<Map<String, Object>> queryWrapperType = new QueryWrapper<>();
        queryWrapperType.eq("t.tenant_key", this.user.getTenantKey());
        // The type tree is loaded for the tenant to build typeMap, keyed by item.get("typeid") +
        // "", so a null type id is stored under the key "null". A blank typename is replaced by
        // localized label 55634.
        List<Map<String, Object>> maps = markReservedDao.loadCodeMaintenanceTree(queryWrapperType, this.user.getLanguageId(), this.user.getTenantKey());
        Map<String, String> typeMap = new HashMap<>();
        maps.forEach(item -> {
            String typeName = StringUtils.isEmpty((String) item.get("typename")) ? SystemEnv.getHtmlLabelName(55634L, this.user.getLanguageId(), this.user.getTenantKey(), "其它") : (String) item.get("typename");
            typeMap.put(item.get("typeid") + "", typeName);
        });

        // The Page carries current and pageSize into the DAO query. Its records are then replaced
        // by the list after multilingual processing.
        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper = getQueryWrapper();
        List<Map<String, Object>> codeMaintenanceList = markReservedDao.getCodeMaintenanceList(page, queryWrapper);
        // 多语言批处理
        codeMaintenanceList = markSdkService.dealMultiling(codeMaintenanceList, this.user);

        page.setRecords(codeMaintenanceList);
        // The total comes from a separate count query run with the same wrapper, so it counts
        // every matching row, not only the rows on this page.
        page.setTotal(markReservedDao.getCodeMaintenanceListCount(queryWrapper));
        long total = page.getTotal();
        List<Map<String, Object>> markCodeList = page.getRecords();

        WeaTable editTableEntity = new WeaTable();
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        // With detachable on, an organization column is added and the widths become 35/35/30;
        // otherwise the two columns split 50/50, so the widths add up to 100 percent in both
        // cases.
        if (detachable) {//开启分权

            String reservedMark = SystemEnv.getHtmlLabelName(55572L, I18nLanguageUtil.getLangId(this.user.getUserId().longValue()), currentTenantKey, "审批流名称");
            columns.add(new WeaTableColumn(reservedMark, "workflowName", "35%"));
            String reservedDesc = SystemEnv.getHtmlLabelName(53778L, I18nLanguageUtil.getLangId(this.user.getUserId().longValue()), currentTenantKey, "审批流类型");
            columns.add(new WeaTableColumn(reservedDesc, "typeName", "35%"));
            String belongIstitution = SystemEnv.getHtmlLabelName(56122L, I18nLanguageUtil.getLangId(this.user.getUserId().longValue()), currentTenantKey, "所属机构");
            columns.add(new WeaTableColumn(belongIstitution, "belongOrgName", "30%"));
        } else {

            String reservedMark = SystemEnv.getHtmlLabelName(55572L, I18nLanguageUtil.getLangId(this.user.getUserId().longValue()), currentTenantKey, "审批流名称");
            columns.add(new WeaTableColumn(reservedMark, "workflowName", "50%"));
            String reservedDesc = SystemEnv.getHtmlLabelName(53778L, I18nLanguageUtil.getLangId(this.user.getUserId().longValue()), currentTenantKey, "审批流类型");
            columns.add(new WeaTableColumn(reservedDesc, "typeName", "50%"));
        }

        List<Map<String, Object>> dataMapList = new ArrayList<>();
        if (markCodeList.size() > 0) {
            List<String> workflowIdList = new ArrayList<>();
            markCodeList.stream().forEach(item -> {
                workflowIdList.add(String.valueOf(item.get("workflowid")));
            });
            List<MarkDefEntity> markDefListByWorkflowIds = markDefDao.getMarkDefListByWorkflowIds(workflowIdList, user.getTenantKey());
            List<Long> collectWorkflowIdList = workflowIdList.stream().map(Long::parseLong).collect(Collectors.toList());
            List<MarkSetEntity> markSetEntities = markSetDao.getMarkSetListByWorkflowIds(collectWorkflowIdList, user.getTenantKey());

            for (Map<String, Object> item : markCodeList) {
                Map<String, Object> data = new HashMap<>();

                data.put("workflowId", String.valueOf(item.get("workflowid")));
                //是否多组流水号
                Optional<MarkSetEntity> firstMarkSetEntity = markSetEntities.stream().filter(markSet -> markSet.getWorkflowId() == Long.parseLong(String.valueOf(item.get("workflowid")))).findFirst();
                if (firstMarkSetEntity.isPresent()) {
                    data.put("multiMarkDef", firstMarkSetEntity.get().getIsMultimark() + "");
                }
                //是否建立流水号
                Optional<MarkDefEntity> markDefEntityOptional = markDefListByWorkflowIds.stream().filter(markDef -> markDef.getWorkflowId() == Long.parseLong(String.valueOf(item.get("workflowid")))).findFirst();
                if (markDefEntityOptional.isPresent()) {
                    data.put("markDefId", markDefEntityOptional.get().getId() + "");
                }

                data.put("workflowName", String.valueOf(item.get("workflowname")));

                // A row whose typeid is missing from typeMap, or maps to "null", gets label 55634.
                // For example, typeid 0 with no tree entry for 0 shows that label.
                String typeid = String.valueOf(item.get("typeid"));
                String typeName = typeMap.get(typeid);
                if (StringUtils.isEmpty(typeName) || "null".equals(typeName)) {
                    typeName = SystemEnv.getHtmlLabelName(55634L, this.user.getLanguageId(), this.user.getTenantKey(), "其它");
                }
                data.put("typeName", typeName);

                if (detachable) {//开启分权
                    // A blank subcompanyid or the string "null" gives an empty organization name.
                    // Otherwise the sub-company is looked up by id, and if the lookup returns
                    // null, neither belongOrgName nor belongOrgId is put.
                    if (StringUtils.isEmpty(item.get("subcompanyid")) || "null".equals(item.get("subcompanyid"))) {
                        data.put("belongOrgName", "");
                    } else {
                        WeaSubCompany subcompanyId = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(String.valueOf(item.get("subcompanyid"))));
                        if (subcompanyId != null) {
                            data.put("belongOrgName", subcompanyId.getSubCompanyName());
                            data.put("belongOrgId", subcompanyId.getSubCompanyId() + "");
                        }
                    }

                }

                dataMapList.add(data);
            }
        }

        editTableEntity.setData(dataMapList);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        editTableEntity.setTotal(total);

        return editTableEntity;
    }

    /**
     * Every query is limited to the user's tenant. The workflowName filter is a like match on the
     * trimmed text.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper() {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("b.tenant_key", this.user.getTenantKey());
        if (!StringUtils.isEmpty(params.get("workflowName"))) {
            queryWrapper.like("b.workflowName", DateStringUtil.trimSpace((String) params.get("workflowName")));
        }
        //workflowtype 为0 或者null 时为其它
        if (!StringUtils.isEmpty(params.get("typeId")) && !"0".equals(params.get("typeId"))) {
            if ("-1".equals((String) params.get("typeId"))) {
                queryWrapper.and(wapper -> wapper.le("b.workflowtype", 0).or().isNull("b.workflowtype"));
            } else {
                queryWrapper.eq("b.workflowtype", Long.parseLong((String) params.get("typeId")));
            }
        }

        if (detachable) {//开启分权
            List<Long> detachDeptIds = markSDKServiceFactory.getMarkSDKServiceFromFactory().getDetachOrgIds(this.user);
            // A detach list that contains -1 leaves the rows unrestricted by organization.
            // Otherwise subcompanyid must be in the list returned for this user.
            if (!detachDeptIds.contains(-1L)) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "b.subcompanyid", detachDeptIds);
            }
        }
        // An explicit belongOrgId adds an equality on subcompanyid on top of any detach
        // restriction already applied.
        if (!StringUtils.isEmpty(params.get("belongOrgId"))) {
            queryWrapper.eq("b.subcompanyid", DateStringUtil.trimSpace((String) params.get("belongOrgId")));
        }
        return queryWrapper;
    }
}
