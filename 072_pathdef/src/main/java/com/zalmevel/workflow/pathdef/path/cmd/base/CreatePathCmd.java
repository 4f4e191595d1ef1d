/*
 * Creates a new approval workflow definition and returns a result entity with the new id, the form
 * relation id and a per-step timing log. execute first runs doCheckCanCreate, then fills defaults
 * on the shared wfpBaseInfoEntity: id, creator, timestamps, version, type, order and sub-company.
 * Inside one database transaction it then inserts the base info, links the form, optionally
 * initializes nodes and the security-level field permission, and writes an operation log through
 * doWriteLog. After commit it runs the create hook on a copy of the entity and sends a creation
 * message. The constructor fields are state shared by execute and both private helpers.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeLinkRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeRpcEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExcuteLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonHookUtil;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.constant.WfpCreateTypeEnum;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.util.StopWatch;

/**
 * 创建审批流
 */
public class CreatePathCmd extends AbstractCommonCommand<WfpCreateResultEntity> {
    private static Logger log = LoggerFactory.getLogger(CreatePathCmd.class);
    /**
     * A sub-company id equal to this value is rewritten to 0 in execute just before the insert.
     */
    private static final long CLEAN_SUBCOMPANY_ID = 99999L; //创建时按照0存储
    /**
     * Assigned in execute when the entity carries no positive workflow type.
     */
    private static final long OTHER_TYPE = -1L; //其他类型

    private WfpBelongType belongType;
    private long formId;
    private WfpBaseInfoEntity wfpBaseInfoEntity;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;//事物管理器

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    private boolean checkPay;      //是否验证付费
    private boolean isTemplate;   //是否是模板
    /**
     * execute calls containsKey on this map without a null check, so callers must pass a map; keys
     * read are needInitNode, createType, isInitOperator, isCusNode, addNodeRpcEntities and
     * addNodeLinkRpcEntities.
     */
    private Map<String,Object> otherParams; //其他参数

    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    @Autowired
    private WfCommonHookUtil commonHookUtil;

    /**
     * Passed both to addRelateForm when the form link is saved and to sendCreateMsg after commit.
     */
    private WfpRelateFormType wfpRelateFormType;

    @Autowired
    private WfMessageSenderUtil messageSenderUtil;

    /**
     * @param wfpBaseInfoEntity 审批流基本信息
     * @param formId 关联表单id
     * @param belongType 审批流种类：个人或企业
     * @param user 用户
     * @param checkPay 是否校验付费
     * @param isTemplate 是否是模板
     * @param otherParams 其它特殊参数
     */
    public CreatePathCmd(WfpBaseInfoEntity wfpBaseInfoEntity,long formId, WfpBelongType belongType,
                         WeaUser user,boolean checkPay,boolean isTemplate,Map<String,Object> otherParams,
                         WfpRelateFormType wfpRelateFormType){
        this.wfpBaseInfoEntity = wfpBaseInfoEntity;
        this.formId = formId; //选择了表单范围时，此值可以不传
        this.belongType = belongType;
        this.user = user;
        this.checkPay = checkPay;
        this.isTemplate = isTemplate;
        this.otherParams = otherParams;
        this.wfpRelateFormType = wfpRelateFormType;
    }

    /**
     * Same as the full constructor except that the relate form type always defaults to WEA_FORM.
     */
    public CreatePathCmd(WfpBaseInfoEntity wfpBaseInfoEntity,long formId, WfpBelongType belongType,
                         WeaUser user,boolean checkPay,boolean isTemplate,Map<String,Object> otherParams){
        this.wfpBaseInfoEntity = wfpBaseInfoEntity;
        this.formId = formId;
        this.belongType = belongType;
        this.user = user;
        this.checkPay = checkPay;
        this.isTemplate = isTemplate;
        this.otherParams = otherParams;
        wfpRelateFormType = WfpRelateFormType.WEA_FORM;//默认是WEA_FORM表单
    }


    /**
     * Returns no log context; the creation log is written inside the transaction by doWriteLog
     * instead.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpCreateResultEntity execute(CommandContext commandContext) {
        WfpCreateResultEntity resultEntity = new WfpCreateResultEntity();

        //检测是否可创建
        boolean isFormRange = WfFormRangeCacheUtil.isChooseFormRangeByEntity(wfpBaseInfoEntity);
        // When the check fails, doCheckCanCreate has already put the reason into resultEntity;
        // this sets the failure flag and id -1 before any database write.
        if(!doCheckCanCreate(resultEntity,isFormRange)){
            resultEntity.setSuccess(false);
            resultEntity.setWorkflowId(-1L);
            return resultEntity;
        }

        // A positive id supplied by the caller is kept; otherwise a generated id is written back
        // so the insert, the form link, the nodes and the result all use the same id.
        long workflowId = wfpBaseInfoEntity.getId();
        if(workflowId <= 0){
            workflowId = IdGenerator.generate();
            wfpBaseInfoEntity.setId(workflowId);
        }
        wfpBaseInfoEntity.setCreator(user.getUserId());
        wfpBaseInfoEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpBaseInfoEntity.setDeleteType(0);
        wfpBaseInfoEntity.setTenantKey(user.getTenantKey());
        wfpBaseInfoEntity.setModule(ModuleUtil.getModule());

        // A new definition starts at version 1, and both the active and the fixed version ids
        // point to the definition itself.
        wfpBaseInfoEntity.setVersionId(1);
        wfpBaseInfoEntity.setActiveWfId(workflowId);    //已发布版本
        wfpBaseInfoEntity.setFixedVersionId(workflowId);   //定时版本

        //跨服务关联时转小写处理
        if(wfpBaseInfoEntity.getBridgeService() != null){
            // Lowercased before storing, so a service name such as "HRM" is saved as "hrm".
            wfpBaseInfoEntity.setBridgeService(wfpBaseInfoEntity.getBridgeService().toLowerCase());
        }

        //设置模板的参数
        if(isTemplate){
            // Only the entity's belong type changes here; the belongType field set by the
            // constructor still drives the later branches.
            wfpBaseInfoEntity.setBelongType(WfpBelongType.COMPANY);
            wfpBaseInfoEntity.setStatus(WfpBaseStatus.TEMPLATE);	//设置模板状态
            wfpBaseInfoEntity.setIsLock(0);
        }

        //设置审批流类型，如果没有就归到其他类型
        if(wfpBaseInfoEntity.getWorkflowType() <= 0L){
            // For example, a type of 0 or -5 becomes -1, and doWriteLog later shows it with the
            // "other" label.
            wfpBaseInfoEntity.setWorkflowType(OTHER_TYPE);
        }

        //个人审批流，设置排序id
        if(belongType == WfpBelongType.PERSONAL){
            // Personal paths are always free, which later selects initFreeWfNode; the order id is
            // the current maximum plus one, so a maximum of 3.0 gives 4.0.
            wfpBaseInfoEntity.setIsFree(1);
            float maxOrderIdByUserIdAndTypeId = baseInfoDao.getMaxOrderIdByUserIdAndTypeId(belongType.getCode(), user.getUserId(),user.getTenantKey(),ModuleUtil.getModule());
            wfpBaseInfoEntity.setOrderId(maxOrderIdByUserIdAndTypeId + 1);
        }

        //处理分权机构默认值
        if(belongType == WfpBelongType.COMPANY && wfDetachableUtil.isDetachable(user.getTenantKey()) && wfpBaseInfoEntity.getSubCompanyId() <= 0L){
            long detachableId = wfDetachableUtil.getDetachableId(user.getTenantKey());
            if(detachableId > 0L){
                wfpBaseInfoEntity.setSubCompanyId(detachableId);
            }else{
                log.info("kx=====CreatePathCmd=====获取默认分权机构异常,detachableId" +detachableId+"=="+"tenantKey:"+user.getTenantKey()+"=="+"userid:"+ user.getUserId());
                resultEntity.setWorkflowId(-1L);
                resultEntity.setSuccess(false);
                resultEntity.setMsg("CreatePathCmd=====获取默认分权机构异常,detachableId" +detachableId+"=="+"tenantKey:"+user.getTenantKey()+"=="+"userid:"+ user.getUserId());
                return resultEntity;
            }
        }

        // Runs after the default lookup, so an explicit 99999 from the caller is stored as 0.
        if(wfpBaseInfoEntity.getSubCompanyId() == CLEAN_SUBCOMPANY_ID){
            wfpBaseInfoEntity.setSubCompanyId(0L);
        }

        // Node initialization defaults to on; when the key is present, only the exact string
        // "true" keeps it on, so a value such as "yes" or "TRUE" turns it off.
        boolean needInitNode = true;
        if(otherParams.containsKey("needInitNode")){
            needInitNode = "true".equals(DataTransUtil.null2String(otherParams.get("needInitNode")));
        }

        // For non-free company paths, a createType equal to AUTH_RESP skips node initialization
        // and stores that create type on the entity.
        if(belongType == WfpBelongType.COMPANY && !BoolTransUtil.toBool(wfpBaseInfoEntity.getIsFree())){
            int createType = DataTransUtil.getIntValue(otherParams.get("createType"));
            if(WfpCreateTypeEnum.AUTH_RESP.getType() == createType){
                needInitNode = false;
                wfpBaseInfoEntity.setCreateType(WfpCreateTypeEnum.AUTH_RESP.getType()); //只负责标识
            }
        }

        // Declared outside the try so that the finally block can always pass it on, including as
        // null when getTransaction itself throws.
        TransactionStatus transactionStatus = null;//事务状态
        WfExcuteLogEntity logEntity = new WfExcuteLogEntity();
        StopWatch stopWatch = new StopWatch();
        long start = System.currentTimeMillis();


        try{
            // Every database write from here up to the commit runs inside this one transaction.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            stopWatch.start();
            baseInfoDao.addBaseInfo(wfpBaseInfoEntity);
            stopWatch.stop();
            logEntity.addLog("kx=====CreatePathCmd==addBaseInfo耗时:"+stopWatch.getLastTaskTimeMillis()+"ms==workflowId:"+workflowId);


            stopWatch.start();
            long relateFormId = -1L;
            // When a form range is chosen, no relation row is created and the result reports a
            // relateFormId of -1.
            if(!isFormRange){
                relateFormId = wfpRelateFormUtil.addRelateForm(workflowId,wfpRelateFormType,formId,user);
            }
            stopWatch.stop();
            logEntity.addLog("kx=====CreatePathCmd==保存表单关联信息耗时:"+stopWatch.getLastTaskTimeMillis()+"ms==workflowId:"+workflowId);


            //初始化节点
            if (needInitNode){
                stopWatch.start();
                boolean isInitOperator = false;
                if(otherParams.containsKey("isInitOperator")){
                    isInitOperator = "true".equals(DataTransUtil.null2String(otherParams.get("isInitOperator")));
                }
                // isFree equals 1 for every personal path and for any company path the caller
                // marked free.
                if(wfpBaseInfoEntity.getIsFree() == 1){ //自由节点
                    wfpNodeUtil.initFreeWfNode(workflowId,isInitOperator,user);
                }else{
                    //如果调模块服务，传递了自定建单模块数据，则初始化为调用方自定义数据
                    String isCusNode = DataTransUtil.null2String(otherParams.get("isCusNode"));
                    List<AddNodeRpcEntity> addNodeRpcEntities = null;
                    if(otherParams.get("addNodeRpcEntities") != null){
                        // The cast is unchecked, so the caller must store a List of
                        // AddNodeRpcEntity under this key; the same holds for the link list below.
                        addNodeRpcEntities = (List<AddNodeRpcEntity>)otherParams.get("addNodeRpcEntities");
                    }
                    if("true".equals(isCusNode) && addNodeRpcEntities != null && addNodeRpcEntities.size() > 0){
                        List<AddNodeLinkRpcEntity> addNodeLinkRpcEntities = null;
                        if(otherParams.get("addNodeLinkRpcEntities") != null){
                            addNodeLinkRpcEntities = (List<AddNodeLinkRpcEntity>)otherParams.get("addNodeLinkRpcEntities");
                        }
                        log.info("kx=====CreatePathCmd创建审批流，初始化自定义节点=="+"workflowId:"+workflowId+"==formId:"+formId+"=="+"userid:"+ user.getUserId()+
                                "==addNodeRpcEntities:"+addNodeRpcEntities+"==addNodeLinkRpcEntities:"+addNodeLinkRpcEntities);
                        wfpNodeUtil.initWfNodeForRpc(workflowId,addNodeRpcEntities, addNodeLinkRpcEntities,user);
                    }else{
                        wfpNodeUtil.initWfNode(workflowId,user);
                    }
                }
                stopWatch.stop();
                logEntity.addLog("kx=====CreatePathCmd==step4初始化节点耗时:"+stopWatch.getLastTaskTimeMillis()+"ms==workflowId:"+workflowId);
            }

            // Uses the constructor's belongType, so a template created with a personal belongType
            // skips this step even though its entity was set to COMPANY.
            if(belongType == WfpBelongType.COMPANY){//初始化密级系统字段权限
                stopWatch.start();
                wfpNodeUtil.initSecLevelSysFieldPermission(workflowId,-1L, WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION,user);
                stopWatch.stop();
                logEntity.addLog("kx=====CreatePathCmd==step4初始化密级耗时:"+stopWatch.getLastTaskTimeMillis()+"ms==workflowId:"+workflowId);
            }

            //记录日志
            stopWatch.start();
            // doWriteLog also sets the type, sub-company, creator and version names on
            // wfpBaseInfoEntity itself, so the hook copy and the create message below both see
            // those names.
            doWriteLog(wfpBaseInfoEntity);
            stopWatch.stop();
            logEntity.addLog("kx=====CreatePathCmd==step5记录日志耗时:"+stopWatch.getLastTaskTimeMillis()+"ms==workflowId:"+workflowId);


            stopWatch.start();
            dataSourceTransactionManager.commit(transactionStatus);
            stopWatch.stop();
            logEntity.addLog("kx=====CreatePathCmd==提交事务耗时:"+stopWatch.getLastTaskTimeMillis()+"ms==workflowId:"+workflowId);


            // The result is filled only after the commit succeeds; the id is read back from the
            // entity.
            resultEntity.setWorkflowId(wfpBaseInfoEntity.getId());
            resultEntity.setRelateFormId(relateFormId);
            resultEntity.setSuccess(true);
            resultEntity.setMsg(SystemEnv.getHtmlLabelName(61453L,"创建成功！"));

        }catch (Exception e){
            // Any failure in the transactional steps returns the full stack trace text as the
            // message, with id -1 and success false.
            String errStr = ExceptionUtil.stackToString(e);
            log.error("Exception:",e);
            resultEntity.setWorkflowId(-1L);
            resultEntity.setSuccess(false);
            resultEntity.setMsg(errStr);
        }finally {
            // Runs on every exit from the try, both after a successful commit and after an
            // exception.
            TransactionUtil.checkRollback(dataSourceTransactionManager,transactionStatus);
        }

        // The hook gets a shallow property copy, so reassigning top-level fields in the hook does
        // not change wfpBaseInfoEntity. A hook exception is only logged and leaves the result
        // successful.
        if (resultEntity.isSuccess() && wfpBaseInfoEntity != null) {
            try{
                stopWatch.start();
                WfpBaseInfoEntity entityTemp = new WfpBaseInfoEntity();
                BeanUtils.copyProperties(wfpBaseInfoEntity,entityTemp);
                commonHookUtil.execute(WfCommonHookSceneEnum.CREATE_PATH, entityTemp);
                stopWatch.stop();
                logEntity.addLog("kx=====CreatePathCmd==执行通用钩子耗时:"+stopWatch.getLastTaskTimeMillis()+"ms");

            }catch (Exception e){
                // Spring's StopWatch throws on start while a task is still running, so it is
                // stopped here to keep the later start() for the message step working.
                if(stopWatch.isRunning()){
                    stopWatch.stop();
                }
                log.info("==kx===CreatePathCmd创建审批流执行钩子异常："+e.toString()+"==entity:"+wfpBaseInfoEntity);
            }
        }

        // Runs after the commit and outside any try, so an exception thrown by sendCreateMsg
        // propagates out of execute even though the data is already saved.
        if (resultEntity.isSuccess()) {
            stopWatch.start();
            workflowPathUtil.sendCreateMsg(wfpBaseInfoEntity,user,wfpRelateFormType);
            stopWatch.stop();
            logEntity.addLog("kx=====CreatePathCmd==发送消息耗时:"+stopWatch.getLastTaskTimeMillis()+"ms");
        }

        // The count is the sum of the timed tasks only, not wall-clock time; for example, steps
        // adding up to 2500 ms trigger the detailed info log.
        logEntity.setCount(stopWatch.getTotalTimeMillis());
        if(logEntity.getCount() > 2000L){
            log.info("kx=====CreatePathCmd总耗时大于2s，详细耗时日志："+logEntity);
        }

        resultEntity.setDetailLog(logEntity.getDetailLog());

        return resultEntity;
    }


    /**
     * Returns false after writing the reason into resultEntity when the user or workflow name is
     * null, the belong type is null or ALL_PERSONAL, or formId is not positive while no form range
     * is chosen. For example, formId 0 without a form range fails. The pay limit is checked only
     * for non-template company paths when checkPay is set.
     */
    private boolean doCheckCanCreate(WfpCreateResultEntity resultEntity,boolean isFormRange) {

        if (user == null || wfpBaseInfoEntity.getWorkflowName() == null || (formId <= 0L && !isFormRange) || belongType == null || belongType == WfpBelongType.ALL_PERSONAL) {
            String msg = "====CreatePathCmd=====创建审批流基本参数异常：user："+user+"==wfpBaseInfoEntity:"+wfpBaseInfoEntity+"==formId:"+formId+"==belongType:"+belongType;
            log.info(msg);
            resultEntity.setMsg(msg);
            return false;
        }

        //检查是否付费
        if(belongType == WfpBelongType.COMPANY && !isTemplate && checkPay){
            if (workflowPathUtil.overMaxFreeSize(user)) {
                String msg = "====CreatePathCmd=====未付费用户，最多只能创建6条团队审批流！ userId:"+user.getUserId() + "   formId:" + formId;
                log.info(msg);
                resultEntity.setMsg(msg);
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a PATH_ADD operation log whose new values are the entity itself, after filling in
     * display names that are not part of the stored row.
     */
    private void doWriteLog(WfpBaseInfoEntity newEntity){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADD);   //小分类
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getWorkflowName() + "");
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79579L,user.getLanguageId(), "添加审批流"));

        // execute already maps non-positive types to -1, so in this flow this branch gives every
        // such path the localized "other" name.
        if(newEntity.getWorkflowType() <= 0){
            newEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634L,user.getLanguageId(),"其它"));
        }else{
            // If no type row is found for the current tenant and module, the numeric id is used as
            // the name, for example "42".
            WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(newEntity.getWorkflowType(),user.getTenantKey(),ModuleUtil.getModule());
            if(typeInfo != null){
                newEntity.setWorkflowTypeName(typeInfo.getTypeName());
            }else{
                newEntity.setWorkflowTypeName(newEntity.getWorkflowType()+"");
            }
        }

        //记录操作日志需要显示类型、文档和系统分权机构名称
        if(newEntity.getSubCompanyId() > 0L){
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(new Long[]{newEntity.getSubCompanyId()}),user.getTenantKey());
            if(format.size() > 0){
                newEntity.setSubCompanyName(format.get(0).getName());
            }
        }

        if(newEntity.getHelpDoc() > 0L){
            // A failure resolving the help document name is only logged, so it never rolls back
            // the creation.
            try{
                workflowPathUtil.setHelpDocName(newEntity,user);
            }catch (Exception e){
                log.info("CreatePathCmd记录日志，获取文档浏览按钮回写异常，docId："+newEntity.getHelpDoc()+"==异常:"+e.toString());
            }
        }

        newEntity.setCreatorName(user.getUserName());

        int versionId = newEntity.getVersionId();
        // A non-positive version is shown as 1, so the version name is always at least "V1";
        // execute always sets the version to 1, giving "V1".
        if(versionId <= 0){
            versionId = 1;
        }
        newEntity.setVersionName("V"+versionId);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity,user);
    }

}
