/*
 * Builds the paged rule-set list table for one node's compliance, risk-rule or smart-process
 * settings, as chosen by the sourceType parameter. The constructor reads every request parameter
 * into fields. execute() then configures the columns and row operations, queries one page of
 * ConformanceSetEntity rows plus a total count, and resolves ESB action-flow names and
 * function-mapping keys. It fills the row maps and builds per-row permission lists whose order
 * must match the operations added by setConformanceSetListOperates. The branches taken depend
 * throughout on conformanceSourceType, isDeleteReference, isShowAddChoseRuleSet and
 * hasEditWorkflowPath.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.IsReferenceSmartRuleSetCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点合规设置列表 组装tableInfo数据
 */
public class GetConformanceSetListConfigInfoCmd extends PubConformanceCmd<WeaResult<Object>> {

    /**
     * Used by initEsb, getConditionId and getMapId to log failures that they then swallow.
     */
    Logger logger = LoggerFactory.getLogger(GetConformanceSetListConfigInfoCmd.class);

    /**
     * Passed to the page and count queries, the ESB lookup and the tip and field commands;
     * referenced rows (srcType 2) use -1 in its place for the tip commands.
     */
    private long workflowId;
    private long nodeId;
    private long conformanceId;
    /**
     * Parsed from sourceType (default 1), it selects the columns, operations, permission layout
     * and row fields throughout the class.
     */
    private ConformanceSourceType conformanceSourceType;
    /**
     * Page number, starting at 1, read with a default of 1; pageSize defaults to 10 when absent.
     */
    private int current;
    private int pageSize;
    // 是否是设置规则集合列表
    private int isDeleteReference; 
    /**
     * Name filter for both DAO queries; quick search and advanced search can overwrite it in the
     * constructor.
     */
    private String searchName;
    /**
     * True only when showAddChoseSmart is 1; in the smart-process source it switches the table to
     * choose mode, with a rule-type column instead of the source column.
     */
    private boolean isShowAddChoseRuleSet;
    /**
     * True only when hasEditWorkflowPath is 1; in choose mode it decides whether reference data is
     * loaded and whether public rows keep their operations.
     */
    private boolean hasEditWorkflowPath;

    @Autowired
    private ConformanceSetDao conformanceSetDao;

    @Autowired
    private ConditionDao conditionDao;

    @Autowired
    private WfpConformanceSetUtil conformanceSetUtil;
    
    @Autowired
    ConditionSetUtil conditionSetUtil;
    
	@Autowired
	WfpSmartRuleDao wfpSmartRuleDao;

    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Remote ESB service that initEsb calls to map action-flow ids to display names.
     */
    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    /**
     * Filled by initEsb only when some row on the page has ruleType 1; until then lookups return
     * null, which renders as an empty name.
     */
    private Map<Long, String> esbNameMap = new HashMap<>();

    /**
     * Fields are set only here, so each command instance serves one request; missing or unparsable
     * values fall back to the defaults passed to DataTransUtil.
     */
    public GetConformanceSetListConfigInfoCmd(Map<String, Object> params, WeaUser user) {
        // A positive choseUserId makes the list load as that user instead of the caller; 0 or
        // absent keeps the passed user.
        long choseUserId =
            DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("choseUserId")), 0);
		if (choseUserId > 0) {
			this.user = OrgUtil.getUser(choseUserId);
		} else {
            this.user = user;
        }

        this.params = params;

        this.workflowId =
                DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), 0);

        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")), 0);

        this.conformanceId =
                DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("conformanceId")), 0);

        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);

        this.pageSize =
                DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // sourceType defaults to 1 and is mapped through
        // ConformanceSourceType.getConformanceSourceType.
        this.conformanceSourceType =
                ConformanceSourceType.getConformanceSourceType(DataTransUtil.getIntValue(
                        DataTransUtil.null2String(params.get("sourceType")), 1));
        // 1 means the list is opened to pick rule sets to reference: operations and per-row
        // permissions are then left empty and the table is always a checkbox table.
        this.isDeleteReference =
                DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isDeleteReference")), 0);
        
        this.searchName = DataTransUtil.null2String(params.get("searchName"));
        
        // Any value other than 1, including an absent one, leaves the flag false.
        int isShowAddChoseRuleSetParams = DataTransUtil.getIntValue(params.get("showAddChoseSmart"));
        this.isShowAddChoseRuleSet = (isShowAddChoseRuleSetParams == 1);
        int hasEditWorkflowPathParams = DataTransUtil.getIntValue(params.get("hasEditWorkflowPath"));
        this.hasEditWorkflowPath =  hasEditWorkflowPathParams == 1;

        // 快速搜索
        if (params.get("quickSearchDatas") != null) {
            // A non-empty quick-search conditionName replaces the plain searchName; an empty one
            // keeps it.
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");

            String conditionName = DataTransUtil.null2String(quickSearchDatas.get("conditionName"));

            if (!"".equals(conditionName)) {
                this.searchName = conditionName;
            }
        }
        // 高级搜索
        if (params.get("formDatas") != null) {
            // Advanced search runs after quick search, so its first conditionName entry wins when
            // both are given; for example quick "A" then advanced "B" leaves searchName as "B".
            Map<String, Object> formDatas = (Map<String, Object>) params.get("formDatas");
            if (formDatas.get("conditionName") != null) {
                List<Map<String, Object>> condtionList =
                        (List<Map<String, Object>>) formDatas.get("conditionName");

                // Only the first element of the conditionName list is read; an empty list changes
                // nothing.
                if (condtionList != null && condtionList.size() > 0) {
                    Map<String, Object> condtion = condtionList.get(0);
                    String conditionName = DataTransUtil.null2String(condtion.get("conditionName"));

                    if (!"".equals(conditionName)) {
                        this.searchName = conditionName;
                    }
                }

            }
        }
    }

    /**
     * Loads the action-flow names for this workflow in one remote call; result data is converted
     * to a Long-to-String map.
     */
    private void initEsb(String tenantKey) {
        try {
            WeaResult esbResult =
                    esbActionFlowRest.getActionFlowByWorkflowId(workflowId, tenantKey, ModuleUtil.getModuleName());
            // When the call returns no data, esbNameMap stays as it was.
            if (esbResult.getData() != null) {
                this.esbNameMap = Convert.toMap(Long.class, String.class, esbResult.getData());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the list still renders, with empty
            // action-flow names.
            logger.error("esb接口报错err", e);
        }
    }


    /**
     * Assembles the whole table: type and columns, operations, one page of rows, per-row data and
     * permissions, then paging info. The rows and permission lists come from the same entity list,
     * so row i of the data lines up with entry i of each permission list.
     */
    @SuppressWarnings("null")
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        if (this.nodeId == 0) {
            WeaResult.fail("参数错误！ nodeId:" + this.nodeId);
        }
        // The tenant key scopes every DAO query, the ESB call and the deploy check below.
        String tenantKey = getTenantKey(this.user);

        // 最终数据
        WeaTable conformanceTable = new WeaTable();
        // Sent back empty; it is kept only so the table always carries a parameters map.
        Map<String, Object> customParameters = new HashMap<>();

        // 表格类型及表头
        if (conformanceSourceType == ConformanceSourceType.RISK_RULE && isDeleteReference == 0) {
            // A plain risk-rule list gets no checkboxes; every other case, including any list with
            // isDeleteReference 1, gets a checkbox table.
            conformanceTable.setTableType(WeaTableTypeEnum.NONE);
        } else {
            conformanceTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        }

        // Columns and operations are configured before data, and the operation order fixed here is
        // what the permission lists built below must follow.
        setConformanceSetListColumn(conformanceTable);

        // 设置操作
        setConformanceSetListOperates(conformanceTable);
        // Zero-based offset of the page, e.g. current 3 and pageSize 10 give startIndex 20;
        // current 1 gives 0.
        int startIndex = (current - 1) * pageSize;

        // 风险应对：过滤引用
        List<Long> referenceIds = null;
        // In reference-picking mode, the source ids of every set in the tenant (null id argument)
        // are collected and passed to both queries as a filter.
        if (isDeleteReference == 1) {
            List<ConformanceSetEntity> referenceSets =
                    conformanceSetDao.getConformanceSrcSetByTenantKey(null, tenantKey);
            if (referenceSets != null && referenceSets.size() > 0) {
                referenceIds = referenceSets.stream().map(ConformanceSetEntity::getSrcId).collect(Collectors.toList());
            }
        }
        
        // In choose mode, the user's referenced ids from the smart-rule DAO replace any ids
        // gathered above, but only when that list is non-empty; otherwise referenceIds stays as
        // before, possibly null.
        if(isShowAddChoseRuleSet) {
			List<Long> referenceCptList = wfpSmartRuleDao.getReferenceCptIds(this.user.getUserId(), tenantKey);
			if(referenceCptList!=null && referenceCptList.size()>0)  {
				referenceIds = referenceCptList;
			}
        }

        
        // 1 only for the smart-process source in choose mode; it is passed to both queries
        // together with the user id, and later marks public rows as locked.
        int isShowChoseUser = (this.conformanceSourceType == ConformanceSourceType.SMART_PROCESS
                    && this.isShowAddChoseRuleSet) ? 1 : 0;
        // 合规集数据
        List<ConformanceSetEntity> conformanceSetListEntityList = conformanceSetDao
                .getConformanceListPageById(conformanceId, startIndex, pageSize,
                        conformanceSourceType.getId(), referenceIds, searchName, this.workflowId, isShowChoseUser, this.user.getUserId(), tenantKey);


        // The count query takes the same filters as the page query but no offset or page size, so
        // total covers all pages.
        long total = conformanceSetDao.getConformanceListCountById(conformanceId,
                 conformanceSourceType.getId(), referenceIds, searchName, this.workflowId, isShowChoseUser, this.user.getUserId(), tenantKey);

        // 所有函数规则条件集
        List<Long> haveFuncConditionKeyList = new ArrayList<>();
        if (conformanceSetListEntityList != null && conformanceSetListEntityList.size() > 0) {
            // Only positive condition keys are checked; needMappingCondition returns the subset
            // that the permission and mapId logic treats as having function mappings.
            List<Long> conditionKeyList =
                    conformanceSetListEntityList.stream().map(ConformanceSetEntity::getConditionKey)
                            .filter(conditionKey -> conditionKey > 0).collect(Collectors.toList());

            if (conditionKeyList != null && conditionKeyList.size() > 0) {
                haveFuncConditionKeyList =
                        conditionSetUtil.needMappingCondition(conditionKeyList, this.user);
            }
        }
        // The ESB call is made at most once per request and only when some row on this page has
        // ruleType 1.
        boolean isHaveEsb = false;
        if (conformanceSetListEntityList != null && conformanceSetListEntityList.size() > 0) {
            isHaveEsb = conformanceSetListEntityList.stream().filter(conformanceSetEntity -> {
                return conformanceSetEntity.getRuleType() == 1;
            }).findAny().isPresent();
        }
        if (isHaveEsb) {
            initEsb(tenantKey);
        }

        // Stays empty unless the branch below runs, so reference checks default to false for other
        // sources and for choose mode without edit rights.
        Map<Long,Boolean> isReferenceMap = new HashMap<>();
		// The inner test reduces to "not in choose mode, or allowed to edit the workflow path";
		// the same test gates the source columns in setConformanceSetListDatas.
		if (conformanceSourceType == ConformanceSourceType.SMART_PROCESS
				&& (!this.isShowAddChoseRuleSet || (this.isShowAddChoseRuleSet && this.hasEditWorkflowPath))
				&& conformanceSetListEntityList != null && conformanceSetListEntityList.size() > 0) {

			// One IsReferenceSmartRuleSetCmd call checks all ids on the page and returns a map
			// from set id to whether it is referenced.
			List<Long> cptIds = conformanceSetListEntityList.stream().map(ConformanceSetEntity::getId)
					.collect(Collectors.toList());
			isReferenceMap = CommandExecutorUtil.execute(new IsReferenceSmartRuleSetCmd(cptIds,this.user));
		}
        // Row data is built here; the lambda below only builds permissions and does not touch the
        // data list.
        setConformanceSetListDatas(conformanceTable, conformanceSetListEntityList,
                haveFuncConditionKeyList,isReferenceMap);

        // 设置table可操作权限
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        // Filled only for the conformance and smart-process sources; risk-rule rows get no
        // checkbox entries.
        List<Permission> checkBoxPermission = new ArrayList<>();

        if (conformanceSetListEntityList != null) {
            // Copies are needed because the lambda can only capture effectively final locals, and
            // both originals are reassigned above.
            List<Long> finalHaveFuncConditionKeyList = haveFuncConditionKeyList;
            Map<Long, Boolean> finalIsReferenceMap = isReferenceMap;
            conformanceSetListEntityList.forEach(item -> {
                 long cptSetId = item.getId();
                 boolean isSmartRuleSetReference = false;
                 // Ids missing from the map count as not referenced.
                 if (finalIsReferenceMap.get(cptSetId) != null) {
                     isSmartRuleSetReference = finalIsReferenceMap.get(cptSetId);
                 }

                List<Permission> list = new ArrayList<Permission>();

                // 数据是否显示
                // 映射Map 合规集储存源数据是否显示 风险集没有这个数据
                // 映射Map 合规集没函数不显示，系统内规则不显示，规则集不显示
                if (conformanceSourceType == ConformanceSourceType.RISK_RULE) {
                    // Each row's list must have one entry per operation, in the order the
                    // operations were added. For risk rules there is no mapping operation, so
                    // these two entries are for edit and edit rule.
                    list.add(new Permission(true, false));
                    list.add(new Permission(true, false));
                } else {
                    // Referenced rows (srcType 2) get a true first flag only on mapping, not on
                    // edit or edit rule; other rows the opposite.
                    if (item.getSrcType() == 2) {
                        list.add(new Permission(true, false));
                        list.add(new Permission(false, false));
                        list.add(new Permission(false, false));
                    } else {
                        list.add(new Permission(false, false));
                        list.add(new Permission(true, false));
                        list.add(new Permission(true, false));
                    }
                }

                // 编辑提示语
                list.add(new Permission(true, false));

                // 函数映射
                if (conformanceSourceType == ConformanceSourceType.CONFORMANCE
                        || conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
                    // This entry lines up with the function-mapping operation, which exists only
                    // for these two sources.
                    long conditionKey = item.getConditionKey();
                    // 公共规则|| 规则集映射不显示
                    if (conditionKey > 0 && item.getSrcType() != 2) {
                        // The flag is true only for a positive key that is not from a referenced
                        // row and that needMappingCondition returned; e.g. key 12 in the returned
                        // list with srcType 1 gives true, srcType 2 gives false.
                        if (finalHaveFuncConditionKeyList.size() > 0 && finalHaveFuncConditionKeyList.stream()
                                .filter(haveFuncConditionKey -> haveFuncConditionKey == conditionKey).findAny()
                                .isPresent()) {

                            list.add(new Permission(true, false));

                        } else {
                            list.add(new Permission(false, false));
                        }
                    } else {
                        list.add(new Permission(false, false));
                    }
                }

                // 编辑处理方式
                if (conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
                    // Smart-process rows get false on the process-type entry, though the operation
                    // is still added for every source.
                    list.add(new Permission(false, false));
                } else {
                    list.add(new Permission(true, false));
                }

                // 删除
                if (conformanceSourceType == ConformanceSourceType.CONFORMANCE
                        || conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
                    // A smart-rule set that is referenced elsewhere gets false on delete; the map
                    // only has entries for the smart-process source, so conformance rows always
                    // get true.
                    if(isSmartRuleSetReference) {
						list.add(new Permission(false, false));
                    } else {
                    	 list.add(new Permission(true, false));
					}
                }

                // 删除、查看引用
                if (conformanceSourceType == ConformanceSourceType.RISK_RULE) {
                    // In reference-picking mode no delete, view-reference or log entries are
                    // added; such lists are discarded below anyway.
                    if (isDeleteReference != 1) {
                        // One query per row finds the sets built from this risk rule: if any
                        // exist, delete is false and view reference true; otherwise the reverse.
                        List<ConformanceSetEntity> riskRuleList =
                                conformanceSetDao.getConformanceSrcSetByTenantKey(item.getId(), tenantKey);

                        if (riskRuleList != null && riskRuleList.size() > 0) {
                            list.add(new Permission(false, false));
                            list.add(new Permission(true, false));
                        } else {
                            list.add(new Permission(true, false));
                            list.add(new Permission(false, false));
                        }

                        // 日志
                        list.add(new Permission(true, false));
                    }
                }

                // In choose mode without edit rights, a public row (userId not positive) gets
                // setVisible(false) and setDisabled(false) on all of its entries.
                boolean pubNoPermission =  isShowChoseUser == 1 && !this.hasEditWorkflowPath && item.getUserId() <= 0;
                if (pubNoPermission && list.size() > 0) {
                    for (Permission permission : list) {
                        permission.setVisible(false);
                        permission.setDisabled(false);
                    }
                }

                // Permission lists are kept only when operations exist, since
                // setConformanceSetListOperates adds none in reference-picking mode.
                if (isDeleteReference != 1) {
                    allOperatesPermission.add(list);
                }

                // 保存多选框权限
                if (conformanceSourceType == ConformanceSourceType.CONFORMANCE
                        || conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
					// A referenced set gets a (true, true) checkbox entry and any other row (true,
					// false); choose mode always gives (true, false).
					boolean isShowCheckBox = isSmartRuleSetReference;
					if (this.isShowAddChoseRuleSet){
						isShowCheckBox = false;
					}
					if(isShowCheckBox) {
						Permission permission = new Permission(true, true);
	                    checkBoxPermission.add(permission);
					} else {
						Permission permission = new Permission(true, false);
	                    checkBoxPermission.add(permission);
					}                         
                }
            });
        }
        // Both lists are positional: entry i belongs to row i of the data list set earlier.
        conformanceTable.setOperatesPermission(allOperatesPermission);
        conformanceTable.setCheckBoxPermission(checkBoxPermission);

        // 设置table分页
        conformanceTable.setCurrent(current);
        // total comes from the count query, not from the size of the fetched page.
        conformanceTable.setPageSize(pageSize);
        conformanceTable.setTotal(total);

        conformanceTable.setCustomParameters(customParameters);

        return WeaResult.success(conformanceTable);
    }

    /**
     * Turns each entity into a row map keyed by column and helper keys the front end reads. Fields
     * such as srcType, smartRuleType and mapId are written only for some modes, so a key may be
     * missing rather than empty.
     */
    private void setConformanceSetListDatas(WeaTable conformanceSetTable, List<ConformanceSetEntity> records,
                                            List<Long> haveFuncConditionKeyList, Map<Long, Boolean> isReferenceMap) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (ConformanceSetEntity conformanceSet : records) {
            Map<String, Object> conformanceListMap = new HashMap<>();
            // Source type is normalized: 2 (referenced) stays 2 and any other value, e.g. 0 or 1,
            // becomes 1 (added).
            int srcType = conformanceSet.getSrcType() == 2 ? 2 : 1;

            conformanceListMap.put("id",
                    DataTransUtil.null2String(conformanceSet.getId()));
			conformanceListMap.put("ruleName",conformanceSetUtil.getRuleName(DataTransUtil.null2String(conformanceSet.getId()), DataTransUtil.null2String(conformanceSet.getRuleName()),true,this.user));
            conformanceListMap.put("ruleDesc",
                    DataTransUtil.null2String(conformanceSet.getRuleDesc()));

            // Source id and label appear only when the source column is shown, which matches the
            // visibility rule used for the reference map in execute.
            if (conformanceSourceType == ConformanceSourceType.CONFORMANCE
                    || (conformanceSourceType == ConformanceSourceType.SMART_PROCESS
					&& (!this.isShowAddChoseRuleSet || (this.isShowAddChoseRuleSet && this.hasEditWorkflowPath))))  {
                conformanceListMap.put("srcTypeId", srcType);

                conformanceListMap.put("srcType",
                		conformanceSet.getSrcType() == 2
                        ? SystemEnv.getHtmlLabelName(58937, "引用")
                        : SystemEnv.getHtmlLabelName(1070, "新增"));

                conformanceListMap.put("srcId",
                        DataTransUtil.null2String(conformanceSet.getSrcId()));
            }
			// In choose mode a positive userId marks a personal rule (id 1) and anything else a
			// public one (id 0).
			if (conformanceSourceType == ConformanceSourceType.SMART_PROCESS && this.isShowAddChoseRuleSet) {
				String smartRuleType = conformanceSet.getUserId() > 0 ?
                        SystemEnv.getHtmlLabelName(66480,"个人"):SystemEnv.getHtmlLabelName(144962,"公共");
				int smartRuleTypeId = conformanceSet.getUserId() > 0 ? 1: 0;
				conformanceListMap.put("smartRuleType", smartRuleType);
				conformanceListMap.put("smartRuleTypeId", smartRuleTypeId);

				// A public rule that is referenced gets allowChangeRuleType 0; personal or
				// unreferenced rules get 1.
				boolean isSmartRuleType = false;
				if (isReferenceMap != null && isReferenceMap.get(conformanceSet.getId()) != null) {
					isSmartRuleType = isReferenceMap.get(conformanceSet.getId());
				}
				if (smartRuleTypeId == 0 && isSmartRuleType) {
					conformanceListMap.put("allowChangeRuleType", 0);
				} else {
					conformanceListMap.put("allowChangeRuleType", 1);
				}
			}
            // 规则内容

            Long conditionKey = conformanceSet.getConditionKey();
            // For compliance, ruleType 1 shows an action-flow name instead of a condition; other
            // values fall through to the condition text.
            int ruleType = conformanceSet.getRuleType();
            if (conformanceSourceType == ConformanceSourceType.CONFORMANCE) {
                // An unknown esbId gives an empty name, which also drops the prefix label, so the
                // cell is blank rather than showing only a prefix.
                if (ruleType == 1) {
                    long esbId = conformanceSet.getEsbId();
                    String esbCn = DataTransUtil.null2String(esbNameMap.get(esbId));
                    StringBuffer conditionKeyStr = new StringBuffer();
                    if (!"".equals(esbCn)) {
                        conditionKeyStr.append(SystemEnv.getHtmlLabelName(152277, "动作流:"));
                    }
                    conditionKeyStr.append(esbCn);
                    conformanceListMap.put("conditionKey", conditionKeyStr.toString());
                    conformanceListMap.put("esbName", esbCn);
                    conformanceListMap.put("esbId", DataTransUtil.null2String(esbId));
                    conformanceListMap.put("conditionKeyId", "");
                } else {
                    // The condition label prefix is added only when getConditionCn returns
                    // non-empty text.
                    StringBuffer conditionKeyStr = new StringBuffer();

                    String conditionCn =
							conformanceSetUtil.getConditionCn(conformanceSourceType, srcType, DataTransUtil.getLongValue(conditionKey), this.user);

                    if (conditionCn != null && !"".equals(conditionCn)) {
                        conditionKeyStr.append(SystemEnv.getHtmlLabelName(152276, "条件:"));
                    }
                    conditionKeyStr.append(conditionCn);
                    conformanceListMap.put("conditionKey", conditionKeyStr.toString());
                    conformanceListMap.put("conditionKeyId", DataTransUtil.null2String(conditionKey));
                }
                conformanceListMap.put("ruleType", ruleType);
            } else {
                // Risk-rule and smart-process rows show the bare condition text with no prefix,
                // and their ESB fields are blanked.
                conformanceListMap.put("conditionKey", conformanceSetUtil.getConditionCn(
                        conformanceSourceType, srcType, DataTransUtil.getLongValue(conditionKey),this.user));
                conformanceListMap.put("conditionKeyId",
                        DataTransUtil.null2String(conditionKey));
                conformanceListMap.put("esbId", "");
                conformanceListMap.put("esbName", "");
            }

            // Risk rules use the condition key itself as conditionId; the other sources look it
            // up, and compliance action-flow rows get an empty string.
            if (conformanceSourceType == ConformanceSourceType.RISK_RULE) {
                conformanceListMap.put("conditionId", DataTransUtil.null2String(conditionKey));
            } else if (conformanceSourceType == ConformanceSourceType.CONFORMANCE) {
                conformanceListMap.put("conditionId", ruleType != 1 ? DataTransUtil
                        .null2String(getConditionId(conditionKey)) : "");
            } else {
                conformanceListMap.put("conditionId", DataTransUtil.null2String(getConditionId(conditionKey)));
            }

            // mapId is written for referenced rows, every compliance row, and smart-process rows
            // whose key needMappingCondition returned; other rows have no mapId key at all.
            if (conformanceSet.getSrcType() == 2
                    || conformanceSourceType == ConformanceSourceType.CONFORMANCE
                    || (conformanceSourceType == ConformanceSourceType.SMART_PROCESS
                    && haveFuncConditionKeyList.size() > 0 && haveFuncConditionKeyList.stream()
                    .filter(haveFuncConditionKey -> haveFuncConditionKey == DataTransUtil
                            .getLongValue(conditionKey))
                    .findAny().isPresent())) {
                // Action-flow rows have no condition, so their mapId is empty instead of a
                // looked-up value.
                if (ruleType == 1) {
                    conformanceListMap.put("mapId", "");
                } else {
                    conformanceListMap.put("mapId",
                            DataTransUtil.null2String(getMapId(conditionKey)));
                }
            }

			// 合规提示语
			String oldRulePassTip = DataTransUtil.null2String(conformanceSet.getRulePassTip());
			// The stored tip goes through getRulePassTip first, then FormatTipsContextIdCmd with
			// the workflow id, or -1 and false for referenced rows.
			String newRulePassTip = conformanceSetUtil.getRulePassTip(DataTransUtil.null2String(conformanceSet.getId()), oldRulePassTip,this.user);
			// The edit-form tip and the display tip differ: this one uses the util result, while
			// rulePassTipCn below formats the raw stored tip with the field list.
			String  rulePassTip = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, newRulePassTip, srcType != 2,
					this.user));
			conformanceListMap.put("rulePassTip", rulePassTip);

			// 不合规提示语
			String oldRuleNoPassTip = DataTransUtil.null2String(conformanceSet.getRuleNoPassTip());
			String newRuleNoPassTip = conformanceSetUtil.getRuleNoPassTip(DataTransUtil.null2String(conformanceSet.getId()), oldRuleNoPassTip,this.user);
			String ruleNoPassTip = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, newRuleNoPassTip, srcType != 2,
					this.user));
			conformanceListMap.put("ruleNoPassTip", ruleNoPassTip);

            // 不合规处理方式
            conformanceListMap.put("processTypeId",
                    conformanceSet.getProcessType() == 2 ? 2 : 1);
            // Only processType 2 maps to its own label and id; any other value, including 0, shows
            // as id 1.
            conformanceListMap.put("processType",
                    conformanceSet.getProcessType() == 2
                            ? SystemEnv.getHtmlLabelName(90559, "仅提醒不做处理")
                            : SystemEnv.getHtmlLabelName(90558, "禁止提交"));

            // The table-field command takes a list of id and key maps; here it holds only this
            // row, so the command runs once per row.
            List<Map<String, Object>> idConditionKeyList = new ArrayList<>();
            Map<String, Object> idConditionKeyMap = new HashMap<>();
            idConditionKeyMap.put("id", conformanceSet.getId());
            idConditionKeyMap.put("conditionKey", conditionKey);
            idConditionKeyList.add(idConditionKeyMap);
            Map<String, Object> conformanceTableDatas =
                    CommandExecutorUtil.execute(
							new GetTableFieldsByWorkflowIdCmd(workflowId, idConditionKeyList, 0, "",
									conformanceSourceType.getId(), srcType, ruleType,this.user));

            // The result is keyed by the set id as a string, so the lookup converts the id the
            // same way.
            List<Map<String, Object>> condionFieldList = (List<Map<String, Object>>) conformanceTableDatas
                    .get(DataTransUtil.null2String(conformanceSet.getId()));
            conformanceListMap.put("tableFieldDatas", condionFieldList);

            // Display form of the tip: same workflow-id rule as above, plus the extra true flag
            // and this row's field list.
            String rulePassTipCn = CommandExecutorUtil.execute(
                    new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId,
                            DataTransUtil.null2String(conformanceSet.getRulePassTip()),
                            srcType != 2, true, condionFieldList,this.user));
            conformanceListMap.put("rulePassTipCn", rulePassTipCn);

            String ruleNoPassTipCn = CommandExecutorUtil.execute(
                    new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId,
                            DataTransUtil.null2String(conformanceSet.getRuleNoPassTip()),
                            srcType != 2, true, condionFieldList,this.user));
            conformanceListMap.put("ruleNoPassTipCn", ruleNoPassTipCn);

            dataList.add(conformanceListMap);

        }
        // Rows are written in entity order, which execute relies on to line up the permission
        // lists.
        conformanceSetTable.setData(dataList);
    }

    /**
     * 根据规则集Id获取对应的conditionId
     *
     * @param conditionKey
     * @return
     */
    private Long getConditionId(long conditionKey) {
        // Returns 0 when the key is not positive, for the risk-rule source, when nothing is found,
        // or when the lookup throws.
        Long conditionId = 0L;
        try {
			// Only compliance and smart-process keys are looked up; risk rules use the key
			// directly, as set in setConformanceSetListDatas.
			if (conditionKey > 0 && (this.conformanceSourceType == ConformanceSourceType.CONFORMANCE
					|| this.conformanceSourceType == ConformanceSourceType.SMART_PROCESS)) {
                // When several ids come back, only the first is used.
                List<Long> conditionIdList = conditionDao.getConditionIdList(conditionKey,getTenantKey(this.user));
                if (conditionIdList != null && conditionIdList.size() > 0) {
                    conditionId = conditionIdList.get(0);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return conditionId;
    }

    /**
     * 根据规则集Id获取对应的conditionId获取对应的mapId
     *
     * @param conditionKey
     * @return
     */
    private Long getMapId(long conditionKey) {
        // Same guards and fallback as getConditionId: 0 when the key is not positive, the source
        // is risk rules, nothing is found, or the query fails.
        Long mapId = 0L;
        try {
			if (conditionKey > 0 && (this.conformanceSourceType == ConformanceSourceType.CONFORMANCE
					|| this.conformanceSourceType == ConformanceSourceType.SMART_PROCESS)) {
                // Only the first map id returned is used.
                List<Long> conditionIdList = conditionDao.getMapIdList(conditionKey,getTenantKey(this.user));
                if (conditionIdList != null && conditionIdList.size() > 0) {
                    mapId = conditionIdList.get(0);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return mapId;
    }

    /**
     * 合规配置列表表头
     *
     * @param conformanceSetTable
     */
    private void setConformanceSetListColumn(WeaTable conformanceSetTable) {
        // 添加表头column
        conformanceSetTable.getColumns()
				.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58942, "规则名称"), "ruleName",
						conformanceSourceType == ConformanceSourceType.SMART_PROCESS ? "20%" : "15%"));
        // Rule description appears only for the smart-process source, which also widens the name
        // column from 15% to 20%.
        if (conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
            conformanceSetTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90550, "规则描述"), "ruleDesc", "25%"));
        }

        // The source column is shown for compliance and for smart process outside choose mode; in
        // choose mode the rule-type column takes its place.
        if (conformanceSourceType == ConformanceSourceType.CONFORMANCE
				|| (conformanceSourceType == ConformanceSourceType.SMART_PROCESS && !this.isShowAddChoseRuleSet)) {
			conformanceSetTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58934, "来源"), "srcType",
							"8%"));
        }
		// Shows the smartRuleType value set per row in choose mode.
		if (conformanceSourceType == ConformanceSourceType.SMART_PROCESS && this.isShowAddChoseRuleSet) {
			conformanceSetTable.getColumns().add(new WeaTableColumn(
					SystemEnv.getHtmlLabelName(154553, "规则类型"),
					"smartRuleType", "11%"));
		}

        // Both branches bind the conditionKey field and differ only in the header label; choose
        // mode widens it from 20% to 25%.
        if (conformanceSourceType == ConformanceSourceType.CONFORMANCE) {
			conformanceSetTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(94484, "规则内容"),
							"conditionKey", this.isShowAddChoseRuleSet ? "25%" : "20%"));
        } else {
			conformanceSetTable.getColumns()
					.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90636, "规则条件"),
							"conditionKey", this.isShowAddChoseRuleSet ? "25%" : "20%"));
        }

		// Tip columns are 25% in choose mode, 24% for smart process outside choose mode, and 20%
		// otherwise.
		conformanceSetTable.getColumns().add(
				new WeaTableColumn(SystemEnv.getHtmlLabelName(90551, "合规提示语"), "rulePassTipCn",
						this.isShowAddChoseRuleSet ? "25%"
								: conformanceSourceType == ConformanceSourceType.SMART_PROCESS
										&& !this.isShowAddChoseRuleSet ? "24%" : "20%"));
		conformanceSetTable.getColumns().add(
				new WeaTableColumn(SystemEnv.getHtmlLabelName(90552, "不合规提示语"), "ruleNoPassTipCn",
						this.isShowAddChoseRuleSet ? "25%"
								: conformanceSourceType == ConformanceSourceType.SMART_PROCESS
										&& !this.isShowAddChoseRuleSet ? "24%" : "20%"));
        // Smart process gets a view-reference column outside choose mode and no process-type
        // column; the other sources get the process-type column.
        if (conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
            if (!this.isShowAddChoseRuleSet) {
                conformanceSetTable.getColumns()
                        .add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58947, "查看引用"), "viewReference", "12%"));
            }
        } else {
            conformanceSetTable.getColumns()
                    .add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90557, "不合规处理方式"), "processType", "18%"));
        }
    }

    /**
     * 合规配置列表操作项
     *
     * @param conformanceSetTable
     */
    private void setConformanceSetListOperates(WeaTable conformanceSetTable) {
        // Reference-picking mode gets no operations at all, which is why execute skips the
        // permission lists in that mode.
        if (isDeleteReference == 1) {
            return;
        }

        // *固定死,不可修改,label 操作1,label 操作2等 需要commands 里面需要匹配
        if (this.conformanceSourceType == ConformanceSourceType.CONFORMANCE
                || this.conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
            // Operation order here fixes the order of each row's permission list in execute;
            // adding, removing or moving an operation needs the same change there.
            conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58936, "映射"), 0));
        }
        // Edit and mapping share index 0; the second argument is the index each operation passes
        // to its command.
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 0));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(64998, "编辑规则"), 1));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(91548, "编辑提示语"), 2));

        if (this.conformanceSourceType == ConformanceSourceType.CONFORMANCE
                || this.conformanceSourceType == ConformanceSourceType.SMART_PROCESS) {
            // Private deployments get a label that also covers SQL mapping; both labels share
            // index 7.
            if (wfDeployUtil.isPrivateDeploy(getTenantKey(this.user))) {
                conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(119347, "函数/SQL映射"), 7));
            } else {
                conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(134682, "函数映射"), 7));
            }
        }
        // Added for every source, though smart-process rows get a false entry for it in execute.
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(91549, "编辑处理方式"), 3));

        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 4));

        // Only risk rules get view-reference and log operations, matching the last entries execute
        // adds to each risk-rule row's list.
        if (this.conformanceSourceType == ConformanceSourceType.RISK_RULE) {
            conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58947, "查看引用"), 5));
            conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(55632, "日志"), 6));
        }
    }
}
