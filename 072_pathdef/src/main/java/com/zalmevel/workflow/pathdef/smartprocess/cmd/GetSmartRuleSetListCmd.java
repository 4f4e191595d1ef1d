/*
 * Builds one page of a user's approval rules (WfpSmartBase records) as a checkbox WeaTable with
 * columns, five row operations, row data and per-row permissions. The constructor copies each
 * filter out of the request map, and execute turns them into a QueryWrapper. The workflow-name and
 * node filters first load all of the user's rules through WfpSmartBaseDao and reduce them to IN
 * conditions, and then the equality and LIKE filters are added. The full matching list is fetched
 * and sliced in memory for paging, and setConformanceSetListDatas resolves workflow and node names
 * through WfpComInfoUtil only for the rows on that page.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartRuleSetListCmd extends PubSmartProcessCmd<WeaResult<Object>> {
    Logger logger = LoggerFactory.getLogger(GetSmartRuleSetListCmd.class);
    /**
     * Zero makes execute fail at once; a negative value means the logged-in user's own id is
     * searched instead.
     */
    private long userId;
    /**
     * One-based page number, 1 when the request has none; values below 1 are sliced as page 1.
     */
    private int current;
    /**
     * Rows per page, 10 when absent; zero or less returns the whole matching list unpaged.
     */
    private int pageSize;
    private String workflowName;
    /**
     * Parsed to a long in execute; above zero it adds an equality on workflowid, and it also stops
     * fliterWorkflowName from adding its no-match condition when no workflow name matches.
     */
    private String searchWorkflowId;
    /**
     * Raw list from the request, null when absent; a non-empty list switches on the node filter in
     * fliterNodeName.
     */
    private List<String> nodeIds;
    private String ruleName;
    private String passedType;
    private String noPassType;
    private String isOpen;
    /**
     * Exact workflow filter applied only when above zero, independently of the equality added for
     * searchWorkflowId.
     */
    private long workflowId;

    @Autowired
    private WfpSmartBaseDao wfpSmartBaseDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public GetSmartRuleSetListCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
        this.userId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userId")));
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.workflowName = DataTransUtil.null2String(params.get("workflowName"));
        this.searchWorkflowId = DataTransUtil.null2String(params.get("searchWorkflowId"));
        // Cast to List without checking; a value under nodeIds that is not a List fails here with
        // ClassCastException.
        this.nodeIds = (List<String>) params.get("nodeIds");
        this.ruleName = DataTransUtil.null2String(params.get("ruleName"));
        this.passedType = DataTransUtil.null2String(params.get("passedType"));
        this.noPassType = DataTransUtil.null2String(params.get("noPassType"));
        this.isOpen = DataTransUtil.null2String(params.get("isOpen"));
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // A userId of zero is rejected before any query is built, and the message echoes the
        // value.
        if(userId == 0){
            return WeaResult.fail("参数错误！ userId:" + this.userId);
        }

        String tenantKey = this.getTenantKey(this.user);
        // 构建WeaTable对象
        WeaTable smartBaseTable = new WeaTable();
        smartBaseTable.setPageUid("table_SmartProcessRuleSet");
        Map<String, Object> customParameters = new HashMap<>(); 
        // The checkbox table type is why execute also fills one checkbox permission per row
        // further down.
        smartBaseTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        setConformanceSetListColumn(smartBaseTable);
        setConformanceSetListOperates(smartBaseTable);


		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
		// Example: a request userId of -1 searches the current user's rules, and a userId of 42
		// searches user 42's rules.
		long searchUserId = userId < 0 ? this.user.getUserId() : userId;
        queryWrapper.eq("userId", searchUserId);
        
		// Workflow names live in workflow base info, and node ids are stored on each rule as a
		// comma-separated string, so both are matched in Java against the user's full rule list
		// and then turned into IN conditions on the query.
		if (!StringUtils.isEmpty(this.workflowName) || (this.nodeIds!= null && this.nodeIds.size() >0)) {
            //有流程模糊查询时，查询出该人所有智能规则，后续过滤.
            List<WfpSmartBase> allWorkflowObjIds = wfpSmartBaseDao.getAllSmartBaseListByUserId(searchUserId, tenantKey);
            
            //过滤流程
            if (!StringUtils.isEmpty(this.workflowName)){
                this.fliterWorkflowName(queryWrapper, allWorkflowObjIds);
            }
            //过滤节点
            if(this.nodeIds!= null && this.nodeIds.size() >0){
                this.fliterNodeName(queryWrapper, allWorkflowObjIds);
            }

		}
		
		// Substring match on rulename through LIKE; the filters below are exact matches, each
		// added only when its value is non-empty or positive.
		if (!StringUtils.isEmpty(this.ruleName)) {
			queryWrapper.like("rulename", ruleName);
		}
		
		
		if (!StringUtils.isEmpty(this.passedType)) {
			queryWrapper.eq("passedtype", passedType);
        }
        
        if (!StringUtils.isEmpty(this.noPassType)) {
			queryWrapper.eq("nopasstype", noPassType);
        }

        if (!StringUtils.isEmpty(this.isOpen)) {
			queryWrapper.eq("isopen", isOpen);
        }

        if (workflowId > 0) {
            queryWrapper.eq("workflowid", workflowId);
        }

        // When workflowId and searchWorkflowId are both positive, both equalities are ANDed, so
        // differing values return no rows; fliterWorkflowName relies on this condition when the
        // name search finds no workflow.
        if(DataTransUtil.getLongValue(searchWorkflowId) >0){
            //找不到流程时，根据流程id 查询
            queryWrapper.eq("workflowid", DataTransUtil.getLongValue(searchWorkflowId));
        }
        
        // Only rows with delete_type 0 in the caller's tenant are listed, ordered by workflow,
        // then by the orders column, then by creation time, so each workflow's rules stay
        // together.
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.orderByAsc(new String[] {"workflowid", "orders", "create_time"});
        
        List<WfpSmartBase> allSmartBaseSetList = wfpSmartBaseDao.getSmartBaseListQueryWrapper(queryWrapper);
        // total counts every matching rule, not just the current page, and is what the table
        // reports for paging.
        long total = allSmartBaseSetList != null ? allSmartBaseSetList.size() : 0;
        // Long arithmetic keeps the product from overflowing int before it is clamped to total.
        // Example: current 3, pageSize 10 and total 25 give fromIndex 20 and toIndex 25; current 5
        // gives 25 and 25, an empty page.
        int fromIndex = (int) Math.min(Math.max(current - 1, 0) * (long) pageSize, total);
        int toIndex = (int) Math.min(fromIndex + (long) pageSize, total);
        // subList returns a view over the fetched list; with pageSize 0 or less the whole list is
        // kept.
        List<WfpSmartBase> smartBaseSetList = allSmartBaseSetList != null && pageSize > 0
                ? allSmartBaseSetList.subList(fromIndex, toIndex) : allSmartBaseSetList;
        
        
        setConformanceSetListDatas(smartBaseTable, smartBaseSetList);

        //设置table按钮权限
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        if(smartBaseSetList != null){
            smartBaseSetList.forEach(item -> {
                List<Permission> list = new ArrayList<>();
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                allOperatesPermission.add(list);

                Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                checkBoxPermission.add(permission);
            });
        }
        smartBaseTable.setOperatesPermission(allOperatesPermission);
        smartBaseTable.setCheckBoxPermission(checkBoxPermission);


        // 设置当前页码
        smartBaseTable.setCurrent(current);
        // 设置分页大小
        smartBaseTable.setPageSize(pageSize);
        // 设置总记录数
        smartBaseTable.setTotal(total);
        // customParameters is always an empty map here.
        smartBaseTable.setCustomParameters(customParameters);
        return WeaResult.success(smartBaseTable);
    }

    /**
     * Narrows the query to rules that either cover all nodes (isAllNode 1) or list at least one
     * requested node in their comma-separated nodeIds (isAllNode 2). Example: for requested nodes
     * 12 and 15, a rule with nodeIds "7,15" matches through 15, and one with "7,9" does not. When
     * the user has no rules at all, no condition is added.
     */
    private void fliterNodeName(QueryWrapper<Map<String, Object>> queryWrapper, List<WfpSmartBase> allWorkflowObjIds) {
        if(allWorkflowObjIds != null && allWorkflowObjIds.size() > 0 ){
            List<Long> nodeSmartIdList = new ArrayList<>();

            //先过滤所有节点
            List<WfpSmartBase> allNodeNameList = allWorkflowObjIds.stream().filter((wfpSmartBase) -> {
                return wfpSmartBase.getIsAllNode() == 1;
            }).collect(Collectors.toList());

            String all = SystemEnv.getHtmlLabelName(56325, "全部节点"); 

            //过滤出所有已使用所有节点的智能处理规则id
            List<Long> allSmartIdList = allNodeNameList.stream().map(WfpSmartBase::getId).collect(Collectors.toList());

            if(allSmartIdList != null && allSmartIdList.size() > 0){
                nodeSmartIdList.addAll(allSmartIdList);
            }

            //过滤所有指定节点
            List<WfpSmartBase> choseNodeNameList = allWorkflowObjIds.stream().filter((wfpSmartBase) -> {
                return wfpSmartBase.getIsAllNode() == 2;
            }).collect(Collectors.toList());

            if(choseNodeNameList != null && choseNodeNameList.size() > 0){
                //转换成nodelist
                for(WfpSmartBase wfpSmartBase : choseNodeNameList){
                    String smartNodeIds = DataTransUtil.null2String(wfpSmartBase.getNodeIds());
                    if(!StringUtils.isEmpty(smartNodeIds)){
                        // StringUtils.split treats adjacent commas as one, so "7,,15" yields 7 and
                        // 15; matching is by exact string, so "015" does not match "15".
                        List<String> nodeIdsList = Arrays.asList(StringUtils.split(smartNodeIds, ","));
                        if(nodeIdsList != null && nodeIdsList.size() > 0){
                            //如果指定节点，匹配有一个符合，就添加该规则id
                            if(nodeIdsList.stream().filter(nodeIdRender -> this.nodeIds.contains(nodeIdRender)).findAny().isPresent()){
                                nodeSmartIdList.add(wfpSmartBase.getId());
                            }
                        }
                    }
                }
            }

            // When no rule qualifies, the condition id = -9999 is added so the node filter still
            // applies rather than being skipped.
            if(nodeSmartIdList != null && nodeSmartIdList.size() > 0){
                queryWrapper.in("id", nodeSmartIdList);
            }else{
                queryWrapper.eq("id", -9999);
            }
        }
    }

    /**
     * 模糊查询时，没查到流程信息，添加一个无效条件
     * 
     * @param queryWrapper
     * @param allWorkflowObjIds
     */
    private void fliterWorkflowName(QueryWrapper<Map<String, Object>> queryWrapper,
            List<WfpSmartBase> allWorkflowObjIds) {
        List<Object> workflowIdComp = new ArrayList<>();

        // Only the distinct workflows the user already has rules for are looked up, so the name
        // search can only select among those workflows.
        if(allWorkflowObjIds!= null && allWorkflowObjIds.size() >0){
            List<Long> allWorkflowIds = allWorkflowObjIds.stream().map(WfpSmartBase::getWorkflowId).distinct().collect(Collectors.toList());
            if(allWorkflowIds != null && allWorkflowIds.size()>0){
                workflowIdComp.addAll(allWorkflowIds);
            }
        }
        
        //查询所有流程对象
        List<WfpBaseInfoEntity> wfpBaseInfoEntityList = wfpComInfoUtil.getWfpBaseComInfoList(workflowIdComp, this.user);
        //模糊查询过滤
        List<WfpBaseInfoEntity> baseInfoSearchList = this.filterWorkflowNameDatas(wfpBaseInfoEntityList, this.workflowName);

        // Matching workflows become an IN condition on workflowId. When nothing matches and
        // searchWorkflowId is positive, no condition is added here, and the equality on
        // searchWorkflowId that execute adds later decides the result.
        if(baseInfoSearchList != null && baseInfoSearchList.size() > 0){
            //有对应的流程，匹配流程
            List<Long> smartWorkflowIdList = baseInfoSearchList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            if(smartWorkflowIdList != null && smartWorkflowIdList.size()>0){
				queryWrapper.in("workflowId", smartWorkflowIdList);
            }	
        }else if(DataTransUtil.getLongValue(searchWorkflowId) <= 0){
            //找不到流程时，没流程id进行的查询
            queryWrapper.eq("workflowId", -9999);
        }
    }

    /**
     * 模糊查询流程名称结果过滤
     * @param datas
     * @param workflowNameRender
     * @return
     */
    private List<WfpBaseInfoEntity> filterWorkflowNameDatas(List<WfpBaseInfoEntity> datas, String workflowNameRender) {
        // Case-sensitive substring match through String.contains; workflows with a null or empty
        // name are never kept. Example: the term "Leave" keeps "Annual Leave" but not "annual
        // leave".
        List<String> workflowNameSearch = new ArrayList<>();
        workflowNameSearch.add(workflowNameRender);
        if(workflowNameSearch.size() >0 ){
            List<WfpBaseInfoEntity> newDatas = new ArrayList<>();
            for(WfpBaseInfoEntity data : datas){
                String workflowName = DataTransUtil.null2String(data.getWorkflowName());
                if(workflowNameSearch.size()>0){
                    String name = workflowNameSearch.get(0);
                    if(!"".equals(workflowName) && workflowName.contains(name)){
                        newDatas.add(data);
                    }
                }
            }
            return newDatas;
        }
        return datas;
    }

    /**
     * Builds one row map per rule on the page. Each row costs one workflow lookup plus one node
     * lookup per listed node id, which is why it runs on the page slice and not on the full
     * result.
     */
    private void setConformanceSetListDatas(WeaTable conformanceSetTable, List<WfpSmartBase> records) {
        // 构建数据列表
        List<Map<String, Object>> dataList = new ArrayList<>();

        for (WfpSmartBase wfpSmartBase : records) {
            Map<String, Object> smartBaseListMap = new HashMap<>();
            smartBaseListMap.put("id", DataTransUtil.null2String(wfpSmartBase.getId()));
            long workflowId = wfpSmartBase.getWorkflowId();
            smartBaseListMap.put("workflowId", DataTransUtil.null2String(workflowId));
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, this.user);

            StringBuffer workflowName = new StringBuffer();
            // 流程名称
            if(wfpBaseInfoEntity != null){
                workflowName.append(wfpBaseInfoEntity.getWorkflowName());
                
                // Example: workflow "Expense" with versionId 3 is shown as "Expense(V3)"; a
                // version of 0 or less shows the plain name, and a missing workflow leaves the
                // name empty.
                int versionId = wfpBaseInfoEntity.getVersionId();
                if(versionId > 0){
                    workflowName.append("(V");
                    workflowName.append(versionId);
                    workflowName.append(")");    
                }
            }
            smartBaseListMap.put("workflowName", DataTransUtil.null2String(workflowName));

            int isAllNode = wfpSmartBase.getIsAllNode();
            if(isAllNode == 1){
                // 指定节点 全部
                smartBaseListMap.put("nodeName", SystemEnv.getHtmlLabelName(56325, "全部节点"));
            }else if(isAllNode == 2){
                // Node names are joined with commas in nodeIds order, ids without a node entity
                // are skipped, and the trailing comma is removed afterwards. Example: ids "4,9"
                // naming Start and Review give "Start,Review".
                StringBuffer nodeName = new StringBuffer();
                //指定节点 节点id
                String smartNodeIds = wfpSmartBase.getNodeIds();
                List<String> nodeIdList = Arrays.asList(StringUtils.split(smartNodeIds, ","));
                if(nodeIdList != null && nodeIdList.size() >0){
                    for(String nodeId : nodeIdList){
                        WfpNodeBaseEntity wfpNodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(DataTransUtil.getLongValue(nodeId) , this.user);
                        if(wfpNodeBaseEntity != null){
                            nodeName.append(wfpNodeBaseEntity.getNodeName());
                            nodeName.append(",");
                        }
                    }
                }
                if(nodeName.length() >0){
                    nodeName.deleteCharAt(nodeName.length() - 1);
                }
                smartBaseListMap.put("nodeName", nodeName.toString());
            }else{
                smartBaseListMap.put("nodeName", "");
            }

            // 规则名称
            smartBaseListMap.put("ruleName", DataTransUtil.null2String(wfpSmartBase.getRuleName()));

            smartBaseListMap.put("passedType",WfpSmartRuleSetUtil.getPassTypeCN(wfpSmartBase.getPassedType()));
            smartBaseListMap.put("noPassType",WfpSmartRuleSetUtil.getPassTypeCN(wfpSmartBase.getNoPassType()));

            // Example: an orders value of 2.5 is shown as "2.50"; zero is written as "0.00"
            // directly.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if(wfpSmartBase.getOrders() == 0.0){
                smartBaseListMap.put("orders","0.00");
            }else{
			    smartBaseListMap.put("orders", DataTransUtil.null2String(decimalFormat.format(wfpSmartBase.getOrders())));    
            }
            

            // isOpen is stored unconverted, unlike the id, name and ruleRelation values, which go
            // through null2String.
            smartBaseListMap.put("isOpen", wfpSmartBase.getIsOpen());
            smartBaseListMap.put("ruleRelation", DataTransUtil.null2String(wfpSmartBase.getRuleRelation()));
            
            dataList.add(smartBaseListMap);

        }
        conformanceSetTable.setData(dataList);
    }

    /**
     * Each column's second argument is the row-map key it reads; every key except viewRuleList is
     * written by setConformanceSetListDatas, so renaming one side requires renaming the other.
     * Headers are SystemEnv label ids with the Chinese text passed as the second argument.
     */
    private void setConformanceSetListColumn(WeaTable conformanceSetTable) {
        // 添加列定义
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572, "审批流名称"), "workflowName", "15%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(31251, "审批节点"), "nodeName", "15%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(133683, "审批规则名称"), "ruleName", "15%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(133749, "审批规则"), "viewRuleList", "10%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(133750, "合规处理方式"), "passedType", "14%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90557, "不合规处理方式"), "noPassType", "14%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(133751, "规则判断顺序"), "orders", "14%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107, "启用"), "isOpen", "8%"));
    }

    /**
     * Operates are numbered 0 to 4 in this order (edit, edit rules, edit handling, delete,
     * operation log), and the five per-row Permission entries built in execute line up with them
     * by position.
     */
    private void setConformanceSetListOperates(WeaTable conformanceSetTable) {
        // 添加操作定义
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 0));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(133835, "编辑审批规则"), 1));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(91549, "编辑处理方式"), 2));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 3));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(56163, "操作日志"), 4));

    }


}
