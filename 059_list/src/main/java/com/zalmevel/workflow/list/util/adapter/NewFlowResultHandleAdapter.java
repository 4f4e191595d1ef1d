/*
 * Converts a list of workflow base-info entities for a user into a result of the implementer's
 * type T.
 */
package com.zalmevel.workflow.list.util.adapter;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.List;

public interface NewFlowResultHandleAdapter<T> {

    T handleResult(List<WfpBaseInfoEntity> baseInfoList, WeaUser weaUser);
}
