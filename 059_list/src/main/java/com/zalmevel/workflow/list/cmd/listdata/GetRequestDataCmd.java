/*
 * Loads the base records for a given list of request ids within one tenant, fetches the operator
 * entries for them through RequestListEsDataUtil, and pairs each base record with its own entries
 * in a ProcessFlowDataDetail. execute runs the steps in order: base query, operator lookup, timing
 * log, then assembly in packageResData. An empty or null id list returns at once, with no query.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class GetRequestDataCmd extends AbstractCommand<List<ProcessFlowDataDetail>> {

    private final Logger logger = LoggerFactory.getLogger(GetRequestDataCmd.class);

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    private final String tenantKey;

    private final List<Long> requestIds;

    public GetRequestDataCmd(List<Long> requestIds, WeaUser user, String tenantKey) {
        this.requestIds = requestIds;
        this.user = user;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<ProcessFlowDataDetail> execute(CommandContext commandContext) {
        // 校验是否满足执行条件
        if (CollectionUtils.isEmpty(requestIds)) {
            // Collections.emptyList is immutable, so callers must not add to the result of this
            // early return.
            return Collections.emptyList();
        }
        long start = System.currentTimeMillis();
        // 1、从基本信息服务获取基本信息
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<RequestBaseInfoEntity>();
        WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", requestIds, true);
        // 添加租户key查询条件
        queryWrapper.eq("tenant_key", tenantKey);
        List<RequestBaseInfoEntity> baseInfoList = baseInfoDao.getRequestInfoBatch(queryWrapper);
        // Ids of the base records actually found for the tenant. They are used only to decide
        // whether the operator lookup runs at all.
        List<Long> requestIdList = baseInfoList.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList());
        // Stays null when no base record matched. packageResData then has no records to loop over,
        // so the null list is never read.
        List<OperateEntity> operateEntityList = null;
        // Splits the timing for the log. The first figure covers the base-info query and the
        // second covers the operator lookup.
        long time1 = System.currentTimeMillis();
        if (!CollectionUtils.isEmpty(requestIdList)) {
            // 2、获取操作信息
            operateEntityList =  RequestListEsDataUtil.getOperatorList(requestIds, tenantKey);
        }
        // getCustomSqlSegment logs the WHERE part built from the id and tenant conditions, so a
        // slow or empty result can be matched to its query.
        logger.info("GetRequestDataCmd执行的sql片段: {} ,耗时1:{}, 耗时2：{}", queryWrapper.getCustomSqlSegment(), time1-start, System.currentTimeMillis()-time1);
        // 3、组装返回数据
        return packageResData(baseInfoList, operateEntityList);
    }

    private List<ProcessFlowDataDetail> packageResData(List<RequestBaseInfoEntity> baseInfoList, List<OperateEntity> operateEntityList) {
        List<ProcessFlowDataDetail> resList = new ArrayList<>();
        baseInfoList.forEach(baseInfoItem -> {
            ProcessFlowDataDetail detail = new ProcessFlowDataDetail();
            // 基础信息处理
            if (StringUtils.isEmpty(baseInfoItem.getRequestNameTitle())) {
                baseInfoItem.setRequestNameTitle(baseInfoItem.getRequestName());
            }
            detail.setRequestBaseInfo(baseInfoItem);
            // Scans the whole operator list once for every base record. For example, 3 records and
            // 30 entries take 90 comparisons. A record with no matching entry gets an empty list,
            // not null.
            detail.setOperateLogData(operateEntityList.stream().filter(operateItem -> operateItem.getRequestId() == baseInfoItem.getRequestId()).collect(Collectors.toList()));
            resList.add(detail);
        });
        return resList;
    }

}
