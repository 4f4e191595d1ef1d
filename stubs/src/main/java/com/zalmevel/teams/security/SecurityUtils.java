// Stand-in for the platform's SecurityUtils (com.zalmevel.teams.security); not this product's code.
package com.zalmevel.teams.security;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/** Reads the sign-in token of a request. */
public final class SecurityUtils {

    public static final String TOKEN_NAME = "ETEAMSID";

    private SecurityUtils() {
    }

    /** The sign-in token id of the request: its ETEAMSID header, else its ETEAMSID cookie, else "". */
    public static String resolveTokenId(HttpServletRequest request) {
        if (request == null) {
            return "";
        }
        String header = request.getHeader(TOKEN_NAME);
        if (header != null && !header.isEmpty()) {
            return header;
        }
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (TOKEN_NAME.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return "";
    }
}
