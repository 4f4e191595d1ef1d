/*
 * Reports, for each requested set code, whether the current tenant already has a stored row for it
 * in the current module. One DAO query fetches all matching rows. The input list is then walked,
 * so the results keep the input order and length.
 */
package com.zalmevel.workflow.list.customset.cmd.applayset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.list.applayset.WflCheckApplaySetResultsDto;
import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.applayset.WflApplaySetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

public class WflCheckApplaySetCmd extends AbstractCommand<List<WflCheckApplaySetResultsDto>> {
    private List<String> setCodes;

    @Resource
    WflApplaySetDao applaySetDao;

    public WflCheckApplaySetCmd(List<String> setCodes, WeaUser user) {
        this.setCodes = setCodes;
        this.user = user;
    }

    @Override
    public List<WflCheckApplaySetResultsDto> execute(CommandContext commandContext) {
        // These are the same four filters the get and save commands use: code list, tenant, module
        // and delete_type 0.
        QueryWrapper<WflApplaySetEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("set_code", setCodes);
        queryWrapper.in("tenant_key", user.getTenantKey());
        queryWrapper.eq("sdk_module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        // A null DAO result counts as no rows, so every code is then reported as not set.
        List<String> settedCodes = Optional.ofNullable(
                applaySetDao.selApplaySet(queryWrapper)
        ).orElse(new ArrayList<>()).stream().map(WflApplaySetEntity::getSetCode).collect(Collectors.toList());
        List<WflCheckApplaySetResultsDto> results = new ArrayList<>();
        // There is one result per input code, duplicates included; for example, input [A, B] with
        // only A stored gives A set and B not set.
        setCodes.forEach(child->{
            WflCheckApplaySetResultsDto checkApplaySetResultsDto = new WflCheckApplaySetResultsDto();
            checkApplaySetResultsDto.setSetCode(child);
            checkApplaySetResultsDto.setSetted(settedCodes.contains(child));
            results.add(checkApplaySetResultsDto);
        });
        return results;
    }
}
