package com.zalmevel.workflow.engine.signshow.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpSignShowContentDTO;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpSignShowDTO;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.dto.signshow.WfpSignShowConfigRpcDto;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *     签章显示 服务类
 * </p>
 *
 */
public interface WfpSignShowService {

    /**
     * 获取全局签章布局配置表单
     * @return
     */
    WeaForm getLayoutSignShowForm();

    /**
     * 获取同步范围表单
     * @param wfId
     * @param nodeId
     * @param type
     * @return
     */
    WeaForm getSignShowForm(long wfId, long nodeId, int type);

    /**
     * Takes the same wfId, nodeId and type arguments as getSignShowForm.
     */
    WeaForm getSignShowSyncForm(long wfId, long nodeId, int type);

    /**
     * 获取留痕内容表单
     * @param wfId
     * @param componentKey
     * @param type
     * @return
     */
    WeaForm getSignShowContentForm(long wfId, String componentKey, int type);

    /**
     * 获取全局签章布局配置表单数据
     * @param wfId
     * @param currComponentKey
     * @param nodeId
     * @param layoutId
     * @param selComponentKey
     * @param type
     * @return
     */
    Map<String, Object> getLayoutSignShowFormData(long wfId, String currComponentKey, long nodeId,
                                                  long layoutId, String selComponentKey, int type);

    /**
     * 获取布局节点列表
     * @param layoutId
     * @return
     */
    Map<String, Object> getLayoutNodeList(long layoutId);

    /**
     * 保存全局布局配置表单
     * @param layoutSignShowDto
     * @return
     */
    boolean saveLayoutSignShowForm(WfpLayoutSignShowDTO layoutSignShowDto);

    /**
     * 保存全局签章同步范围配置表单
     * @param signShowDto
     * @return
     */
    boolean saveSignShowForm(WfpSignShowDTO signShowDto);

    /**
     * 保存留痕内容配置表单
     * @param contentDto
     * @return
     */
    boolean saveSignShowContentForm(WfpSignShowContentDTO contentDto);

    /** 流程RPC异构接口，用于获取特定签章配置信息
     * @param wfId
     * @param nodeId
     * @param layoutId
     * @param componentKey
     * @return
     */
    WfpLayoutSignShowConfigRpcDto getLayoutSignShowRpc(long wfId, long nodeId, long layoutId, String componentKey);

    //RPC异构，新参数集合
    WfpLayoutSignShowConfigRpcDto getLayoutSignShowRpc(WfpLayoutSignShowConfigRpcParamsDto params);

    /** 流程RPC异构接口，用于获取版式内特定签章配置信息
     * @param wfId
     * @param nodeId
     * @param layoutId
     * @return
     */
    List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutIdRpc(long wfId, long nodeId, long layoutId);

    //RPC异构，新参数集合
    List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutIdRpc(WfpLayoutSignShowConfigRpcParamsDto params);

    /** 流程RPC异构接口，用于获取特定签章同步配置信息
     * @param wfId
     * @param componentKey
     * @param type
     * @return
     */
    WfpSignShowConfigRpcDto getSignShowRpc(long wfId, String componentKey, WfpSignShowSceneEnum type);

    /**
     * Takes userId explicitly, although the REST layer already obtains this service for the same
     * user. The result DTO reaches the RPC caller unchanged.
     */
    WfComponentCopyResultDto copySignShowComp(WfComponentCopyDto parmDto, long userId);

    /**
     * Copies the layout-level sign show settings described by parmDto. The REST layer passes the
     * result straight back to its caller.
     */
    WfComponentCopyResultDto copyLayoutSignShowSet(WfComponentCopyDto parmDto, long userId);

    /**
     * The REST layer returns this boolean to its caller without further checks.
     */
    boolean validateLayoutBeRelated(long workflowId, long layoutId, long userId);

    /**
     * The REST layer passes componentKeys through exactly as received, so null and empty lists
     * reach the implementation.
     */
    boolean deleteSignComp(long layoutId, List<String> componentKeys, long userId);

}
