package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.util.List;
import java.util.Map;

/**
 * Right-click menus and button permission checks for request views. The typeList parameter of
 * judgeBtnRight has the same type that loadRequestMonitorPermission returns. So a caller can
 * compute the monitor permissions once per request and reuse them across menus.
 * judgeSpecifiedBtnRight returns a yes/no answer for a set of menu types.
 * getSpecifiedOperateMenuByMenuType returns the menu entities themselves for the same inputs.
 */
public interface RequestRightMenuService {

    /**
     * 获取流程右键菜单
     * @param rightMenuParam 获取流程视图右键菜单数据参数
     * @return
     */
    WeaResult<Map<String, Object>> getRightMenu(RequestViewParamEntity rightMenuParam);

    /**
     * 判断按钮权限
     * @param menu            菜单信息
     * @param requestDataParam 流程数据参数
     * @param requestCommon    流程节点信息
     * @param typeList         流程权限
     * @param params           请求参数
     * @param viewParam
     * @return
     */
    boolean judgeBtnRight(WfpNodeMenuEntity menu, RequestUserAuthorityDataEntity requestDataParam, RequestCommonEntity requestCommon, List<RequestMonitorPermissionTypeEnum> typeList, Map<String, Object> params, RequestViewParamEntity viewParam);

    /**
     * 获取创建页面右键菜单
     * @param rightMenuParam
     * @return
     */
    WeaResult<Map<String, Object>> getCreatePageRightMenu(RequestViewParamEntity rightMenuParam);

    /**
     * 获取流程当前用户在指定节点菜单数据
     * @param basicParam
     * @return
     */
    List<WfpNodeMenuEntity> getNodeMenu(WfBaseParamEntity basicParam);

    /**
     * 获取流程管理权限(添加列管、删除列管)
     * @param menuList  菜单列表
     * @param requestId 流程id
     * @return
     */
    List<RequestMonitorPermissionTypeEnum> loadRequestMonitorPermission(List<WfpNodeMenuEntity> menuList, long requestId);

    /**
     * 判断指定按钮权限
     * @param requestDataParam 流程数据参数
     * @param menuTypeList 按钮类型列表
     * @param viewParamEntity 流程视图数据参数
     * @return
     */
    boolean judgeSpecifiedBtnRight(RequestUserAuthorityDataEntity requestDataParam, List<WfpMenuType> menuTypeList, RequestViewParamEntity viewParamEntity);

    /**
     * 获取指定权限的右键菜单
     * @param requestDataParam
     * @param menuTypeList
     * @param viewParamEntity
     * @return
     */
    List<WfpNodeMenuEntity> getSpecifiedOperateMenuByMenuType(RequestUserAuthorityDataEntity requestDataParam, List<WfpMenuType> menuTypeList, RequestViewParamEntity viewParamEntity);

}
