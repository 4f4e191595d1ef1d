/*
 * Computes operations, row permissions and checkboxes for the supervise dimension. It works from
 * RequestBaseInfoCheckEntity rows held in its own data field, not from the inherited listDatas,
 * which its constructors never set. Operations come from the factory for SUPERVISE. getOperates
 * hides them as buttons in batch mode, and getDataOperatesPermission checks them against data
 * through a supervise-specific check. Checkbox permissions are also produced from data, one per
 * row.
 */
package com.zalmevel.workflow.list.cmd.listcheck;

import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListOperateCheckUtil;
import com.zalmevel.workflow.list.util.factory.RequestListOperateFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetSuperviseListCheckCmd extends AbstractRequestListCheckCmd<RequestListDataVoEntity> {

    /**
     * Holds the rows for this dimension, and all per-row results are indexed against this list.
     * getCheckBoxPermission streams it in batch mode, so it must be non-null then.
     */
    private List<RequestBaseInfoCheckEntity> data;

    public GetSuperviseListCheckCmd(List<RequestBaseInfoCheckEntity> data, Map<String, Object> reqParam, WeaUser user) {
        this.data = data;
        this.params = reqParam;
        this.user = user;
        dimension = RequestListDimensionEnum.SUPERVISE;
    }

    /**
     * Repeats the three-argument constructor's assignments instead of delegating, then sets
     * batchOptType, so a change to one constructor must be mirrored in the other.
     */
    public GetSuperviseListCheckCmd(List<RequestBaseInfoCheckEntity> data, Map<String, Object> reqParam, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this.data = data;
        this.params = reqParam;
        this.user = user;
        dimension = RequestListDimensionEnum.SUPERVISE;
        this.batchOptType = batchOptType;
    }

    @Override
    public List<RequestListOperateEnum> getOperateEnumList() {
        return RequestListOperateFactory.getListOperates(dimension, user);
    }

    @Override
    public List<WeaTableOperate> getOperates(List<RequestListOperateEnum> listOperateEnumList) {
        // In batch mode only the buttons are emptied; the operations still go to the supervise row
        // check.
        return batchOptType != null ? new ArrayList<>() : RequestListConvertUtil.convertToTableOperate(listOperateEnumList, this.user);
    }

    @Override
    public List<List<Permission>> getDataOperatesPermission(List<RequestListOperateEnum> listOperateEnumList) {
        // Uses checkSuperviseListOperates with the data entities, not the checkUserListOperates
        // with listDatas that the other dimensions use.
        return RequestListOperateCheckUtil.checkSuperviseListOperates(dimension, listOperateEnumList, data, user);
    }

    @Override
    public List<Permission> getCheckBoxPermission() {
        if (batchOptType != null) {
            // The lambda parameter shadows the data field and is unused; each row simply yields an
            // enabled checkbox, keeping the result aligned with data.
            return data.stream().map(data -> {
                return new Permission(true, false);
            }).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
