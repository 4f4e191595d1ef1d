/*
 * Takes a user's candidate request ids for a module and returns those the user may access. Ids
 * missing from getWfcDetails are added first. A rights query then adds ids that pass the security
 * level, share permission SQL and subordinate scope. Any ids still not granted go to the supervise
 * service, and those it maps to true are added. The constructor copies the entity ids into a
 * mutable list that execute shrinks as ids are granted.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.my.api.common.entity.EntityUserDTO;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.services.impl.RequestListSuperviseServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 关注模块权限校验
 */
public class WflAttentionVerifyRightCmd extends AbstractCommand<List<Long>> {

    @Autowired
    ApiRequestListOfAttentionDao requestListOfAttentionDao;
    /**
     * Working copy of the entity ids; removing from it leaves the DTO's own collection unchanged.
     */
    private List<Long> requestIdList;
    private EntityUserDTO dto;
    private String module;

    public WflAttentionVerifyRightCmd(EntityUserDTO dto, String module, WeaUser user) {
        this.user = user;
        this.dto = dto;
        this.module = module;
        this.requestIdList = new ArrayList<>(dto.getEntityId());
    }

    private Logger logger = LoggerFactory.getLogger(WflAttentionVerifyRightCmd.class);

    @Override
    public List<Long> execute(CommandContext commandContext) {
        long allStart = System.currentTimeMillis();
        List<Long> resultList = new ArrayList<>();
        String tenantKey = DataTransUtil.null2String(dto.getTenantKey());
        //存在按requestId进行查询wfc,不存在再进行校验
        if (requestIdList.size() > 0) {
            List<Long> wfcRequestIds = requestListOfAttentionDao.getWfcDetails(requestIdList, tenantKey).stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
            if (requestIdList.size() > wfcRequestIds.size()) {
                //请求id的参数更多, 通过筛选模式
                requestIdList.stream().filter(x -> !wfcRequestIds.contains(x)).forEach(resultList::add);
            }
        }
        String seclevel = "";
        // 判断是否安全级别开启
        if (RequestListSecLevelUtil.secLevelFlag(this.user)) {
            seclevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(this.user));
        }
        //下属范围
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(this.user);
        QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper<>();
        // Unlike the sync command, the security-level condition here uses the t1. prefix.
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, "t1.", this.user);
        queryWrapper.eq("t1.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("t1.module", ModuleType.getModuleType(this.module).getType());
        WorkflowPageUtil.wrapperIn(queryWrapper, "t1.requestid", requestIdList, true);
        // The share permission SQL for the all-flows tab is generated from the wrapper after its
        // tenant, module and id conditions have been added.
        String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapper, "", this.user);

        long sqlStart = System.currentTimeMillis();
        List<RequestListDataVoEntity> oldList = requestListOfAttentionDao.getRequestsRights(queryWrapper, this.user, sharePermissionSql,userList);
        long sqlEnd = System.currentTimeMillis();
        for (RequestListDataVoEntity listDataVoEntity : oldList) {
            resultList.add(Long.valueOf(listDataVoEntity.getRequestid()));
        }
        // Removes granted ids so only undecided ids are sent to the supervise check.
        requestIdList.removeAll(resultList);
        if (!CollectionUtils.isEmpty(requestIdList)) {
            SupervisePermissionReqDto supervisePermissionReqDto = new SupervisePermissionReqDto();
            supervisePermissionReqDto.setUser(this.user);
            supervisePermissionReqDto.setRequestIds(requestIdList);
            Map<Long, Boolean> supervisePermission = ServiceUtil.getService(RequestListSuperviseServiceImpl.class, user).getSupervisePermission(supervisePermissionReqDto);
            for (Long requestId : requestIdList) {
                // An id absent from the returned map counts the same as one mapped to false and is
                // not granted.
                if (supervisePermission.containsKey(requestId) && supervisePermission.get(requestId)) {
                    resultList.add(requestId);
                }
            }
        }
        long superviseEnd = System.currentTimeMillis();
        logger.info("关注模块验权，入参：{}，耗时1:{}，2:{}，总:{}， 共享sql：{}", JSONObject.toJSONString(dto), sqlEnd - sqlStart, superviseEnd - sqlEnd, superviseEnd - allStart, sharePermissionSql);
        // Compares against the size of a fresh copy of the original entity ids; when they differ,
        // the working list after removal holds the denied ids, which are logged.
        if (resultList.size() != new ArrayList<>(dto.getEntityId()).size()) {
            //当存在时,对比两个list, 不存在的id筛选出来
            requestIdList.removeAll(resultList);
            logger.info("关注模块验权，没有权限的requestId集合:{}", requestIdList);
        }
        // Granted ids are in check order: wfc-absent ids, then rights-query rows, then supervise
        // grants.
        return resultList;
    }

}
