/*
 * Builds a result of type T from a request transfer result together with its permission transfer
 * request.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;

public interface TransferForHrmHandleAdapter<T> {

    T handleResult(RequestTransferResultEntity transferResultEntity, PermissionTransferRequest request);

}
