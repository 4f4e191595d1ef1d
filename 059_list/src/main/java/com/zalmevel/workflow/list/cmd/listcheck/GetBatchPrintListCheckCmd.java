/*
 * Fills in the BATCH_PRINT-dimension steps of the row-check sequence for RequestListDataVoEntity
 * rows. The factory supplies the enum list for this dimension and user, and after the hook runs,
 * that list becomes buttons and per-row checks through the shared user-list check. When a batch
 * type is given, buttons are empty and every row gets the same checkbox permission.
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
 * 获取流程批量打印列表--获取数据对应操作按钮和权限的后台处理
 * </p>
 */
public class GetBatchPrintListCheckCmd extends AbstractRequestListCheckCmd<RequestListDataVoEntity> {


    /**
     * 获取流程批量打印列表操作按钮构造函数
     *
     * @param requestListDatas
     * @param params
     * @param user
     */
    public GetBatchPrintListCheckCmd(List<RequestListDataVoEntity> requestListDatas, Map<String, Object> params, WeaUser user) {
        // These rows drive both the permission check and the per-row checkbox list, so their order
        // and count carry through to the result.
        this.listDatas = requestListDatas;
        this.params = params;
        this.user = user;
        // BATCH_PRINT is the dimension given to both the factory and RequestListOperateCheckUtil.
        this.dimension = RequestListDimensionEnum.BATCH_PRINT;
    }

    /**
     * 获取流程批量打印列表批量操作按钮与权限构造函数
     *
     * @param requestListDatas
     * @param params
     * @param user
     * @param batchOptType
     */
    public GetBatchPrintListCheckCmd(List<RequestListDataVoEntity> requestListDatas, Map<String, Object> params, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Chains to the basic constructor so listDatas, params, user and dimension are set before
        // batchOptType is added.
        this(requestListDatas, params, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public List<RequestListOperateEnum> getOperateEnumList() {
        // Returns the raw list that the parent logs and passes through the hook before any other
        // step uses it.
        return RequestListOperateFactory.getListOperates(dimension, user);
    }

    /**
     * An empty list is returned whenever batchOptType is non-null; the enums are converted only in
     * the non-batch case.
     */
    @Override
    public List<WeaTableOperate> getOperates(List<RequestListOperateEnum> listOperateEnumList) {
        // 这个版本批量操作没有功能按钮
        return batchOptType != null ? new ArrayList<>() : RequestListConvertUtil.convertToTableOperate(listOperateEnumList, user);
    }

    @Override
    public List<List<Permission>> getDataOperatesPermission(List<RequestListOperateEnum> listOperateEnumList) {
        // Called by the parent only when batchOptType is null, so this check runs just for
        // non-batch requests.
        return RequestListOperateCheckUtil.checkUserListOperates(dimension, listOperateEnumList, listDatas, user);
    }

    @Override
    public List<Permission> getCheckBoxPermission() {
        // One Permission(true, false) per row in batch mode, so four rows give four entries;
        // otherwise empty. listDatas must be non-null in batch mode, since it is streamed.
        return batchOptType != null ? listDatas.stream().map(data -> new Permission(true, false)).collect(Collectors.toList()) : new ArrayList<>();
    }
}
