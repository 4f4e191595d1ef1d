package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.util.Map;

/**
 * 传阅相关接口
 *
 */
public interface RequestCirculateService {

    /**
     * 获取传阅操作界面上需要的参数
     *
     * @param requestParam
     * @return
     */
    CirculateConfigEntity getCirculateConfig(RequestBaseParamEntity requestParam);

    /**
     * 生成传阅
     *
     * @param requestParam
     * @return
     */
    RequestOperationResultEntity doCirculate(RequestCirculateParamEntity requestParam);

    /**
     * 流程收回的高级搜索
     *
     * @param requestParam
     * @return
     */
    WeaSearchCondition getCirculateBackSearchAd(Map<String, Object> requestParam);

    /**
     * 流程收回界面，显示传阅信息
     *
     * @param requestParam
     * @return
     */
    WeaTable getCirculateBackListData(Map<String, Object> requestParam);

    /**
     * 执行流程回收
     *
     * @param requestParam
     * @return
     */
    RequestOperationResultEntity doCirculateBack(CirculateBackParamEntity requestParam);

    /**
     * 判断当前按钮是否有权限使用
     *
     * @param weaBtn      当前按钮
     * @param runInfo     当前流程权限信息
     * @param requestInfo 流程基础信息
     * @param extraParam  额外的参数
     * @return true：当前按钮可用；false：当前按钮不可用
     */
    public boolean judgeCirculateBtnRight(WfpNodeMenuEntity weaBtn, RequestUserAuthorityDataEntity runInfo, RequestCommonEntity requestInfo, Map<String, Object> extraParam);
}
