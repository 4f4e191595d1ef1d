/*
 * Narrows an e-log query before it runs, and only when three conditions hold: the function name is
 * "common", a filter on column "groupid" has exactly the value ["225","245"], and the user fails
 * the menu-authority check. In that case the DTO's SQL is extended in place. It is limited to
 * targetid values drawn from the ids returned by getHasAuthExternalSystemIds plus the form ids
 * found for them, or to a clause that matches nothing if that list is empty.
 */
package com.zalmevel.workflow.pathdef.externalform.handler;

import com.zalmevel.common.elog.annotation.HandleElog;
import com.zalmevel.common.elog.dto.ElogHandleDto;
import com.zalmevel.common.elog.dto.FilterConditionDto;
import com.zalmevel.common.elog.service.ElogHandleService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@HandleElog(modulename = "wfp")
public class ExternalSystemLogHandleServiceImpl implements ElogHandleService {
    private static final String FUNCTION_NAME = "common";

    private static final String COLUM_INDEX = "groupid";

    private static final String SQL_PREFIX = " and targetid in(";
    private static final String SQL_SUFFIX = ") ";
    private static final String SQL_EMPTY_DATA = "and 1=2 ";
    @Autowired
    private WfpExternalFormUtil externalFormUtil;
    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Override
    public boolean preQuery(ElogHandleDto elogHandleDto) {
        String functionName = elogHandleDto.getFunctionName();

        if (FUNCTION_NAME.equals(functionName)) {
            List<FilterConditionDto> dtoList = elogHandleDto.getFilterConditionDtos();
            if (dtoList != null && dtoList.size() > 0) {
                // The whole value string is compared, so a filter listing the same ids in another
                // order or with spaces does not trigger the restriction.
                boolean isExternalForm = dtoList.stream().anyMatch(item -> COLUM_INDEX.equals(item.getColumIndex()) && "[\"225\",\"245\"]".equals(item.getValue()));
                if (isExternalForm) {
                    // 判断是否有外部表单权限
                    WeaUser user = OrgUtil.getUser(DataTransUtil.getLongValue(elogHandleDto.getEmployeeId()));
                    // A user with menu authority keeps the query unrestricted.
                    boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
                    if (!hasMenuAuth) {
                        List<Long> hasAuthIds = externalFormUtil.getHasAuthExternalSystemIds(user);
                        String sql = elogHandleDto.getSql();
                        // 没有任何外部表单权限，目标为空
                        if (hasAuthIds.size() == 0) {
                            // "1=2" is always false, so the query returns no rows instead of every
                            // row.
                            elogHandleDto.setSql(sql + SQL_EMPTY_DATA);
                        } else {
                            List<Long> formIds = new ArrayList<>();
                            // The callback receives subsets of the authorized ids and gathers the
                            // ids selectIdsByTypeIds returns for each under the user's tenant.
                            WorkflowPageUtil.wrapperPageExecute(hasAuthIds, tempIds -> formIds.addAll(externalFormDao.selectIdsByTypeIds(tempIds, user.getTenantKey())));
                            hasAuthIds.addAll(formIds);
                            // Example: authorized ids [3, 7] with form ids [12] append " and
                            // targetid in(3,7,12) ".
                            String values = hasAuthIds.stream().map(item -> item + "").collect(Collectors.joining(","));
                            sql += (SQL_PREFIX + values + SQL_SUFFIX);
                            elogHandleDto.setSql(sql);
                        }
                    }
                }
            }
        }
        // Every path returns true, so the query always proceeds.
        return true;
    }
}
