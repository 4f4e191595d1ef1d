/*
 * Applies a batch of display choices to reserved marks. The params entry
 * markReserveDisplayChooseInfo maps id strings to Boolean flags. execute splits the ids by flag
 * and writes type 3 for chosen ids and type 0 for the rest through MarkReservedDao, with the
 * user's tenant key and the current time, so it makes at most two updates. Each path that
 * completes returns true.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateMarkReservedListInfoCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory ;
    private Map<String,Object> params = new HashMap<>();

    public DoUpdateMarkReservedListInfoCmd(Map<String,Object> params, WeaUser weaUser) {
        this.params = params;
        this.user =  weaUser;
    }

    @Autowired
    MarkReservedDao markReservedDao ;

    @Override
    public Boolean execute(CommandContext commandContext) {
        Map<String,Object> markReserveDisplayChooseInfo = (Map<String,Object>)params.get("markReserveDisplayChooseInfo");
        // An empty choice map ends the command here without touching the DAO.
        if (markReserveDisplayChooseInfo.isEmpty()) {
            return true;
        }
        List<Long> chosenIds  = new ArrayList<>();
        List<Long> unchosenIds  = new ArrayList<>();
        // Each key goes through Long.parseLong, so a non-numeric key throws before either update
        // runs; for {"5":true,"7":false}, chosenIds becomes [5] and unchosenIds becomes [7].
        for (String id : markReserveDisplayChooseInfo.keySet()) {
            Boolean isChosen = (Boolean) markReserveDisplayChooseInfo.get(id) ;
            if (isChosen) {
                chosenIds.add(Long.parseLong(id));
            }else{
                unchosenIds.add(Long.parseLong(id));
            }
        }

        // The size checks skip the update for a side with no ids, so one or both DAO calls may not
        // happen.
        if (chosenIds.size() > 0) {
            markReservedDao.updateMarkReservedTypeByIds(chosenIds,3,user.getTenantKey(),LocalDateTime.now());
        }
        if (unchosenIds.size() > 0) {
            markReservedDao.updateMarkReservedTypeByIds(unchosenIds,0,user.getTenantKey(),LocalDateTime.now());
        }
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
