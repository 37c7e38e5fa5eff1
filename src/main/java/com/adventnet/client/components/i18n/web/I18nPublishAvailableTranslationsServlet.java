/*
 * Lists every translation that has a creator record as XML, one translation element per result
 * with the translator's user name and the language name. The query starts at I18nCreatedBy and
 * joins I18nTranslator on TRANSLATOR_ID and I18nLocale on LOCALE_ID, then joins
 * I18nLanguageCountry to I18nLocale on LANG_ID. Only the user name and language name reach the
 * output. Any failure while reading or writing turns into an HTTP 500.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * I18nPublishAvailableTranslationsServlet is the servlet to
 * list available translations along with translator names as xml.
 */
 
public class I18nPublishAvailableTranslationsServlet extends HttpServlet 
{
    /**
      *
      * <i>doGet()</i> method gets the available translations along with 
      * translator name and writes the same as xml response.
      * <br><br>
      *
      */
      public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
      {
        ServletOutputStream out = response.getOutputStream();  

        response.setContentType("text/xml");
        // The whole document is built in memory and written at once, so nothing reaches the client
        // until the query has finished.
        StringBuffer buff = new StringBuffer();
       
        SelectQuery query=new SelectQueryImpl(new Table("I18nCreatedBy"));
        
        query.addSelectColumn(new Column("I18nCreatedBy","LOCALE_ID"));
        query.addSelectColumn(new Column("I18nCreatedBy","TRANSLATOR_ID"));
        query.addSelectColumn(new Column("I18nLocale","LOCALE_ID"));
        query.addSelectColumn(new Column("I18nLocale","LANG_ID"));
        query.addSelectColumn(new Column("I18nTranslator","TRANSLATOR_ID"));
        query.addSelectColumn(new Column("I18nTranslator","USERNAME"));
        query.addSelectColumn(new Column("I18nLanguageCountry","LANG_ID"));
        query.addSelectColumn(new Column("I18nLanguageCountry","LANGUAGE_NAME"));
        
        Join join=new Join("I18nCreatedBy","I18nTranslator",
                                          new String[]{"TRANSLATOR_ID"},
                                          new String[]{"TRANSLATOR_ID"},1);
        query.addJoin(join);   
        join=new Join("I18nCreatedBy","I18nLocale",
                                          new String[]{"LOCALE_ID"},
                                          new String[]{"LOCALE_ID"},1);
        query.addJoin(join);
        join=new Join("I18nLocale","I18nLanguageCountry",
                          new String[]{"LANG_ID"},
                          new String[]{"LANG_ID"},1);
        query.addJoin(join);
      
        try
        {
            DataObject dobj = LookUpUtil.getPersistence().get(query);
            // Two column iterators from different tables are advanced in step, one value from each
            // per element; it1 alone decides when the loop stops.
            Iterator it1 = dobj.get("I18nTranslator","USERNAME");
            Iterator it2 = dobj.get("I18nLanguageCountry","LANGUAGE_NAME");
                                                                                                                             
            // With no creator rows, the output is just the declaration and an empty translations
            // element.
            buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    buff.append("<translations>");
            while(it1.hasNext())
            {
                String translator_name = (String)it1.next();
                String language_name = (String)it2.next();
                // escapeXml keeps quotes, ampersands and angle brackets in names from breaking the
                // attribute markup; for example, a name containing & is written with &amp;.
                buff.append("<translation translator_name=\"" + StringEscapeUtils.escapeXml(translator_name) + "\" lang_name=\"" + StringEscapeUtils.escapeXml(language_name) + "\"/>");
            }
	    buff.append("</translations>");
	    out.write(buff.toString().trim().getBytes());
                                                           out.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The error is only printed to the console before the client receives a 500; the
            // stream is closed on both paths.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            out.close();
        }
    }
}
