package com.zalmevel.workflow.list.synctable.cmd.callback;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.list.listdata.WflGetOrginUserDataParamsDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description:待办数据获取
 **/
public class WflSycnGetTodoDataCmd extends AbstractCommand<List<RequestListDataEntity>> {

    /**
     * Holds the tenant, request ids, user master ids and paging; read only in execute.
     */
    private WflGetOrginUserDataParamsDto paramsDto;

    public WflSycnGetTodoDataCmd(WflGetOrginUserDataParamsDto paramsDto) {
        this.paramsDto = paramsDto;
    }

    @Resource
    WfcOperateTodoDao todoDao;

    @Override
    public List<RequestListDataEntity> execute(CommandContext commandContext) {

        //入参检查,如果为空,则返回空集合
        if (paramsDto == null || StringUtils.isEmpty(paramsDto.getTenantKey()) || CollectionUtils.isEmpty(paramsDto.getRequestIds()) || CollectionUtils.isEmpty(paramsDto.getUserMasterIds()) || paramsDto.getPageNo() <= 0 || paramsDto.getPageSize() <= 0) {
            // A null DTO, an empty tenant or id list, or a page number or size below 1 returns an
            // empty list without querying.
            return new ArrayList<>();
        }

        //查询条件组装待办
        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
        // Both id filters go through WorkflowPageUtil.wrapperIn, so a row must match a listed
        // request id and a listed user master id.
        WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", paramsDto.getRequestIds());
        WorkflowPageUtil.wrapperIn(queryWrapper, "user_master_id", paramsDto.getUserMasterIds());
        queryWrapper.eq("tenant_key", paramsDto.getTenantKey());
        queryWrapper.eq("delete_type", 0);

        //进行查询 , 组装返回参数
        Page<RequestListDataEntity> page = new Page<>(paramsDto.getPageNo(), paramsDto.getPageSize());

        // Page number and size from the DTO bound which rows the DAO returns.
        return todoDao.selTodoDataByCondition(page, queryWrapper);
    }
}
