/*
 * Returns one page of requests whose id is above a given id, within a tenant and sorted by
 * ascending id. Each request is paired with its operator entries. buildQueryWrappers puts the
 * bound, tenant, order and a raw LIMIT clause into the query. execute loads that page, fetches
 * operator entries only for the ids on it, and packageResData joins them by request id. Null page
 * arguments are replaced by defaults and written back into the fields.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 描述:
 * 按requestId分页获取列表基础+处理相关数据
 */
public class GetRequestDataPageCmd extends AbstractCommand<List<ProcessFlowDataDetail>> {

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    /**
     * An exclusive lower bound on requestid. When it is null, the query starts from the lowest id.
     */
    private Long requestId;

    /**
     * A zero-based page index. The row offset is pageNum * pageSize, counted after the requestid
     * bound has been applied.
     */
    private Integer pageNum;

    private Integer pageSize;

    private String tenantKey;

    private final Logger logger = LoggerFactory.getLogger(GetRequestDataPageCmd.class);

    public GetRequestDataPageCmd(Long requestId, WeaUser user, Integer pageNum, Integer pageSize, String tenantKey) {
        this.requestId = requestId;
        this.user = user;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<ProcessFlowDataDetail> execute(CommandContext commandContext) {

        long start = System.currentTimeMillis();
        logger.info("接收的参数requestId：{},tenantKey:{},current:{},size:{}", requestId, tenantKey, pageNum, pageSize);
        // 1、从基本信息服务获取基本信息
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = buildQueryWrappers();
        List<RequestBaseInfoEntity> baseInfoList = baseInfoDao.findDataPageByRequestIds(queryWrapper);
        List<Long> requestIdList = baseInfoList.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList());
        logger.info("requestIdList:{}", StringUtils.join(requestIdList, ","));
        // Stays null when the page is empty. In that case packageResData has no records to
        // iterate, so the null is never used.
        List<OperateEntity> operatorList = null;
        long time1 = System.currentTimeMillis();
        if (!CollectionUtils.isEmpty(requestIdList)) {
            // 2、获取操作信息
            operatorList = RequestListEsDataUtil.getOperatorList(requestIdList, tenantKey);
        }
        logger.info("GetRequestDataPageCmd执行的sql片段: {} ,耗时1:{}, 耗时2：{}", queryWrapper.getCustomSqlSegment(), time1-start, System.currentTimeMillis()-time1);
        // 3、组装返回数据
        return packageResData(baseInfoList, operatorList);
    }

    private List<ProcessFlowDataDetail> packageResData(List<RequestBaseInfoEntity> baseInfoList, List<OperateEntity> operatorList) {
        List<ProcessFlowDataDetail> resList = new ArrayList<>();
        baseInfoList.forEach(baseInfoItem -> {
            ProcessFlowDataDetail detail = new ProcessFlowDataDetail();
            detail.setRequestBaseInfo(baseInfoItem);
            // Joins entries to records by request id. Unlike GetRequestDataCmd, an empty title is
            // not replaced by the request name here.
            detail.setOperateLogData(operatorList.stream().filter(operateItem -> operateItem.getRequestId() == baseInfoItem.getRequestId()).collect(Collectors.toList()));
            resList.add(detail);
        });
        return resList;
    }

    private QueryWrapper<RequestBaseInfoEntity> buildQueryWrappers() {
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        // Spring's isEmpty(Object) is true only for null or "". For a Long, that means the bound
        // is applied whenever requestId is not null.
        if (!org.springframework.util.StringUtils.isEmpty(requestId)) {
            queryWrapper.gt("requestid", requestId);
        }
        // When tenantKey is null or empty, no tenant condition is added, and the page is drawn
        // from rows of every tenant.
        if (!org.springframework.util.StringUtils.isEmpty(tenantKey)) {
            // 添加租户key查询条件
            queryWrapper.eq("tenant_key", tenantKey);
        }
        // A fixed ascending order keeps the offset pages stable between calls. It also makes the
        // last id on a page usable as the next requestId bound.
        queryWrapper.orderByAsc("requestid");
        // Defaults are 0 and 10, so both nulls give "limit 0,10". Because the defaults are
        // assigned back to the fields, a second build reuses them.
        pageNum = Optional.ofNullable(pageNum).orElse(0);
        pageSize = Optional.ofNullable(pageSize).orElse(10);
        // last() appends raw SQL after the rest of the query. For example, pageNum 2 and pageSize
        // 10 give "limit 20,10": skip 20 rows and take 10.
        queryWrapper.last("limit " + pageNum * pageSize + "," + pageSize);
        return queryWrapper;
    }


}
