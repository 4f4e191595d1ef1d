/*
 * Reads the timer scan frequency across every data source, using 60 when none is configured and
 * never returning less than 5.
 */
package com.zalmevel.workflow.pathdef.applyset.util.base;

import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetMinPlanScanFrequencyUtil {
    @Autowired
    BaseSetDao baseSetDao;

    /**
     * 获取定时器扫描频率，未配置时默认 60，最小值不低于 5
     */
    public int getMinPlanScanFrequency() {
        // 设置允许对所有库进行查询
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        // The routing thread-local is set before the query so that sharding sends it to all data
        // sources.
        Integer minPlanScanFrequency = baseSetDao.getMinPlanScanFrequency(ModuleUtil.getModule());
        if (minPlanScanFrequency == null) {
            return 60;
        }else {
            // For example, a stored 3 gives 5 and a stored 10 gives 10.
            return Math.max(minPlanScanFrequency, 5);
        }
    }
}
