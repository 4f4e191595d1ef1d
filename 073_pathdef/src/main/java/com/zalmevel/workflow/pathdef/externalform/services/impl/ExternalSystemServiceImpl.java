/*
 * Implements the external system service by running commands on the inherited commandExecutor with
 * the inherited user. Adding or editing a system first checks that its trimmed short name and
 * system name are not already taken, returning a localized failure message when one is, and only
 * then saves. A new system's multilingual name is stored after the add command has produced its
 * id.
 */
package com.zalmevel.workflow.pathdef.externalform.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalSystemRpcDTO;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.AddExternalSystemCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.CheckExternalSystemNameCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.CheckExternalSystemShortNameCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.DeleteExternalSystemCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.GetExternalSystemFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.GetExternalSystemLeftTreeCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.GetExternalSystemRpcCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.UpdateExternalSystemCmd;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalSystemDTO;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.externalform.services.ExternalSystemService;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ExternalSystemServiceImpl extends WeaService implements ExternalSystemService {

    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    @Override
    public WeaTree getLeftTree() {
        return commandExecutor.execute(new GetExternalSystemLeftTreeCmd(user));
    }

    @Override
    public WeaForm getAddForm() {
        return commandExecutor.execute(new GetExternalSystemFormCmd(true, -1l, user));
    }

    /**
     * A missing system name gives a parameter-exception result with id "-1"; the short-name check
     * runs before the name check, so input that fails both reports only the short-name message.
     */
    @Override
    public Map<String, Object> addForm(WfpExternalSystemDTO systemDTO) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (systemDTO.getSystemName() == null) {
            result = WfGlobalUtil.getParamsExceptionResult();
            result.put("id", "-1");
            return result;
        }
        // -1 is passed as the id here, where editForm passes the edited system's own id.
        if (checkShortName(-1, systemDTO.getShortName())) {
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(
                    262315L, "外部系统简称必须全局唯一"));
        }
        if (checkSystemName(-1, systemDTO.getSystemName())) {
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(
                    264624L, "外部系统名称不能重复"));
        }
        WfpExternalSystemEntity wfpExternalSystemEntity = new WfpExternalSystemEntity();
        BeanUtils.copyProperties(systemDTO, wfpExternalSystemEntity);
        WfpExternalSystemEntity newEntity = commandExecutor.execute(new AddExternalSystemCmd(wfpExternalSystemEntity, user));
        // Uses the id produced by the add command, so it must come after it; the success result
        // then carries that id as a string.
        externalFormUtil.handleMultiLang(systemDTO.getSystemNameMultiLang(),
                newEntity.getId(), newEntity.getSystemName(),
                WfpMultiLangTableFieldConfEnum.wfp_external_system, user);
        result = WfGlobalUtil.getSaveSuccessResult();
        result.put("id", newEntity.getId() + "");
        return result;
    }

    @Override
    public WeaForm getEditForm(long typeId) {
        return commandExecutor
                .execute(new GetExternalSystemFormCmd(false, typeId, user));
    }

    @Override
    public Map<String, Object> editForm(WfpExternalSystemDTO systemDTO) {
        if (checkShortName(systemDTO.getId(), systemDTO.getShortName())) {
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(
                    262315L, "外部系统简称必须全局唯一"));
        }
        if (checkSystemName(systemDTO.getId(), systemDTO.getSystemName())) {
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(
                    264624L, "外部系统名称不能重复"));
        }
        // The command's Boolean result is mapped to a save-success or save-failure map.
        boolean result = (boolean) commandExecutor
                .execute(new UpdateExternalSystemCmd(systemDTO, user));
        if (result) {
            return WfGlobalUtil.getSaveSuccessResult();
        }
        return WfGlobalUtil.getSaveFailedResult();
    }

    @Override
    public Map<String, Object> deleteById(long deleteId) {
        return commandExecutor
                .execute(new DeleteExternalSystemCmd(deleteId, user));
    }

    @Override
    public ExternalSystemRpcDTO getExternalSystemInfoRpc(long externalFormId) {
        return commandExecutor
                .execute(new GetExternalSystemRpcCmd(externalFormId, user));
    }

    /**
     * A true result means the short name is taken, since both callers fail on true; the value goes
     * through null2String and trim before the command sees it.
     */
    private boolean checkShortName(long typeId, String shortName) {
        return (boolean) commandExecutor
                .execute(new CheckExternalSystemShortNameCmd(typeId, DataTransUtil.null2String(shortName).trim(),
                        user));
    }

    /**
     * Same shape as checkShortName, but it checks the system name with its own command.
     */
    private boolean checkSystemName(long typeId, String systemName) {
        return (boolean) commandExecutor
                .execute(new CheckExternalSystemNameCmd(typeId, DataTransUtil.null2String(systemName).trim(),
                        user));
    }
}
