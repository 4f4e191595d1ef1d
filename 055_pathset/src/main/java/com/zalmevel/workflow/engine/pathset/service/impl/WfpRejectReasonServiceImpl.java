/*
 * Handles rejection-reason settings for workflow paths and the shared pool of reason options, with
 * each method delegating to a command run by the inherited commandExecutor. Form and RPC reads
 * take two steps: one command loads the path's setting entity, and a second command turns that
 * entity into a form or an RPC DTO. RPC entry points receive a user ID and resolve it to a WeaUser
 * through OrgUtil before building commands, while the other methods take the user directly.
 * getRejectReasonOptionList wraps the same option list as getRejectReasonOptionListData with extra
 * multilingual parameters.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionListDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.DeleteRejectReasonOptionCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetBatchRejectReasonSetCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetPathRejectReasonFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetPathRejectReasonInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetPathRejectReasonInfoRpcCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetRejectReasonOptionByIdsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetRejectReasonOptionFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetRejectReasonOptionListCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.SaveRejectReasonOptionCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.SaveRejectReasonSetCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpRejectReasonService;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驳回原因业务接口实现类
 *
 * @Description 驳回原因业务接口实现类
 */
public class WfpRejectReasonServiceImpl extends WeaService implements WfpRejectReasonService {


    /**
     * 获取单个路径自定义驳回原因设置Form信息
     *
     * @param workflowId 流程路径ID
     * @param user       用户
     * @return 自定义驳回原因设置From
     * @Description 获取单个路径自定义驳回原因设置Form信息
     * @editor
     **/
    @Override
    public WeaForm getRejectReasonForm(long workflowId, WeaUser user) {
        // Loads the path's reason setting first, because the form command works only from this
        // entity and not from the workflow ID.
        WfpRejectReasonSetEntity rejectReasonSet = commandExecutor.execute(new GetPathRejectReasonInfoCmd(workflowId, user));
        return commandExecutor.execute(new GetPathRejectReasonFormCmd(rejectReasonSet, user));
    }

    /**
     * 保存路径自定义驳回原因设置信息
     *
     * @param wfpRejectReasonSetEntity 路径自定义驳回原因设置实体
     * @param user                     用户
     * @return map
     * @Description 保存路径自定义驳回原因设置信息
     * @editor
     **/
    @Override
    public Map<String, Object> saveRejectReasonSet(WfpRejectReasonSetEntity wfpRejectReasonSetEntity, WeaUser user) {
        // The command's result map is returned to the caller unchanged.
        return commandExecutor.execute(new SaveRejectReasonSetCmd(wfpRejectReasonSetEntity, user));
    }

    /**
     * 获取自定义驳回原因设置信息rpc接口（单条流程路径）
     *
     * @param workflowId  流程路径ID
     * @param isViewSealed 是否查看已封存数据
     * @param userId       用户ID
     * @return dto
     * @description 获取自定义驳回原因设置信息rpc接口
     * @editor
     **/
    @Override
    public WfpRejectReasonSetRpcDTO getSinglePathRejectReasonSetInfo(long workflowId, boolean isViewSealed, long userId) {
        // RPC callers pass only a user ID, so it is resolved to a WeaUser before both commands run
        // with it.
        WeaUser user = OrgUtil.getUser(userId);
        WfpRejectReasonSetEntity rejectReasonSet = commandExecutor.execute(new GetPathRejectReasonInfoCmd(workflowId, user));
        // isViewSealed reaches only this conversion step; the entity load above does not receive
        // it.
        return commandExecutor.execute(new GetPathRejectReasonInfoRpcCmd(rejectReasonSet, isViewSealed, user));
    }

    /**
     * 获取自定义驳回原因设置信息rpc接口（多条流程路径）
     *
     * @param workflowIds 流程路径ids
     * @param userId      用户ID
     * @return dto集合
     * @description 获取自定义驳回原因设置信息rpc接口
     * @editor
     **/
    @Override
    public List<WfpRejectReasonSetRpcDTO> getBatchRejectReasonSet(List<Long> workflowIds, long userId) {
        // A single command covers all the given paths, with the user resolved from userId inline.
        return commandExecutor.execute(new GetBatchRejectReasonSetCmd(workflowIds, OrgUtil.getUser(userId)));
    }

    /**
     * 获取驳回原因列表穿梭框Form
     *
     * @return Form集合
     * @description 获取驳回原因列表穿梭框Form
     * @editor
     **/
    @Override
    public Map<String, WeaForm> getRejectReasonOptionForm() {
        // Takes no user or ID; the form map comes entirely from the command.
        return commandExecutor.execute(new GetRejectReasonOptionFormCmd());
    }

    /**
     * 获取驳回原因备选项列表数据
     *
     * @param user 用户
     * @return 驳回原因备选项集合
     * @description 获取驳回原因备选项列表数据
     * @editor
     **/
    @Override
    public List<WfpRejectReasonOptionDTO> getRejectReasonOptionListData(WeaUser user) {
        return commandExecutor.execute(new GetRejectReasonOptionListCmd(user));
    }

    /**
     * 根据id列表获取驳回原因备选项列表数据
     *
     * @param ids    驳回原因备选项ID集合
     * @param userId 用户ID
     * @return 驳回原因备选项集合
     * @description 根据id列表获取驳回原因备选项列表数据
     * @editor
     **/
    @Override
    public List<WfpRejectReasonOptionDTO> getRejectReasonOptionListByIds(List<Long> ids, long userId) {
        // Loads only the options whose IDs are listed, with the user resolved from userId as in
        // the other RPC methods.
        return commandExecutor.execute(new GetRejectReasonOptionByIdsCmd(ids, OrgUtil.getUser(userId)));
    }

    /**
     * 保存驳回原因备选项
     *
     * @param reasonOptionDTOList 驳回原因实体集合
     * @param user                用户
     * @return 是否成功
     * @description 保存驳回原因备选项
     * @editor
     **/
    @Override
    public Map<String, Object> saveRejectReasonOptionList(List<WfpRejectReasonOptionDTO> reasonOptionDTOList, WeaUser user) {
        // The whole option list goes to one save command, which returns a result map.
        return commandExecutor.execute(new SaveRejectReasonOptionCmd(reasonOptionDTOList, user));
    }

    /**
     * 获取驳回原因列表
     *
     * @param user 用户
     * @return dto
     * @description 获取驳回原因列表
     * @editor
     **/
    @Override
    public WfpRejectReasonOptionListDTO getRejectReasonOptionList(WeaUser user) {
        WfpRejectReasonOptionListDTO optionListDTO = new WfpRejectReasonOptionListDTO();
        // Runs the same list command as getRejectReasonOptionListData.
        List<WfpRejectReasonOptionDTO> data = commandExecutor.execute(new GetRejectReasonOptionListCmd(user));
        optionListDTO.setOptionList(data);
        Map<String, Object> otherParams = new HashMap<>();
        // Attaches multilingual field parameters for the reason text column of the option table
        // under the key reasonTextParams, built with the fixed "-1" argument.
        otherParams.put("reasonTextParams", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text, "-1"));
        optionListDTO.setOtherParams(otherParams);
        return optionListDTO;
    }

    /**
     * 删除驳回原因数据
     *
     * @param ids  需要删除的驳回原因ID
     * @param user 用户
     * @return map
     * @description 删除驳回原因数据
     * @editor
     **/
    @Override
    public Map<String, Object> deleteSelectedOption(String ids, WeaUser user) {
        // ids is passed to the delete command as the raw string, without being split here.
        return commandExecutor.execute(new DeleteRejectReasonOptionCmd(ids, user));
    }
}
