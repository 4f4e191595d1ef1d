/*
 * Builds the base query wrapper that limits a request list to one dimension and tab for a given
 * user. When an initial dimension tab is supplied, the wrapper comes from a factory on alias t1
 * with the delete type: a base wrapper for the share, attention and monitor dimensions, and a
 * user-list wrapper for every other dimension. Otherwise a tab-specific SQL fragment is applied,
 * unless the tab is the dimension's global tab. Share and monitor dimensions then also get the
 * test-data condition.
 */
package com.zalmevel.workflow.list.cmd.api.assist;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RequestListDimensionAssist {

    private RequestListInitDimensionTabEnum initDimensionTab;

    private int tabId;

    private RequestListDimensionEnum dimension;

    private WeaUser user;

    /**
     * Stays 0 when the four-argument constructor is used, and is only passed to the factory on the
     * initial-tab branch.
     */
    private int delete_type = 0;

    /**
     * These dimensions are checked against the assist's own dimension field, not the tab's
     * dimension, when deciding on the test-data condition.
     */
    private static final List<RequestListDimensionEnum> UN_USER_DIMENSION_LIST = new ArrayList<>();

    static {
        UN_USER_DIMENSION_LIST.add(RequestListDimensionEnum.SHARE);
        UN_USER_DIMENSION_LIST.add(RequestListDimensionEnum.MONITOR);
    }

    public RequestListDimensionAssist(RequestListInitDimensionTabEnum initDimensionTab, int tabId, RequestListDimensionEnum dimension, WeaUser user) {
        this.initDimensionTab = initDimensionTab;
        this.tabId = tabId;
        this.dimension = dimension;
        this.user = user;
    }

    public RequestListDimensionAssist(RequestListInitDimensionTabEnum initDimensionTab, int tabId, RequestListDimensionEnum dimension, WeaUser user, int delete_type) {
        this.initDimensionTab = initDimensionTab;
        this.tabId = tabId;
        this.dimension = dimension;
        this.user = user;
        this.delete_type = delete_type;
    }

    public <T> QueryWrapper<T> generateDimensionQueryWrapper() {
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        if (initDimensionTab != null) {
            // 处理节点
            RequestListDimensionEnum dimension = initDimensionTab.getDimension();
            HashMap<String,Object> param = new HashMap<>(4);
            param.put("tabid",initDimensionTab.getTabid());
            // The local dimension comes from the tab and shadows the field, so the tab decides
            // which factory is used; for example, a tab whose dimension is ATTENTION gets the base
            // wrapper.
            if (dimension == RequestListDimensionEnum.SHARE || dimension == RequestListDimensionEnum.ATTENTION || dimension == RequestListDimensionEnum.MONITOR) {
                queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, param, user, "t1", delete_type);
            } else {
                queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, param, user, "t1", delete_type);
            }
        } else {
            // 非全局tab时追加当前tab的条件
            if (tabId != this.dimension.getGlobalTabid()){
                String currentTabSql = RequestListDimensionUtil.getRequestDimensionTabSqlByTabid(this.dimension, tabId, user);
                // An empty fragment makes apply a no-op, which leaves the wrapper with no tab
                // condition.
                queryWrapper.apply(!StringUtils.isEmpty(currentTabSql), currentTabSql);
            }
        }

        // 共享/监控维度特殊处理
        if (UN_USER_DIMENSION_LIST.indexOf(this.dimension) >= 0) {
            // 处理测试数据条件
            RequestListSearchAdUtil.handleTestCondition("t1", queryWrapper, false);
        }

        return queryWrapper;
    }

}
