/*
 * Builds, for one page of request-list rows, the row operation buttons, their per-row permissions
 * and the checkbox permissions, and returns them together in one WeaTableAsyncPermission.
 * executionProcess is a fixed sequence: the subclass supplies the raw operation enum list, the
 * back-end hook for scene WflGetListRowOperateAfter receives it, and the hook's returned list
 * feeds getOperates and getDataOperatesPermission. getCheckBoxPermission runs last. Subclass
 * constructors must set listDatas, and optionally batchOptType, before this runs, because a
 * non-null batchOptType skips the per-row permission step.
 */
package com.zalmevel.workflow.list.cmd.listcheck;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 抽象类--获取数据对应操作按钮和权限的后台处理
 * </p>
 */
public abstract class AbstractRequestListCheckCmd<T> extends AbstractListCmd<WeaTableAsyncPermission> {

    /**
     * 列表具体数据
     */
    List<T> listDatas;


    /**
     * 返回结果
     */
    protected WeaTableAsyncPermission asyncPermission= new WeaTableAsyncPermission();

    /**
     * 批量操作类型
     */
    protected RequestListBatchOptTypeEnum batchOptType;

    // 处理后台钩子1
    @Autowired
    WfCommonBackHookUtil<List<RequestListOperateEnum>> wfCommonBackHookUtil;

    private static final Logger logger = LoggerFactory.getLogger(AbstractRequestListCheckCmd.class);

    /**
     * Writes into the asyncPermission field created with the object and returns that same
     * instance, so a second call on one command overwrites the earlier result instead of building
     * a new one.
     */
    @Override
    public WeaTableAsyncPermission executionProcess() {
        // 获取原始的listOperateEnumList
        List<RequestListOperateEnum> orginlistOperateEnumList = getOperateEnumList();

        // The list is logged as JSON at warn level both before and after the hook, so the two logs
        // can be compared to see what the hook changed.
        logger.warn("原始check:{}", JSONObject.toJSONString(orginlistOperateEnumList));

        // 二开over ,获取最终listOperateEnumList
        /********************执行钩子1*******************/
        List<RequestListOperateEnum> listOperateEnumList =
                wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflGetListRowOperateAfter, orginlistOperateEnumList);

        logger.warn("二开逻辑执行后check:{}", JSONObject.toJSONString(listOperateEnumList));


        // The hook's returned list, not the original one, decides which buttons are built here and
        // which are checked below.
        asyncPermission.setOperates(getOperates(listOperateEnumList));

        // 列表操作按钮权限
        if (batchOptType == null) {    // 非批量情况下才会权限计算
            // This setter runs only when batchOptType is null, so in batch mode the returned
            // object gets no per-row operate permissions from this method.
            asyncPermission.setOperatesPermission(getDataOperatesPermission(listOperateEnumList));
        }
        // 列表复选框权限
        asyncPermission.setCheckBoxPermission(getCheckBoxPermission());

        // The same object also holds the checkbox permissions, which are set in both batch and
        // non-batch mode.
        return asyncPermission;
    }

    /**
     * 由各种维度的子类完成逻辑
     *
     * @return
     */
    public abstract List<RequestListOperateEnum> getOperateEnumList();

    /**
     * 获取数据操作按钮
     *
     * @param listOperateEnumList
     */
    public abstract List<WeaTableOperate> getOperates(List<RequestListOperateEnum> listOperateEnumList);

    /**
     * 获取数据操作按钮权限
     *
     * @param listOperateEnumList
     */
    public abstract List<List<Permission>> getDataOperatesPermission(List<RequestListOperateEnum> listOperateEnumList);

    /**
     * 获取数据允许操作的权限
     *
     */
    public abstract List<Permission> getCheckBoxPermission();
}
