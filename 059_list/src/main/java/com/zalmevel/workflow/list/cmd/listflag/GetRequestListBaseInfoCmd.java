/*
 * Loads list rows for a set of request ids, as seen by one user, and returns them as view
 * entities. A null or empty id list returns a new empty list with no query. Otherwise the query
 * keeps rows with delete_type 0 whose requestid is in the list and whose module equals the current
 * module. The DAO runs it with the user's id and tenant key.
 */
package com.zalmevel.workflow.list.cmd.listflag;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

/**
 * <p>获取列表数据</p>
 */
public class GetRequestListBaseInfoCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    private List<Long> requestIds;

    @Resource
    RequestListOperateBaseDao listOperateBaseDao;

    public GetRequestListBaseInfoCmd(List<Long> requestIds, WeaUser user) {
        this.requestIds = requestIds;
        // user is not declared in this class, so it is the field inherited from AbstractCommand.
        // execute dereferences it, so it must be non-null whenever requestIds is non-empty.
        this.user = user;
    }

    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(requestIds)) {
            return new ArrayList<>();
        }
        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", requestIds, true);
        queryWrapper.eq("module",ModuleUtil.getModule());
        List<RequestListDataEntity> requestListDataEntities = listOperateBaseDao.selectUserTodoDoneDatas(queryWrapper, user.getUserId(), user.getTenantKey());
        // A JSON round trip turns each RequestListDataEntity into a RequestListDataVoEntity,
        // copying fields whose names match. Fields only the VO has stay at their defaults.
        String baseListStr = JSONObject.toJSONString(requestListDataEntities);
        return JSONObject.parseObject(baseListStr, new TypeReference<List<RequestListDataVoEntity>>() {
        });
    }
}
