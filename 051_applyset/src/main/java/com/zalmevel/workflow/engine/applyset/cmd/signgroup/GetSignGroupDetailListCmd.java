/*
 * Builds one page of sign-opinion templates as a table for the current user. execute reads paging
 * and an operation type from the request map and declares the columns and four row operations. It
 * then queries a page through the DAO, using a wrapper built from quick-search conditions plus
 * extra filters. The page records feed processData first and then the two permission builders.
 * processData creates or extends each record's layoutSignConfig list in place, and the permission
 * builders then read that same list, so their "referenced" checks include workflows that
 * processData added.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupPage;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取签字意见模板的分页列表：表头、操作、数据与分页信息
 */
public class GetSignGroupDetailListCmd extends AbstractCommonCommand<WeaTable> {
    @Autowired
    ComInfoCache comInfoCache;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    SignGroupDao signGroupDao;
    @Autowired
    SignGroupUtil signGroupUtil;
    /**
     * Request map. It may be null, in which case the defaults in execute stand and operationType
     * stays null.
     */
    private Map<String, Object> params;

    public GetSignGroupDetailListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // Defaults are page 1, size 10 and a null operation type. A null type is not "", so it
        // still gives a checkbox table, and operatesPermission treats it like any non-empty type.
        long current = 1L;
        long size = 10;
        String operationType = null;
        if (params!=null){
            // The second arguments, 1 and 10, are passed to DataTransUtil as fallbacks for a
            // missing or unusable page number or page size.
            current = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("pageNum")), 1);
            size = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("pageSize")), 10);
            // The request key is spelled "operateperType". The empty string is the only value that
            // enables row operations in operatesPermission.
            operationType = DataTransUtil.null2String(params.get("operateperType"));
        }

        Map<String, String> quickSearchCondition = SignGroupUtil.getQuickSearchCondition(params);
        String tenantKey = user.getTenantKey();
        WeaTable weaTable = new WeaTable();
        //表格唯一ID
        weaTable.setPageUid(UUID.randomUUID().toString());
        //操作类型不为空串时使用复选框
        if(!"".equals(operationType)){
            //复选框
            weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        }
        //设置字段
        weaTable.getColumns().add(new WeaTableColumn("id", "id", true));
        // Column widths 25%, 20%, 25% and 30% add up to 100%. The data keys match the keys that
        // processData writes into each row.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53211L,"模板名称"),"mouldName","25%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(101688L,"创建人"),"creator","20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(101689L,"最后修改时间"),"updateTime","25%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(209438L,"引用模板的工作流"),"workflowId","30%"));
        //设置操作
        weaTable.getOperates().add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(1517L,"编辑"),1));
        // Operations run edit, preview, delete, log. operatesPermission builds each row's
        // Permission list in the same order, so its third entry governs delete.
        weaTable.getOperates().add(new WeaTableOperate("preview", SystemEnv.getHtmlLabelName(101692L,"预览"),2));
        weaTable.getOperates().add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(1518L,"删除"),3));
        weaTable.getOperates().add(new WeaTableOperate("log", SystemEnv.getHtmlLabelName(55632L,"日志"),4));

        // Tenant, language and module are set on the page before the DAO call, which receives the
        // page together with the wrapper.
        SignGroupPage<WfpSigngroup> page  = new SignGroupPage<>(current,size);
        page.setTenantKey(tenantKey);
        page.setLangId(user.getLanguageId());
        page.setSdkModule(ModuleUtil.getModule());
        // filterOther's result is not used, so any extra filtering it applies goes into this same
        // wrapper before the query.
        QueryWrapper<Map<String, Object>> queryWrapper = SignGroupUtil.getQueryWrapper(quickSearchCondition,user);
        //附加其他过滤条件
        signGroupUtil.filterOther(quickSearchCondition,operationType,queryWrapper,user);
        // The page is replaced by the DAO result, and records, current, size and total are all
        // read from the returned object.
        page=signGroupDao.selectMyPage(page,operationType, queryWrapper);
        // processData must run before the permission builders because it adds referencing
        // workflows to each record's config list.
        List<Map<String, Object>> data = processData(page.getRecords(),operationType,user);
        weaTable.setDisplayData(data);
        //设置操作权限
        weaTable.setOperatesPermission(operatesPermission(page.getRecords(),operationType));
        // checkBoxPermission does not look at operationType. Only whether a record has any config
        // entries decides its value.
        weaTable.setCheckBoxPermission(checkBoxPermission(page.getRecords(),operationType));
        //原始数据
        weaTable.setData(page.getRecords());
        //设置分页
        weaTable.setCurrent(page.getCurrent());
        weaTable.setPageSize(page.getSize());
        weaTable.setTotal(page.getTotal());
        return weaTable;
    }

    /**
     * Supplies no business log context for this listing.
     */
    public BizLogContext getLogContext() {

        return null;
    }

    /**
     * 处理签字意见列表数据结果，返回所需键值对的结果
     * @param signgroupList
     * @return
     */
    private List<Map<String,Object>> processData(List<WfpSigngroup> signgroupList,String operationType,WeaUser user){

        //批量获得模板被其他工作流引用的工作流id，为字段workflowId提供数据
        List<Long> mouldIds = signgroupList.stream().map(item->item.getId()).collect(Collectors.toList());
        // mouldMap stays null for an empty page, which skips the batch lookup. The loop below
        // checks for null before using it.
        Map<Long,List<Long>> mouldMap = null;
        if(!mouldIds.isEmpty())
            mouldMap = signGroupUtil.getOtherWorkflowIdByMouldIds(mouldIds,user);

        List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
        for(WfpSigngroup signgroup :signgroupList){

            long creator = signgroup.getCreator();
            // The row is a JSON copy taken before the config list is extended below. updateTime,
            // id, creator and workflowId are then overwritten with display values.
            JSONObject object = JSONObject.parseObject(JSON.toJSONString(signgroup));
            String creatorName = "";
            // A creator of 0 or less, or a user lookup that returns null, leaves the creator name
            // empty.
            if(creator>0){
                WeaUser weaUser=  OrgUtil.getIn18User(creator);
                creatorName=null!=weaUser?weaUser.getUserName():"";
            }
            String updateTime = signgroup.getUpdateTime()==null?"":DateTimeUtil.format(signgroup.getUpdateTime());
            // Formatted times longer than 19 characters are cut to their first 19. For example, a
            // 23-character value keeps 19 and drops the last 4.
            if (updateTime.length()>19){
                updateTime=updateTime.substring(0,19);
            }

            //汇总模板引用的工作流，取其名称
            List<WfpLayoutSignShowConfigEntity> layoutSignConfigs = signgroup.getLayoutSignConfig();
            // A missing list is replaced and stored back on the record, so later readers never see
            // null here.
            if(null == layoutSignConfigs) {
                layoutSignConfigs =new ArrayList<>();
                signgroup.setLayoutSignConfig(layoutSignConfigs);
            }
            // This snapshot of ids is not updated as entries are appended, so an id repeated in
            // otherWorkflowIds is appended again. The distinct() below keeps the name lookup
            // unique.
            List<Long> workflowIds = layoutSignConfigs.stream().map(configEntity->configEntity.getWorkflowId()).collect(Collectors.toList());
            if(null!=mouldMap) {
                // For example, if the configs hold 5 and the map gives [5, 7, 0], only 7 is
                // appended: 5 is already present and 0 is not positive.
                List<Long> otherWorkflowIds = mouldMap.getOrDefault(signgroup.getId(), new ArrayList<>());
                for(Long workflowId : otherWorkflowIds){
                    if(workflowId>0 && !workflowIds.contains(workflowId)){
                        WfpLayoutSignShowConfigEntity configEntity = new WfpLayoutSignShowConfigEntity();
                        configEntity.setWorkflowId(workflowId);
                        layoutSignConfigs.add(configEntity);
                    }
                }
            }

            // A HashSet drops repeated workflow names and gives no fixed order to the joined text.
            Set<String> workflowNames=new HashSet<>();

            layoutSignConfigs.stream().map(configEntity->configEntity.getWorkflowId()).distinct()
                .forEach(workflowId->{
                    // Ids of 0 or less skip the lookup, and workflows with no base info add no
                    // name.
                    WfpBaseInfoEntity baseInfoEntity = workflowId>0?this.comInfoUtil.getWfpBaseComInfo(workflowId,user):null;
                    if(null!=baseInfoEntity){
                        workflowNames.add(baseInfoEntity.getWorkflowName());
                    }
                });

            String id = DataTransUtil.null2String(signgroup.getId());
            object.put("updateTime",updateTime);
            object.put("id",id);
            object.put("creator",creatorName);

            // An empty name set joins to "", so the row shows nothing for unreferenced templates.
            object.put("workflowId",StringUtils.join(workflowNames,","));
            dataList.add(object);
        }

        return dataList;
    }

    /**
     * 生成每行操作项（编辑、预览、删除、日志）的权限
     * 操作类型为空串时，已被工作流引用的模板不可删除；否则全部不可用
     * @param signgroupList
     * @return
     */
    private List<List<Permission>> operatesPermission(List<WfpSigngroup> signgroupList,String operationType){
        // Builds one four-entry list per record, in the same order as the operations declared in
        // execute.
        List<List<Permission>> list = new ArrayList<>();
        signgroupList.forEach(signMould->{
            List<Permission> permissions=new ArrayList<>();
            // Only the empty-string type gives Permission(true,false) entries. Its third entry,
            // delete, becomes Permission(false,false) when the record has any config entries.
            // Every other type, null included, gives Permission(false,false) for all four.
            if("".equals(operationType)){
                permissions.add(new Permission(true,false));
                permissions.add(new Permission(true,false));
                List<WfpLayoutSignShowConfigEntity> layoutSignConfig = signMould.getLayoutSignConfig();
                // This list includes the workflows that processData appended, not only the ones
                // loaded with the record.
                if(null!=layoutSignConfig && layoutSignConfig.size()>0){
                    permissions.add(new Permission(false,false));
                } else {
                    permissions.add(new Permission(true,false));
                }
                permissions.add(new Permission(true,false));
            } else {
                permissions.add(new Permission(false,false));
                permissions.add(new Permission(false,false));
                permissions.add(new Permission(false,false));
                permissions.add(new Permission(false,false));
            }

            list.add(permissions);
        });
        return list;
    }

    /**
     * 生成每行复选框的权限，按模板是否已被工作流引用区分
     * @param signGroupList
     * @return
     */
    private List<Permission> checkBoxPermission(List<WfpSigngroup> signGroupList,String operationType){

        List<Permission> lists = new ArrayList<>();

        // A record with at least one config entry gets Permission(true,true); one with none gets
        // Permission(true,false).
        signGroupList.forEach(signGroup->{
            List<WfpLayoutSignShowConfigEntity> layoutSignConfigs = signGroup.getLayoutSignConfig();
            if(null!=layoutSignConfigs && !layoutSignConfigs.isEmpty()) {
                lists.add(new Permission(true,true));
            } else {
                lists.add(new Permission(true,false));
            }
        });

        return lists;
    }
}
