/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.view.web;

import javax.servlet.http.HttpServletRequest;

/** One view's request, the SQL that the host hands in for it, and the model its controller makes. */
public class ViewContext {
    private final HttpServletRequest request;
    private final String sql;
    private Object viewModel;

    public ViewContext(HttpServletRequest request, String sql) {
        this.request = request;
        this.sql = sql;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public String getSql() {
        return sql;
    }

    public Object getViewModel() {
        return viewModel;
    }

    public void setViewModel(Object viewModel) {
        this.viewModel = viewModel;
    }
}
