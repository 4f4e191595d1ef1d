/*
 * Supplies the share dimension's list operations, their per-row permissions and checkbox states.
 * getOperateEnumList asks the operate factory for the operations allowed to the user in SHARE.
 * That list is passed to getOperates, which turns it into table buttons, and to
 * getDataOperatesPermission, which checks it against listDatas. When a batch operation type is
 * set, no table buttons are produced and every row gets an enabled checkbox instead; otherwise the
 * checkbox list is empty.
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

public class GetShareListCheckCmd extends AbstractRequestListCheckCmd<RequestListDataVoEntity> {


    public GetShareListCheckCmd(List<RequestListDataVoEntity> listDatas, Map<String, Object> params, WeaUser user) {
        this.listDatas = listDatas;
        this.params = params;
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;
    }

    /**
     * A non-null batchOptType switches the instance into batch mode, while the three-argument
     * constructor leaves it null.
     */
    public GetShareListCheckCmd(List<RequestListDataVoEntity> listDatas, Map<String, Object> params, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listDatas, params, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public List<RequestListOperateEnum> getOperateEnumList() {
        return RequestListOperateFactory.getListOperates(dimension, user);
    }

    @Override
    public List<WeaTableOperate> getOperates(List<RequestListOperateEnum> listOperateEnumList) {
        // In batch mode only the buttons are dropped; the same operation enums still reach
        // getDataOperatesPermission.
        return batchOptType != null ? new ArrayList<>() : RequestListConvertUtil.convertToTableOperate(listOperateEnumList, this.user);
    }

    @Override
    public List<List<Permission>> getDataOperatesPermission(List<RequestListOperateEnum> listOperateEnumList) {
        return RequestListOperateCheckUtil.checkUserListOperates(dimension, listOperateEnumList, listDatas, user);
    }

    @Override
    public List<Permission> getCheckBoxPermission() {
        // Producing one Permission(true, false) per row keeps the list the same length and order
        // as listDatas, and an empty listDatas yields an empty list.
        if (batchOptType != null) {
            return listDatas.stream().map(data -> {
                return new Permission(true, false);
            }).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
