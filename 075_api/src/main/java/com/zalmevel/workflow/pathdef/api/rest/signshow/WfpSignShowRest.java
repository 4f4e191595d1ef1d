package com.zalmevel.workflow.pathdef.api.rest.signshow;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.dto.signshow.WfpSignShowConfigRpcDto;

import io.swagger.annotations.Api;

import java.util.List;

/**
 * Each deprecated overload takes the layout, form and association ids one by one. Its replacement
 * takes a WfpLayoutSignShowConfigRpcParamsDto plus the calling user's id, so new callers must also
 * supply a user. Id types differ between methods. A sign id is a String in getSignShow and
 * deleteSignComp but a long in the deprecated getLayoutSignShow. mainId is a String in that method
 * but a long in the deprecated getLayoutSignShowByLayoutId. Every long id here is primitive, so
 * none of them can be null.
 */
@Api("意见显示设置接口")
public interface WfpSignShowRest {
    /**
     * 根据版本id和卡片id获取意见显示设置信息
     *
     * @param layoutId 版本id
     * @param formId   卡片id
     * @param signId   意见id
     * @param mainId   关联id
     * @param subId    子关联id
     * @return 意见显示对象 {@link WfpLayoutSignShowConfigRpcDto}
     */

    @Deprecated
    WfpLayoutSignShowConfigRpcDto getLayoutSignShow(long layoutId, long formId, long signId, String mainId, long subId);

    /**
     *
     * 根据版本id和卡片id获取意见显示设置信息
     *
     * @return 意见显示对象 {@link WfpLayoutSignShowConfigRpcDto}
     */
    WfpLayoutSignShowConfigRpcDto getLayoutSignShow(WfpLayoutSignShowConfigRpcParamsDto dto, long userId);

    /**
     * <p>
     * 根据版本id和卡片id获取意见显示设置信息
     * </p>
     *
     * @param layoutId 版本id
     * @param formId   卡片id
     * @param mainId   关联id
     * @param subId    子关联id
     */

    @Deprecated
    List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutId(long layoutId, long formId, long mainId, long subId);


    /**
     * <p>
     * 根据版本id和卡片id获取意见显示设置信息
     * </p>
     *
     */
    List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutId(WfpLayoutSignShowConfigRpcParamsDto dto, long userId);

    /**
     * <p>
     * 获取流程的意见显示设置信息
     * </p>
     *
     * @param workflowId 流程id
     * @param signId     意见id
     * @param scene      场景
     * @param subId      子场景
     * @return 意见显示设置
     */
    WfpSignShowConfigRpcDto getSignShow(long workflowId, String signId, WfpSignShowSceneEnum scene, long subId);


    /**
     * <p>
     * 保存意见显示设置的同时，同步修改工作流展示表单的默认字体
     * </p>
     *
     * @param wfpLayoutSignShowDto
     * @return 保存意见显示设置的结果
     */
    boolean saveLayoutSignShowForm(WfpLayoutSignShowDTO wfpLayoutSignShowDto, long workflowId);

    /**
     * <p>
     * 复制意见并返回意见的ID
     * </p>
     *
     * @param commentList 意见列表
     * @return 意见复制结果
     */
    WfComponentCopyResultDto copySignShowComp(WfComponentCopyDto commentList, long workflowId);

    /**
     * <p>
     * 复制意见显示设置并返回意见显示设置复制结果
     * </p>
     *
     * @param signShowCompList 意见显示设置列表
     * @return 意见显示设置复制结果
     */
    WfComponentCopyResultDto copyLayoutSignShowSet(WfComponentCopyDto signShowCompList, long workflowId);

    /**
     * <p>
     * 校验是否关联流程
     * </p>
     *
     * @param formId
     * @param workflowId
     */
    boolean validateLayoutBeRelated(long formId, long workflowId, long version);


    /**
     * <p>
     * 删除意见组件
     * </p>
     *
     * @param workflowId
     * @param signIdList
     */
    boolean deleteSignComp(long workflowId, List<String> signIdList, long sceneId);

}
