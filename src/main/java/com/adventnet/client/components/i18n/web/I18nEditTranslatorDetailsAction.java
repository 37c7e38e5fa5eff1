/*
 * Updates the logged-in translator's account from a form: it changes the password when a new one
 * is given, then saves the display name and email on the translator's I18nTranslator row. The
 * password change runs first and separately, so it stays in effect even if the later profile
 * update fails. The action then returns to the account page.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class I18nEditTranslatorDetailsAction extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String displayname = request.getParameter("displayname");
    String email = request.getParameter("email");
    String password = request.getParameter("pword");
    // A missing or empty pword field leaves the password unchanged, so the form can be sent
    // without retyping it.
    if(password != null && !(password.equals(""))) {
        Credential crd = AuthUtil.getUserCredential();
        // The login and service names come from the current credential, so only the caller's own
        // password is changed.
        AuthUtil.changePassword(crd.getLoginName(),crd.getServiceName(),password);
    }
    Long translator_id = I18N.getTranslatorId();
    Table translator_tb = new Table("I18nTranslator");
    SelectQueryImpl trans_sqlimpl = new SelectQueryImpl(translator_tb);
    trans_sqlimpl.addSelectColumn(new Column("I18nTranslator","TRANSLATOR_ID"));
    trans_sqlimpl.addSelectColumn(new Column("I18nTranslator","USERNAME"));
    trans_sqlimpl.addSelectColumn(new Column("I18nTranslator","DISPLAYNAME"));
    trans_sqlimpl.addSelectColumn(new Column("I18nTranslator","EMAIL"));
    trans_sqlimpl.setCriteria(new Criteria(new Column("I18nTranslator","TRANSLATOR_ID"), translator_id, 0)); 
    // The row is loaded by the current translator id, changed in memory and then written back.
    // updateRow marks the row as changed in the DataObject, and DataAccess.update then persists
    // that change.
    DataObject trans_dobj = LookUpUtil.getPersistence().get(trans_sqlimpl);
    Row trans_row = trans_dobj.getFirstRow("I18nTranslator");
    // Both fields are overwritten with whatever the request sent, including null when a parameter
    // is absent.
    trans_row.set("DISPLAYNAME", displayname);
    trans_row.set("EMAIL",email);
    trans_dobj.updateRow(trans_row);
    DataAccess.update(trans_dobj);
    return new ActionForward("/myaccount.cc");
  }
}
