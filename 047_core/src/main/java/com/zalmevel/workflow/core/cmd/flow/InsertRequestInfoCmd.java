/*
 * Builds the request base record held in the runtime data from the request parameters and the
 * acting user, inserts it, and for sub-request triggers also inserts a detail row that points to
 * the main request. execute runs the steps in order: initRequestBase resolves the title, urgency,
 * security level and validity, the effective creator, the trigger source and flow status, org and
 * master-account fields and the limit time; then the DAO insert; then initRequestBaseDt. On any
 * exception the entity is logged and handed to CheckRequestInfoCmd, and the column name it returns
 * picks the RequestFlowException type. The runtime data is changed in place and returned.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseDtEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.CheckRequestInfoCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.FlowPageUtil;
import com.zalmevel.workflow.core.util.flow.RequestCreateUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 保存请求基础信息
 */
public class InsertRequestInfoCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(InsertRequestInfoCmd.class);

    private final int REQUEST_NAME_MAX_LENGTH = 1000;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private RequestBaseDtDao requestBaseDtDao;

    @Autowired
    private RequestNameUtil requestNameUtil;

    @Autowired
    private FlowPageUtil flowPageUtil;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;


    private LocalDateTime currentDatetime;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    RequestCreateUtil requestCreateUtil;

    /**
     * Compared with the column name that CheckRequestInfoCmd returns, to tell a title length
     * failure from other insert failures.
     */
    private static final String REQUEST_NAME = "REQUESTNAME";

    @Resource
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    public InsertRequestInfoCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // Declared outside the try so the catch block can log it and pass it on; it is still null
        // if initRequestBase itself throws.
        RequestBaseInfoEntity requestBase = null;
        try {
            // 初始化requestbase
            requestBase = initRequestBase();
            // 插入
            requestBaseDao.insert(requestBase);
            // 初始化requestbase-dt
            initRequestBaseDt();
            // Reached only when both inserts succeed, so a failed insert leaves the flow log end
            // date unset.
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        } catch (Exception e) {
            logger.error("InsertRequestInfoCmd报错，requestBase：{}", JSON.toJSONString(requestBase), e);
            // 处理异常
            String columnName = CommandExecutorUtil.execute(new CheckRequestInfoCmd(requestBase, e));
            // Constant-first equals, so a null column name falls through to the generic error
            // below.
            if (REQUEST_NAME.equals(columnName)){
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_NAME_OVER_LENGTH);
            }

            // Any other column name, including null, becomes the generic insert error.
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.INSERT_REQUEST_BASE_ERROR);
        }

        return runtimeData;
    }

    /**
     * 初始化requestBase
     */
    private RequestBaseInfoEntity initRequestBase(){
        // 获取 requestBase
        RequestBaseInfoEntity requestBase = runtimeData.getRequestBaseInfo();
        // 参数
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // 流程标题
        Map<String, Object> defaultRequestName = runtimeData.getDefaultRequestName();
        // Title precedence: a non-empty submitTitle from the default name map wins; with no
        // submitTitle, the parameter title is used; only when both are empty is a default title
        // generated. Example: submitTitle "A" and param "B" give "A"; submitTitle "" and param "B"
        // skip the default lookup, then the blank check picks "B".
        String requestName = "";
        if (defaultRequestName != null) {
            requestName = DataTransUtil.null2String(defaultRequestName.get("submitTitle"));
        }
        // 获取请求标题
        if ((requestParamData.getRequestName() == null || requestParamData.getRequestName().equals(""))
                && requestName.equals("")) {
            // Runs only when neither source gave a title, so a caller-supplied title never
            // triggers this lookup.
            requestName = requestNameUtil.getDefaultRequestTitle(runtimeData.getWorkflowId(), user);
        }

        // 判断是否为空
        if (requestName.trim().equals("") && !StringUtils.isEmpty(requestParamData.getRequestName())){
            // Because of the trim, a submitTitle of only spaces is also replaced by the parameter
            // title.
            requestName = requestParamData.getRequestName();
        }

        requestBase.setRequestName(requestName);

        // 紧急程度
        int requestLevel = requestParamData.getRequestLevel();
        // A negative level means none was given and takes the user's default; 0 and above are kept
        // as passed.
        if (requestLevel < 0) {
            requestLevel = flowPageUtil.getDefaultRequestLevel(user);
        }

        // 密级
        int secLevel = requestParamData.getSecLevel();
        // 失效时间
        String secValidity = requestParamData.getSecValidity();

        // 分类分级
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        // The default level applies only when classified protection is on for the tenant and no
        // positive level was passed.
        if (secLevel <= 0 && isOpenClassified) {
            secLevel = wfSecLevelUtil.getDefaultResourceSecLevel(user);

            // Excel imports override the user default with the tenant's public level.
            if (requestParamData.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL){
                // 如果是Excel导入的数据，设置为公开密级
                secLevel = wfSecLevelUtil.getPublicResourceSecretLevel(user.getTenantKey());
            }

            // A caller-supplied validity is kept; otherwise it comes from the cached
            // classification of the chosen level and is also written back to the parameters.
            if(StringUtils.isEmpty(secValidity)){
                // 设置为空，才按密级获取失效时间
                DSClassification resourceClassificationCache = wfSecLevelUtil.getResourceClassificationCache(user.getTenantKey(), secLevel);
                if (resourceClassificationCache != null){
                    secValidity = resourceClassificationCache.getValidity();
                    requestParamData.setSecValidity(secValidity);
                }
            }
        }

        // 判断是否开启分类分级
        if (!isOpenClassified){
            // 如果没有开启，密级设置为0
            secLevel = 0;
            // With protection off, the level is forced to 0 in both the entity and the parameters,
            // while any supplied validity is still stored below.
            requestParamData.setSecLevel(secLevel);
        }

        requestBase.setSecValidity(secValidity);
        requestBase.setRequestLevel(requestLevel);
        requestBase.setSecLevel(secLevel);


        // For agent identity the identity's user becomes userId, creater and the source of creator
        // name, org and master info, but the creator field below still holds the logged-in user.
        WeaUser createUser = user;
        if (requestParamData.getIdentityType() != null
                && requestParamData.getIdentityType().intValue() == WorkflowGConst.WFC_IDENTITY_TYPE_AGENT) {
            requestBase.setUserId(requestParamData.getIdentityId());
            requestBase.setCreater(requestParamData.getIdentityId());
            createUser = OrgUtil.getUser(requestParamData.getIdentityId());
        } else {
            requestBase.setUserId(user.getUserId());
            requestBase.setCreater(user.getUserId());
        }
        requestBase.setUserType(0);

        // A missing trigger source is stored as NORMAL, and the flow status is derived from it.
        TriggerSourceEnum triggerSource = getTriggerSource();

        requestBase.setTriggerSource(triggerSource);
        // 获取流程状态
        requestBase.setFlowStatus(getFlowStatus(triggerSource));


        requestBase.setCreator(user.getUserId());
        requestBase.setCreateDateTime(runtimeData.getCurrentDatetime());
        requestBase.setLastOperateDateTime(runtimeData.getCurrentDatetime());
        requestBase.setCreateTime(runtimeData.getCurrentDatetime());
        requestBase.setTenantKey(user.getTenantKey());

        requestBase.setDataSrc(DataSrcEnum.NEW);
        requestBase.setCreatorLastName(createUser.getUserName());
        requestBase.setCreator(user.getUserId());
        requestBase.setLastFeedBackOperator(createUser.getUserId());
        requestBase.setLastFeedBackDatetime(runtimeData.getCurrentDatetime());
        requestBase.setLastCommentTime(runtimeData.getCurrentDatetime());
        requestBase.setIsTest(BoolTransUtil.toInt(requestParamData.isTest()));
        requestBase.setModule(ModuleUtil.getModule());
        requestBase.setModuleDataId(requestParamData.getModuleDataId());


        // Requires a current node on the runtime data; the same node id is stored as both start
        // and last node.
        requestBase.setStartNodeId(runtimeData.getUserCurrentNode().getId());
        requestBase.setBusinessData(requestParamData.getBusinessData());
        // 机构相关信息
        setCreatorOrgInfo(requestBase, createUser);

        // 设置最后节点
        requestBase.setLastNodeId(runtimeData.getUserCurrentNode().getId());

        // 主账号处理
        Long mainUserId = createUser.getMainUserId();
        // With a positive main user id, the master id is set first; if that user is found,
        // setMastorInfo rewrites it with the master user's own id and org data. Otherwise the
        // creator is treated as its own master.
        if (mainUserId != null && mainUserId > 0) {
            // 设置主账号信息
            requestBase.setCreatorMasterId(mainUserId);
            WeaUser masterUser = OrgUtil.getUser(mainUserId);
            if (masterUser != null && masterUser.getUserId() != null) {
                setMastorInfo(requestBase, masterUser);
            }
        } else {
            setMastorInfo(requestBase, createUser);
        }

        // 设置限制时间
        LocalDateTime limitTime=null;
        // An explicit limit time string is filled out to "yyyy-MM-dd HH:mm:ss" before parsing;
        // without one, only API operations get a rule-based default, and all other cases store
        // null.
        if(!StringUtils.isEmpty(requestParamData.getLimitTime())){
            String formatDateStr = DateTimeUtil.dateFillAndFormatDateStr(requestParamData.getLimitTime(), "yyyy-MM-dd HH:mm:ss", 0);
            // 入参限制提交时间
            limitTime = DateTimeUtil.parse(formatDateStr);
        }else if(RequestCreateUtil.isApiOperate(requestParamData)) {
            // 流程规则配置限制提交时间
            limitTime=requestCreateUtil.getDefaultLimitTime(requestParamData.getWorkflowId(),runtimeData.getCurrentDatetime(),user);
        }
        requestBase.setLimitTime(limitTime);
        // Set to 1 on every insert, whether or not a limit time was found.
        requestBase.setNeedUpdateLimitTime(1);
        return requestBase;
    }

    /**
     * 获取触发类型
     */
    private TriggerSourceEnum getTriggerSource(){
        // triggerSource
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
        // Gives getFlowStatus a non-null value, since a switch on a null enum would throw.
        if (triggerSource == null) {
            triggerSource = TriggerSourceEnum.NORMAL;
        }
        return triggerSource;
    }

    /**
     * 获取flow_status
     */
    private RequestFlowStatusEnum getFlowStatus(TriggerSourceEnum triggerSource){
        // These five sources start as drafts; every other source, such as SUB_REQUEST_TRIGGER or
        // PLAN_TRIGGER, starts as pending approval.
        switch (triggerSource) {
            case NORMAL:
            case ORDERFORM_MODULE:
            case CONTRACT_MODULE:
            case MAINLINE_MODULE:
            case IMPORT_MANUALLY:
                return RequestFlowStatusEnum.DRAFT;
            default:
                return RequestFlowStatusEnum.PENDING_APPROVE;
        }
    }


    /**
     * Maps a config value of 0 to PENDING_APPROVE and 1 to DRAFT; a null config, an empty value or
     * any other number gives null.
     */
    private RequestFlowStatusEnum analyzeConfig(GlobalConfigEntity config){
        if (config == null || StringUtils.isEmpty(config.getConfigValue())){
            return null;
        }

        int value = DataTransUtil.getIntValue(DataTransUtil.null2String(config.getConfigValue()));
        if (value == 0){
            return RequestFlowStatusEnum.PENDING_APPROVE;
        }else if(value == 1){
            return RequestFlowStatusEnum.DRAFT;
        }
        return null;
    }



    /**
     * 初始化dt
     */
    private void initRequestBaseDt(){
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // Only sub-request triggers get a detail row; all other sources insert nothing here.
        if (requestParamData.getTriggerSource() == TriggerSourceEnum.SUB_REQUEST_TRIGGER) {
            RequestBaseDtEntity requestBaseDt = new RequestBaseDtEntity();
            requestBaseDt.setId(IdGenerator.generate());

            RequestBaseInfoEntity requestBase = runtimeData.getRequestBaseInfo();
            // Takes the request id from the base entity held in the runtime data, the same object
            // initRequestBase filled and execute inserted.
            requestBaseDt.setRequestId(requestBase.getRequestId());
            Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
            // With no parameter map, the main request id and module type are left unset on the
            // detail row.
            if (allRequestParams != null){
                long mainRequestId = DataTransUtil.getLongValue(allRequestParams.get("mainRequestId"));
                String mainRequestModuleType = DataTransUtil.null2String(allRequestParams.get("mainRequestModuleType"));
                requestBaseDt.setMainRequestId(mainRequestId);
                requestBaseDt.setMainRequestModuleType(mainRequestModuleType);

            }

            requestBaseDt.setCreateTime(DateTimeUtil.getCurrentDate());
            requestBaseDt.setCreator(user.getUserId());
            requestBaseDt.setTenantKey(user.getTenantKey());


            requestBaseDtDao.insert(requestBaseDt);
        }
    }

    /**
     * 设置主账号信息
     */
    private void setMastorInfo(RequestBaseInfoEntity requestBase, WeaUser user){
        // 设置创建人信息
        requestBase.setCreatorMasterId(user.getUserId());
        // A user id of 0 keeps only the master id and skips the department, job and subcompany
        // fields.
        if (user.getUserId() == 0) {
            return;
        }
        if (user.getDepartMentId() != null) {
            requestBase.setCreatorMasterDeptId(user.getDepartMentId());
        }
        if (user.getJobId() != null) {
            requestBase.setCreatorMasterJobId(user.getJobId());
        }

        // 分部
        WeaSubCompany subCom = OrgUtil.getUserSubCompany(user.getUserId());
        // A subcompany is recorded only when the lookup returns one with a positive id.
        if (subCom != null && subCom.getSubCompanyId() > 0) {
            requestBase.setCreatorMasterSubcomId(subCom.getSubCompanyId());
        }
    }

    /**
     * 设置创建人信息
     */
    private void setCreatorOrgInfo(RequestBaseInfoEntity requestBase, WeaUser createUser){
        // A user id of 0 leaves all creator org fields unset, including the creator code.
        if (createUser.getUserId() == 0) {
            return;
        }
        if (createUser.getDepartMentId() != null) {
            // The department name comes from a lookup by user id, but the stored department id
            // comes from the user object; the name is set only if the lookup returns a department.
            WeaDepartMent userDept = OrgUtil.getUserDepartMent(createUser.getUserId());
            if (userDept != null) {
                requestBase.setCreatorDeptName(userDept.getDepartMentName());
            }
            requestBase.setCreatorDept(createUser.getDepartMentId());
        }
        WeaSubCompany subCom = OrgUtil.getUserSubCompany(createUser.getUserId());
        if (subCom != null && subCom.getSubCompanyId() > 0) {
            requestBase.setCreatorSubCom(subCom.getSubCompanyId());
        }
        requestBase.setCreatorCode(createUser.getUserMark());
    }
}
