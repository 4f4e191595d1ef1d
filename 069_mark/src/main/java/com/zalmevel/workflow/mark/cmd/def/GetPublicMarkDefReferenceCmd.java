/*
 * Lists the workflows that use a given public numbering rule, as a WeaTable with name and type
 * columns. execute reads paging values, realMarkDefId and workflowName from the request. It loads
 * the mark definitions pointing at realMarkDefId, drops those with rule type 0, and collects their
 * workflow ids other than -1 and 0. Those ids drive two MarkReservedDao queries: one for type
 * names and one for workflow rows filtered by name. The full row list is returned with total set
 * to its size, while current and pageSize are only copied onto the table.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * user is not declared here, so it comes from AbstractCommonCommand; both constructors and execute
 * rely on it.
 */
public class GetPublicMarkDefReferenceCmd extends AbstractCommonCommand<WeaTable> {


    private static Logger logger = LoggerFactory.getLogger(GetPublicMarkDefReferenceCmd.class);

    Map<String, Object> params = new HashMap<>();

    /**
     * Holds -1 until execute reads realMarkDefId from the request.
     */
    private long realMarkDefId = -1L;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkReservedDao markReservedDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    private MarkSDKService markSdkService = null;

    /**
     * After execute, this holds the null2String result of the request value and is passed as the
     * name filter for workflow rows.
     */
    private String workflowName = null;

    public GetPublicMarkDefReferenceCmd() {

    }

    public GetPublicMarkDefReferenceCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        //获取接口实现方法
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        String currentTenantKey = this.user.getTenantKey();
        // 1 and 10 are given as fallbacks for the page number and page size.
        int current = DataTransUtil
                .getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = DataTransUtil
                .getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        this.realMarkDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("realMarkDefId")));
        this.workflowName = DataTransUtil.null2String(this.params.get("workflowName"));

        WeaTable editTableEntity = new WeaTable();
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        // 工作流名称
        String reservedMark = SystemEnv.getHtmlLabelName(55572L, I18nLanguageUtil.getLangId(this.user.getUserId()), currentTenantKey, "工作流名称");
        // Both columns take half the width.
        columns.add(new WeaTableColumn(reservedMark, "workflowName", "50%"));
        // 工作流类型
        String reservedDesc = SystemEnv.getHtmlLabelName(53778L, I18nLanguageUtil.getLangId(this.user.getUserId()), currentTenantKey, "工作流类型");
        columns.add(new WeaTableColumn(reservedDesc, "typeName", "50%"));

        List<Map<String, Object>> dataMapList = new ArrayList<>();
        //编号的总数
        long total = 0;

        // Finds every mark definition whose real definition is the requested public rule, within
        // the user's tenant.
        List<MarkDefEntity> publicMarkDefList = this.markDefDao.getMarkDefListByRealMarkDefId(null, realMarkDefId, this.user.getTenantKey());
        if (publicMarkDefList.size() > 0) {

            List<Long> workflowIdList = new ArrayList<>();
            // Definitions with rule type 0 are removed before any workflow id is collected.
            publicMarkDefList.removeIf(item -> {
                return item.getRuleType() == 0;
            });

            for (MarkDefEntity markDefEntity : publicMarkDefList) {
                // Workflow ids -1 and 0 are skipped, so only real workflow bindings are queried.
                if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowId() != 0) {
                    workflowIdList.add(markDefEntity.getWorkflowId());
                }
            }

            // With no workflow ids, neither query runs and the table comes back empty with total
            // 0.
            if (workflowIdList.size() > 0) {
                List<Map<String, Object>> publicWorkflowTypeInfo = this.markReservedDao.getPublicWorkflowTypeInfo(workflowIdList, this.user.getLanguageId(), this.user.getTenantKey());
                Map<String, String> typeMap = new HashMap<>();
                // 类型名为空时显示“其它”
                publicWorkflowTypeInfo.forEach(item -> {
                    // Builds a lookup from typeid (as a String) to type name; an empty name is
                    // replaced by the localized label 55634.
                    String typeNameValue = StringUtils.isEmpty((String) item.get("typename")) ? SystemEnv.getHtmlLabelName(55634L, this.user.getLanguageId(), this.user.getTenantKey(), "其它") : (String) item.get("typename");
                    typeMap.put(item.get("typeid") + "", typeNameValue);
                });

                // Only workflows whose ids were collected above, and that match workflowName, come
                // back as rows.
                List<Map<String, Object>> publicmarkWorkflowInfoList = this.markReservedDao.getPublicmarkWorkflowInfo(workflowIdList, workflowName, this.user.getTenantKey());
                if (publicmarkWorkflowInfoList.size() > 0) {
                    for (Map<String, Object> item : publicmarkWorkflowInfoList) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        // String concatenation turns a missing workflowid or workflowname into the
                        // text "null".
                        dataMap.put("workflowId", item.get("workflowid") + "");
                        dataMap.put("workflowName", item.get("workflowname") + "");

                        String typeid = String.valueOf(item.get("typeid"));
                        String typeName = typeMap.get(typeid);
                        // A typeid absent from the lookup, or stored as the text "null", falls
                        // back to the same localized label 55634.
                        if (StringUtils.isEmpty(typeName) || "null".equals(typeName)) {
                            typeName = SystemEnv.getHtmlLabelName(55634L, this.user.getLanguageId(), this.user.getTenantKey(), "其它");
                        }
                        dataMap.put("typeId", typeid);
                        dataMap.put("typeName", typeName);
                        dataMapList.add(dataMap);
                    }
                }
            }
        }

        editTableEntity.setData(dataMapList);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        // total is the number of rows built, not a count from the database.
        editTableEntity.setTotal(dataMapList.size());
        return editTableEntity;
    }
}
