/*
 * Holds a flat set of settings that Spring Boot binds from properties under the
 * weaver.workflow.list prefix, calling each public setter whose name matches a property key in
 * relaxed form. A field with no matching key keeps its initializer, so the initializers are the
 * effective defaults, and the few fields without one stay null. Most switches and counts are
 * stored as strings such as "0", "1" or "500", so the code that reads them has to parse them
 * itself. The class checks no value; only getCacheTreeValidDays adjusts its value, and it does so
 * on read. As a configuration bean it is one shared instance, so a setter call changes what every
 * reader sees.
 */
package com.zalmevel.workflow.list.base.cfg;

import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("weaver.workflow.list")
public class WflCommonConfig{

    /**
     * Deprecated but still bound and readable; it has no initializer, so it is null unless the
     * property is set.
     */
    @Deprecated
    private String openForceIndex;

    /**
     * This field and the next have no initializer, so both are null when unconfigured and any
     * reader that parses them needs a null check first.
     */
    private String exportMaxPageSize;
    private String openFirstPageSimpleQuery;
    /**
     *  是否开启查询规则同步执行
     */
    private String dataRuleSync;

    /**
     * Boxed Integer with no default: it stays null unless set, and unboxing it into an int would
     * throw NullPointerException.
     */
    private Integer dataRuleThreadPoolSize;

    /**
     * Default "1"; like most switches in this class it is a String, so a value such as "true" is
     * bound as-is and nothing here rejects it.
     */
    private String initByTime = "1";
    /**
     * Deprecated but still bound through its setter, defaulting to "0".
     */
    @Deprecated
    private String showSdkData4Portal = "0";

    /**
     * Primitive boolean, so it defaults to false and can never be null, unlike the boxed Boolean
     * fields further down.
     */
    @Deprecated
    private boolean openAddMinusOpt;

    /**
     * Two HH:mm times joined by a comma; as given, the start 22:00 is later than the end 06:00, so
     * the span wraps past midnight and covers 8 hours.
     */
    private String initTimeRange = "22:00,06:00";
    private String controlShowLog = "0";
    private String enableRemoteSdkBrowser = "0";
    private String enableRemoteIutBrowser = "0";


    private String controlShowBrowserSdkData = "0";
    private String controlOpenEs = "0";
    private String controlPageModeToMore = "0";

    /**
     * A count held as text, "100" by default; the binder accepts any string here, so a non-numeric
     * value only fails where a reader parses it.
     */
    private String showUnOperatorCount = "100";
    /**
     * Every field from here through unFormBrowserShowTitle defaults to the single string "1",
     * including those whose names end in WfIds, FormIds or Fields, so readers get "1" rather than
     * an empty value when nothing is configured.
     */
    private String needWfTypeToCustomQuery = "1";
    private String canBuildCorrectReqNameUser = "1";
    private String shieldingParseRequestNameWfIds = "1";
    private String reqNameEmptyFieldsParseLabel = "1";
    private String shieldingPushEsWfIds = "1";
    private String onlyNeedNameBrowserFields = "1";
    private String onlyNeedNameBrowserFormIds = "1";
    private String unFormBrowserShowTitle = "1";

    /**
     * Numeric limits stored as strings: 200 here, 500 for each of the next two and 50000 for
     * selectRequestBaseInfoMaxSize; each has to be parsed by its reader.
     */
    private String buildCorrectReqNameParseCount = "200";

    private String canBuildCorrectReqNamePageCount = "500";

    private String canBuildCorrectWorkWaitCount = "500";

    private String selectRequestBaseInfoMaxSize = "50000";
    private String enableUpdateBuildBaseInfo = "1";
    /**
     * 是否走新请求列表改造的缓存的标记
     */
    private String enableNewFlowListCache = "0";
    /**
     * Defaults to the empty string rather than null, as does removeRowActions, so a reader can
     * split or test it without a null check unless a caller sets it to null.
     */
    private String batchOperateSdkModule = "";
    private String controlPushEs = "1";
    /**
     * This ES sync limit and the next default to "2000" and "10" and, like the other counts, are
     * kept as text.
     */
    private String controlEsSyncUnOptLimit = "2000";
    private String controlEsSyncCheckReqSize = "10";
    private String removeRowActions = "";
    private String showBrowserSmartRecTabRoles = "1";

    /**
     * The ES beta test defaults to "1" and the transfer beta test to "0", while the tenant-key and
     * role settings for the ES beta test both default to "1".
     */
    private String openListEsBetaTest = "1";
    private String openListTransferBetaTest = "0";
    private String listEsBetaTestTenantKeys = "1";
    private String listEsBetaTestRoles = "1";
    private String showBrowserSmartRecTabWorkflowIds = "1";
    //流程高级设置[自动编号设备]
    private String delHtmlRegEx1 = "<((span)|(p)|(div)|(sup)|(sub)|(h\\d)|(br)|(a)|(img)|(table)|(tr)|(td)|(tbody)|(strong)|(b)|(script)|(ul)|(li)|(em)|(u)|(s)|(ol)|(article))(\\s+[^>]*?(/?)(\\s*?)>|>|/>)";
    //流程高级设置[自动编号设备]
    private String delHtmlRegEx2 = "</(span|p|div|(sup)|(sub)|a|(h\\d)|br|img|table|tr|td|tbody|strong|b|script|ul|li|em|u|s|ol|article)>";
    // 排除更新的流程
    private List<Long> disableUpdateWfIds = new ArrayList<>();
    /**
     * 排除更新督办时间的流程集合
     */
    private List<Long> disableUpdateFeedbackTimeWfIds = new ArrayList<>();

    private String enableIutFailedDataSend = "1";
    /**
     * No initializer, so this list is null when unconfigured, unlike disableUpdateWfIds and
     * disableUpdateFeedbackTimeWfIds, which start as empty lists; readers must handle null here.
     */
    private List<Long> disableIutSendWfIds;
    private String enableListCheckDataJob = "1";
    private List<String> enableCheckDataType = new ArrayList<>(Arrays.asList(WflCheckDataTypeEnum.TODOANDDONE.name()));
    private String checkDataOnlyRecordBadData = "1";
    private String checkDataBaseInfo = "0";
    /**
     * Null when unconfigured, the same as disableIutSendWfIds.
     */
    private List<Long> disableCheckDataWfIds;
    /**
     * This time limit and the next both default to "6" as text and need parsing by their readers.
     */
    private String checkDataJobTimeLimit = "6";
    private String iutFailedDataSendTimeLimit = "6";
    /**
     * 督办时延时的天数
     */
    private Integer numForDelayOfUptFeedBack = -1;
    /**
     * 督办根据当前时间加上numForDelayOfUptFeedBack字段指定的天数再执行
     */
    private boolean openDelayOfUptFeedBack =false;

    /**
     * 将这里列表的流程，发送待办的时候判断下发价，强制新建
     */
    private String partTimeNewflowModules;

    /**
     * 查询时名称精确搜索流程名称参数处理
     */
    private boolean nameSearchFormat = false;

    /**
     * Empty string by default, so it is never null unless set to null.
     */
    private String listTitleShowValueTks = "";

    /**
     * No initializer, so null when unconfigured.
     */
    private String taskExecPeriodsOfTime;

    /**
     * Defaults to three form field type names in a resizable list.
     */
    private List<String> readonlyFormFieldTypes = new ArrayList<>(Arrays.asList("EmployeeScope", "EmployeeOrganization", "Employee"));

    /**
     * 真正执行定时任务的数据源节点地址
     */
    private List<String> slaveRpcUrlList = new ArrayList<>();

    /**
     * 日志中心业务日志的保留天数
     */
    private int ofsLogDataReserveDays = 7;

    /**
     * 记录树的角色id和最大层级，个性化处理用
     */
    private Map<String, List<Long>> cacheTreeRoleIds = new HashMap<>();

    /**
     * 是否延时查询es
     */
    private String delayCompCheckEs = "0";

    /**
     * 显示栏位原值的栏位id
     */
    private List<Long> showOriginValueFieldIds;
    /**
     * 大小写 是否需要展现 true|false
     */
    private Boolean needShowCapital = true;

    /**
     * 位数 是否需要展现 true|false
     */
    private Boolean needShowNumberType = true;
    /**
     * 分隔符 是否需要展现 true|false
     */
    private Boolean needShowDelimiter = true;
    /**
     * 部门栏位 是否需要展示完整路径 true|false
     */
    private Boolean needShowAllDepartmentPath = true;

    /**
     * 设置记录树有效天数（最多3天）
     */
    private int cacheTreeValidDays = 1;

    /**
     * 记录树任务执行时间
     */
    private int cacheTreeJobTimeLimit = 7;
    /**
     * 发送待办是否根据密级过滤数据
     */
    private boolean sendIutMsgFilterBySecLevel = true;

    /**
     * 开启Viewer免打扰高级模式的租户uuid集合
     */
    private String openNoDisturbAdvModeTenantKeys = "";

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes what
     * every other reader of this bean sees; the other collection getters work the same way.
     */
    public List<String> getReadonlyFormFieldTypes() {
        return readonlyFormFieldTypes;
    }

    /**
     * Keeps the passed reference as-is with no copy or null check; passing null makes the getter
     * return null, and later changes to the caller's list show through here.
     */
    public void setReadonlyFormFieldTypes(List<String> readonlyFormFieldTypes) {
        this.readonlyFormFieldTypes = readonlyFormFieldTypes;
    }

    /**
     * Returns the pattern as text for the caller to compile; it matches an opening or self-closing
     * tag of the listed elements, with or without attributes, for example <p class="x">, <br/> or
     * <h2>, but not <pre>, because the tag name must be followed by whitespace, > or />.
     */
    public String getDelHtmlRegEx1() {
        return delHtmlRegEx1;
    }

    public void setDelHtmlRegEx1(String delHtmlRegEx1) {
        this.delHtmlRegEx1 = delHtmlRegEx1;
    }

    /**
     * Returns the closing-tag pattern as text; it matches only a bare closing tag of the listed
     * elements such as </p> or </h3>, so </pre>, or </p > with a space, is not matched.
     */
    public String getDelHtmlRegEx2() {
        return delHtmlRegEx2;
    }

    public void setDelHtmlRegEx2(String delHtmlRegEx2) {
        this.delHtmlRegEx2 = delHtmlRegEx2;
    }

    /**
     * Returns "50000" unless configured; the caller must parse it, and a value outside int range
     * fails when parsed as an int.
     */
    public String getSelectRequestBaseInfoMaxSize() {
        return selectRequestBaseInfoMaxSize;
    }

    public void setSelectRequestBaseInfoMaxSize(String selectRequestBaseInfoMaxSize) {
        this.selectRequestBaseInfoMaxSize = selectRequestBaseInfoMaxSize;
    }

    public String getShowUnOperatorCount() {
        return showUnOperatorCount;
    }

    /**
     * Defaults to "0"; stored and returned as text like the other switches.
     */
    public String getEnableNewFlowListCache() {
        return enableNewFlowListCache;
    }

    public void setEnableNewFlowListCache(String enableNewFlowListCache) {
        this.enableNewFlowListCache = enableNewFlowListCache;
    }

    public void setShowUnOperatorCount(String showUnOperatorCount) {
        this.showUnOperatorCount = showUnOperatorCount;
    }

    public String getExportMaxPageSize() {
        return exportMaxPageSize;
    }

    public void setExportMaxPageSize(String exportMaxPageSize) {
        this.exportMaxPageSize = exportMaxPageSize;
    }

    public String getOpenFirstPageSimpleQuery() {
        return openFirstPageSimpleQuery;
    }

    public void setOpenFirstPageSimpleQuery(String openFirstPageSimpleQuery) {
        this.openFirstPageSimpleQuery = openFirstPageSimpleQuery;
    }

    public String getDataRuleSync() {
        return dataRuleSync;
    }

    public void setDataRuleSync(String dataRuleSync) {
        this.dataRuleSync = dataRuleSync;
    }

    /**
     * May return null when no pool size is configured, so callers cannot unbox it directly.
     */
    public Integer getDataRuleThreadPoolSize() {
        return dataRuleThreadPoolSize;
    }

    public void setDataRuleThreadPoolSize(Integer dataRuleThreadPoolSize) {
        this.dataRuleThreadPoolSize = dataRuleThreadPoolSize;
    }

    /**
     * Still returns the deprecated value, which is null unless set.
     */
    public String getOpenForceIndex() {
        return openForceIndex;
    }

    public void setOpenForceIndex(String openForceIndex) {
        this.openForceIndex = openForceIndex;
    }

    public String getInitByTime() {
        return initByTime;
    }

    public void setInitByTime(String initByTime) {
        this.initByTime = initByTime;
    }

    public String getShowSdkData4Portal() {
        return showSdkData4Portal;
    }

    public void setShowSdkData4Portal(String showSdkData4Portal) {
        this.showSdkData4Portal = showSdkData4Portal;
    }

    public String getControlShowLog() {
        return controlShowLog;
    }

    public void setControlShowLog(String controlShowLog) {
        this.controlShowLog = controlShowLog;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean; binding still goes through
     * setOpenAddMinusOpt.
     */
    public boolean isOpenAddMinusOpt() {
        return openAddMinusOpt;
    }

    public void setOpenAddMinusOpt(boolean openAddMinusOpt) {
        this.openAddMinusOpt = openAddMinusOpt;
    }

    public String getEnableRemoteSdkBrowser() {
        return enableRemoteSdkBrowser;
    }

    public void setEnableRemoteSdkBrowser(String enableRemoteSdkBrowser) {
        this.enableRemoteSdkBrowser = enableRemoteSdkBrowser;
    }

    public String getEnableRemoteIutBrowser() {
        return enableRemoteIutBrowser;
    }

    public void setEnableRemoteIutBrowser(String enableRemoteIutBrowser) {
        this.enableRemoteIutBrowser = enableRemoteIutBrowser;
    }

    public String getControlShowBrowserSdkData() {
        return controlShowBrowserSdkData;
    }

    public void setControlShowBrowserSdkData(String controlShowBrowserSdkData) {
        this.controlShowBrowserSdkData = controlShowBrowserSdkData;
    }

    public String getControlOpenEs() {
        return controlOpenEs;
    }

    public void setControlOpenEs(String controlOpenEs) {
        this.controlOpenEs = controlOpenEs;
    }

    public String getControlPageModeToMore() {
        return controlPageModeToMore;
    }

    public void setControlPageModeToMore(String controlPageModeToMore) {
        this.controlPageModeToMore = controlPageModeToMore;
    }

    public String getNeedWfTypeToCustomQuery() {
        return needWfTypeToCustomQuery;
    }

    public void setNeedWfTypeToCustomQuery(String needWfTypeToCustomQuery) {
        this.needWfTypeToCustomQuery = needWfTypeToCustomQuery;
    }

    public String getCanBuildCorrectReqNameUser() {
        return canBuildCorrectReqNameUser;
    }

    public void setCanBuildCorrectReqNameUser(String canBuildCorrectReqNameUser) {
        this.canBuildCorrectReqNameUser = canBuildCorrectReqNameUser;
    }

    public String getBuildCorrectReqNameParseCount() {
        return buildCorrectReqNameParseCount;
    }

    public void setBuildCorrectReqNameParseCount(String buildCorrectReqNameParseCount) {
        this.buildCorrectReqNameParseCount = buildCorrectReqNameParseCount;
    }

    public String getCanBuildCorrectReqNamePageCount() {
        return canBuildCorrectReqNamePageCount;
    }

    public void setCanBuildCorrectReqNamePageCount(String canBuildCorrectReqNamePageCount) {
        this.canBuildCorrectReqNamePageCount = canBuildCorrectReqNamePageCount;
    }

    public String getEnableUpdateBuildBaseInfo() {
        return enableUpdateBuildBaseInfo;
    }

    public void setEnableUpdateBuildBaseInfo(String enableUpdateBuildBaseInfo) {
        this.enableUpdateBuildBaseInfo = enableUpdateBuildBaseInfo;
    }

    /**
     * Returns the empty string by default rather than null.
     */
    public String getBatchOperateSdkModule() {
        return batchOperateSdkModule;
    }

    public void setBatchOperateSdkModule(String batchOperateSdkModule) {
        this.batchOperateSdkModule = batchOperateSdkModule;
    }

    public String getControlPushEs() {
        return controlPushEs;
    }

    public void setControlPushEs(String controlPushEs) {
        this.controlPushEs = controlPushEs;
    }

    public String getShieldingParseRequestNameWfIds() {
        return shieldingParseRequestNameWfIds;
    }

    public void setShieldingParseRequestNameWfIds(String shieldingParseRequestNameWfIds) {
        this.shieldingParseRequestNameWfIds = shieldingParseRequestNameWfIds;
    }

    public String getShieldingPushEsWfIds() {
        return shieldingPushEsWfIds;
    }

    public void setShieldingPushEsWfIds(String shieldingPushEsWfIds) {
        this.shieldingPushEsWfIds = shieldingPushEsWfIds;
    }

    /**
     * Returns "2000" unless configured, as text.
     */
    public String getControlEsSyncUnOptLimit() {
        return controlEsSyncUnOptLimit;
    }

    public void setControlEsSyncUnOptLimit(String controlEsSyncUnOptLimit) {
        this.controlEsSyncUnOptLimit = controlEsSyncUnOptLimit;
    }

    public String getControlEsSyncCheckReqSize() {
        return controlEsSyncCheckReqSize;
    }

    public void setControlEsSyncCheckReqSize(String controlEsSyncCheckReqSize) {
        this.controlEsSyncCheckReqSize = controlEsSyncCheckReqSize;
    }

    public String getRemoveRowActions() {
        return removeRowActions;
    }

    public void setRemoveRowActions(String removeRowActions) {
        this.removeRowActions = removeRowActions;
    }

    public String getOnlyNeedNameBrowserFormIds() {
        return onlyNeedNameBrowserFormIds;
    }

    public void setOnlyNeedNameBrowserFormIds(String onlyNeedNameBrowserFormIds) {
        this.onlyNeedNameBrowserFormIds = onlyNeedNameBrowserFormIds;
    }

    public String getUnFormBrowserShowTitle() {
        return unFormBrowserShowTitle;
    }

    public void setUnFormBrowserShowTitle(String unFormBrowserShowTitle) {
        this.unFormBrowserShowTitle = unFormBrowserShowTitle;
    }

    /**
     * Returns the raw "start,end" text; splitting on the comma and parsing each HH:mm part is left
     * to the caller.
     */
    public String getInitTimeRange() {
        return initTimeRange;
    }

    public void setInitTimeRange(String initTimeRange) {
        this.initTimeRange = initTimeRange;
    }

    public String getOnlyNeedNameBrowserFields() {
        return onlyNeedNameBrowserFields;
    }

    public void setOnlyNeedNameBrowserFields(String onlyNeedNameBrowserFields) {
        this.onlyNeedNameBrowserFields = onlyNeedNameBrowserFields;
    }

    public String getShowBrowserSmartRecTabRoles() {
        return showBrowserSmartRecTabRoles;
    }

    public void setShowBrowserSmartRecTabRoles(String showBrowserSmartRecTabRoles) {
        this.showBrowserSmartRecTabRoles = showBrowserSmartRecTabRoles;
    }

    public String getShowBrowserSmartRecTabWorkflowIds() {
        return showBrowserSmartRecTabWorkflowIds;
    }

    public void setShowBrowserSmartRecTabWorkflowIds(String showBrowserSmartRecTabWorkflowIds) {
        this.showBrowserSmartRecTabWorkflowIds = showBrowserSmartRecTabWorkflowIds;
    }

    /**
     * Returns a live list that is empty, not null, when unconfigured.
     */
    public List<Long> getDisableUpdateWfIds() {
        return disableUpdateWfIds;
    }

    public void setDisableUpdateWfIds(List<Long> disableUpdateWfIds) {
        this.disableUpdateWfIds = disableUpdateWfIds;
    }

    public List<Long> getDisableUpdateFeedbackTimeWfIds() {
        return disableUpdateFeedbackTimeWfIds;
    }

    public void setDisableUpdateFeedbackTimeWfIds(List<Long> disableUpdateFeedbackTimeWfIds) {
        this.disableUpdateFeedbackTimeWfIds = disableUpdateFeedbackTimeWfIds;
    }

    public String getOpenListEsBetaTest() {
        return openListEsBetaTest;
    }

    public void setOpenListEsBetaTest(String openListEsBetaTest) {
        this.openListEsBetaTest = openListEsBetaTest;
    }

    public String getListEsBetaTestTenantKeys() {
        return listEsBetaTestTenantKeys;
    }

    public void setListEsBetaTestTenantKeys(String listEsBetaTestTenantKeys) {
        this.listEsBetaTestTenantKeys = listEsBetaTestTenantKeys;
    }

    public String getOpenListTransferBetaTest() {
        return openListTransferBetaTest;
    }

    public void setOpenListTransferBetaTest(String openListTransferBetaTest) {
        this.openListTransferBetaTest = openListTransferBetaTest;
    }

    public String getListEsBetaTestRoles() {
        return listEsBetaTestRoles;
    }

    public void setListEsBetaTestRoles(String listEsBetaTestRoles) {
        this.listEsBetaTestRoles = listEsBetaTestRoles;
    }

    /**
     * Can return null when nothing is configured, unlike getDisableUpdateWfIds.
     */
    public List<Long> getDisableIutSendWfIds() {
        return disableIutSendWfIds;
    }

    public void setDisableIutSendWfIds(List<Long> disableIutSendWfIds) {
        this.disableIutSendWfIds = disableIutSendWfIds;
    }

    public String getEnableIutFailedDataSend() {
        return enableIutFailedDataSend;
    }

    public void setEnableIutFailedDataSend(String enableIutFailedDataSend) {
        this.enableIutFailedDataSend = enableIutFailedDataSend;
    }

    public String getIutFailedDataSendTimeLimit() {
        return iutFailedDataSendTimeLimit;
    }

    public void setIutFailedDataSendTimeLimit(String iutFailedDataSendTimeLimit) {
        this.iutFailedDataSendTimeLimit = iutFailedDataSendTimeLimit;
    }

    /**
     * Defaults to -1 and, being boxed, can also be set to null, which would throw if unboxed.
     */
    public Integer getNumForDelayOfUptFeedBack() {
        return numForDelayOfUptFeedBack;
    }

    public void setNumForDelayOfUptFeedBack(Integer numForDelayOfUptFeedBack) {
        this.numForDelayOfUptFeedBack = numForDelayOfUptFeedBack;
    }

    public String getPartTimeNewflowModules() {
        return partTimeNewflowModules;
    }

    public void setPartTimeNewflowModules(String partTimeNewflowModules) {
        this.partTimeNewflowModules = partTimeNewflowModules;
    }

    public boolean isNameSearchFormat() {
        return nameSearchFormat;
    }

    public void setNameSearchFormat(boolean nameSearchFormat) {
        this.nameSearchFormat = nameSearchFormat;
    }

    public String getListTitleShowValueTks() {
        return listTitleShowValueTks;
    }

    public void setListTitleShowValueTks(String listTitleShowValueTks) {
        this.listTitleShowValueTks = listTitleShowValueTks;
    }

    /**
     * False by default; this primitive flag cannot be null.
     */
    public boolean isOpenDelayOfUptFeedBack() {
        return openDelayOfUptFeedBack;
    }

    public void setOpenDelayOfUptFeedBack(boolean openDelayOfUptFeedBack) {
        this.openDelayOfUptFeedBack = openDelayOfUptFeedBack;
    }

    public String getTaskExecPeriodsOfTime() {
        return taskExecPeriodsOfTime;
    }

    public void setTaskExecPeriodsOfTime(String taskExecPeriodsOfTime) {
        this.taskExecPeriodsOfTime = taskExecPeriodsOfTime;
    }

    public String getReqNameEmptyFieldsParseLabel() {
        return reqNameEmptyFieldsParseLabel;
    }

    public void setReqNameEmptyFieldsParseLabel(String reqNameEmptyFieldsParseLabel) {
        this.reqNameEmptyFieldsParseLabel = reqNameEmptyFieldsParseLabel;
    }

    /**
     * Returns a live list that is empty, not null, when no URLs are configured.
     */
    public List<String> getSlaveRpcUrlList() {
        return slaveRpcUrlList;
    }

    public void setSlaveRpcUrlList(List<String> slaveRpcUrlList) {
        this.slaveRpcUrlList = slaveRpcUrlList;
    }

    public String getEnableListCheckDataJob() {
        return enableListCheckDataJob;
    }

    public void setEnableListCheckDataJob(String enableListCheckDataJob) {
        this.enableListCheckDataJob = enableListCheckDataJob;
    }

    public List<String> getEnableCheckDataType() {
        return enableCheckDataType;
    }

    public void setEnableCheckDataType(List<String> enableCheckDataType) {
        this.enableCheckDataType = enableCheckDataType;
    }

    public String getCheckDataOnlyRecordBadData() {
        return checkDataOnlyRecordBadData;
    }

    public void setCheckDataOnlyRecordBadData(String checkDataOnlyRecordBadData) {
        this.checkDataOnlyRecordBadData = checkDataOnlyRecordBadData;
    }

    /**
     * Can return null when unconfigured.
     */
    public List<Long> getDisableCheckDataWfIds() {
        return disableCheckDataWfIds;
    }

    public void setDisableCheckDataWfIds(List<Long> disableCheckDataWfIds) {
        this.disableCheckDataWfIds = disableCheckDataWfIds;
    }

    public String getCheckDataJobTimeLimit() {
        return checkDataJobTimeLimit;
    }

    public void setCheckDataJobTimeLimit(String checkDataJobTimeLimit) {
        this.checkDataJobTimeLimit = checkDataJobTimeLimit;
    }

    /**
     * Returns 7 unless configured; as a primitive int it cannot be null.
     */
    public int getOfsLogDataReserveDays() {
        return ofsLogDataReserveDays;
    }

    public void setOfsLogDataReserveDays(int ofsLogDataReserveDays) {
        this.ofsLogDataReserveDays = ofsLogDataReserveDays;
    }

    /**
     * Returns the live map, empty by default; each key maps to a list of Long ids, and looking up
     * a missing key with get yields null.
     */
    public Map<String, List<Long>> getCacheTreeRoleIds() {
        return cacheTreeRoleIds;
    }

    public void setCacheTreeRoleIds(Map<String, List<Long>> cacheTreeRoleIds) {
        this.cacheTreeRoleIds = cacheTreeRoleIds;
    }

    public String getDelayCompCheckEs() {
        return delayCompCheckEs;
    }

    public void setDelayCompCheckEs(String delayCompCheckEs) {
        this.delayCompCheckEs = delayCompCheckEs;
    }

    /**
     * Can return null when unconfigured, since the field has no initializer.
     */
    public List<Long> getShowOriginValueFieldIds() {
        return showOriginValueFieldIds;
    }

    public void setShowOriginValueFieldIds(List<Long> showOriginValueFieldIds) {
        this.showOriginValueFieldIds = showOriginValueFieldIds;
    }

    /**
     * Boxed Boolean defaulting to true, like the next three; a setter call with null makes the
     * getter return null, which throws if used directly as a condition.
     */
    public Boolean getNeedShowCapital() {
        return needShowCapital;
    }

    public void setNeedShowCapital(Boolean needShowCapital) {
        this.needShowCapital = needShowCapital;
    }

    public Boolean getNeedShowNumberType() {
        return needShowNumberType;
    }

    public void setNeedShowNumberType(Boolean needShowNumberType) {
        this.needShowNumberType = needShowNumberType;
    }

    public Boolean getNeedShowDelimiter() {
        return needShowDelimiter;
    }

    public void setNeedShowDelimiter(Boolean needShowDelimiter) {
        this.needShowDelimiter = needShowDelimiter;
    }

    public Boolean getNeedShowAllDepartmentPath() {
        return needShowAllDepartmentPath;
    }

    public void setNeedShowAllDepartmentPath(Boolean needShowAllDepartmentPath) {
        this.needShowAllDepartmentPath = needShowAllDepartmentPath;
    }

    /**
     * Caps the value at 3 on read, not on write: after setCacheTreeValidDays(5) the first call
     * stores 3 and returns it, and every later call returns 3 unchanged, while 2 returns 2; zero
     * and negative values pass through as they are.
     */
    public int getCacheTreeValidDays() {
        // 有效天数最多为3天
        if(this.cacheTreeValidDays > 3){
            // Writing the cap back into the field gives the getter a side effect, so afterwards
            // the field itself holds 3, not just the returned value.
            this.cacheTreeValidDays = 3;
        }
        return cacheTreeValidDays;
    }

    /**
     * Stores the value with no bound, so anything above 3 stays in the field until the next
     * getCacheTreeValidDays call lowers it.
     */
    public void setCacheTreeValidDays(int cacheTreeValidDays) {
        this.cacheTreeValidDays = cacheTreeValidDays;
    }

    /**
     * Returns 7 unless configured.
     */
    public int getCacheTreeJobTimeLimit() {
        return cacheTreeJobTimeLimit;
    }

    public void setCacheTreeJobTimeLimit(int cacheTreeJobTimeLimit) {
        this.cacheTreeJobTimeLimit = cacheTreeJobTimeLimit;
    }

    /**
     * Returns "500" unless configured, as text.
     */
    public String getCanBuildCorrectWorkWaitCount() {
        return canBuildCorrectWorkWaitCount;
    }

    public void setCanBuildCorrectWorkWaitCount(String canBuildCorrectWorkWaitCount) {
        this.canBuildCorrectWorkWaitCount = canBuildCorrectWorkWaitCount;
    }

    public String getCheckDataBaseInfo() {
        return checkDataBaseInfo;
    }

    public void setCheckDataBaseInfo(String checkDataBaseInfo) {
        this.checkDataBaseInfo = checkDataBaseInfo;
    }

    /**
     * True by default and primitive, so never null.
     */
    public boolean isSendIutMsgFilterBySecLevel() {
        return sendIutMsgFilterBySecLevel;
    }

    public void setSendIutMsgFilterBySecLevel(boolean sendIutMsgFilterBySecLevel) {
        this.sendIutMsgFilterBySecLevel = sendIutMsgFilterBySecLevel;
    }

    /**
     * Returns the empty string by default, so it is never null unless set to null.
     */
    public String getOpenNoDisturbAdvModeTenantKeys() {
        return openNoDisturbAdvModeTenantKeys;
    }

    public void setOpenNoDisturbAdvModeTenantKeys(String openNoDisturbAdvModeTenantKeys) {
        this.openNoDisturbAdvModeTenantKeys = openNoDisturbAdvModeTenantKeys;
    }
}
