package com.zalmevel.workflow.list.customset.services.applayset;

import com.zalmevel.workflow.common.dto.list.applayset.GetTimeRangeSetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.TimeRangeSetResDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflCheckApplaySetResultsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetResultsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflSaveApplaySetParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 列表应用设置
 */
public interface WflApplaySetService {

    WflGetApplaySetResultsDto getApplaySet(WflGetApplaySetParamsDto applaySetParamsDto);

    WflGetApplaySetResultsDto getApplaySet(WflGetApplaySetParamsDto applaySetParamsDto, WeaUser curUser);

    boolean saveApplaySet(WflSaveApplaySetParamsDto saveApplaySetParamsDto);

    boolean saveApplaySet(WflSaveApplaySetParamsDto saveApplaySetParamsDto, WeaUser curUser);

    List<WflCheckApplaySetResultsDto> checkApplaySet(List<String> setCodes);

    List<WflCheckApplaySetResultsDto> checkApplaySet(List<String> setCodes, WeaUser curUser);

    TimeRangeSetResDto getListTimeRangeSet(GetTimeRangeSetParamsDto timeRangeSetParamsDto, WeaUser user);
}
