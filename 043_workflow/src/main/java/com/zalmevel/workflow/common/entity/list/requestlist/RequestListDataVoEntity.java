/*
 * Holds one row of a workflow request list for display, adding list and display fields to the
 * inherited RequestListDataEntity record. Callers fill it through setters and read it through
 * getters or JSON serialization; there is no logic beyond storing values, apart from three
 * overrides. The two title setters write both this class's field and the parent's setter, while
 * getRequestmark/setRequestmark replace the parent's accessors with a field kept here. Jackson
 * annotations on the fields fix the date-time text format and turn Long ids into JSON strings.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 流程列表数据Entity
 */
public class RequestListDataVoEntity extends RequestListDataEntity {
    /**
     * Fixes the Java serialization version id so that adding or removing fields does not change it
     * when instances go through Java serialization; changing this number makes streams written
     * under the old value fail to read back.
     */
    private static final long serialVersionUID = -3456443609078389981L;
    /**
     * 流程名称
     */
    private String workflowname;
    /**
     * 移动端流程名称
     */
    private String workflowname4Mobile;
    /**
     * 当前节点
     */
    private String currentnode;
    /**
     * 未操作人
     */
    private String unOperators;
    /**
     * 子流程状态
     */
    private String subReqStatus;
    /**
     * 子流程key
     */
    private String continueKey;
    /**
     * 是否已读
     */
    private int readMark;
    /**
     * 是否是待办
     */
    private int waitTodoMark;
    /**
     * 当前操作用户的超时时间
     */
    private String userOverTime;
    /**
     * 当前操作用户的超时时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime curUserOverTime;
    /**
     * 是否处于办结
     */
    private boolean finish;
    /**
     * 是否为草稿
     */
    private boolean draft;

    /**
     * 是否已超时
     */
    private boolean overdue;
    /**
     * 是否存在催办记录
     */
    private int opTimeMark;

    /**
     * 创建人
     */
    private String creatername;

    /**
     * 是否为重点事宜
     */
    private String requestlevelShow;
    /**
     * 重点事宜提示语
     */
    private String requestlevelTitle;
    /**
     * 是否为抄送数据
     */
    private boolean isCopy;
    /**
     * 是否为代理数据
     */
    private boolean isAgent;
    /**
     * 代理在待办处理
     */
    private boolean agentInTodo;
    /**
     * 创建时间
     */
    private String createdatetimeShow;
    /**
     * 流程状态
     */
    private String flowstatusShow;
    /**
     * 删除类型
     */
    private String deleteTypeShow;
    /**
     * 是否未操作
     */
    private boolean isTodo;
    /**
     * 创建者部门
     */
    private String creatorDepName;
    /**
     * 创建者分部
     */
    private String creatorSubName;
    /**
     * 关注时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime attentionTime;
    /**
     * 是否督办
     */
    private Boolean isSupervise;
    /**
     * 文本标题
     */
    private String requestnameTitle;
    /**
     * 编号
     */
    private String requestmark;
    /**
     * 标签数据
     */
    private List<Map<String, String>> tagData;
    /**
     * 显示的当前节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long showNodeId;
    /**
     * 显示的当前节点名称
     */
    private String showNodeName;
    /**
     * 打印模板数据
     */
    private List<Map<String, String>> printTemplateData;
    /**
     * 生成文档显示
     */
    private Boolean toDocFlag;
    /**
     * 是否允许选择目录
     */
    private Boolean allowChooseDir;
    /**
     * 系统集成的标识
     */
    private String systemname;
    /**
     * smartProcessNodeId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long smartProcessNodeId;
    /**
     * smartProcessNodeName
     */
    private String smartProcessNodeName;
    /**
     * smartProcessTime
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime smartProcessTime;
    /**
     * smartProcessResult
     */
    private int smartProcessResult;
    /**
     * smartProcessLogId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long smartProcessLogId;
    /**
     * 流程是否已结束
     */
    private Boolean stopWf;
    /**
     * 流程所处阶段
     */
    private String flowStage;
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 是否是主请求
     */
    private Boolean masterRequest;

    /**
     * jobtitle
     */
    private String jobTitle;

    /**
     * rowKey
     */
    private String rowKey;

    /**
     * 限制时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime limitTime;
    /**
     * 是否为驳回补正
     */
    private int rejectApply;
    /**
     * pcUrl
     */
    private String pcUrl;
    /**
     * appUrl
     */
    private String appUrl;
    /**
     * sdkSecModule
     */
    private String sdkSecModule;
    /**
     * bridgeService
     */
    private String bridgeService;
    /**
     * appid
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long appId;
    /**
     * 代理数据原始操作者名称
     */
    private String sourceUserName;
    /** 查看反馈状态标记 ：
     *0:不显示
     *1:明细字段不显示，列表显示“查看反馈”
     *2：明细字段显示，列表显示“去反馈”
    */
    private int feedBackStatus;
    /**
     * 未操作人id
     */
    private String unOperatorId;
    /**
     * 未操作人
     */
    private String unOperator;
    /**
     * 未查阅人id
     */
    private String unViewerId;
    /**
     * 未查阅人
     */
    private String unViewer;
    /**
     * 流转到的节点名称
     */
    private String flowToNode;
    /**
     * 外部表单
     */
    private ExternalFormQueryResult externalForm;
    /**
     * 高亮名称
     */
    private String esScoreHighLightName;
    /**
     * 对应的高亮内容
     */
    protected String esScoreHighLightContent;
    /**
     * 对应的高亮内容标题用于悬浮框展示
     */
    protected String esScoreHighLightContentTitle;
    /**
     * 是否为测试
     */
    private int isTest;
    /**
     * 请求ai摘要内容
     */
    private String reqAiDigestContent;
    /**
     * 请求ai摘要内容标题
     */
    private String reqAiDigestContentTitle;
    /**
     * 停留时间（每个节点时间）
     */
    private String stayTime;

    /**
     * 关联流程TypeID
     */
    private String relateFormType;

    /**
     * 是否终止
     */
    private boolean isStop;

    /**
     * The AI digest title and content are two independent fields; setting one never fills or
     * clears the other, so callers that show both must set both.
     */
    public String getReqAiDigestContentTitle() {
        return reqAiDigestContentTitle;
    }

    public void setReqAiDigestContentTitle(String reqAiDigestContentTitle) {
        this.reqAiDigestContentTitle = reqAiDigestContentTitle;
    }

    public String getReqAiDigestContent() {
        return reqAiDigestContent;
    }

    public void setReqAiDigestContent(String reqAiDigestContent) {
        this.reqAiDigestContent = reqAiDigestContent;
    }

    /**
     * Returns the same ExternalFormQueryResult reference that was stored, not a copy, so changes
     * made through the returned object are visible in this entity.
     */
    public ExternalFormQueryResult getExternalForm() {
        return externalForm;
    }

    /**
     * appId is written by Jackson as a JSON string because of ToStringSerializer, which keeps
     * large ids exact in JavaScript clients: 9007199254740993 exceeds 2^53 and would read back as
     * 9007199254740992 if sent as a number.
     */
    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    /**
     * Stores the reference as given; null is accepted and later printed as "null" by toString.
     */
    public void setExternalForm(ExternalFormQueryResult externalForm) {
        this.externalForm = externalForm;
    }

    /**
     * rejectApply is a plain int with no range check, so any value is kept and an unset field
     * reads as 0.
     */
    public int getRejectApply() {
        return rejectApply;
    }

    public void setRejectApply(int rejectApply) {
        this.rejectApply = rejectApply;
    }

    /**
     * workflowname and workflowname4Mobile are separate fields; setting the desktop name leaves
     * the mobile name untouched, so both must be filled where both are shown.
     */
    public String getWorkflowname() {
        return workflowname;
    }

    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    public String getCurrentnode() {
        return currentnode;
    }

    public void setCurrentnode(String currentnode) {
        this.currentnode = currentnode;
    }

    /**
     * unOperators is a separate field from unOperator and unOperatorId; none of these setters
     * derives or updates the others.
     */
    public String getUnOperators() {
        return unOperators;
    }

    public void setUnOperators(String unOperators) {
        this.unOperators = unOperators;
    }

    public String getSubReqStatus() {
        return subReqStatus;
    }

    /**
     * Returns the Boolean wrapper, so the result is null until set; unboxing it directly in a
     * condition such as if (getMasterRequest()) throws NullPointerException in that case.
     */
    public Boolean getMasterRequest() {
        return masterRequest;
    }

    public void setMasterRequest(Boolean masterRequest) {
        this.masterRequest = masterRequest;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setSubReqStatus(String subReqStatus) {
        this.subReqStatus = subReqStatus;
    }

    /**
     * readMark is an int flag rather than a boolean, so it defaults to 0 and any integer the
     * caller passes is stored unchanged.
     */
    public int getReadMark() {
        return readMark;
    }

    public void setReadMark(int readMark) {
        this.readMark = readMark;
    }

    /**
     * waitTodoMark is an int and is independent of the boolean isTodo field; setting one does not
     * update the other.
     */
    public int getWaitTodoMark() {
        return waitTodoMark;
    }

    public void setWaitTodoMark(int waitTodoMark) {
        this.waitTodoMark = waitTodoMark;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public String getRequestlevelShow() {
        return requestlevelShow;
    }

    public void setRequestlevelShow(String requestlevelShow) {
        this.requestlevelShow = requestlevelShow;
    }

    public String getRequestlevelTitle() {
        return requestlevelTitle;
    }

    public void setRequestlevelTitle(String requestlevelTitle) {
        this.requestlevelTitle = requestlevelTitle;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    /**
     * userOverTime (String) and curUserOverTime (LocalDateTime) are stored separately, and neither
     * setter converts or copies into the other.
     */
    public String getUserOverTime() {
        return userOverTime;
    }

    public void setUserOverTime(String userOverTime) {
        this.userOverTime = userOverTime;
    }

    /**
     * Serialized with the pattern yyyy-MM-dd HH:mm:ss, so fractional seconds are dropped on output
     * and incoming text with an ISO "T" separator does not match this pattern.
     */
    public LocalDateTime getCurUserOverTime() {
        return curUserOverTime;
    }

    public void setCurUserOverTime(LocalDateTime curUserOverTime) {
        this.curUserOverTime = curUserOverTime;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public String getCreatedatetimeShow() {
        return createdatetimeShow;
    }

    public void setCreatedatetimeShow(String createdatetimeShow) {
        this.createdatetimeShow = createdatetimeShow;
    }

    public String getFlowstatusShow() {
        return flowstatusShow;
    }

    public void setFlowstatusShow(String flowstatusShow) {
        this.flowstatusShow = flowstatusShow;
    }

    public String getDeleteTypeShow() {
        return deleteTypeShow;
    }

    public void setDeleteTypeShow(String deleteTypeShow) {
        this.deleteTypeShow = deleteTypeShow;
    }

    /**
     * isTodo is a primitive boolean and reads false until set; it is separate from waitTodoMark
     * and agentInTodo.
     */
    public boolean isTodo() {
        return isTodo;
    }

    public void setTodo(boolean todo) {
        isTodo = todo;
    }

    public String getCreatorDepName() {
        return creatorDepName;
    }

    public void setCreatorDepName(String creatorDepName) {
        this.creatorDepName = creatorDepName;
    }

    public String getCreatorSubName() {
        return creatorSubName;
    }

    public void setCreatorSubName(String creatorSubName) {
        this.creatorSubName = creatorSubName;
    }

    /**
     * attentionTime is a LocalDateTime without a zone, formatted on output as yyyy-MM-dd HH:mm:ss.
     */
    public LocalDateTime getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(LocalDateTime attentionTime) {
        this.attentionTime = attentionTime;
    }

    /**
     * Reads this class's copy of the title; the two setters below keep it equal to the value
     * passed on to the parent's setRequestnametitle.
     */
    public String getRequestnameTitle() {
        return requestnameTitle;
    }

    /**
     * Writes the local field and then calls the parent's setter with the same value, so the title
     * is the same whether it is later read here or through the parent's own accessors.
     */
    public void setRequestnameTitle(String requestnameTitle) {
        this.requestnameTitle = requestnameTitle;
        super.setRequestnametitle(requestnameTitle);
    }

    /**
     * Overrides the parent's lower-case setter so that calls made by parent or mapping code also
     * refresh requestnameTitle here; without this override, a title set through the parent name
     * would leave this field stale.
     */
    @Override
    public void setRequestnametitle(String requestnametitle) {
        this.requestnameTitle = requestnametitle;
        super.setRequestnametitle(requestnametitle);
    }

    /**
     * Overridden so that every call to getRequestmark on this object, including calls made from
     * parent code, returns the field declared in this class.
     */
    @Override
    public String getRequestmark() {
        return requestmark;
    }

    /**
     * Unlike the title setters, this does not call super, so the value is stored only in this
     * class's field and reaches other code solely through the overridden getter.
     */
    @Override
    public void setRequestmark(String requestmark) {
        this.requestmark = requestmark;
    }

    /**
     * Returns the stored list itself; each entry is a string-to-string map, and modifying it
     * changes what this entity serializes.
     */
    public List<Map<String, String>> getTagData() {
        return tagData;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes the caller makes to that
     * list show up here too.
     */
    public void setTagData(List<Map<String, String>> tagData) {
        this.tagData = tagData;
    }

    /**
     * showNodeId is a Long sent as a JSON string by ToStringSerializer, and it is null until set.
     */
    public Long getShowNodeId() {
        return showNodeId;
    }

    public void setShowNodeId(Long showNodeId) {
        this.showNodeId = showNodeId;
    }

    public String getShowNodeName() {
        return showNodeName;
    }

    public void setShowNodeName(String showNodeName) {
        this.showNodeName = showNodeName;
    }

    /**
     * Like tagData, printTemplateData is held by reference and may be null when never set.
     */
    public List<Map<String, String>> getPrintTemplateData() {
        return printTemplateData;
    }

    public void setPrintTemplateData(List<Map<String, String>> printTemplateData) {
        this.printTemplateData = printTemplateData;
    }

    public Boolean getToDocFlag() {
        return toDocFlag;
    }

    public void setToDocFlag(Boolean toDocFlag) {
        this.toDocFlag = toDocFlag;
    }

    public Boolean getAllowChooseDir() {
        return allowChooseDir;
    }

    public void setAllowChooseDir(Boolean allowChooseDir) {
        this.allowChooseDir = allowChooseDir;
    }

    /**
     * The field is named isSupervise but the accessors are getSupervise/setSupervise, so under
     * default Jackson naming the property is "supervise"; the value may be null.
     */
    public Boolean getSupervise() {
        return isSupervise;
    }

    /**
     * Assigns through the field name isSupervise because the parameter is named supervise, so no
     * "this." qualifier is needed.
     */
    public void setSupervise(Boolean supervise) {
        isSupervise = supervise;
    }

    public String getSystemname() {
        return systemname;
    }

    public void setSystemname(String systemname) {
        this.systemname = systemname;
    }

    public String getContinueKey() {
        return continueKey;
    }

    public void setContinueKey(String continueKey) {
        this.continueKey = continueKey;
    }

    /**
     * smartProcessNodeId and smartProcessLogId both use ToStringSerializer, so they reach JSON as
     * strings, while smartProcessResult stays a number.
     */
    public Long getSmartProcessNodeId() {
        return smartProcessNodeId;
    }

    public void setSmartProcessNodeId(Long smartProcessNodeId) {
        this.smartProcessNodeId = smartProcessNodeId;
    }

    public String getSmartProcessNodeName() {
        return smartProcessNodeName;
    }

    public void setSmartProcessNodeName(String smartProcessNodeName) {
        this.smartProcessNodeName = smartProcessNodeName;
    }

    /**
     * smartProcessTime uses the same yyyy-MM-dd HH:mm:ss format as the other LocalDateTime fields.
     */
    public LocalDateTime getSmartProcessTime() {
        return smartProcessTime;
    }

    public void setSmartProcessTime(LocalDateTime smartProcessTime) {
        this.smartProcessTime = smartProcessTime;
    }

    /**
     * smartProcessResult is a primitive int, so an unset result reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    public int getSmartProcessResult() {
        return smartProcessResult;
    }

    public void setSmartProcessResult(int smartProcessResult) {
        this.smartProcessResult = smartProcessResult;
    }

    public Long getSmartProcessLogId() {
        return smartProcessLogId;
    }

    public void setSmartProcessLogId(Long smartProcessLogId) {
        this.smartProcessLogId = smartProcessLogId;
    }

    /**
     * stopWf is a Boolean that may be null, and it is stored separately from the primitive isStop
     * field below; setting one does not change the other.
     */
    public Boolean getStopWf() {
        return stopWf;
    }

    public void setStopWf(Boolean stopWf) {
        this.stopWf = stopWf;
    }

    public String getFlowStage() {
        return flowStage;
    }

    public void setFlowStage(String flowStage) {
        this.flowStage = flowStage;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * rowKey is a plain String with no generation logic here; whatever the caller sets is returned
     * unchanged.
     */
    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    /**
     * draft and finish are independent primitive booleans; nothing here prevents both being true
     * at once.
     */
    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    /**
     * opTimeMark is an int flag, defaulting to 0 when never set.
     */
    public int getOpTimeMark() {
        return opTimeMark;
    }

    public void setOpTimeMark(int opTimeMark) {
        this.opTimeMark = opTimeMark;
    }

    /**
     * limitTime is formatted on output as yyyy-MM-dd HH:mm:ss, and it is unrelated to the String
     * userOverTime field.
     */
    public LocalDateTime getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(LocalDateTime limitTime) {
        this.limitTime = limitTime;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getSdkSecModule() {
        return sdkSecModule;
    }

    public void setSdkSecModule(String sdkSecModule) {
        this.sdkSecModule = sdkSecModule;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

    public String getUnOperatorId() {
        return unOperatorId;
    }

    public void setUnOperatorId(String unOperatorId) {
        this.unOperatorId = unOperatorId;
    }

    /**
     * unOperator and unOperatorId are stored as two separate strings; keeping names and ids
     * aligned is the caller's job.
     */
    public String getUnOperator() {
        return unOperator;
    }

    public void setUnOperator(String unOperator) {
        this.unOperator = unOperator;
    }

    public String getUnViewerId() {
        return unViewerId;
    }

    public void setUnViewerId(String unViewerId) {
        this.unViewerId = unViewerId;
    }

    public String getUnViewer() {
        return unViewer;
    }

    public void setUnViewer(String unViewer) {
        this.unViewer = unViewer;
    }

    /**
     * feedBackStatus accepts any int; only the three values listed on the field have a documented
     * meaning, and this code does not check the range.
     */
    public int getFeedBackStatus() {
        return feedBackStatus;
    }

    public void setFeedBackStatus(int feedBackStatus) {
        this.feedBackStatus = feedBackStatus;
    }

    public String getEsScoreHighLightName() {
        return esScoreHighLightName;
    }

    public void setEsScoreHighLightName(String esScoreHighLightName) {
        this.esScoreHighLightName = esScoreHighLightName;
    }

    /**
     * The highlight content and title fields are protected, so subclasses can write them directly
     * without going through these setters.
     */
    public String getEsScoreHighLightContent() {
        return esScoreHighLightContent;
    }

    public void setEsScoreHighLightContent(String esScoreHighLightContent) {
        this.esScoreHighLightContent = esScoreHighLightContent;
    }

    public String getEsScoreHighLightContentTitle() {
        return esScoreHighLightContentTitle;
    }

    public void setEsScoreHighLightContentTitle(String esScoreHighLightContentTitle) {
        this.esScoreHighLightContentTitle = esScoreHighLightContentTitle;
    }

    /**
     * Returns only the mobile name; there is no fallback to workflowname when this field is null.
     */
    public String getWorkflowname4Mobile() {
        return workflowname4Mobile;
    }

    public void setWorkflowname4Mobile(String workflowname4Mobile) {
        this.workflowname4Mobile = workflowname4Mobile;
    }

    public String getFlowToNode() {
        return flowToNode;
    }

    public void setFlowToNode(String flowToNode) {
        this.flowToNode = flowToNode;
    }

    public boolean isAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(boolean agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    /**
     * isTest is an int, so the getter is getIsTest and the JSON property keeps the name "isTest".
     */
    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public String getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(String relateFormType) {
        this.relateFormType = relateFormType;
    }

    /**
     * isStop is a primitive boolean that defaults to false, independent of the nullable stopWf.
     */
    public boolean isStop() {
        return isStop;
    }

    /**
     * Assigns through the field name because the parameter is named stop.
     */
    public void setStop(boolean stop) {
        isStop = stop;
    }

    /**
     * Lists only the fields declared in this class, because super.toString() is not called, so
     * inherited values never appear in the output.
     */
    @Override
    public String toString() {
        // Builds the text by plain concatenation: null fields print as "null", and the lists, maps
        // and externalForm use their own toString, so large tagData makes the output long.
        return "RequestListDataVoEntity{" +
                "workflowname='" + workflowname + '\'' +
                ", workflowname4Mobile='" + workflowname4Mobile + '\'' +
                ", currentnode='" + currentnode + '\'' +
                ", unOperators='" + unOperators + '\'' +
                ", subReqStatus='" + subReqStatus + '\'' +
                ", continueKey='" + continueKey + '\'' +
                ", readMark=" + readMark +
                ", waitTodoMark=" + waitTodoMark +
                ", creatername='" + creatername + '\'' +
                ", requestlevelShow='" + requestlevelShow + '\'' +
                ", requestlevelTitle='" + requestlevelTitle + '\'' +
                ", isCopy=" + isCopy +
                ", isAgent=" + isAgent +
                ", agentInTodo=" + agentInTodo +
                ", userOverTime='" + userOverTime + '\'' +
                ", curUserOverTime=" + curUserOverTime +
                ", finish=" + finish +
                ", draft=" + draft +
                ", overdue=" + overdue +
                ", createdatetimeShow='" + createdatetimeShow + '\'' +
                ", flowstatusShow='" + flowstatusShow + '\'' +
                ", deleteTypeShow='" + deleteTypeShow + '\'' +
                ", isTodo=" + isTodo +
                ", creatorDepName='" + creatorDepName + '\'' +
                ", creatorSubName='" + creatorSubName + '\'' +
                ", attentionTime=" + attentionTime +
                ", isSupervise=" + isSupervise +
                ", requestnameTitle='" + requestnameTitle + '\'' +
                ", requestmark='" + requestmark + '\'' +
                ", tagData=" + tagData +
                ", showNodeId=" + showNodeId +
                ", showNodeName='" + showNodeName + '\'' +
                ", printTemplateData=" + printTemplateData +
                ", toDocFlag=" + toDocFlag +
                ", allowChooseDir=" + allowChooseDir +
                ", systemname='" + systemname + '\'' +
                ", smartProcessNodeId=" + smartProcessNodeId +
                ", smartProcessNodeName='" + smartProcessNodeName + '\'' +
                ", smartProcessTime=" + smartProcessTime +
                ", smartProcessResult=" + smartProcessResult +
                ", smartProcessLogId=" + smartProcessLogId +
                ", stopWf=" + stopWf +
                ", flowStage='" + flowStage + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", masterRequest=" + masterRequest +
                ", jobTitle='" + jobTitle + '\'' +
                ", rowKey='" + rowKey + '\'' +
                ", opTimeMark=" + opTimeMark +
                ", limitTime=" + limitTime +
                ", rejectApply=" + rejectApply +
                ", pcUrl='" + pcUrl + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", sdkSecModule='" + sdkSecModule + '\'' +
                ", bridgeService='" + bridgeService + '\'' +
                ", appId=" + appId +
                ", sourceUserName='" + sourceUserName + '\'' +
                ", feedBackStatus=" + feedBackStatus +
                ", unOperatorId='" + unOperatorId + '\'' +
                ", unOperator='" + unOperator + '\'' +
                ", unViewerId='" + unViewerId + '\'' +
                ", unViewer='" + unViewer + '\'' +
                ", flowToNode='" + flowToNode + '\'' +
                ", externalForm=" + externalForm +
                ", esScoreHighLightName='" + esScoreHighLightName + '\'' +
                ", esScoreHighLightContent='" + esScoreHighLightContent + '\'' +
                ", esScoreHighLightContentTitle='" + esScoreHighLightContentTitle + '\'' +
                ", isTest=" + isTest +
                ", reqAiDigestContent='" + reqAiDigestContent + '\'' +
                ", reqAiDigestContentTitle='" + reqAiDigestContentTitle + '\'' +
                ", stayTime='" + stayTime + '\'' +
                ", relateFormType='" + relateFormType + '\'' +
                ", isStop='" + isStop + '\'' +
                '}';
    }
}
