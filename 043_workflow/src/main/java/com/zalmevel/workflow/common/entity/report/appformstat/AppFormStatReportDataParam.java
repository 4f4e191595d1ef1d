/*
 * Carries every input of a workflow statistics request: the workflow and form it targets,
 * advanced-search filters, quick-search data, sort and paging, export and print options, and flags
 * about where the call came from. Values go in through setters and come back out of getters
 * unchanged. No method checks or combines values, so any rule about which fields must be set
 * together is enforced outside this class. Most filters are lists of maps, each map one condition
 * entry whose keys are not fixed here. Every object-typed field starts as null, while current,
 * pageSize and isCalTotal start with non-zero or true defaults.
 */
package com.zalmevel.workflow.common.entity.report.appformstat;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.teams.domain.EntityType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @DESCRIPTION: 审批流统计查询条件参数接收实体
 */
@ApiModel(description = "审批流统计查询条件参数接收实体")
public class AppFormStatReportDataParam implements Serializable {

    /**
     * A Long rather than a long, so a request without it is represented by null, not 0; unboxing
     * it while null throws NullPointerException.
     */
    @ApiModelProperty(value = "自定义报表 标识ID [若传递了该值，则代表入口来源于自定义报表]")
    private Long customReportId;

    /**
     * Kept as a string here, while FormReportEntity holds formId as a long, so moving an id
     * between the two needs a parse.
     */
    @ApiModelProperty(value = "工作流ID")
    private String workflowId;

    @ApiModelProperty(value = "表单ID")
    private String formId;

    /**
     * 过滤表单数据
     */
    @ApiModelProperty(value = "过滤表单数据")
    private List<FilterFormDataParam> filterFormDatas;


    /**
     * A list of condition maps for advanced search, separate from the single requestids string
     * further down; both can be set at once and nothing here reconciles them.
     */
    @ApiModelProperty(value = "高级搜索 流程ID")
    private List<Map<String, Object>> requestId;

    @ApiModelProperty(value = "流程名称")
    private List<Map<String, Object>> requestName;


    @ApiModelProperty(value = "流程编号")
    private List<Map<String, Object>> requestMark;


    /**
     * The creator, department, sub-unit and code filters share the same list-of-maps shape; null
     * and an empty list are both stored as given.
     */
    @ApiModelProperty(value = "创建者")
    private List<Map<String, Object>> creator;


    @ApiModelProperty(value = "创建部门")
    private List<Map<String, Object>> creatorDep;

    @ApiModelProperty(value = "创建分部")
    private List<Map<String, Object>> creatorSub;

    @ApiModelProperty(value = "发起人工号")
    private List<Map<String, Object>> creatorCode;


    /**
     * Date filters are condition maps, not date types, so their format and range bounds are
     * whatever the maps carry; no parsing happens in this class.
     */
    @ApiModelProperty(value = "创建时间")
    private List<Map<String, Object>> createDateTime;


    @ApiModelProperty(value = "结束时间")
    private List<Map<String, Object>> finishDateTime;


    @ApiModelProperty(value = "流程状态")
    private List<Map<String, Object>> flowStatus;


    @ApiModelProperty(value = "当前节点")
    private List<Map<String, Object>> currentNode;


    @ApiModelProperty(value = "个人标签")
    private List<Map<String, Object>> myTag;


    @ApiModelProperty(value = "公共标签")
    private List<Map<String, Object>> commonTag;


    @ApiModelProperty(value = "安全级别状态")
    private List<Map<String, Object>> secLevelStatus;


    @ApiModelProperty(value = "紧急级别")
    private List<Map<String, Object>> requestLevel;

    /**
     * Despite the is prefix this is a list of condition maps, not a boolean, and its accessors are
     * getIsDraft and setIsDraft.
     */
    @ApiModelProperty(value = "是否包含草稿条件")
    private List<Map<String, Object>> isDraft;

    /**
     * A list of condition maps, distinct from the single workflowId string above; the two can hold
     * different values.
     */
    @ApiModelProperty(value = "审批流条件")
    private List<Map<String, Object>> workflowIds;
    @ApiModelProperty(value = "未操作者")
    private List<Map<String, Object>> unOperators;

    /**
     * A single map rather than a list, unlike the advanced-search fields above.
     */
    @ApiModelProperty(value = "快捷搜索参数")
    private Map<String, Object> quickSearchDatas;


    /**
     * One string, not a list, unlike the requestId filter.
     */
    @ApiModelProperty(value = "流程ID")
    private String requestids;


    /**
     * Defaults to false, so a request that never sets it is not marked as an export.
     */
    @ApiModelProperty(value = "表单导出")
    private boolean fromExport;

    @ApiModelProperty(value = "导出类型")
    private List<String> exportTypes;

    /**
     * Both temp file ids are null until set; nothing here ties them to exportTypes.
     */
    @ApiModelProperty(value = "word临时文件id")
    private String wordDetailTempFileId;

    @ApiModelProperty(value = "excel临时文件id")
    private String excelDetailTempFileId;

    /**
     * Sort entries use the same list-of-maps shape as the filters, and their order in the list is
     * kept as given.
     */
    @ApiModelProperty(value = "排序字段信息")
    private List<Map<String, Object>> sortColumn;


    /**
     * Defaults to 1, and pageSize to 10, so a request that never sets paging carries page 1 with
     * ten rows per page; the setters accept any int, including 0 or negatives, without checks.
     */
    @ApiModelProperty(value = "当前页码")
    private int current=1;

    /**
     * 默认 10
     */
    @ApiModelProperty(value = "每页大小")
    private int pageSize=10;


    /**
     * A boolean flag, unlike the statisticsDatas map on AppFormStatReportData that holds computed
     * figures.
     */
    @ApiModelProperty(value = "统计数据")
    private boolean statisticsData;


    @ApiModelProperty(value = "条件类型")
    private String conditionType;


    /**
     * Defaults to false like the other primitive flags in this class.
     */
    @ApiModelProperty(value = "过滤详情")
    private boolean filterDetail;

    /**
     * 表单模块调用RPC时传递的字段id，用于处理显示哪些字段。
     */
    @ApiModelProperty(value = "表单模块调用RPC时传递的字段id，用于处理显示哪些字段。")
    private List<String> formFieldIds;

    /**
     * 标记请求来源，暂时只添加form，用于标记是表单服务调用rpc请求
     */
    @ApiModelProperty(value = "标记请求来源，暂时只添加form，用于标记是表单服务调用rpc请求")
    private EntityType entityType;

    /**
     * 移动表单
     */
    @ApiModelProperty(value = "移动表单")
    private boolean fromMobile;

    /**
     * A long starting at 0, so totals past the int range still fit.
     */
    @ApiModelProperty(value = "合计")
    private long countAll;

    /**
     * An open map with no fixed keys for extra values; null until set.
     */
    @ApiModelProperty(value = "扩展参数")
    private Map<String, Object> expendParams;

    @ApiModelProperty(value = "存放进度的 标识key[用于导入，导出进度标识]")
    private String rateKey;

    /**
     * 打印相关逻辑
     */
    @ApiModelProperty(value = "是否进行打印")
    private boolean canPrint;

    /**
     * Kept as a plain string, so this class enforces no set of allowed values.
     */
    @ApiModelProperty(value = "请求来源，暂时字符串区分，statDataList-->审批流统计数据列表 | 其他")
    private String src;


    /**
     * Stored as a string, so no check against the values of WfpRelateFormType happens here.
     */
    @ApiModelProperty(value = "表单类型 WfpRelateFormType 中对应的值")
    private String formType;

    /**
     * Carries no ApiModelProperty annotation, unlike the fields above.
     */
    private String flowSpareType;

    //是否不保存标题
    private Boolean exportReportWithoutTitle;
    //导出任务ID集合
    private List<String> exportTaskIds;


    /**
     * 常用过滤id
     */
    private String commonFilterId;

    //是否有统计权限
    private boolean hasStatisticsPermission;

    /**
     * Plain string with no default, null until set.
     */
    private String pageUid;


    /**
     * 导出表格时传递的列
     */
    private List<String> exportColumns;

    /**
     * 是否需要行拆分
     */
    private Boolean needRowSplit;

    /**
     * 是否需要计算合计行
     */
    private boolean isCalTotal = true;

    /**
     * Defaults to false; unlike isCalTotal it has only one setter, setOnlyCalTotal.
     */
    private boolean isOnlyCalTotal = false;


    /**
     * Returns the stored list itself, so a caller that changes it changes this object too.
     */
    public List<String> getExportColumns() {
        return exportColumns;
    }

    /**
     * Stores the reference as given, without copying; the same holds for every collection setter
     * in this class.
     */
    public void setExportColumns(List<String> exportColumns) {
        this.exportColumns = exportColumns;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    /**
     * With JavaBeans naming this getter exposes the property as hasStatisticsPermission.
     */
    public boolean isHasStatisticsPermission() {
        return hasStatisticsPermission;
    }

    public void setHasStatisticsPermission(boolean hasStatisticsPermission) {
        this.hasStatisticsPermission = hasStatisticsPermission;
    }

    /**
     * May return null, since workflowId has no default.
     */
    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Returns the stored list itself, or null when never set.
     */
    public List<FilterFormDataParam> getFilterFormDatas() {
        return filterFormDatas;
    }

    public void setFilterFormDatas(List<FilterFormDataParam> filterFormDatas) {
        this.filterFormDatas = filterFormDatas;
    }


    public List<Map<String, Object>> getRequestName() {
        return requestName;
    }

    public void setRequestName(List<Map<String, Object>> requestName) {
        this.requestName = requestName;
    }

    public List<Map<String, Object>> getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(List<Map<String, Object>> requestMark) {
        this.requestMark = requestMark;
    }

    public List<Map<String, Object>> getCreator() {
        return creator;
    }

    public void setCreator(List<Map<String, Object>> creator) {
        this.creator = creator;
    }

    public List<Map<String, Object>> getCreatorDep() {
        return creatorDep;
    }

    public void setCreatorDep(List<Map<String, Object>> creatorDep) {
        this.creatorDep = creatorDep;
    }

    public List<Map<String, Object>> getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(List<Map<String, Object>> createDateTime) {
        this.createDateTime = createDateTime;
    }

    public List<Map<String, Object>> getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(List<Map<String, Object>> finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public List<Map<String, Object>> getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(List<Map<String, Object>> flowStatus) {
        this.flowStatus = flowStatus;
    }

    public List<Map<String, Object>> getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(List<Map<String, Object>> currentNode) {
        this.currentNode = currentNode;
    }

    public List<Map<String, Object>> getMyTag() {
        return myTag;
    }

    public void setMyTag(List<Map<String, Object>> myTag) {
        this.myTag = myTag;
    }

    public List<Map<String, Object>> getCommonTag() {
        return commonTag;
    }

    public void setCommonTag(List<Map<String, Object>> commonTag) {
        this.commonTag = commonTag;
    }

    public List<Map<String, Object>> getSecLevelStatus() {
        return secLevelStatus;
    }

    public void setSecLevelStatus(List<Map<String, Object>> secLevelStatus) {
        this.secLevelStatus = secLevelStatus;
    }

    public List<Map<String, Object>> getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(List<Map<String, Object>> requestLevel) {
        this.requestLevel = requestLevel;
    }

    public Map<String, Object> getQuickSearchDatas() {
        return quickSearchDatas;
    }

    public void setQuickSearchDatas(Map<String, Object> quickSearchDatas) {
        this.quickSearchDatas = quickSearchDatas;
    }


    /**
     * Returns the single string, not the list kept in requestId.
     */
    public String getRequestids() {
        return requestids;
    }

    public void setRequestids(String requestids) {
        this.requestids = requestids;
    }

    /**
     * Reads the flag that separates an export call from a plain query, false unless set.
     */
    public boolean isFromExport() {
        return fromExport;
    }

    public void setFromExport(boolean fromExport) {
        this.fromExport = fromExport;
    }

    public List<String> getExportTypes() {
        return exportTypes;
    }

    public void setExportTypes(List<String> exportTypes) {
        this.exportTypes = exportTypes;
    }

    public String getWordDetailTempFileId() {
        return wordDetailTempFileId;
    }

    public void setWordDetailTempFileId(String wordDetailTempFileId) {
        this.wordDetailTempFileId = wordDetailTempFileId;
    }

    public String getExcelDetailTempFileId() {
        return excelDetailTempFileId;
    }

    public void setExcelDetailTempFileId(String excelDetailTempFileId) {
        this.excelDetailTempFileId = excelDetailTempFileId;
    }

    public List<Map<String, Object>> getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(List<Map<String, Object>> sortColumn) {
        this.sortColumn = sortColumn;
    }

    /**
     * Returns 1 when setCurrent was never called.
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Returns 10 when setPageSize was never called.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isStatisticsData() {
        return statisticsData;
    }

    public void setStatisticsData(boolean statisticsData) {
        this.statisticsData = statisticsData;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public boolean isFilterDetail() {
        return filterDetail;
    }

    public void setFilterDetail(boolean filterDetail) {
        this.filterDetail = filterDetail;
    }

    public List<String> getFormFieldIds() {
        return formFieldIds;
    }

    public void setFormFieldIds(List<String> formFieldIds) {
        this.formFieldIds = formFieldIds;
    }

    /**
     * May return null, since entityType has no default.
     */
    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public boolean isFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(boolean fromMobile) {
        this.fromMobile = fromMobile;
    }

    /**
     * Returns 0 when setCountAll was never called.
     */
    public long getCountAll() {
        return countAll;
    }

    public void setCountAll(long countAll) {
        this.countAll = countAll;
    }

    public Map<String, Object> getExpendParams() {
        return expendParams;
    }

    public void setExpendParams(Map<String, Object> expendParams) {
        this.expendParams = expendParams;
    }

    /**
     * May return null, since rateKey has no default.
     */
    public String getRateKey() {
        return rateKey;
    }

    public void setRateKey(String rateKey) {
        this.rateKey = rateKey;
    }

    public boolean isCanPrint() {
        return canPrint;
    }

    public void setCanPrint(boolean canPrint) {
        this.canPrint = canPrint;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * May return null; compare against null before unboxing to long.
     */
    public Long getCustomReportId() {
        return customReportId;
    }

    public void setCustomReportId(Long customReportId) {
        this.customReportId = customReportId;
    }

    /**
     * Getter for the isDraft list, so the bean property is named isDraft.
     */
    public List<Map<String, Object>> getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(List<Map<String, Object>> isDraft) {
        this.isDraft = isDraft;
    }

    /**
     * Returns the list of condition maps, not the single workflowId string.
     */
    public List<Map<String, Object>> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Map<String, Object>> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public List<Map<String, Object>> getRequestId() {
        return requestId;
    }

    public void setRequestId(List<Map<String, Object>> requestId) {
        this.requestId = requestId;
    }

    public String getFlowSpareType() {
        return flowSpareType;
    }

    public void setFlowSpareType(String flowSpareType) {
        this.flowSpareType = flowSpareType;
    }

    /**
     * Returns a Boolean that is null when never set, so a direct use such as if
     * (p.getExportReportWithoutTitle()) throws NullPointerException in that case.
     */
    public Boolean getExportReportWithoutTitle() {
        return exportReportWithoutTitle;
    }

    public void setExportReportWithoutTitle(Boolean exportReportWithoutTitle) {
        this.exportReportWithoutTitle = exportReportWithoutTitle;
    }

    public List<String> getExportTaskIds() {
        return exportTaskIds;
    }

    public void setExportTaskIds(List<String> exportTaskIds) {
        this.exportTaskIds = exportTaskIds;
    }

    public String getCommonFilterId() {
        return commonFilterId;
    }

    public void setCommonFilterId(String commonFilterId) {
        this.commonFilterId = commonFilterId;
    }

    public List<Map<String, Object>> getCreatorSub() {
        return creatorSub;
    }

    public void setCreatorSub(List<Map<String, Object>> creatorSub) {
        this.creatorSub = creatorSub;
    }

    public List<Map<String, Object>> getCreatorCode() {
        return creatorCode;
    }

    public void setCreatorCode(List<Map<String, Object>> creatorCode) {
        this.creatorCode = creatorCode;
    }

    public List<Map<String, Object>> getUnOperators() {
        return unOperators;
    }

    public void setUnOperators(List<Map<String, Object>> unOperators) {
        this.unOperators = unOperators;
    }

    /**
     * Same null case as getExportReportWithoutTitle: an unset value unboxes with a
     * NullPointerException.
     */
    public Boolean getNeedRowSplit() {
        return needRowSplit;
    }

    public void setNeedRowSplit(Boolean needRowSplit) {
        this.needRowSplit = needRowSplit;
    }

    /**
     * Returns true unless a setter has turned it off, because the field starts as true.
     */
    public boolean isCalTotal() {
        return isCalTotal;
    }

    /**
     * Writes the same field as setIsCalTotal; with JavaBeans naming this pairs with isCalTotal()
     * as the property calTotal.
     */
    public void setCalTotal(boolean calTotal) {
        isCalTotal = calTotal;
    }

    /**
     * Second setter for the same field, reachable under the name isCalTotal, so either property
     * name ends up in the same flag.
     */
    public void setIsCalTotal(boolean calTotal) {
        isCalTotal = calTotal;
    }

    /**
     * Returns false unless setOnlyCalTotal set it.
     */
    public boolean isOnlyCalTotal() {
        return isOnlyCalTotal;
    }

    public void setOnlyCalTotal(boolean onlyCalTotal) {
        isOnlyCalTotal = onlyCalTotal;
    }

    /**
     * Builds one string from the fields in a fixed order. String fields are wrapped in single
     * quotes, so workflowId "12" prints as workflowId='12', a null string as 'null' and an empty
     * one as ''. Lists and maps print through their own toString.
     */
    @Override
    public String toString() {
        return "AppFormStatReportDataParam{" +
                "customReportId=" + customReportId +
                ", workflowId='" + workflowId + '\'' +
                ", formId='" + formId + '\'' +
                ", filterFormDatas=" + filterFormDatas +
                ", requestId=" + requestId +
                ", requestName=" + requestName +
                ", requestMark=" + requestMark +
                ", creator=" + creator +
                ", creatorDep=" + creatorDep +
                ", creatorSub=" + creatorSub +
                ", creatorCode=" + creatorCode +
                ", createDateTime=" + createDateTime +
                ", finishDateTime=" + finishDateTime +
                ", flowStatus=" + flowStatus +
                ", currentNode=" + currentNode +
                ", myTag=" + myTag +
                ", commonTag=" + commonTag +
                ", secLevelStatus=" + secLevelStatus +
                ", requestLevel=" + requestLevel +
                ", isDraft=" + isDraft +
                ", workflowIds=" + workflowIds +
                ", unOperators=" + unOperators +
                ", quickSearchDatas=" + quickSearchDatas +
                ", requestids='" + requestids + '\'' +
                ", fromExport=" + fromExport +
                ", exportTypes=" + exportTypes +
                ", wordDetailTempFileId='" + wordDetailTempFileId + '\'' +
                ", excelDetailTempFileId='" + excelDetailTempFileId + '\'' +
                ", sortColumn=" + sortColumn +
                ", current=" + current +
                ", pageSize=" + pageSize +
                ", statisticsData=" + statisticsData +
                ", conditionType='" + conditionType + '\'' +
                ", filterDetail=" + filterDetail +
                ", formFieldIds=" + formFieldIds +
                ", entityType=" + entityType +
                ", fromMobile=" + fromMobile +
                ", countAll=" + countAll +
                ", expendParams=" + expendParams +
                ", rateKey='" + rateKey + '\'' +
                ", canPrint=" + canPrint +
                ", src='" + src + '\'' +
                ", formType='" + formType + '\'' +
                ", flowSpareType='" + flowSpareType + '\'' +
                ", exportReportWithoutTitle=" + exportReportWithoutTitle +
                ", exportTaskIds=" + exportTaskIds +
                ", commonFilterId='" + commonFilterId + '\'' +
                ", hasStatisticsPermission=" + hasStatisticsPermission +
                ", pageUid='" + pageUid + '\'' +
                ", exportColumns=" + exportColumns +
                ", needRowSplit=" + needRowSplit +
                '}';
    }
}
