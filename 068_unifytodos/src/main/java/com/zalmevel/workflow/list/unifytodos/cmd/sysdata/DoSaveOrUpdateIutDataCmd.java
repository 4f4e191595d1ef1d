/*
 * Applies one incoming unified to-do message for a single user and request while holding a
 * distributed lock keyed on tenant, system, workflow, request and user. A delete message removes
 * the user's rows from both the to-do and done tables and returns a description of the deletion.
 * Any other message reads the stored rows and then does one of two things: it updates the single
 * stored row in place, or it clears the stored rows and inserts one new row in the to-do or done
 * table. A lock failure, a stale message, an in-place update or any caught error returns null, and
 * once the lock is taken it is released on every path.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysdata;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutDataDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutRequestBaseDao;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoSaveOrUpdateIutDataCmd implements Command<RequestIutDataEntity> {



    @Autowired
    RequestIutRequestBaseDao requestBaseDao;


    @Autowired
    RequestIutDataDao iutDataDao;

    /**
     * Incoming message; it builds the lock key, is passed to every DAO read, update and delete,
     * and fills most fields of the entity built here.
     */
    private RequestIutDataDto iutDataDto;


    public  DoSaveOrUpdateIutDataCmd(RequestIutDataDto iutDataDto){
        this.iutDataDto = iutDataDto;
    }

    private final Logger logger = LoggerFactory.getLogger(DoSaveOrUpdateIutDataCmd.class);

    @Resource
    private DistributionLockInterface distributionLock;

    @Override
    public RequestIutDataEntity execute(CommandContext commandContext) {
        RequestIutDataEntity resultIutDataEntity = null;
        // For example, tenant "t1", system "oa", workflow "wf", request "r9" and user 42 give
        // "t1_oa_wf_r9_42", so only messages for the same user and request contend for one lock.
        String lockKey = iutDataDto.getTenantKey()+"_"+iutDataDto.getSysCode()+"_"+iutDataDto.getWorkflowCode()+"_"+iutDataDto.getRequestCode()+"_"+iutDataDto.getUserMasterId();
        try {
            logger.info("统一待办接收路径数据，开启分布式锁--lockKey：{}", lockKey);
            // If acquiring throws, the method returns null at once and never reaches the finally
            // below, so no unlock is attempted.
            distributionLock.tryLock(lockKey);
        }catch(Exception e){
            logger.error("err", e);
            return resultIutDataEntity;
        }
        try{

            Long mainUserId = iutDataDto.getUserMasterId();
            LocalDateTime now = LocalDateTime.now();
            // Delete type 1 clears both tables for this user and request; the entity built below
            // is only returned, with delete type 1 and the same create and update time, and is not
            // stored by this method.
            if(iutDataDto.getDeleteType() == 1){//为1的情况 删除当前待办已办数据
                // 删除对应待办数据
                iutDataDao.deleteUserIutTodoData(iutDataDto, now);
                // 删除对应已办数据
                iutDataDao.deleteUserIutDoneData(iutDataDto, now);

                //构建返回实体
                RequestIutDataEntity iutDataEntity = new RequestIutDataEntity();
                iutDataEntity.setCid(iutDataDto.getCid());
                iutDataEntity.setSysCode(iutDataDto.getSysCode());
                iutDataEntity.setWorkflowCode(iutDataDto.getWorkflowCode());
                iutDataEntity.setRequestCode(iutDataDto.getRequestCode());
                iutDataEntity.setUserid(iutDataDto.getUserid());
                iutDataEntity.setUserMasterId(mainUserId);
                iutDataEntity.setCreater(iutDataDto.getCreater());
                iutDataEntity.setViewtype(iutDataDto.getViewtype());
                iutDataEntity.setReceivedatetime(iutDataDto.getReceivedatetime());
                iutDataEntity.setOperatedatetime(iutDataDto.getOperatedatetime());
                iutDataEntity.setIsremark(iutDataDto.getIsremark());
                iutDataEntity.setReceivets(iutDataDto.getReceivets());
                iutDataEntity.setCreator(-1L);
                iutDataEntity.setUpdateTime(now);
                iutDataEntity.setCreateTime(now);
                iutDataEntity.setDeleteType(1);
                iutDataEntity.setTenantKey(iutDataDto.getTenantKey());
                iutDataEntity.setModule(iutDataDto.getModule());
                iutDataEntity.setBeAgentUserId(iutDataDto.getBeAgentUserId());
                resultIutDataEntity = iutDataEntity;

            } else {//非1的情况 生成产生对应待办已办数据
                List<RequestIutDataEntity> iutDataEntityList = iutDataDao.getUserIutData(iutDataDto);
                // Only the first stored row is compared; more than one row always ends in the
                // replace branch below.
                RequestIutDataEntity iutDataEntity = CollectionUtils.isEmpty(iutDataEntityList) ? null : iutDataEntityList.get(0);
                logger.info("统一待办接收iutData数据，iutDataDto：{}, 当前是否已存在：{}", JSONObject.toJSONString(iutDataDto), CollectionUtils.isEmpty(iutDataEntityList) ? null : JSONObject.toJSONString(iutDataEntityList));
                // 已有数据比本次接收的更新时 不做处理
                if (iutDataEntity != null && iutDataEntity.getReceivets() > iutDataDto.getReceivets()) {
                    return resultIutDataEntity;
                }

                // Taken together, the isremark tests allow an in-place update only when exactly
                // one row exists, the old and new values sit on the same side of 100, and the new
                // value is not lower. Old 0 and new 2 updates the to-do row, while old 2 and new
                // 0, or old 0 and new 100, go to the replace branch. The update path leaves the
                // result null.
                if (iutDataEntity != null
                        && iutDataEntityList.size() <= 1
                        && (iutDataEntity.getIsremark().intValue() >= 100 || iutDataDto.getIsremark() < 100)
                        && (iutDataEntity.getIsremark() < 100 || iutDataDto.getIsremark() >= 100)
                        && (iutDataEntity.getIsremark().intValue() >= 100 || iutDataDto.getIsremark() >= 100 || iutDataDto.getIsremark().intValue() >= iutDataEntity.getIsremark().intValue())
                        && (iutDataEntity.getIsremark().intValue() < 100 || iutDataDto.getIsremark() < 100 || iutDataDto.getIsremark().intValue() >= iutDataEntity.getIsremark().intValue())) {
                    // isremark <100 为待办 ; >=100 为已办
                    if(iutDataEntity.getIsremark().intValue() < 100){
                        //更新待办信息
                        iutDataDao.updateIutTodoData(iutDataDto, now);
                    } else {
                        //更新已办信息
                        iutDataDao.updateIutDoneData(iutDataDto, now);
                    }
                } else {
                    // 如果待办和已办有多笔数据 那就都删除
                    if(iutDataEntityList.size() > 1 || (iutDataEntity != null && iutDataEntityList.size() == 1 && iutDataEntity.getIsremark().intValue() < 100)){
                        // 删除对应待办数据
                        iutDataDao.deleteUserIutTodoData(iutDataDto, now);
                    }
                    // With several stored rows both tables are cleared, and with one row only the
                    // table holding it is cleared. With no row nothing is deleted and the insert
                    // follows; for example, a stored to-do at 0 and an incoming 100 delete the
                    // to-do row and then insert a done row.
                    if(iutDataEntityList.size() > 1 || (iutDataEntity != null && iutDataEntityList.size() == 1 && iutDataEntity.getIsremark().intValue() >= 100)){
                        // 删除对应已办数据
                        iutDataDao.deleteUserIutDoneData(iutDataDto, now);
                    }

                    // A missing request base record is tolerated, and the system, workflow and
                    // request ids then fall back to -1.
                    RequestIutRequestBaseEntity requestBaseEntity = requestBaseDao.getIutRequestBaseByReqCode(iutDataDto.getSysCode(), iutDataDto.getWorkflowCode(), iutDataDto.getRequestCode(), iutDataDto.getTenantKey(), iutDataDto.getModule());
                    //以上情况 生成新的待办/已办数据
                    RequestIutDataEntity newIutDataEntity = new RequestIutDataEntity();
                    // Each replacement gets a fresh id, so a deleted row's id is never reused.
                    newIutDataEntity.setId(IdGenerator.generate());
                    newIutDataEntity.setCid(iutDataDto.getCid());
                    newIutDataEntity.setSysId(requestBaseEntity == null ? -1L : requestBaseEntity.getSysId());
                    newIutDataEntity.setSysCode(iutDataDto.getSysCode());
                    newIutDataEntity.setWorkflowId(requestBaseEntity == null ? -1L : requestBaseEntity.getWorkflowId());
                    newIutDataEntity.setWorkflowCode(iutDataDto.getWorkflowCode());
                    newIutDataEntity.setRequestId(requestBaseEntity == null ? -1L : requestBaseEntity.getRequestId());
                    newIutDataEntity.setRequestCode(iutDataDto.getRequestCode());
                    newIutDataEntity.setUserid(iutDataDto.getUserid());
                    newIutDataEntity.setUserMasterId(mainUserId);
                    newIutDataEntity.setCreater(iutDataDto.getCreater());
                    newIutDataEntity.setViewtype(iutDataDto.getViewtype());
                    newIutDataEntity.setReceivedatetime(iutDataDto.getReceivedatetime());
                    newIutDataEntity.setOperatedatetime(iutDataDto.getOperatedatetime());
                    newIutDataEntity.setIsremark(iutDataDto.getIsremark());
                    // Keeps the value being replaced, for example 0 when a to-do at 0 becomes done
                    // at 100, or repeats the new value when no row existed.
                    newIutDataEntity.setPreisremark(iutDataEntity == null ? iutDataDto.getIsremark() : iutDataEntity.getIsremark());
                    newIutDataEntity.setIsbereject(iutDataDto.getIsbereject());
                    newIutDataEntity.setNodeName(iutDataDto.getNodeName());
                    newIutDataEntity.setReceivets(iutDataDto.getReceivets());
                    newIutDataEntity.setCreator(-1L);
                    newIutDataEntity.setUpdateTime(now);
                    newIutDataEntity.setCreateTime(now);
                    // Inserted rows are always active, unlike the delete-type-1 entity built in
                    // the delete branch.
                    newIutDataEntity.setDeleteType(0);
                    newIutDataEntity.setTenantKey(iutDataDto.getTenantKey());
                    newIutDataEntity.setModule(iutDataDto.getModule());
                    newIutDataEntity.setBeAgentUserId(iutDataDto.getBeAgentUserId());
                    newIutDataEntity.setNeedWfBack(iutDataDto.getNeedWfBack());
                    newIutDataEntity.setViewDateTime(iutDataDto.getViewDateTime());
                    // isremark <100 为待办 ; >=100 为已办
                    if(newIutDataEntity.getIsremark().intValue() < 100){
                        iutDataDao.addIutTodoData(newIutDataEntity);
                    } else {
                        iutDataDao.addIutDoneData(newIutDataEntity);
                    }
                    // Set only after the insert returns, so a failed insert leaves the result
                    // null.
                    resultIutDataEntity = newIutDataEntity;


                }
            }
        } catch(Exception e){
            // Exceptions from any DAO call are logged and swallowed; the result is assigned last
            // in each branch, so every failure here returns null.
            logger.error("err", e);
            logger.error(e.getMessage());
        } finally {
            logger.info("统一待办接收路径数据解锁--lockKey：{}", lockKey);
            try {
                // An unlock failure is only logged, so the caller still receives the result.
                distributionLock.unLock(lockKey);
            }catch (Exception e){
                logger.error("error", e);
                logger.info("统一待办接收路径数据解锁失败--lockKey：{}", lockKey);
            }
        }

        return resultIutDataEntity;
    }
}
