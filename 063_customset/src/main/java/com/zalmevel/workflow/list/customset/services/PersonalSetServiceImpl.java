/*
 * Serves the personal-settings part of the request list for the current user. Four methods build
 * UI pieces (a button menu and three forms) by wrapping the request params and the inherited user
 * in a command and running it through the inherited commandExecutor. The other three read one
 * option each from the user's custom settings. Each one gets RequestCustomSetServiceImpl for the
 * same user and calls getCustomSet with the PERSONSET dimension and an empty second argument. It
 * then takes one key from the returned map. No state is kept between calls, so every settings read
 * fetches the whole map again.
 */
package com.zalmevel.workflow.list.customset.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.cmd.customset.personset.GetMakeDefaultSetItemCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.personset.GetPersonalSetButtonCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.personset.GetPersonalSetItemCmd;
import com.zalmevel.workflow.list.customset.cmd.customset.personset.GetSyncSetItemCmd;
import com.zalmevel.workflow.list.customset.services.impl.PersonalSetService;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class PersonalSetServiceImpl extends WeaService implements PersonalSetService {
    @Override
    public Menu getPersonalButtons(Map<String, Object> params) {
        return commandExecutor.execute(new GetPersonalSetButtonCmd(params, user));
    }

    @Override
    public WeaForm getPersonalSetItem(Map<String, Object> params) {
        return commandExecutor.execute(new GetPersonalSetItemCmd(params, user));
    }

    @Override
    public WeaForm GetSyncSetItem(Map<String, Object> params) {
        return commandExecutor.execute(new GetSyncSetItemCmd(params, user));
    }

    @Override
    public WeaForm GetMakeDefaultSetItem(Map<String, Object> params) {
        return commandExecutor.execute(new GetMakeDefaultSetItemCmd(params, user));
    }

    @Override
    public String flowOpenType() {
        // The raw value under flowPageOpenType is cast to String.
        Map<String, Object> map = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(RequestListDimensionEnum.PERSONSET.getDimension(), ""));
        return (String) map.get("flowPageOpenType");
    }

    @Override
    public Map<String, String> continousHandle() {
        Map<String, String> results = new HashMap<>();
        Map<String, Object> map = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(RequestListDimensionEnum.PERSONSET.getDimension(), ""));
        // null2String turns the raw value into a String before it is stored in the result.
        String continuousHandle = DataTransUtil.null2String(map.get("continuousHandle"));
        String[] chLastAndNextArr = (String[]) map.get("chLastAndNext");
        // Only the first entry of the stored array is kept, so both values in the result map are
        // plain strings.
        String chLastAndNext = chLastAndNextArr[0];
        results.put("continuousHandle", continuousHandle);
        results.put("chLastAndNext", chLastAndNext);
        return results;
    }

    @Override
    public boolean showNoUnoperator() {
        Map<String, Object> map = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(RequestListDimensionEnum.PERSONSET.getDimension(), ""));
        // The stored Boolean is unboxed to match the primitive return type.
        return (Boolean) map.get("showNoOperator");
    }
}
