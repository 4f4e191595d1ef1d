/*
 * Looks up customer-related users through two remote services: the manager of a customer, the
 * managers of a customer's contacts, and the external contact user ids for a list of customers.
 * Results are converted to workflow users through OrgUtil or filtered to positive ids. Only the
 * manager lookup catches failures; the other two let remote errors reach the caller.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.crm.RemoteCustomerService;
import com.zalmevel.teams.domain.crm.SimpleCustomer;
import com.zalmevel.teams.domain.crm.contact.RemoteContactService;
import com.zalmevel.teams.domain.crm.contact.SimpleContact;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpCustomerFieldOperatorUtil {
    Logger logger = LoggerFactory.getLogger(WfpCustomerFieldOperatorUtil.class);
    //客户服务
    @RpcReference(timeout = 3000, retries = 1)
    RemoteCustomerService customerService;
    //客户联系服务
    @RpcReference(timeout = 3000, retries = 1)
    RemoteContactService contactService;

    /**
     * 获取指定客户负责人
     *
     * @param customId 客户id
     * @return 负责人，获取失败时为 null
     */
    public WeaUser getCustomUserManager(long customId) {
        WeaUser weaUser = null;
        try {
            // The id is sent as a one-element string array, and only the first returned manager is
            // used. An empty result or any exception leaves the result null; failures are logged
            // at info level.
            List<SimpleEmployee> simpleEmployeeList = customerService.getManagersByIds(new String[]{customId + ""});
            if (simpleEmployeeList.size() != 0) {
                weaUser = OrgUtil.transSimpleEmployee2WeaUser(simpleEmployeeList.get(0));
            }
        } catch (Exception e) {
            logger.info("trace===========getCustomUserManager 失败", e);
        }
        return weaUser;
    }

    /**
     * 获取指定客户联系人的负责人
     *
     * @param customId 客户id
     * @param otherInfo 附加信息
     * @return 联系人负责人列表
     */
    public List<WeaUser> getCustomUserContacter(long customId, Map<String, Object> otherInfo) {
        // Contacts whose manager is null, and managers whose id is null, are dropped before
        // resolving users. If the customer has no contact list, userList stays null and otherInfo
        // gets "noContacts" set to true. An empty list instead gives noContacts false and an empty
        // id list.
        SimpleCustomer simpleCustomer = customerService.get(customId);
        List<SimpleContact> simpleContacts = simpleCustomer.getSimpleContacts();
        List<WeaUser> userList = null;
        if (simpleContacts != null) {
            List<SimpleEmployee> managers = simpleContacts.stream().map(SimpleContact::getManager).filter(Objects::nonNull).collect(Collectors.toList());
            List<Long> managerIds = managers.stream().map(IdEntity::getId).filter(Objects::nonNull).collect(Collectors.toList());
            userList = OrgUtil.getUserList(managerIds);
        }
        otherInfo.put("noContacts", simpleContacts == null);//是否无联系人
        return userList;
    }

    /**
     * 获取指定客户 联系人
     *
     * @param customIds 客户id列表
     * @param tenantKey 租户标识
     * @return List<Long>
     */
    public List<Long> getCustomContacters(List<Long> customIds, String tenantKey) {
        // Ids whose long value is 0 or less are dropped. A null response becomes a new empty list,
        // so callers never receive null.
        List<Long> externalUserIdByCustomerIds = contactService.findExternalUserIdByCustomerIds(tenantKey, customIds);
        if (externalUserIdByCustomerIds != null) {
            externalUserIdByCustomerIds = externalUserIdByCustomerIds.stream()
                    .filter(o -> DataTransUtil.getLongValue(o) > 0).collect(Collectors.toList());
            return externalUserIdByCustomerIds;
        } else {
            return new ArrayList<>();
        }

    }

}
