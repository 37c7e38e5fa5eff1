/*
 * Saves the description text the current translator entered for one of their locales, then returns
 * to the account page. The update touches only I18nCreatedBy rows that match both the translator
 * id and the posted locale_id.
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

public class I18nEditCommentsAction extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
     Long translator_id = I18N.getTranslatorId();
     String locale_id = request.getParameter("locale_id");
     String description = request.getParameter("description");
     UpdateQueryImpl upquery = new UpdateQueryImpl("I18nCreatedBy");
     Criteria cr = new Criteria(new Column("I18nCreatedBy","TRANSLATOR_ID"),translator_id,0);  
     // Long.valueOf throws NumberFormatException when locale_id is missing or not numeric, so
     // nothing is updated in that case.
     Criteria cr1 = new Criteria(new Column("I18nCreatedBy","LOCALE_ID"),Long.valueOf(locale_id),0);            
     // Both conditions are combined with AND, so a translator can change only their own entry for
     // that locale.
     cr = cr.and(cr1);
     upquery.setCriteria(cr);
     upquery.setUpdateColumn("DESCRIPTION",description);
     DataAccess.update(upquery);
    return new ActionForward("/myaccount.cc");
  }
}
