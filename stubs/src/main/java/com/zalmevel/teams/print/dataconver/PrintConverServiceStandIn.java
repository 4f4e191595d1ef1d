// Stand-in for the platform's print conversion service (the system's own address); not this product's code.
package com.zalmevel.teams.print.dataconver;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The address of the current HTTP request, or of this program on localhost when there is none. */
@Service
public class PrintConverServiceStandIn implements PrintConverService {

    @Value("${server.port:8080}")
    private int serverPort;

    @Override
    public String findDomainUrl() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            HttpServletRequest request = attributes.getRequest();
            return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
        }
        return "http://localhost:" + serverPort;
    }
}
