/*
 * Switches the current translator's working locale and forwards to a page chosen by the request,
 * but only after the requested path passes a pattern check.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class I18nEditTranslationAction extends Action {
    /**
     * Overriding the execute() of the <code>Action</code> class 
     * and processing the request.
     * @param mapping - ActionMapping passed by Struts Action Handler
     * @param form - ActionForm passed by Struts Action Handler 
     * @param request - Http request
     * @param response - Http response
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long translator_id =  I18N.getTranslatorId();
        String locale_id = request.getParameter("locale_id");
        String forwardpath = request.getParameter("fwd_path");
        if (forwardpath == null || !forwardpath.matches("/\\w+\\.cc(\\?.*)?")) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return null;
        }
        // The raw locale_id is exposed to the forwarded page as a request attribute.
        request.setAttribute("locale_id", locale_id);
        UpdateQueryImpl upquery = new UpdateQueryImpl("I18nCurrUserLocale");
        Criteria cr = new Criteria(new Column("I18nCurrUserLocale","TRANSLATOR_ID"),translator_id,0);  
        upquery.setCriteria(cr);      
        // new Long throws NumberFormatException on a missing or non-numeric locale_id, and that
        // stops the action before the update.
        upquery.setUpdateColumn("LOCALE_ID",new Long(locale_id));
        DataAccess.update(upquery);
        return new ActionForward(forwardpath);
    } 
}
