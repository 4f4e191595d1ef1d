/*
 * Creates or updates a custom query's base settings and its list of related workflows, after a
 * maintenance-right check. The entity's id decides the path: a non-positive id means insert and a
 * positive id means update, and both paths require a positive related form. generateBaseData
 * stamps audit and tenant fields onto the given entity. generateDetailDataList turns the
 * comma-separated related workflow ids into one detail row each. The saved query id is returned as
 * a string under the key queryId.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.setdetail;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetDetailEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>描述: 自定义查询保存基本信息
 *
 * </p>
 */
public class SaveCustomSetBaseInfoCmd extends AbstractCommand<Map<String, Object>> {
    private CustomQuerySetEntity customQuerySetEntity;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public SaveCustomSetBaseInfoCmd(CustomQuerySetEntity customQuerySetEntity, WeaUser user) {
        this.customQuerySetEntity = customQuerySetEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> results = new HashMap<>();
        // 是否有自定义查询维护权限
        if (!customQuerySetUtil.hasSetRight(user)) {
            // Without the right an empty map is returned, with no queryId key, unlike the "false"
            // value that is returned for invalid input.
            return results;
        }
        if (customQuerySetEntity != null && customQuerySetEntity.getId() <= 0L && customQuerySetEntity.getRelatedForm() > 0) {
            // 新增
            CustomQuerySetEntity baseInfo = generateBaseData(customQuerySetEntity, user);
            // A positive muliId is reused as the new id; otherwise a fresh one is generated, so
            // for example a muliId of 0 leads to IdGenerator.generate().
            baseInfo.setId(baseInfo.getMuliId() > 0 ? baseInfo.getMuliId() : IdGenerator.generate());
            customQueryDao.addSet(baseInfo);
            // 保存关联流程
            List<CustomQuerySetDetailEntity> detailDatas = generateDetailDataList(baseInfo, user, baseInfo.getId());
            // The detail rows are built only after the id is set, so each row points at the new
            // query.
            if (!CollectionUtils.isEmpty(detailDatas)) {
                customQueryDao.addDetailSet(detailDatas);
            }
            results.put("queryId", baseInfo.getId() + "");
        } else if (customQuerySetEntity != null && customQuerySetEntity.getId() > 0 && customQuerySetEntity.getRelatedForm() > 0) {
            // 编辑
            CustomQuerySetEntity baseInfo = generateBaseData(customQuerySetEntity, user);
            // The update also receives whether the tenant is detachable; by this point
            // generateBaseData has already reset the creator, create time and delete type on this
            // entity.
            customQueryDao.updateSet(baseInfo, OrgUtil.isDetachable(user.getTenantKey()));
            // 保存关联流程
            customQueryDao.delDetailData(baseInfo.getId(), LocalDateTime.now(), ModuleUtil.getModule());
            List<CustomQuerySetDetailEntity> detailDatas = generateDetailDataList(baseInfo, user, baseInfo.getId());
            if (!CollectionUtils.isEmpty(detailDatas)) {
                customQueryDao.addDetailSet(detailDatas);
            }
            results.put("queryId", baseInfo.getId() + "");

        } else {
            // Reached for a null entity or a non-positive related form.
            results.put("queryId", "false");
        }
        return results;
    }

    private List<CustomQuerySetDetailEntity> generateDetailDataList(CustomQuerySetEntity customQuerySetEntity, WeaUser user, long queryId) {
        List<CustomQuerySetDetailEntity> detailDatas = new ArrayList<>();
        String relatedWf = customQuerySetEntity.getRelatedWf();
        // A null or empty relatedWf gives no rows, so the caller makes no insert.
        if ("".equals(DataTransUtil.null2String(relatedWf))) {
            return detailDatas;
        }
        String[] allWfIds = relatedWf.split(",");
        // One id range is requested for all rows, and ids are taken as consecutive offsets from
        // its first value; for example, relatedWf "11,12" yields rows with ids ids[0] and ids[0]+1
        // for workflows 11 and 12.
        long[] ids = IdGenerator.generateRangeId(allWfIds.length);
        for (int i = 0; i < allWfIds.length; i++) {
            CustomQuerySetDetailEntity detailEntity = new CustomQuerySetDetailEntity();
            detailEntity.setId(ids[0] + i);
            detailEntity.setQueryId(queryId);
            detailEntity.setRelatedForm(customQuerySetEntity.getRelatedForm());
            detailEntity.setRelatedWF(DataTransUtil.getLongValue(allWfIds[i]));
            // Each row gets delete type 0, like the base entity, and is owned by the user's tenant
            // and user id, with create time and update time both set to now.
            detailEntity.setDeleteType(0);
            detailEntity.setTenantKey(user.getTenantKey());
            detailEntity.setCreator(user.getUserId());
            detailEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            detailEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            detailDatas.add(detailEntity);
        }
        return detailDatas;
    }

    /**
     * Changes and returns the caller's entity rather than a copy, so the stamped fields are also
     * visible through customQuerySetEntity.
     */
    private CustomQuerySetEntity generateBaseData(CustomQuerySetEntity customQuerySetEntity, WeaUser user) {
        customQuerySetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        customQuerySetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        customQuerySetEntity.setCreator(user.getUserId());
        customQuerySetEntity.setDeleteType(0);
        customQuerySetEntity.setTenantKey(user.getTenantKey());
        // A null or non-positive detachOrg is stored as 0.
        customQuerySetEntity.setDetachOrg((customQuerySetEntity.getDetachOrg() != null && customQuerySetEntity.getDetachOrg() > 0) ? customQuerySetEntity.getDetachOrg() : 0L);
        return customQuerySetEntity;
    }
}
