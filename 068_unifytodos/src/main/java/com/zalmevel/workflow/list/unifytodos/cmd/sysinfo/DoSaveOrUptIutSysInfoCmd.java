/*
 * Inserts or updates an external system's record while holding a distributed lock on its tenant,
 * code and module. It first takes the lock, then looks up the existing row and builds a fresh
 * entity from the DTO. If no row exists, it inserts one; if the source is "add" and the row
 * exists, it refuses; otherwise it updates unless the call came from initialisation. The lock is
 * released in a finally block, so every outcome after locking passes through the unlock.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysinfo;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutSysInfoDao;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveOrUptIutSysInfoCmd extends AbstractCommand<Boolean> {
    private RequestIutSysInfoDto sysInfoDto;
    private String src;

    @Autowired
    RequestIutSysInfoDao sysInfoDao;
    @Resource
    private DistributionLockInterface distributionLock;

    private static final Logger logger = LoggerFactory.getLogger(DoSaveOrUptIutSysInfoCmd.class);



    public DoSaveOrUptIutSysInfoCmd(RequestIutSysInfoDto sysInfoDto, String src, WeaUser user) {
        this.sysInfoDto = sysInfoDto;
        this.src = src;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // The key uses the same three fields as the lookup below, for example tenant "t1", code
        // "crm" and module "m" give "t1_crm_m".
        String lockKey = sysInfoDto.getTenantKey() + "_" + sysInfoDto.getSysCode() + "_" + sysInfoDto.getModule(); // 集合key
        try {
            logger.info("统一待办接收路径数据，开启分布式锁--lockKey：{}", lockKey);
            distributionLock.tryLock(lockKey);
        } catch (Exception e) {
            logger.error("err", e);
            // This return happens before the try whose finally unlocks, so a failed lock attempt
            // never reaches the unlock call.
            return false;
        }
        try {


        // 查询是否存在 如果存在且是add 提示已经存在
            RequestIutSysInfoEntity sysInfoByCode = sysInfoDao.getSysInfoByCode(sysInfoDto.getSysCode(), sysInfoDto.getTenantKey(), sysInfoDto.getModule());
            RequestIutSysInfoEntity newSysInfoEntity = buildSysInfoEntity();
            // The update time is set before branching, so both the insert and update paths carry
            // it.
            newSysInfoEntity.setUpdateTime(LocalDateTime.now());
            if (sysInfoByCode == null) {
                // 没查询到，新增
                newSysInfoEntity.setSysId(IdGenerator.generate());
                // New rows always get creator -1 rather than an id taken from the command's user.
                newSysInfoEntity.setCreator(-1L);
                newSysInfoEntity.setCreateTime(LocalDateTime.now());
                sysInfoDao.addIutSysInfo(newSysInfoEntity);
            } else if ("add".equals(src)) {
                // 已经存在
                return false;
            } else if (!sysInfoDto.isFromInit()) {
                // 非初始化导致的编辑
                sysInfoDao.updateSysInfoByCode(newSysInfoEntity);
            }
        } catch (Exception e) {
            // Lookup and write errors are logged; the lock is still released and false is
            // returned.
            logger.error("异构系统数据修改异常：", e);
            return false;
        } finally {
            logger.info("统一待办接收路径数据解锁--lockKey：{}", lockKey);
            try {
                // An unlock failure is only logged and does not change the value already chosen by
                // the try block.
                distributionLock.unLock(lockKey);
            } catch (Exception e) {
                logger.error("error", e);
                logger.info("统一待办接收路径数据解锁失败--lockKey：{}", lockKey);
            }
        }
            return true;
    }


    /**
     * Only the descriptive fields are copied from the DTO; the id, creator and times are set by
     * execute.
     */
    private RequestIutSysInfoEntity buildSysInfoEntity() {
        RequestIutSysInfoEntity sysInfoEntity = new RequestIutSysInfoEntity();
        sysInfoEntity.setSysShortName(sysInfoDto.getSysShortName());
        sysInfoEntity.setSysFullName(sysInfoDto.getSysFullName());
        sysInfoEntity.setSysCode(sysInfoDto.getSysCode());
        sysInfoEntity.setTenantKey(sysInfoDto.getTenantKey());
        sysInfoEntity.setShowPc(sysInfoDto.getShowPc());
        sysInfoEntity.setShowM(sysInfoDto.getShowM());
        sysInfoEntity.setDsporder(sysInfoDto.getDsporder());
        sysInfoEntity.setModule(sysInfoDto.getModule());
        return sysInfoEntity;
    }

}
