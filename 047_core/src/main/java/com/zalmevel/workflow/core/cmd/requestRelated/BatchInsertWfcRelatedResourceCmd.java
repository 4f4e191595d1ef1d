/*
 * Syncs the related resources stored for each request with the given DTO list, inside the calling
 * user's tenant. The input is grouped by request id, and the live rows for those requests are
 * loaded page by page. Then, per request, resource ids that are not yet stored are queued for
 * insert, and stored ids missing from the input are soft-deleted at once. All queued inserts are
 * written after the loop in chunks of 1000. Invalid input returns false; otherwise the result is
 * true.
 */
package com.zalmevel.workflow.core.cmd.requestRelated;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.PageUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.dto.core.WfcRelatedResourceDto;
import com.zalmevel.workflow.common.dto.core.WfcRelatedResourceQueryDto;
import com.zalmevel.workflow.common.entity.core.flow.WfcRelatedResourceEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.WfcRelatedResourceDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchInsertWfcRelatedResourceCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WfcRelatedResourceDao wfcRelatedResourceDao;

    private List<WfcRelatedResourceDto> resourceDtos;

    private WeaUser weaUser;

    private static final Logger logger = LoggerFactory.getLogger(BatchInsertWfcRelatedResourceCmd.class);

    public BatchInsertWfcRelatedResourceCmd(List<WfcRelatedResourceDto> resourceDtos, WeaUser weaUser) {
        this.resourceDtos = resourceDtos;
        this.weaUser = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long startDt = System.currentTimeMillis();
        // The list, the user and the tenant key must all be non-empty; if not, it returns false
        // before any database access.
        if (ObjectUtil.isEmpty(this.resourceDtos)
            || ObjectUtil.isEmpty(this.weaUser)
            || ObjectUtil.isEmpty(this.weaUser.getTenantKey())) {
            logger.warn("batchInsertWfcRelatedResource 失败: {}", "invalid params!");
            return false;
        }
        // DTOs with a null request id are dropped. If every DTO lacks one, the map is empty and
        // the command returns false.
        Map<Long, List<WfcRelatedResourceDto>> relResourceGroupByReqId = resourceDtos.stream().filter(item -> {
            return item.getRequestId() != null;
        }).collect(Collectors.groupingBy(WfcRelatedResourceDto::getRequestId));
        if (ObjectUtil.isEmpty(relResourceGroupByReqId)) {
            logger.warn("batchInsertWfcRelatedResource 失败: {}", "Params Is Empty!");
            return false;
        }
        logger.info("传递的参数数据：{}", JSONUtil.toJsonStr(resourceDtos));
        // delete_type 0 selects live rows only. Ordering by id keeps the pages stable across the
        // separate selectPage calls.
        QueryWrapper<WfcRelatedResourceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", this.weaUser.getTenantKey());
        queryWrapper.in("request_id", relResourceGroupByReqId.keySet());
        queryWrapper.orderByAsc("id");
        long pageSize = 500;
        long pageNum = 1;

        Page<WfcRelatedResourceEntity> page = new Page<>(1, pageSize);
        List<WfcRelatedResourceEntity> resourceEntityList = new ArrayList<>();
        long oneSelectNum;
        // Reading stops at the first page with fewer than 500 rows, or after page 100, so at most
        // 50,000 existing rows are loaded. For example, 1,200 rows come back as 500, 500 and 200,
        // and the loop ends after page 3.
        do {
            page.setCurrent(pageNum);
            Page<WfcRelatedResourceEntity> resourceEntityPage = wfcRelatedResourceDao.selectPage(page, queryWrapper);
            oneSelectNum = resourceEntityPage.getRecords().size();
            if(oneSelectNum > 0){
                resourceEntityList.addAll(resourceEntityPage.getRecords());
            }
            pageNum += 1;
        } while (pageNum <= 100 && oneSelectNum == pageSize);
        Map<Long, List<WfcRelatedResourceEntity>> existRecords = resourceEntityList.stream()
            .collect(Collectors.groupingBy(WfcRelatedResourceEntity::getRequestId));

        List<WfcRelatedResourceEntity> insertDomainList = new ArrayList<>();
        // One timestamp is shared by every insert and soft-delete in this run.
        LocalDateTime currDt = LocalDateTime.now();
        int deleteNum = 0;
        for (Map.Entry<Long, List<WfcRelatedResourceDto>> entry : relResourceGroupByReqId.entrySet()) {
            List<Long> deleteResourceIdList = new ArrayList<>();
            List<WfcRelatedResourceDto> targetDtos = entry.getValue();

            List<WfcRelatedResourceDto> needInsertList = new ArrayList<>();
            // Stored ids not in the input are deleted, and input ids not stored are inserted. For
            // example, stored {1,2,3} and input {2,4} insert 4 and delete 1 and 3.
            if (existRecords.containsKey(entry.getKey())) {
                List<Long> existsResourceIds = existRecords.get(entry.getKey())
                    .stream().map(WfcRelatedResourceEntity::getResourceId).collect(Collectors.toList());
                needInsertList = targetDtos.stream()
                    .filter(item -> !existsResourceIds.contains(item.getResourceId()))
                    .collect(Collectors.toList());

                List<Long> targetResourceIds = targetDtos.stream()
                    .map(WfcRelatedResourceDto::getResourceId).collect(Collectors.toList());
                List<Long> diffResourceIds = existsResourceIds.stream()
                    .filter(item -> !targetResourceIds.contains(item)).collect(Collectors.toList());
                if (ObjectUtil.isNotEmpty(diffResourceIds)) {
                    deleteResourceIdList.addAll(diffResourceIds);
                }
            } else {
                // With no live rows for this request, every input DTO is a candidate for insert.
                needInsertList = targetDtos;
            }
            // Repeated resource ids within one request's input collapse to their first occurrence,
            // so each id is inserted once.
            Set<Long> seenResourceIds = new HashSet<>();
            needInsertList = needInsertList.stream()
                .filter(item -> seenResourceIds.add(item.getResourceId()))
                .collect(Collectors.toList());
            if (ObjectUtil.isNotEmpty(needInsertList)) {
                // The ids are taken as consecutive values starting from the first element of the
                // returned range.
                long[] idRangeArr = IdGenerator.generateRangeId(needInsertList.size());
                for (int i = 0; i < needInsertList.size(); i++) {
                    WfcRelatedResourceEntity insertDomain = new WfcRelatedResourceEntity();
                    insertDomain.setId(idRangeArr[0] + i);
                    insertDomain.setRequestId(needInsertList.get(i).getRequestId());
                    insertDomain.setResourceType((needInsertList.get(i).getResourceType()));
                    insertDomain.setResourceId(needInsertList.get(i).getResourceId());
                    insertDomain.setResourceOwner(needInsertList.get(i).getResourceOwner());
                    insertDomain.setCreateTime(currDt);
                    insertDomain.setUpdateTime(currDt);
                    // The creator and the tenant come from the calling user, not from the DTO.
                    insertDomain.setCreator(this.weaUser.getUserId());
                    insertDomain.setDeleteType(0);
                    insertDomain.setTenantKey(this.weaUser.getTenantKey());

                    insertDomainList.add(insertDomain);
                }
            }

            if (ObjectUtil.isNotEmpty(deleteResourceIdList)) {
                // 对待删除的资源id去重
                deleteResourceIdList = deleteResourceIdList.stream().distinct().collect(Collectors.toList());
                // deleteNum sums the distinct ids per request and is used only in the final log
                // line.
                deleteNum += deleteResourceIdList.size();
                WfcRelatedResourceQueryDto updateDomain = new WfcRelatedResourceQueryDto();
                updateDomain.setUpdateTime(currDt);
                // Delete type 3 marks the rows as removed instead of erasing them. The update is
                // limited to these resource ids within this request and tenant, and it runs inside
                // the loop, before any insert is written.
                updateDomain.setDeleteType(3);
                WfcRelatedResourceQueryDto conditionDomain = new WfcRelatedResourceQueryDto();
                conditionDomain.setResourceIds(deleteResourceIdList);
                conditionDomain.setTenantKey(this.weaUser.getTenantKey());
                conditionDomain.setRequestId(entry.getKey());
                wfcRelatedResourceDao.updateDomainByCondition(updateDomain, conditionDomain);
            }
        }
        if (ObjectUtil.isNotEmpty(insertDomainList)) {
            // Inserts are split into slices of up to 1000. For example, 2,350 rows give totalPage
            // 3 and the slices [0,1000), [1000,2000) and [2000,2350).
            int totalPage = PageUtil.totalPage(insertDomainList.size(), 1000);
            for (int i = 1; i <= totalPage; i++) {
                int endIndex = Math.min(insertDomainList.size(), i * 1000);
                List<WfcRelatedResourceEntity> subInsertDomainList = insertDomainList.subList((i - 1) * 1000, endIndex);
                if (ObjectUtil.isNotEmpty(subInsertDomainList)) {
                    wfcRelatedResourceDao.insertBatchDomain(subInsertDomainList);
                }
            }

        }
        logger.info(">>> 本次变更共插入：{}， 共删除资源：{}, 总耗时：{}"
            , insertDomainList.size(), deleteNum, System.currentTimeMillis() - startDt);

        // The result is true whenever the input passed validation, even if nothing was inserted or
        // deleted.
        return true;
    }
}
