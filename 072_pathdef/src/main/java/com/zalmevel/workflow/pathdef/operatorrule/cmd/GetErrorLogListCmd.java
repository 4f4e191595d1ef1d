/*
 * Builds the paged error-log table for one operator rule. Paging, rule id, date range and creator
 * are read from the request and turned into a tenant-scoped query. That query drives both a list
 * query and a separate count through OperatorPubGroupLogDao. Each log row then becomes a display
 * map: the source id is resolved to a form name, the creator id to a localized user name, the
 * creation time to a day string and the content to a localized message. The table gets four fixed
 * columns and empty permission lists, so no row operations or checkboxes are granted.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorPubGroupLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupLogDao;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取异常日志
 **/
public class GetErrorLogListCmd extends AbstractCommonCommand<WeaTable> {

    Logger logger = LoggerFactory.getLogger(GetErrorLogListCmd.class);

    HttpServletRequest request;

    @Autowired
    OperatorPubGroupLogDao operatorPubGroupLogDao;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * The user is stored in the inherited field and supplies the tenant key for the query. The
     * request is read again during execute, so it must still be usable then.
     */
    public GetErrorLogListCmd(HttpServletRequest request, WeaUser user) {
        this.request = request;
        this.user = user;
    }

    /**
     * No business log context is supplied; this command only reads data.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable<Map<String,Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_operatorRuleLog");
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53594, "触发来源"), "triggerName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(14470, "执行人"), "creator", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(30714, "执行时间"), "createTime", "18%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(63194, "详情"), "content","43%"));
        // Page 1 and 20 rows are the defaults passed to Util.getIntValue. The resulting values are
        // also echoed back on the table at the end.
        int current = Util.getIntValue(request.getParameter("current"), 1);
        int pageSize = Util.getIntValue(request.getParameter("pageSize"), 20);
        Page<OperatorPubGroupLogEntity> page = new Page<>(current, pageSize);

        // The rule id from the id parameter is matched against the log's groupId column as a
        // string in getQueryWrapper.
        long operatorRuleId = DataTransUtil.getLongValue(request.getParameter("id"));
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(operatorRuleId);

        // The page object carries current and size into the list query, while the total comes from
        // a separate count query. Both are built from the same wrapper, so they apply identical
        // filters.
        List<OperatorPubGroupLogEntity> operatorViewReferenceEntityList = operatorPubGroupLogDao.getOperatorErrorLogList(page,queryWrapper);
        page.setRecords(operatorViewReferenceEntityList);
        page.setTotal(operatorPubGroupLogDao.getOperatorErrorLogCount(queryWrapper));

        long total = page.getTotal();
        List<OperatorPubGroupLogEntity> records = page.getRecords();
        List<Map<String, Object>> datas = new ArrayList<>();

        for (OperatorPubGroupLogEntity entity : records) {
            Map<String, Object> map = new HashMap<>();
            long sourceId = entity.getSourceId();
            // One form lookup runs per log row. An unresolved source leaves the trigger name empty
            // instead of failing the request.
            String fieldName = getFieldName(sourceId);
            //触发来源ID
            map.put("triggerId", DataTransUtil.null2String(sourceId));
            //触发来源名称
            map.put("triggerName", fieldName);
            //创建人
            long creatorId = entity.getCreator();
            UserService userService = OrgConfig.getUserService();
            WeaUser weaUser = userService.getUserById(creatorId);
            // Only a found user with a positive id goes through the tenant-aware localization;
            // otherwise the lookup result is used as it is.
            if (null != weaUser && weaUser.getUserId() > 0) {
                weaUser = OrgUtil.transI18SingleUser(weaUser, weaUser.getTenantKey());
            }
            // A missing user yields an empty creator name, while creatorId still holds the stored
            // id.
            map.put("creator", null != weaUser ? weaUser.getUserName() : "");
            map.put("creatorId", DataTransUtil.null2String(creatorId));
            //创建时间
            map.put("createTime", entity.getCreateTime() != null ? entity.getCreateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) : "");
            //内容
            String content = getContent(entity.getContent());
            // Content goes through getContent so the known mismatch messages appear in the
            // viewer's language; the creation time above is shown as a day only.
            map.put("content", content);
            datas.add(map);
        }
        // Both permission lists stay empty, so no row gets operate or checkbox permissions.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas);
        return weaTable;
    }


    /**
     * 国际化内容
     * @param content
     * @return
     */
    private String getContent(String content){
          // Three stored forms of the same message map to label 69410 with its default text: the
          // bracketed label key and two fixed texts. Any other content is returned unchanged.
          if (content.equals("{69410}") || "人员规则绑定审批表与审批使用审批表不一致".equals(content) || "公共操作者规则触发来源与审批流使用表单不一致".equals(content)){
              return SystemEnv.getHtmlLabelName(69410, "公共操作者规则触发来源与审批流使用表单不一致");
          }
          else {
              return content;
          }
    }

    /**
     * Resolves a trigger source id to the name of a form entity. It returns an empty string when
     * nothing is found or any step throws, so one bad source never aborts the whole table.
     */
    private String getFieldName(long sourceId){
        String fieldName = "";
        try{
            List<Long> ids = new ArrayList<>();
            ids.add(sourceId);
            List<Object> wfpContextFieldEntity = getFieldObject(ids);

            if(null != wfpContextFieldEntity && wfpContextFieldEntity.size() > 0){
                // The first converted object is cast to WfFormEntity. A failed cast is caught
                // below, logged, and leaves the name empty.
                WfFormEntity wfFormEntity = (WfFormEntity)wfpContextFieldEntity.get(0);
                if(wfFormEntity != null){
                    fieldName = wfFormEntity.getName();
                }
            }
        }catch (Exception e){
            logger.error("err",e);
        }
        return fieldName;
    }

    private List<Object> getFieldObject(List<Long> ids) {
        try {
            // Conversion runs as the current user from OrgUtil, not the user held by this command.
            // A failure is logged and returns null, which getFieldName treats as no match.
            return wfpFormUtil.convertIdsToEntity(ids, FormBrowserTypeEnum.FORM, OrgUtil.getCurrentUser().getUserId());
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }
    }


    /**
     * Builds the log filter. The tenant and rule id conditions always apply; the date bounds and
     * creator apply only when their parameters are non-empty.
     */
    private QueryWrapper<Map<String,Object>> getQueryWrapper(long operatorRuleId){
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();

        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("groupId",DataTransUtil.null2String(operatorRuleId));
        String startDate = DataTransUtil.null2String(request.getParameter("startDate"));
        String endDate = DataTransUtil.null2String(request.getParameter("endDate"));
        String databaseId = DatabaseUtil.getDatabaseId();
        // There are four cases, depending on which bounds are present, and with both empty no date
        // filter is added. Oracle compares the day string of create_time with the raw dates. Other
        // databases compare the timestamp, with the start padded to 00:00:00 and the end to
        // 23:59:59. Either way the whole end day is included.
        if(!startDate.equals("") && !endDate.equals("")){
            if (databaseId.equals("oracle")){
                queryWrapper.between("to_char(create_time, 'yyyy-MM-dd')", startDate, endDate);
            }else{
                startDate = startDate.concat(" 00:00:00");
                endDate = endDate.concat(" 23:59:59");
                queryWrapper.between("create_time", startDate, endDate);
            }
        }else if(!startDate.equals("") && endDate.equals("")){
            if (databaseId.equals("oracle")){
                queryWrapper.ge("to_char(create_time, 'yyyy-MM-dd')", startDate);
            }else{
                startDate = startDate.concat(" 00:00:00");
                queryWrapper.ge("create_time", startDate);
            }
        }else if(startDate.equals("") && !endDate.equals("")){
            if (databaseId.equals("oracle")){
                queryWrapper.le("to_char(create_time, 'yyyy-MM-dd')", endDate);
            }else{
                endDate = endDate.concat(" 23:59:59");
                queryWrapper.le("create_time", endDate);
            }
        }
        // Filters the creator by exact equality on the raw parameter value.
        String creator = request.getParameter("creator");
        if(null != creator && !"".equals(creator)){
            queryWrapper.eq("creator",creator);
        }
        return queryWrapper;
    }

}
