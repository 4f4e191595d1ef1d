/*
 * Fills in the ATTENTION-dimension steps of the row-check sequence for rows of
 * RequestListDataVoEntity. It differs from the other request lists only in its per-row check,
 * which uses the attention-specific utility method. The factory lookup, button conversion and
 * checkbox rules follow the same batch/non-batch split as the other list commands.
 */
package com.zalmevel.workflow.list.cmd.listcheck;

import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListOperateCheckUtil;
import com.zalmevel.workflow.list.util.factory.RequestListOperateFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>
 * 关注列表--获取数据对应操作按钮和权限的后台处理
 * </p>
 */
public class GetAttentionListCheckCmd extends AbstractRequestListCheckCmd<RequestListDataVoEntity> {


    /**
     * 获取关注列表操作按钮构造函数
     *
     * @param requestAttentionListDatas
     * @param params
     * @param user
     */
    public GetAttentionListCheckCmd(List<RequestListDataVoEntity> requestAttentionListDatas, Map<String, Object> params, WeaUser user) {
        // Stores the attention rows; they are the input of the per-row check and, in batch mode,
        // set the length of the checkbox list.
        this.listDatas = requestAttentionListDatas;
        this.params = params;
        this.user = user;
        // ATTENTION selects both the operation set from the factory and the dimension given to the
        // attention check.
        this.dimension = RequestListDimensionEnum.ATTENTION;
    }

    /**
     * 获取关注列表批量操作按钮与权限构造函数
     *
     * @param requestAttentionListDatas
     * @param params
     * @param user
     * @param batchOptType
     */
    public GetAttentionListCheckCmd(List<RequestListDataVoEntity> requestAttentionListDatas, Map<String, Object> params, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Delegates to the three-argument constructor and then sets batchOptType, which switches
        // getOperates and getCheckBoxPermission to batch behaviour.
        this(requestAttentionListDatas, params, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public List<RequestListOperateEnum> getOperateEnumList() {
        // Only the dimension and the user select the enum list; the rows are not consulted at this
        // step.
        return RequestListOperateFactory.getListOperates(dimension, user);
    }

    /**
     * Returns an empty button list when a batch type is present; otherwise it converts the hooked
     * enums for the current user.
     */
    @Override
    public List<WeaTableOperate> getOperates(List<RequestListOperateEnum> listOperateEnumList) {
        // 这个版本批量操作没有功能按钮
        return batchOptType != null ? new ArrayList<>() : RequestListConvertUtil.convertToTableOperate(listOperateEnumList, user);
    }

    @Override
    public List<List<Permission>> getDataOperatesPermission(List<RequestListOperateEnum> listOperateEnumList) {
        // The dimension is passed as both the first and the last argument, together with the
        // hooked enum list, the rows and the user.
        return RequestListOperateCheckUtil.checkRequestAttentionListOperates(dimension, listOperateEnumList, listDatas, user, dimension);
    }

    @Override
    public List<Permission> getCheckBoxPermission() {
        // For example, with a batch type and two rows the result is two Permission(true, false)
        // entries; with no batch type it is an empty list whatever the row count.
        return batchOptType != null ? listDatas.stream().map(data -> new Permission(true, false)).collect(Collectors.toList()) : new ArrayList<>();
    }
}
