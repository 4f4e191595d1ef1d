package com.zalmevel.workflow.list.unifytodos.cmd.sysreqbase;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataUpdateTypeEnum;
import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutRequestBaseDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutSysInfoDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutWorkflowDao;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Command that runs once per incoming request DTO; the DTO passed to the constructor is both read
 * and, on the update path, rewritten before it is handed to the DAO.
 */
public class DoSaveOrUpdateIutRequestBaseCmd implements Command<RequestIutRequestBaseEntity> {

    /**
     * Used only on the insert path, to resolve the system id and workflow id for the new base row.
     */
    @Autowired
    RequestIutWorkflowDao workflowDao;

    @Autowired
    RequestIutSysInfoDao sysInfoDao;

    @Autowired
    RequestIutRequestBaseDao requestBaseDao;

    /**
     * Per-command input; the update branch overwrites its title, HTML name and last-comment time,
     * so the caller's object is changed after execute.
     */
    private RequestIutRequestBaseDto requestBaseDto;
    
    /**
     * Serialises concurrent saves of the same request across nodes, keyed by the string built at
     * the start of execute.
     */
    @Resource
    private DistributionLockInterface distributionLock;

    private final Logger logger = LoggerFactory.getLogger(DoSaveOrUpdateIutRequestBaseCmd.class);

    /**
     * The DTO is stored as given; every step of execute assumes it has been set.
     */
    public DoSaveOrUpdateIutRequestBaseCmd(RequestIutRequestBaseDto requestBaseDto) {
        this.requestBaseDto = requestBaseDto;
    }

    /**
     * Example key for tenant "t1", system "oa", workflow "w9", request "r5" is "t1_oa_w9_r5". The
     * module is not part of the key, although the lookup below uses it, so requests that differ
     * only by module share one lock.
     */
    @Override
    public RequestIutRequestBaseEntity execute(CommandContext commandContext) {
    	//分布式锁：同一租户、系统、流程、请求的数据串行处理
    	String lockKey = requestBaseDto.getTenantKey()
                + "_" + requestBaseDto.getSysCode()
                + "_" + requestBaseDto.getWorkflowCode()
                + "_" + requestBaseDto.getRequestCode();
        try {
            logger.info("统一待办接收路径数据，开启分布式锁--lockKey：{}", lockKey);
            // Any exception while locking is caught below and the method returns before the main
            // try block, so the finally block that unlocks does not run for this key.
            distributionLock.tryLock(lockKey);
        }catch (Exception e){
            logger.error("err",e);
            // An entity from the no-arg constructor, with none of the fields this method fills, is
            // the only signal to the caller that locking threw.
            return new RequestIutRequestBaseEntity();
        }
        try{
	        LocalDateTime now = LocalDateTime.now();
	        // Existing rows are matched on system code, workflow code, request code, tenant and
	        // module; null means the insert branch runs.
	        RequestIutRequestBaseEntity iutRequestBaseEntity = requestBaseDao.getIutRequestBaseByReqCode(requestBaseDto.getSysCode(),
	        		requestBaseDto.getWorkflowCode(),
	            requestBaseDto.getRequestCode(),
	            requestBaseDto.getTenantKey(),
	            requestBaseDto.getModule());
	        logger.info("统一待办接收request数据，requestBaseDto：{}, 当前是否已存在：{}",
	            JSONObject.toJSONString(requestBaseDto),
	            iutRequestBaseEntity == null ? null : JSONObject.toJSONString(iutRequestBaseEntity));
	        if (iutRequestBaseEntity != null) {
	            //已存在，更新数据
	            iutRequestBaseEntity.setUpdateType(RequestListBuildDataUpdateTypeEnum.UPDATE);
	            //创建人有变更
	            boolean needUpdateCreaterInfo = false;
	            // Update time is stamped on the entity before the from-init early return, so even
	            // a row that is not rewritten leaves with a fresh time.
	            iutRequestBaseEntity.setUpdateTime(now);
	            // Only a different user id triggers creator re-resolution; an unchanged creator
	            // keeps all stored creator fields as they are.
	            if (!requestBaseDto.getUserid().equals(iutRequestBaseEntity.getUserid())) {
	                //创建人变更
	                needUpdateCreaterInfo = true;
	                //重新获取创建人信息
	                WeaUser creatorNew = OrgUtil.getUser(requestBaseDto.getUserid());
	                iutRequestBaseEntity.setUserid(requestBaseDto.getUserid());
	                // A user lookup counts as found only when it returns the same id that was
	                // asked for; otherwise every creator field falls back to "" or -1.
	                if (creatorNew.getUserId() != null && creatorNew.getUserId().equals(requestBaseDto.getUserid())) {
	                    WeaDepartMent creatorDeptNew = OrgConfig.getDepService().getDepartMentById(DataTransUtil.getLongValue(creatorNew.getDepartMentId()));
	                    WeaJob creatorJobNew = OrgConfig.getJobService().getJobById(DataTransUtil.getLongValue(creatorNew.getJobId()));
	                    WeaSubCompany creatorSubNew = OrgUtil.getUserSubCompany(creatorNew.getUserId());
	                    // Only the first id in the returned main-identity list is used, and an
	                    // empty list leaves the stored master fields untouched on this path.
	                    List<Long> mainCreaterIds = OrgConfig.getUserService().getMainUserIds(Collections.singletonList(creatorNew.getUserId()));
	                    iutRequestBaseEntity.setCreatorcode(creatorNew.getUserMark());
	                    iutRequestBaseEntity.setCreatordept(creatorNew.getDepartMentId());
	                    iutRequestBaseEntity.setCreatordeptname(creatorDeptNew != null ? creatorDeptNew.getDepartMentName() : "");
	                    iutRequestBaseEntity.setCreatorjob(creatorNew.getJobId());
	                    iutRequestBaseEntity.setCreatorjobname(creatorJobNew != null ? creatorJobNew.getJobName() : "");
	                    iutRequestBaseEntity.setCreatorlastname(creatorNew.getUserName());
	                    iutRequestBaseEntity.setCreatorsubcom(creatorSubNew != null ? creatorSubNew.getSubCompanyId() : -1L);
	                    iutRequestBaseEntity.setCreatorsubcomname(creatorSubNew != null ? creatorSubNew.getSubCompanyName() : "");
	                    if(!CollectionUtils.isEmpty(mainCreaterIds)){
	                        Long mainCreaterId = mainCreaterIds.get(0);
	                        WeaUser mainUser = OrgUtil.getUser(mainCreaterId);
	                        WeaSubCompany mainCreaterSubCompany = OrgUtil.getUserSubCompany(mainCreaterId);
	
	                        iutRequestBaseEntity.setCreaterMasterId(mainCreaterId);
	                        iutRequestBaseEntity.setCreaterMasterDeptId(mainUser.getDepartMentId());
	                        iutRequestBaseEntity.setCreaterMasterSubcomId(mainCreaterSubCompany == null ? -1L : mainCreaterSubCompany.getSubCompanyId());
	                        iutRequestBaseEntity.setCreaterMasterJobId(mainUser.getJobId());
	                    }
	                } else {
	                    // Placeholder values for an unknown creator: strings become "" and ids
	                    // become -1, matching the insert path.
	                    iutRequestBaseEntity.setCreatorcode("");
	                    iutRequestBaseEntity.setCreatordept(-1L);
	                    iutRequestBaseEntity.setCreatordeptname("");
	                    iutRequestBaseEntity.setCreatorjob(-1L);
	                    iutRequestBaseEntity.setCreatorjobname("");
	                    iutRequestBaseEntity.setCreatorlastname("");
	                    iutRequestBaseEntity.setCreatorsubcom(-1L);
	                    iutRequestBaseEntity.setCreatorsubcomname("");
	                    iutRequestBaseEntity.setCreaterMasterId(-1L);
	                    iutRequestBaseEntity.setCreaterMasterDeptId(-1L);
	                    iutRequestBaseEntity.setCreaterMasterSubcomId(-1L);
	                    iutRequestBaseEntity.setCreaterMasterJobId(-1L);
	                }
	                requestBaseDao.updateIutTodoDataCreater(requestBaseDto, now);
	                requestBaseDao.updateIutDoneDataCreater(requestBaseDto, now);
	            }
	            // Requests from initialisation stop here, returning the stored entity with only
	            // update type, update time and any creator change applied in memory.
	            if (requestBaseDto.isFromInit()) {
	                //初始化过来的，不论数据model是否有修改，基础表数据不做出更新，直接返回
	                return iutRequestBaseEntity;
	            }
	            // Empty title or HTML name falls back to the request name, e.g. name "Leave" and
	            // title "" yields title "Leave".
	            requestBaseDto.setRequestNameTitle(StringUtils.isEmpty(requestBaseDto.getRequestNameTitle()) ? requestBaseDto.getRequestName() : requestBaseDto.getRequestNameTitle());
	            requestBaseDto.setRequestNameHtml(StringUtils.isEmpty(requestBaseDto.getRequestNameHtml()) ? requestBaseDto.getRequestName() : requestBaseDto.getRequestNameHtml());
	            //兼容处理：最后评论时间只允许更新，不允许清空
	            requestBaseDto.setLastCommentDateTime(iutRequestBaseEntity.getLastCommentDateTime() != null && requestBaseDto.getLastCommentDateTime() != null && iutRequestBaseEntity.getLastCommentDateTime().isAfter(requestBaseDto.getLastCommentDateTime()) ? null : requestBaseDto.getLastCommentDateTime());
	            // The flag tells the DAO whether the creator fields on the entity were replaced
	            // above.
	            requestBaseDao.updateIutRequestBaseInfo(iutRequestBaseEntity, requestBaseDto, needUpdateCreaterInfo);
	        } else {
	            //新数据，组装对象：不存在基础表数据，直接插入
	            //获取流程工作流表数据
	            RequestIutWorkflowEntity workflowEntity = workflowDao.getIutSysWorkflowByWfCode(requestBaseDto.getSysCode(), requestBaseDto.getWorkflowCode(), requestBaseDto.getTenantKey(), requestBaseDto.getModule());
	            //组装工作流基础表新增对象
	            iutRequestBaseEntity = new RequestIutRequestBaseEntity();
	            iutRequestBaseEntity.setRequestCode(requestBaseDto.getRequestCode());
	            iutRequestBaseEntity.setRequestId(IdGenerator.generate());
	            iutRequestBaseEntity.setRequestLevel(requestBaseDto.getRequestLevel());
	            iutRequestBaseEntity.setRequestMark(requestBaseDto.getRequestMark());
	            iutRequestBaseEntity.setRequestName(requestBaseDto.getRequestName());
	            iutRequestBaseEntity.setRequestNameTitle(requestBaseDto.getRequestNameTitle());
	            iutRequestBaseEntity.setRequestNameHtml(requestBaseDto.getRequestNameHtml());
	            iutRequestBaseEntity.setCreatedatetime(requestBaseDto.getCreatedatetime());
	            iutRequestBaseEntity.setFinishdatetime(requestBaseDto.getFinishdatetime());
	            iutRequestBaseEntity.setFlowstatus(requestBaseDto.getFlowstatus());
	            iutRequestBaseEntity.setStatus(requestBaseDto.getStatus());
	            iutRequestBaseEntity.setCurrentNodeName(requestBaseDto.getCurrentNodeName());
	            iutRequestBaseEntity.setUserid(requestBaseDto.getUserid());
	            iutRequestBaseEntity.setSysCode(requestBaseDto.getSysCode());
	            //工作流基础表数据获取，如果数据异常，则写入-1
	            iutRequestBaseEntity.setSysId(workflowEntity == null ? -1L : workflowEntity.getSysId().longValue());
	            iutRequestBaseEntity.setWorkflowCode(requestBaseDto.getWorkflowCode());
	            iutRequestBaseEntity.setWorkflowId(workflowEntity == null ? -1L : workflowEntity.getWorkflowId().longValue());
	            iutRequestBaseEntity.setUpdateTime(now);
	            iutRequestBaseEntity.setCreateTime(now);
	            // Rows created by this push carry -1 as their creator, not the request's user.
	            iutRequestBaseEntity.setCreator(-1L);
	            //删除标识为正常
	            iutRequestBaseEntity.setDeleteType(0);
	            iutRequestBaseEntity.setLastCommentDateTime(requestBaseDto.getLastCommentDateTime());
	            iutRequestBaseEntity.setLastFeedbackOperator(requestBaseDto.getLastFeedbackOperator());
	            // Marks the entity as newly created, in contrast to UPDATE on the other branch.
	            iutRequestBaseEntity.setUpdateType(RequestListBuildDataUpdateTypeEnum.CREATE);
	            //获取用户信息
	            WeaUser creator = OrgUtil.getUser(requestBaseDto.getUserid());
	            logger.info("统一待办推送：拿到的creator:{}, requestBaseDto:{}", JSONObject.toJSONString(creator), JSONObject.toJSONString(requestBaseDto));
	            // Same found-user check as the update path; a mismatch leads to the placeholder
	            // block below.
	            if (creator.getUserId() != null && creator.getUserId().equals(requestBaseDto.getUserid())) {
	                WeaDepartMent creatorDept = OrgConfig.getDepService().getDepartMentById(DataTransUtil.getLongValue(creator.getDepartMentId()));
	                WeaJob creatorJob = OrgConfig.getJobService().getJobById(DataTransUtil.getLongValue(creator.getJobId()));
	                WeaSubCompany creatorSub = OrgUtil.getUserSubCompany(creator.getUserId());
	                List<Long> mainCreaterIds = OrgConfig.getUserService().getMainUserIds(Collections.singletonList(creator.getUserId()));
	                logger.info("统一待办推送：拿到的创建人主身份id：{}",mainCreaterIds);
	                iutRequestBaseEntity.setCreatorcode(creator.getUserMark());
	                iutRequestBaseEntity.setCreatordept(creator.getDepartMentId());
	                iutRequestBaseEntity.setCreatordeptname(creatorDept != null ? creatorDept.getDepartMentName() : "");
	                iutRequestBaseEntity.setCreatorjob(creator.getJobId());
	                iutRequestBaseEntity.setCreatorjobname(creatorJob != null ? creatorJob.getJobName() : "");
	                iutRequestBaseEntity.setCreatorlastname(creator.getUserName());
	                iutRequestBaseEntity.setCreatorsubcom(creatorSub != null ? creatorSub.getSubCompanyId() : -1L);
	                iutRequestBaseEntity.setCreatorsubcomname(creatorSub != null ? creatorSub.getSubCompanyName() : "");
	                // Unlike the update path, an empty main-identity list here sets all four
	                // master fields to -1, so a new row never leaves them unset.
	                if(!CollectionUtils.isEmpty(mainCreaterIds)){
	                    logger.info("统一待办推送：进入主岗位信息判断!");
	                    Long mainCreaterId = mainCreaterIds.get(0);
	                    WeaUser mainUser = OrgUtil.getUser(mainCreaterId);
	                    WeaSubCompany mainCreaterSubCompany = OrgUtil.getUserSubCompany(mainCreaterId);
	                    logger.info("统一待办推送：拿到的分部{}",JSONObject.toJSONString(mainCreaterSubCompany));
	                    iutRequestBaseEntity.setCreaterMasterId(mainCreaterId);
	                    iutRequestBaseEntity.setCreaterMasterDeptId(mainUser.getDepartMentId());
	                    iutRequestBaseEntity.setCreaterMasterSubcomId(mainCreaterSubCompany == null ? -1L:mainCreaterSubCompany.getSubCompanyId());
	                    iutRequestBaseEntity.setCreaterMasterJobId(mainUser.getJobId());
	                }else {
	                    iutRequestBaseEntity.setCreaterMasterId(-1L);
	                    iutRequestBaseEntity.setCreaterMasterDeptId(-1L);
	                    iutRequestBaseEntity.setCreaterMasterSubcomId(-1L);
	                    iutRequestBaseEntity.setCreaterMasterJobId(-1L);
	                }
	            }else {
	                // Unknown creator on insert: every creator and master field gets "" or -1.
	                iutRequestBaseEntity.setCreatorcode("");
	                iutRequestBaseEntity.setCreatordept(-1L);
	                iutRequestBaseEntity.setCreatordeptname("");
	                iutRequestBaseEntity.setCreatorjob(-1L);
	                iutRequestBaseEntity.setCreatorjobname("");
	                iutRequestBaseEntity.setCreatorlastname("");
	                iutRequestBaseEntity.setCreatorsubcom(-1L);
	                iutRequestBaseEntity.setCreatorsubcomname("");
	                iutRequestBaseEntity.setCreaterMasterId(-1L);
	                iutRequestBaseEntity.setCreaterMasterDeptId(-1L);
	                iutRequestBaseEntity.setCreaterMasterSubcomId(-1L);
	                iutRequestBaseEntity.setCreaterMasterJobId(-1L);
	            }
	            iutRequestBaseEntity.setTenantKey(requestBaseDto.getTenantKey());
	            iutRequestBaseEntity.setModule(requestBaseDto.getModule());
	            //兼容处理：如果待办主题或请求名称html是空的话，那么填请求名称
	            iutRequestBaseEntity.setRequestNameTitle(StringUtils.isEmpty(iutRequestBaseEntity.getRequestNameTitle()) ? iutRequestBaseEntity.getRequestName() : iutRequestBaseEntity.getRequestNameTitle());
	            iutRequestBaseEntity.setRequestNameHtml(StringUtils.isEmpty(iutRequestBaseEntity.getRequestNameHtml()) ? iutRequestBaseEntity.getRequestName() : iutRequestBaseEntity.getRequestNameHtml());
	            //数据入库
	            logger.info("统一待办推送：入库数据为：{}", JSONObject.toJSONString(iutRequestBaseEntity));
	            // Insertion comes first so the backfill below refers to a request id that is
	            // already stored.
	            requestBaseDao.addIutRequestBaseInfo(iutRequestBaseEntity);
	            if (!requestBaseDto.isFromInit()) {
	                //更新实时接入数据中没有请求id
	                requestBaseDao.updateIutTodoDataRequestId(iutRequestBaseEntity, now);
	                //已办事宜
	                requestBaseDao.updateIutDoneDataRequestId(iutRequestBaseEntity, now);
	            }
	        }
	        // The finally block still runs after this return, so the lock is released on success
	        // too.
	        return iutRequestBaseEntity;
        }catch (Exception e){
            logger.error("err",e);
            logger.error(e.getMessage());
        }finally {
            logger.info("统一待办接收路径数据解锁--lockKey：{}", lockKey);
            // An unlock failure is logged and swallowed, so it never replaces the value already
            // being returned.
            try{
                distributionLock.unLock(lockKey);
            }catch (Exception e){
                logger.error("error", e);
                logger.info("统一待办接收路径数据解锁失败--lockKey：{}", lockKey);
            }
        }
       
        // Reached only when the main body threw; the caller gets an entity built by the no-arg
        // constructor rather than the exception.
        return new RequestIutRequestBaseEntity();
    }
}
