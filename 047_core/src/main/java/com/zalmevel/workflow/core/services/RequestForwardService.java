package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.ForwardConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.util.Map;

/**
 * 转发
 */
public interface RequestForwardService {

    /**
     * 获取流程转发配置
     * @param baseParam 流程数据参数
     * @return
     */
    public ForwardConfigEntity getForwardConfig(RequestBaseParamEntity baseParam);

    /**
     * 获取流程转发人员范围配置
     * @param  baseParam 流程数据参数
     * @return
     */
    public ForwardConfigEntity getReceiverAllowAllConfig(RequestBaseParamEntity baseParam);

    /**
     * 转发
     * @param  params  请求参数
     * @return
     */
    public RequestOperationResultEntity doForward(RequestForwardParamEntity params);

    /**
     * 批量转发
     * @param  params 请求参数
     * @return
     */
    public Map<String, Object> batchForward(RequestForwardParamEntity params);

    /**
     * 多流程转发
     * @param forwardParam 转发参数
     * @param reqCommonAttrs
     * @return
     */
    RequestOperationResultEntity forwardSingle4Batch(RequestForwardParamEntity forwardParam, Map<Long, RequestBaseInfoEntity> reqCommonAttrs);

    /**
     * 取回流程转发
     * @param backParam 参数
     * @return
     */
    public RequestOperationResultEntity doForwardBack(CirculateBackParamEntity backParam);

    /**
     * 获取转发列表高级搜索
     * @param params 请求参数
     * @return
     */
    public WeaSearchCondition getForwardBackSearchAd(Map<String, Object> params);

    /**
     * 获取流程转发列表总数
     * @param params 请求参数
     * @return
     */
    public Map<String, Object> getForwardBackListTotal(Map<String, Object> params);

    /**
     * 获取流程转发列表数据
     * @param params 请求参数
     * @return
     */
    public WeaTable getForwardBackListData(Map<String, Object> params);


    /**
     * 判断流程转发权限
     * @param requestId
     * @param user
     */
    boolean verifyForwardRight(Long requestId, WeaUser user);

    /**
     * 判断流程转发权限
     * @param requestDataEntity
     * @param user
     */
    boolean verifyForwardRight(RequestUserAuthorityDataEntity requestDataEntity, WeaUser user);

    /**
     * 判断流程转发权限
     * @param menu               权限数据
     * @param requestDataEntity  流程数据
     * @param requestCommon      流程节点
     * @param params             请求参数
     * @return
     */
    boolean judgeForwardBtnRight(WfpNodeMenuEntity menu, RequestUserAuthorityDataEntity requestDataEntity, RequestCommonEntity requestCommon, Map<String, Object> params);





}
