/*
 * Resets a user's custom settings in one dimension and page by deleting the stored rows for a set
 * of setting codes. Either the caller supplies the codes, or the command uses every code that
 * CustomSetTypeEnum lists for the dimension. No replacement rows are written.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class RecoverDefCustomSetCmd extends AbstractCommand<Boolean> {

    private String pageUid;
    private String dimension;

    /**
     * 需要重置的设置项code 如果为空 则重置所有设置项
     */
    private List<Integer> needRecoverSetCodes;
    @Autowired
    CustomSetDao customSetDao;

    /**
     * Here a null or empty pageUid becomes "". The four-argument constructor stores pageUid as
     * given.
     */
    public RecoverDefCustomSetCmd(String pageUid, String dimension, WeaUser user) {
        this.pageUid = StringUtils.isEmpty(pageUid) ? "" : pageUid;
        this.dimension = dimension;
        this.user = user;
    }

    public RecoverDefCustomSetCmd(String pageUid, String dimension, WeaUser user, List<Integer> needRecoverSetCodes) {
        this.pageUid = pageUid;
        this.dimension = dimension;
        this.needRecoverSetCodes = needRecoverSetCodes;
        this.user = user;
    }

    private static Logger logger = LoggerFactory.getLogger(RecoverDefCustomSetCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The dimension must have at least one setting type. Otherwise the command logs and
        // returns false, and this happens even when explicit codes were passed in.
        List<CustomSetTypeEnum> curTypeEnums = CustomSetTypeEnum.getCustomSetByDimension(dimension);
        if (CollectionUtils.isEmpty(curTypeEnums)) {
            logger.error("该维度下没有设置：dimension：" + dimension + ", pageUid:" + pageUid);
            return false;
        }

        List<Integer> setCodes = new ArrayList<>();
        // 需要重置当前指定设置项
        if (!CollectionUtils.isEmpty(needRecoverSetCodes)) {
            setCodes.addAll(needRecoverSetCodes);
        } else {
            // 需要重置所有设置项
            setCodes.addAll(curTypeEnums.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList()));
        }

        // Only the command user's own rows are affected, because the id list holds just
        // user.getUserId().
        customSetDao.upDelUserCustomByCodes(setCodes, user, Collections.singletonList(user.getUserId()), dimension, pageUid, ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

        return true;
    }

}
