/*
 * Streams one locale's translations to the client as a downloadable XML file. The source table
 * depends on whether the current request has a translator id: with one it reads I18nLocalMsg, and
 * without one it reads I18nPublicLocalMsg. Each source row is joined to its I18nMessage and
 * I18nLocale rows, and the result is filtered by the id_no request parameter. The persistence
 * result is converted to XML and written straight to the response.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.xml.Do2XmlConverter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class I18nDownloadTranslationAction extends Action {
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // These headers are set before anything is written, because headers added after the body
        // starts are ignored. The attachment disposition makes the browser save the body as
        // translation.xml.
        response.setHeader("Pragma", "public");
        response.setHeader("Cache-Control", "max-age=0");
        response.setHeader("Content-Disposition", "attachment; filename=translation.xml");
        ServletOutputStream out = response.getOutputStream();
        String id_no = request.getParameter("id_no");
        Long translatorid =  I18N.getTranslatorId();
        response.setContentType("text/xml");
        response.setCharacterEncoding("UTF-8");
        SelectQuery query = null;
        // The same null test on the translator id picks the table here and again for the columns
        // and joins below, so all three must stay in step.
        if(translatorid != null) {
            query = new SelectQueryImpl(new Table("I18nLocalMsg"));
        }
        else {
            query = new SelectQueryImpl(new Table("I18nPublicLocalMsg"));
        }
        query.addSelectColumn(new Column("I18nLocale", "LANG_ID"));
        query.addSelectColumn(new Column("I18nLocale", "LOCALE_ID"));
        query.addSelectColumn(new Column("I18nLocale", "ID_NO"));
        query.addSelectColumn(new Column("I18nLocale", "PUBLISHED_ON"));
        query.addSelectColumn(new Column("I18nMessage", "MESSAGE_ID"));
        query.addSelectColumn(new Column("I18nMessage", "MESSAGE_STRING"));
        query.addSelectColumn(new Column("I18nMessage", "MESSAGE_KEY"));
        if(translatorid != null) {
            query.addSelectColumn(new Column("I18nLocalMsg", "LOCALMSG_ID"));
            query.addSelectColumn(new Column("I18nLocalMsg", "LOCALE_ID"));
            query.addSelectColumn(new Column("I18nLocalMsg", "MESSAGE_ID"));
            query.addSelectColumn(new Column("I18nLocalMsg", "LOCALMSG_STRING")); 
        }
        else {
            query.addSelectColumn(new Column("I18nPublicLocalMsg", "PUBLICLOCALMSG_ID"));
            query.addSelectColumn(new Column("I18nPublicLocalMsg", "LOCALE_ID"));
            query.addSelectColumn(new Column("I18nPublicLocalMsg", "MESSAGE_ID"));
            query.addSelectColumn(new Column("I18nPublicLocalMsg", "PUBLICLOCALMSG_STRING"));       
        }
        // Both branches join the chosen message table to I18nMessage on MESSAGE_ID and to
        // I18nLocale on LOCALE_ID, so each exported row carries its key, its default string and
        // its locale details.
        if(translatorid != null) {
            Join join =  new Join("I18nLocalMsg","I18nMessage",new String[] {"MESSAGE_ID"},new String[] {"MESSAGE_ID"},1);
            query.addJoin(join);
            join =  new Join("I18nLocalMsg","I18nLocale",new String[] {"LOCALE_ID"},new String[] {"LOCALE_ID"},1);
            query.addJoin(join);
        }
        else {
            Join join =  new Join("I18nPublicLocalMsg","I18nMessage",new String[] {"MESSAGE_ID"},new String[] {"MESSAGE_ID"},1);
            query.addJoin(join);
            join =  new Join("I18nPublicLocalMsg","I18nLocale",new String[] {"LOCALE_ID"},new String[] {"LOCALE_ID"},1);
            query.addJoin(join);        
        }
        // The raw id_no string from the request is compared with I18nLocale.ID_NO, so only one
        // locale's rows are exported.
        Criteria cr = new Criteria(new Column("I18nLocale","ID_NO"),id_no,0);
        query.setCriteria(cr);        
        try {
            DataObject dobj = LookUpUtil.getPersistence().get(query);
            // The DataObject is written as XML under a root element named data directly into the
            // servlet stream.
            Do2XmlConverter.transform(dobj,out,"data");
            out.close();
        }
        catch(Exception e) {
            e.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            out.close();
        }
        // Returning null tells Struts not to forward, because this action has already written the
        // whole response.
        return null;
    }
}
