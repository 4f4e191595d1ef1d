/*
 * Serves the apply-set settings: reading, saving and checking them, plus the list time-range
 * setting for one list dimension. Each read, save or check runs as a command through the inherited
 * commandExecutor. Each of these comes as a pair, and the overload without a user passes the
 * inherited user field. getListTimeRangeSet checks the dimension and fetches only the time-range
 * set through a service instance obtained for the given user. It then converts that set for
 * display. Missing or unknown input gives an empty result, not an error.
 */
package com.zalmevel.workflow.list.customset.services.impl.applayset;

import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.applayset.GetTimeRangeSetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.TimeRangeSetResDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflCheckApplaySetResultsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetResultsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflSaveApplaySetParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.customset.cmd.applayset.WflCheckApplaySetCmd;
import com.zalmevel.workflow.list.customset.cmd.applayset.WflGetApplaySetCmd;
import com.zalmevel.workflow.list.customset.cmd.applayset.WflSaveApplaySetCmd;
import com.zalmevel.workflow.list.customset.services.applayset.WflApplaySetService;
import com.zalmevel.workflow.list.customset.util.applayset.WflApplaySetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class WflApplaySetServiceImpl extends WeaService implements WflApplaySetService {



    @Override
    public WflGetApplaySetResultsDto getApplaySet(WflGetApplaySetParamsDto applaySetParamsDto) {
        // Falls back to the user field inherited from WeaService, so the result depends on the
        // user this instance is bound to.
        return this.getApplaySet(applaySetParamsDto, user);
    }

    @Override
    public WflGetApplaySetResultsDto getApplaySet(WflGetApplaySetParamsDto applaySetParamsDto, WeaUser curUser) {
        // The command carries both the parameters and the user, and the executor returns whatever
        // the command produces.
        return commandExecutor.execute(new WflGetApplaySetCmd(applaySetParamsDto, curUser));
    }

    @Override
    public boolean saveApplaySet(WflSaveApplaySetParamsDto saveApplaySetParamsDto) {
        return this.saveApplaySet(saveApplaySetParamsDto, user);
    }

    @Override
    public boolean saveApplaySet(WflSaveApplaySetParamsDto saveApplaySetParamsDto, WeaUser curUser) {
        // Saving likewise runs as a command, and its boolean result is passed through unchanged.
        return commandExecutor.execute(new WflSaveApplaySetCmd(saveApplaySetParamsDto, curUser));
    }

    @Override
    public List<WflCheckApplaySetResultsDto> checkApplaySet(List<String> setCodes) {
        return this.checkApplaySet(setCodes, user);
    }

    @Override
    public List<WflCheckApplaySetResultsDto> checkApplaySet(List<String> setCodes, WeaUser curUser) {
        // Each code in setCodes is handed to the command as given, and the list of check results
        // comes back from the executor.
        return commandExecutor.execute(new WflCheckApplaySetCmd(setCodes, curUser));
    }

    @Override
    public TimeRangeSetResDto getListTimeRangeSet(GetTimeRangeSetParamsDto timeRangeSetParamsDto, WeaUser user){
        // Null parameters or an empty dimension string end here with an empty result.
        if(timeRangeSetParamsDto == null || StringUtils.isEmpty(timeRangeSetParamsDto.getDimension())){
           return new TimeRangeSetResDto();
        }

        // A dimension string that matches no enum constant yields null, handled just below.
        RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(timeRangeSetParamsDto.getDimension());
        if(dimension == null){
            return new TimeRangeSetResDto();
        }

        WflGetApplaySetParamsDto paramsDto = new WflGetApplaySetParamsDto();
        // Requests only the list time-range set code, wrapped in a mutable ArrayList holding that
        // single code.
        paramsDto.setSetCodes(new ArrayList<>(Arrays.asList(WflApplaySetEnum.LIST_TIME_RANGE_SET.getSetCode())));
        // Gets the service through ServiceUtil with this method's user parameter, which shadows
        // the inherited field. It then calls the one-argument overload, which reads the user field
        // of the instance obtained.
        WflGetApplaySetResultsDto applaySet = ServiceUtil.getService(WflApplaySetServiceImpl.class, user).getApplaySet(paramsDto);
        // Returns an empty result if the lookup gave nothing or no time-range set was stored.
        if(applaySet == null || applaySet.getListTimeRangeSet() == null){
            return new TimeRangeSetResDto();
        }

        // Passes the enum's own dimension value rather than the raw request string, together with
        // the user, into the display conversion.
        return new TimeRangeSetResDto(WflApplaySetUtil.convertTimeSet4ListDsp(user, dimension.getDimension(), applaySet.getListTimeRangeSet()));
    }
}
