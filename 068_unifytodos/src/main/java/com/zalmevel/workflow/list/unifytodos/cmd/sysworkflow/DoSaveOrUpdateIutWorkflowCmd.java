/*
 * Saves incoming workflow definitions for the unified to-do list, with one command object for each
 * incoming DTO. Execute takes a distributed lock keyed on tenant, system code and workflow code,
 * then looks up the stored workflow. It either updates that workflow or inserts a new one with a
 * generated id. When a workflow is tied to a system, the request base, to-do and done data are
 * re-pointed by three DAO updates that carry the same id, system fields and timestamp. It returns
 * true on success and false when locking or processing throws, and unlock is attempted whenever
 * the lock call returned without throwing.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysworkflow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutSysInfoDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutWorkflowDao;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveOrUpdateIutWorkflowCmd implements Command<Boolean> {
    @Autowired
    RequestIutWorkflowDao workflowDao;
    @Autowired
    RequestIutSysInfoDao sysInfoDao;
    /**
     * Holds the single DTO this command acts on; it is set once in the constructor and read by
     * every step of execute.
     */
    private RequestIutWorkflowDto workflowDto;
    @Resource
    private DistributionLockInterface distributionLock;
    private final Logger logger = LoggerFactory.getLogger(DoSaveOrUpdateIutWorkflowCmd.class);


    public DoSaveOrUpdateIutWorkflowCmd(RequestIutWorkflowDto workflowDto) {
        this.workflowDto = workflowDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The key joins tenant, system code and workflow code with underscores: tenant t1, system
        // oa and workflow wf9 give t1_oa_wf9. Module is not part of the key, so the same codes in
        // different modules share one lock.
        String lockKey = workflowDto.getTenantKey() + "_" + workflowDto.getSysCode()
                + "_" + workflowDto.getWorkflowCode();
        try {
            logger.info("统一待办接收路径数据，开启分布式锁--lockKey：{}", lockKey);
            distributionLock.tryLock(lockKey);
        } catch (Exception e) {
            logger.error("err", e);
            // This path returns false when taking the lock throws. Nothing has been read or
            // written yet.
            return false;
        }
        try{
            LocalDateTime now = LocalDateTime.now();
            // Looks up by system code, workflow code, tenant and module; a null result sends
            // control to the insert branch.
            RequestIutWorkflowEntity iutWorkflowEntity = workflowDao.getIutSysWorkflowByWfCode(workflowDto.getSysCode(), workflowDto.getWorkflowCode(), workflowDto.getTenantKey(), workflowDto.getModule());
            logger.info("统一待办接收workflow数据，workflowDto：{}, 当前是否已存在：{}", JSONObject.toJSONString(workflowDto), iutWorkflowEntity == null ? null : JSONObject.toJSONString(iutWorkflowEntity));
            if(iutWorkflowEntity != null){ //已存在
                // 后台切换流程类型
                if(!workflowDto.getSysCode().equals(iutWorkflowEntity.getSysCode()) && workflowDto.getModule() > 0) {
                    RequestIutSysInfoEntity sysInfoEntity = sysInfoDao.getSysInfoByCode(workflowDto.getSysCode(), workflowDto.getTenantKey(), workflowDto.getModule());
                    // A missing system record is stored as system id -1 rather than failing the
                    // save.
                    iutWorkflowEntity.setSysId(sysInfoEntity == null ? -1 : sysInfoEntity.getSysId());
                    iutWorkflowEntity.setSysCode(workflowDto.getSysCode());
                    // The entity's system fields are set first, so each of these three updates
                    // writes the new system id and code, with the unchanged workflow id, to the
                    // request base, to-do and done data, all stamped with the same time.
                    workflowDao.updateIutRequestBaseWorkflowId(iutWorkflowEntity.getWorkflowId(), iutWorkflowEntity.getSysId(), iutWorkflowEntity.getSysCode(),
                            iutWorkflowEntity.getWorkflowCode(), now, iutWorkflowEntity.getTenantKey(), iutWorkflowEntity.getModule());
                    workflowDao.updateIutTodoDataWorkflowId(iutWorkflowEntity.getWorkflowId(), iutWorkflowEntity.getSysId(), iutWorkflowEntity.getSysCode(),
                            iutWorkflowEntity.getWorkflowCode(), now, iutWorkflowEntity.getTenantKey(), iutWorkflowEntity.getModule());
                    workflowDao.updateIutDoneDataWorkflowId(iutWorkflowEntity.getWorkflowId(), iutWorkflowEntity.getSysId(), iutWorkflowEntity.getSysCode(),
                            iutWorkflowEntity.getWorkflowCode(), now, iutWorkflowEntity.getTenantKey(), iutWorkflowEntity.getModule());
                }

                iutWorkflowEntity.setUpdateTime(now);
                // Stored workflow info is rewritten for module 0 or for calls not from init; when
                // module is above zero and the call comes from init, only the system switch above
                // writes to the database.
                if(workflowDto.getModule() == 0 || !workflowDto.isFromInit()){
                    workflowDao.updateIutWorkflowInfo(iutWorkflowEntity, workflowDto);
                }

            }else{ //不存在
                RequestIutSysInfoEntity sysInfoEntity = sysInfoDao.getSysInfoByCode(workflowDto.getSysCode(), workflowDto.getTenantKey(), workflowDto.getModule());

                iutWorkflowEntity = new RequestIutWorkflowEntity();
                iutWorkflowEntity.setSysCode(workflowDto.getSysCode());
                iutWorkflowEntity.setSysId(sysInfoEntity == null ? -1 : sysInfoEntity.getSysId());
                iutWorkflowEntity.setWorkflowCode(workflowDto.getWorkflowCode());
                // A fresh id from the generator becomes the workflow id that the later row updates
                // point at.
                iutWorkflowEntity.setWorkflowId(IdGenerator.generate());
                iutWorkflowEntity.setWorkflowName(workflowDto.getWorkflowName());
                iutWorkflowEntity.setUpdateTime(now);
                iutWorkflowEntity.setCreateTime(now);
                // Records created here carry creator -1 and delete type 0.
                iutWorkflowEntity.setCreator(-1L);
                iutWorkflowEntity.setDeleteType(0);
                iutWorkflowEntity.setDsporder(workflowDto.getDsporder());
                iutWorkflowEntity.setIsCancel(workflowDto.getIsCancel());
                iutWorkflowEntity.setTenantKey(workflowDto.getTenantKey());
                iutWorkflowEntity.setModule(workflowDto.getModule());
                // The insert comes before the three updates below, so those rows are re-pointed to
                // an id that has already been written.
                workflowDao.addIutSysWorkflowInfo(iutWorkflowEntity);

                // 只在非初始化下做流程切换配置
                if(!workflowDto.isFromInit()) {
                    //更新request表中sys信息
                    workflowDao.updateIutRequestBaseWorkflowId(iutWorkflowEntity.getWorkflowId(), iutWorkflowEntity.getSysId(),
                            iutWorkflowEntity.getSysCode(), iutWorkflowEntity.getWorkflowCode(), now, iutWorkflowEntity.getTenantKey(), iutWorkflowEntity.getModule());
                    //更新待办表中sys信息
                    workflowDao.updateIutTodoDataWorkflowId(iutWorkflowEntity.getWorkflowId(), iutWorkflowEntity.getSysId(),
                            iutWorkflowEntity.getSysCode(), iutWorkflowEntity.getWorkflowCode(), now, iutWorkflowEntity.getTenantKey(), iutWorkflowEntity.getModule());
                    //更新已办表中sys信息
                    workflowDao.updateIutDoneDataWorkflowId(iutWorkflowEntity.getWorkflowId(), iutWorkflowEntity.getSysId(),
                            iutWorkflowEntity.getSysCode(), iutWorkflowEntity.getWorkflowCode(), now, iutWorkflowEntity.getTenantKey(), iutWorkflowEntity.getModule());
                }
            }
        }catch (Exception e){
            // Failures after locking are logged. The key is then unlocked and false is returned.
            logger.error("err",e);
            logger.error(e.getMessage());
            return false;
        } finally {
            logger.info("统一待办接收路径数据解锁--lockKey：{}", lockKey);
            // Unlock failures are caught here so they cannot replace the method's return value
            // with an exception.
            try {
                distributionLock.unLock(lockKey);
            } catch (Exception e) {
                logger.error("error", e);
                logger.info("统一待办接收路径数据解锁失败--lockKey：{}", lockKey);
            }
        }
        // Reached only when the lookup and all writes finished without throwing.
        return true;
    }
}
