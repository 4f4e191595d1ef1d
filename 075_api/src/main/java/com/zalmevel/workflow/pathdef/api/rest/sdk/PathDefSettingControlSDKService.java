/*
 * Lets a module adjust the path definition settings UI and read numbering definitions. For each
 * ModuleType, callers can hide settings of a form card, hide or show operation menus, and show one
 * or many cards. Two lookups return the mark definitions for a workflow and the field list of one
 * mark definition.
 */
package com.zalmevel.workflow.pathdef.api.rest.sdk;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;

public interface PathDefSettingControlSDKService {

    void hideSettings(ModuleType moduleType, FormCardEnum formCard, String[] settings);

    void hideOperMenu(ModuleType moduleType, List<WfpMenuType> menus);

    void showOperMenu(ModuleType moduleType, List<WfpMenuType> menus);

    void showCard(ModuleType moduleType, FormCardEnum formCard);

    void batchShowCards(ModuleType moduleType, List<FormCardEnum> cards);

    @ApiOperation("根据路径ID查询编号定义数据")
    List<MarkDefEntity> getMarkDefByWorkflowId(long workflowId, String markType);

    @ApiOperation("根据markDefId，获取编号组成列表")
    List<MarkFieldEntity> getMarkFieldList(long markDefId, String markType);
}
