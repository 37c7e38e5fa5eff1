/*
 * Publishes one locale: its public message rows are deleted, its personal messages are copied into
 * fresh public rows, the public message map is rebuilt and PUBLISHED_ON is set to the current
 * time. The delete runs first so the copy does not sit beside an older public set. The map is
 * rebuilt only after the new rows are stored, so it sees them.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.client.view.web.WebViewAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <i>I18nMakePublicAction</i> is the action class 
 * for making a translation public and publishing it.<br><br>
 */
public class I18nMakePublicAction extends Action
{
    /** 
     *
     * <i>execute()</i> method does
     *     <li> Copies personal translations to public translations</li>
     *     <li> Marks the locale as published and sends a success response.</li>
     * <br><br>
     *
     */

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {       
        // A missing or non-numeric locale_id makes this constructor throw NumberFormatException
        // before anything is deleted.
        Long locale_id = new Long(request.getParameter("locale_id"));
        
        //Deleting the previously known public copy of this translation.
        Criteria cr = new Criteria(new Column("I18nPublicLocalMsg",2),locale_id,0);
        try{
            // A failed delete is printed and rethrown, so no copying or publishing happens.
            DataAccess.delete(cr);
        }catch(Exception exp) { exp.printStackTrace(); throw exp;}
        
        //Fetching the personal translation.
        Table tb = new Table ("I18nLocalMsg");
        SelectQueryImpl sqimpl = new SelectQueryImpl (tb );

        Column col1 = new Column("I18nLocalMsg","LOCALMSG_ID");
        Column col3 = new Column("I18nLocale","LOCALE_ID");
        Column col4 = new Column("I18nLocalMsg","LOCALMSG_STRING");
        Column col5 = new Column("I18nLocale","LANG_ID");
        Column col6 = new Column("I18nLocalMsg", "LOCALE_ID");
        Column col7 = new Column("I18nLocalMsg","MESSAGE_ID");

        sqimpl.addSelectColumn(col1);
        sqimpl.addSelectColumn(col3);
        sqimpl.addSelectColumn(col4);
        sqimpl.addSelectColumn(col5);
        sqimpl.addSelectColumn(col6);
        sqimpl.addSelectColumn(col7);

        cr = new Criteria(new Column("I18nLocalMsg","LOCALE_ID"),locale_id,0);

        sqimpl.setCriteria(cr);
 
        // Joins personal messages to their I18nLocale row on LOCALE_ID; the I18nLocale columns are
        // fetched, but only I18nLocalMsg rows are read below.
        Join join=new Join("I18nLocalMsg","I18nLocale",new String[]{"LOCALE_ID"},new String[]{"LOCALE_ID"},1);     
        sqimpl.addJoin(join);
        DataObject dobj = LookUpUtil.getPersistence().get(sqimpl);
        Iterator it = dobj.getRows("I18nLocalMsg");
        WritableDataObject wdobj = new WritableDataObject();
        while(it.hasNext())
        {
            Row lrow = (Row)it.next();
            Row newrow = new Row("I18nPublicLocalMsg");
            // Copies the locale id and message id into the public row by column index and the text
            // by name. One public row is made per personal row, so a locale with no personal
            // messages ends up with no public messages.
            newrow.set(2, lrow.get("LOCALE_ID"));
            newrow.set(3, lrow.get("MESSAGE_ID"));
            newrow.set("PUBLICLOCALMSG_STRING",lrow.get("LOCALMSG_STRING"));
            wdobj.addRow(newrow);
        }
        //Add the cloned translations as public one.
        DataAccess.add(wdobj);
        // Called after the add so the public message map for this locale is rebuilt once the new
        // rows are stored.
        I18N.initPublicMessageMap(locale_id);
        SelectQuery query=new SelectQueryImpl(new Table("I18nLocale"));
        query.addSelectColumn(new Column("I18nLocale","LOCALE_ID"));
        query.addSelectColumn(new Column("I18nLocale","LANG_ID"));
        query.addSelectColumn(new Column("I18nLocale","PUBLISHED_ON"));
        query.addSelectColumn(new Column("I18nLocale","ID_NO"));
        cr = new Criteria(new Column("I18nLocale", "LOCALE_ID"), locale_id, 0);
        query.setCriteria(cr);
        dobj=LookUpUtil.getPersistence().get(query);
        Row row=dobj.getRow("I18nLocale");
        // Epoch milliseconds; I18nPublishTranslationServlet later writes this value as the
        // published_on attribute.
        row.set("PUBLISHED_ON",Long.valueOf(System.currentTimeMillis()));
        dobj.updateRow(row);
        DataAccess.update(dobj);  
        return WebViewAPI.sendResponse (request, response, true, "Successfully published.",null);          
    }
}
