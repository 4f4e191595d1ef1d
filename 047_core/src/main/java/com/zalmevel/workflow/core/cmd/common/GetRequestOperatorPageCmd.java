/*
 * Builds a single-page list of people tied to one workflow request, filtered by the role keywords
 * the caller passes in. It loads the request's base record, asks OperateSelectDao for operator
 * rows when any of the four operator roles is requested, and turns each row with a positive user
 * id into a response entry, tagging the request creator. When "share" is requested it appends the
 * share targets returned by the remote WflRequestShareRest. An empty Page comes back when no roles
 * are given or the request is not found.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.right.DoFindRequestSharerDto;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取操作者分页
 */
public class GetRequestOperatorPageCmd extends AbstractCommand<Page<EntityGroupPersonnelResponse>> {

    private static final Logger logger = LoggerFactory.getLogger(GetRequestOperatorPageCmd.class);

    /**
     * Input state set once by the constructor; the role strings decide which sources execute
     * queries.
     */
    String tenantKey;
    long requestId;
    int pageNum;
    int pageSize;
    List<String> roles;

    @Autowired
    OperateSelectDao operateDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;


    /**
     * The parameter order (tenantKey, roles, requestId, pageNum, pageSize) differs from the field
     * order, so check call sites when adding parameters.
     */
    public GetRequestOperatorPageCmd(String tenantKey, List<String> roles, long requestId, int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.requestId = requestId;
        this.pageSize = pageSize;
        this.tenantKey = tenantKey;
        this.roles = roles;
    }

    @Override
    public Page<EntityGroupPersonnelResponse> execute(CommandContext commandContext) {
        logger.info("GetRequestOperatorPageCmd--In ---,,tenantKey:{},,requestId:{},,pageNum:{},,,pageSize:{},,roles:{}", tenantKey, requestId, pageNum, pageSize, roles);
        // An empty Page is returned as is on both early exits, with no pages, size or total set.
        Page<EntityGroupPersonnelResponse> response = new Page<>();
        if (roles == null || roles.size() == 0) {
            return response;
        }
        // These keywords are exactly the role ids that GetRequestOperatorRoleCmd offers, so a role
        // id renamed there must be renamed here too.
        boolean creator = roles.contains("creator");
        boolean operated = roles.contains("operated");
        boolean unOperated = roles.contains("unOperated");
        boolean current = roles.contains("current");
        boolean share = roles.contains("share");
        logger.info("GetRequestOperatorPageCmd--info ---creator:{},operated:{},unOperated:{},current:{},share:{}", creator, operated, unOperated, current, share);
        // Registers the request id with RequestShardingTableUtil before both DAO reads below, so
        // keep it ahead of them.
        RequestShardingTableUtil.addSharingKey(requestId);

        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId, tenantKey);
        if (byRequestId == null) {
            return response;
        }

        List<OperateEntity> operateEntityList = new ArrayList<>();
        // When only "share" is requested the DAO is skipped and the list stays empty; the creator
        // id is passed so the query can include the creator.
        if (creator || operated || unOperated || current) {
            operateEntityList = operateDao.findOperatorByRequestIdNew(creator, operated, unOperated, current, requestId, tenantKey, byRequestId.getCreator());
        }
        logger.info("GetRequestOperatorPageCmd--info ---,byRequestId.getCreator():{},operateEntityList:{}", byRequestId.getCreator(), operateEntityList.size());
        // Null rows and user ids of zero or below are dropped, so a row with userId 0 never
        // reaches the result.
        List<EntityGroupPersonnelResponse> collect = operateEntityList.stream().filter(Objects::nonNull)
                .filter(e -> e.getUserId() > 0)
                .map(e -> {
                    EntityGroupPersonnelResponse responseEntity = new EntityGroupPersonnelResponse();
                    // Only the entry whose id equals the request creator gets the "creator" role;
                    // every other operator entry has no role set.
                    if (byRequestId.getCreator() == e.getUserId()) {
                        responseEntity.setRole("creator");
                    }
                    responseEntity.setId(e.getUserId());
                    return responseEntity;
                })
                .collect(Collectors.toList());

        // Everything is returned on one page, so pages is fixed at 1.
        response.setPages(1);
        if (share) {
            // The DTO is sent with no fields set, so the lookup is driven only by request id and
            // creator.
            DoFindRequestSharerDto doFindRequestSharerDto = new DoFindRequestSharerDto();

            List<RequestShareTargetEntity> sharerBySource = wflRequestShareRest.getSharerBySource(requestId, byRequestId.getCreator(), doFindRequestSharerDto);
            logger.info("GetRequestOperatorPageCmd--info ---,,shareUserBySource:{}", sharerBySource.size());
            for (RequestShareTargetEntity requestShareTargetEntity : sharerBySource) {
                EntityGroupPersonnelResponse entityGroupPersonnelResponse = new EntityGroupPersonnelResponse();
                int shareType = requestShareTargetEntity.getShareType();
                RequestSharePermissionTargetTypeEnum targetTypeById = RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareType);
                // Personnel targets carry the plain person id, like operator entries; every other
                // target type carries a PermissionShareBean instead and gets no id.
                if (RequestSharePermissionTargetTypeEnum.HRM_RESOURCE == targetTypeById) {
                    entityGroupPersonnelResponse.setId(requestShareTargetEntity.getShareObjId());
                } else {
                    PermissionShareBean permissionShareBean = new PermissionShareBean();
                    entityGroupPersonnelResponse.setPermissionShareBean(permissionShareBean);
                    permissionShareBean.setTargetId(requestShareTargetEntity.getShareObjId());
                    permissionShareBean.setTargetRoleLevel(requestShareTargetEntity.getShareTragetType());
                    permissionShareBean.setTargetStationBsId(DataTransUtil.getLongValue(requestShareTargetEntity.getTargetStationBsId()));
                    permissionShareBean.setTargetType(shareType);
                }
                // Share entries go after the operator entries, and a person found by both sources
                // appears twice.
                collect.add(entityGroupPersonnelResponse);
            }
        }
        logger.info("GetRequestOperatorPageCmd--info ---,,collect.size:{}", collect.size());
        // Size and total both equal the record count, e.g. 3 operators plus 2 share targets gives
        // size 5, total 5, pages 1.
        response.setSize(collect.size());
        response.setTotal(collect.size());
        response.setRecords(collect);
        return response;
    }
}
