/*
 * Checks for and soft-deletes do-not-disturb statistic rows tied to smart-count settings. Each
 * method turns every setting id into stat codes built from the prefixes 2, 3 and 4, and filters on
 * deleteType 0, statType 1 and the user's tenant key. The check reports whether any row matches,
 * and the removal stamps all matching rows as deleted.
 */
package com.zalmevel.workflow.list.builddata.services.impl.nodisturb;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfRStatEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbWfRStatDao;
import com.zalmevel.workflow.list.builddata.services.nodisturb.WflNoDisturbOperateService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 免打扰统计数据操作
 */
public class WflNoDisturbOperateServiceImpl extends WeaService implements WflNoDisturbOperateService {

    /**
     * DAO for the statistic rows that both methods query and update.
     */
    @Autowired
    private WflNoDisturbWfRStatDao wflNoDisturbWfRStatDao;

    @Override
    public boolean hasNoDisturbSmartCount(List<Long> countSetIds, WeaUser weaUser) {
        // A null list or user returns false before any query is built.
        if (Objects.isNull(countSetIds) || Objects.isNull(weaUser)) {
            return Boolean.FALSE;
        }

        List<String> statCodeList = new ArrayList<>();
        countSetIds.stream().forEach(countSetId -> {
            for (int i = 2; i < 5; i++) {
                // For setting id 7 this adds "[2_7]", "[3_7]" and "[4_7]": three bracketed codes
                // per id.
                statCodeList.add("["+ i + "_" + countSetId + "]");
            }
        });

        LambdaQueryWrapper<WflNoDisturbWfRStatEntity> rStatQueryWrapper = new LambdaQueryWrapper<>();
        // Only rows with deleteType 0 in the user's tenant, with statType 1 and one of the built
        // codes, can count.
        rStatQueryWrapper.eq((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getDeleteType(), 0)
                .eq((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getTenantKey(), weaUser.getTenantKey())
                .eq((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getStatType(), 1)
                .in((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getStatCode(), statCodeList);

        Page page = new Page(1L, 1L);

        // The page built from (1, 1) is passed along with the wrapper; only whether the result is
        // empty is used.
        List<WflNoDisturbWfRStatEntity> wflNoDisturbWfRStatEntities = wflNoDisturbWfRStatDao.selectListByWrapper(page, rStatQueryWrapper);

        // True when at least one matching row comes back.
        return !wflNoDisturbWfRStatEntities.isEmpty();
    }

    @Override
    public boolean removeNoDisturbSmartCount(List<Long> countSetIds, WeaUser weaUser) {
        // Same null guard, so false here means nothing was attempted, not that no rows matched.
        if (Objects.isNull(countSetIds) || Objects.isNull(weaUser)) {
            return Boolean.FALSE;
        }

        List<String> statCodeList = new ArrayList<>();
        countSetIds.stream().forEach(countSetId -> {
            for (int i = 2; i < 5; i++) {
                // For setting id 7 this adds "2_7", "3_7" and "4_7", without brackets.
                statCodeList.add(i + "_" + countSetId);
            }
        });

        // The timestamp is taken once, so every row updated in this call gets the same update
        // time.
        LocalDateTime currDt = LocalDateTime.now();
        LambdaQueryWrapper<WflNoDisturbWfRStatEntity> rStatQueryWrapper = new LambdaQueryWrapper<>();
        rStatQueryWrapper.eq((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getDeleteType(), 0)
                .eq((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getTenantKey(), weaUser.getTenantKey())
                .eq((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getStatType(), 1)
                .in((SFunction<WflNoDisturbWfRStatEntity, Object>) statEntity -> statEntity.getStatCode(), statCodeList);

        // Update template: deleteType 3 and the timestamp are the values written to matched rows.
        // Because the wrapper requires deleteType 0, rows already marked are not matched again.
        WflNoDisturbWfRStatEntity wfRStatEntity = new WflNoDisturbWfRStatEntity();
        wfRStatEntity.setDeleteType(3);
        wfRStatEntity.setUpdateTime(currDt);

        wflNoDisturbWfRStatDao.updateByWrapper(wfRStatEntity, rStatQueryWrapper);

        // True whenever both arguments are non-null, however many rows the update changed,
        // including none.
        return Boolean.TRUE;
    }
}
