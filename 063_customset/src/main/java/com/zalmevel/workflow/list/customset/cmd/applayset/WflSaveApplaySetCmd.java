/*
 * Replaces the current tenant's list settings in the current module. Each submitted setting gets a
 * generated id, creator, timestamps, module and tenant. Rows with the same codes are then deleted
 * and the new ones inserted. Afterwards each code's cache entry is removed, so the get command
 * reloads it from the database. Any exception in this flow is logged and returned as false instead
 * of being thrown.
 */
package com.zalmevel.workflow.list.customset.cmd.applayset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetEnum;
import com.zalmevel.workflow.common.dto.list.applayset.WflSaveApplaySetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.operatelog.WflApplaySetLogParamsDto;
import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.applayset.WflApplaySetDao;
import com.zalmevel.workflow.list.customset.util.applayset.ApplaySetLogUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class WflSaveApplaySetCmd extends AbstractCommand<Boolean> {
    private WflSaveApplaySetParamsDto paramsDto;

    @Resource
    WflApplaySetDao applaySetDao;

    @Resource
    BaseCache baseCache;

    public WflSaveApplaySetCmd(WflSaveApplaySetParamsDto paramsDto, WeaUser user){
        this.paramsDto = paramsDto;
        this.user = user;
    }

    private static final Logger logger = LoggerFactory.getLogger(WflSaveApplaySetCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext){
        // Null params or an empty settings list return false with no database or cache work.
        if(paramsDto==null || CollectionUtils.isEmpty(paramsDto.getApplaySets())) return false;
        try {
            int module = ModuleUtil.getModule();
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            // 生成id
            long[] idArr = IdGenerator.generateRangeId(paramsDto.getApplaySets().size());
            AtomicInteger i = new AtomicInteger(0);
            paramsDto.getApplaySets().forEach(child->{
                child.setId(idArr[i.getAndIncrement()]);
                child.setSdkModule(module);
                child.setCreator(user.getUserId());
                child.setCreateTime(currentDate);
                child.setUpdateTime(currentDate);
                child.setTenantKey(user.getTenantKey());
            });

            // A failure while writing the operation log is only logged, so it never stops the
            // save.
            try {
                ApplaySetLogUtil.writeLog(new WflApplaySetLogParamsDto(paramsDto.getApplaySets()), user);
            } catch (Exception e){
                logger.error("列表应用设置，日志记录异常，e", e);
            }

            // 先删掉同编码的
            List<String> saveSetCodes = paramsDto.getApplaySets().stream().map(
                    child->DataTransUtil.null2String(child.getSetCode())
            ).collect(Collectors.toList());
            QueryWrapper<WflApplaySetEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.in("set_code", saveSetCodes);
            queryWrapper.eq("sdk_module", module);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            // Deleting before the insert leaves one live row per code for this tenant and module.
            // Both calls use the same currentDate that was stamped on the new rows.
            applaySetDao.delApplaySet(queryWrapper, currentDate);
            applaySetDao.addApplaySet(paramsDto.getApplaySets());

            // 删除缓存
            paramsDto.getApplaySets().forEach(applaySet->{
                baseCache.del("WORKFLOW_LIST", WflApplaySetEnum.getWflApplaySetCacheKey(applaySet.getSetCode()), user.getTenantKeyLower());
            });
        } catch (Exception e) {
            logger.error("WflSaveApplaySetCmd-err", e);
            return false;
        }
        return true;
    }
}
