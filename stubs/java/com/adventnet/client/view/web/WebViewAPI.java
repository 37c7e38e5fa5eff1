/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.view.web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

public final class WebViewAPI {
    private WebViewAPI() {
    }

    /** Writes the message as the response; there is nothing to forward to then. */
    public static ActionForward sendResponse(HttpServletRequest request, HttpServletResponse response, boolean success,
                                             String message, Object data) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(message);
        return null;
    }
}
