/*
 * Starts a new translation: an I18nLocale row is added for the requested language, and its
 * generated LOCALE_ID becomes the translator's current locale. An I18nCreatedBy row then ties the
 * locale to the translator with a description. The current-locale step either inserts or updates,
 * so each translator keeps one I18nCurrUserLocale row. The action forwards to /myaccount.cc with
 * locale_id as a request attribute.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <i>I18nNewTranslationAction</i> is the action class for starting
 * a new translation for a language.<br>
 *      It creates a new entry in the I18nLocale table, makes it the
 *      current locale of the translator and records the translator
 *      as its creator.
 *  <br><br>
 *
 */
public class I18nNewTranslationAction extends Action
{
    /** 
     *
     * <i>execute()</i> method does
     *  <li>Creates a new locale for the current translator, sets it as the
     *         translator's current locale and forwards to the account page</li>
     * <br><br>
     *
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                		                                          throws Exception
	{
	
	String lang_id=request.getParameter("LANG_ID");  
	String description=request.getParameter("description");

	//It creates a new locale for the current translator.
        Long translator_id = I18N.getTranslatorId();
	WritableDataObject dobj=new WritableDataObject();
        Row row=new Row("I18nLocale");
	// The raw LANG_ID string goes into the column at index 2 and also becomes the locale NAME, so
	// a new locale for language 5 is named 5.
	row.set(2,lang_id);
	row.set("NAME",lang_id);
	dobj.addRow(row);
        DataObject tdobj=DataAccess.add(dobj);
        // The generated LOCALE_ID is read from the data object that add returns; every later row
        // uses it.
        Long locale_id = (Long)tdobj.getFirstValue("I18nLocale","LOCALE_ID");
	
	Table tb = new Table ("I18nCurrUserLocale");

        SelectQueryImpl sqimpl = new SelectQueryImpl (tb );

	Column col1 = new Column("I18nCurrUserLocale","TRANSLATOR_ID");
        Column col2 = new Column("I18nCurrUserLocale","LOCALE_ID");
	
        sqimpl.addSelectColumn(col1);
        sqimpl.addSelectColumn(col2);
	
	Criteria crit = new Criteria(new Column("I18nCurrUserLocale","TRANSLATOR_ID"),translator_id,0);
	sqimpl.setCriteria(crit);
	
	DataObject ldobj = LookUpUtil.getPersistence().get(sqimpl);
	// When the translator has no current-locale row yet, one is inserted; otherwise the existing
	// row's LOCALE_ID is switched to the new locale.
	if(ldobj.isEmpty())
	{
	    dobj= new WritableDataObject();
            row = new Row("I18nCurrUserLocale");
            row.set(1,locale_id);
	    row.set(2,translator_id);
	 	
	    dobj.addRow(row);

            DataAccess.add(dobj);
	    System.out.println("adding new translation to  current user locale table ...");
	}
	else
	{ 
	    UpdateQueryImpl uqimpl = new UpdateQueryImpl ("I18nCurrUserLocale");
	    
	    crit = new Criteria(new Column("I18nCurrUserLocale","TRANSLATOR_ID"),translator_id,0);
	    uqimpl.setCriteria(crit);
	    
            uqimpl.setUpdateColumn("LOCALE_ID",locale_id);
            System.out.println("updating current user locale table ...");
	    LookUpUtil.getPersistence().update(uqimpl);
	}

	dobj= new WritableDataObject();
        row = new Row("I18nCreatedBy");
        // Records the translator as creator of the locale; I18nPublishAvailableTranslationsServlet
        // lists translations through these rows.
        row.set(1,locale_id);
        row.set(2,translator_id);
	row.set("DESCRIPTION",description);
	dobj.addRow(row);

        DataAccess.add(dobj);

	// Read by the forwarded page; a plain ActionForward is not a redirect, so the request
	// attribute survives.
	request.setAttribute("locale_id",locale_id);
	return new ActionForward("/myaccount.cc"); 
    }
}
