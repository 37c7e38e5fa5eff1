/*
 * Exports one locale, chosen by the id_no request parameter, as XML: a TRANSLATION element with
 * locale and language details, and one MESSAGE element per translated message with its local text,
 * default text, id and key. When I18N reports a translator id, the personal I18nLocalMsg rows are
 * read; otherwise the I18nPublicLocalMsg rows written by I18nMakePublicAction are read. Either
 * table is joined to I18nMessage for the default string and key and to I18nLocale for the header.
 * Language details come from a second lookup in I18nLanguageCountry, and any exception yields an
 * HTTP 500.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.client.util.web.ACClientUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * I18nPublishTranslationServlet is the servlet to
 * get the messsages from the database and 
 * produce output in the form of xml.
 */
 
public class I18nPublishTranslationServlet extends HttpServlet 
{
    public static Logger logg = Logger.getLogger(I18nPublishTranslationServlet.class.getName());
    /**
      *
      * <i>doGet()</i> method gets the messages from Database
      * of the corresponding locale and 
      * writes the result as xml response.
      * <br><br>
      *      <li> Write xml document preamble.</li>
      * <br>
      *      <li> Fetch the message keys along with their 
      *          corresponding default values and local variants</li>
      * <br>
      *      <li> Write the fetched data in xml format. </li>
      * <br>
      *      <li> Send xml output to the client</li>
      * <br><br>
      *
      */
      public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
      {

        ServletOutputStream out = response.getOutputStream();  
	
	// Compared as given against I18nLocale.ID_NO, and echoed escaped in the id_no attribute.
	String id_no = request.getParameter("id_no");
	
	// The translator id chooses the message table in each of the three branches below, so all
	// three must test the same condition.
	Long translatorid = I18N.getTranslatorId();
        
	response.setContentType("text/html");
	response.setCharacterEncoding("UTF-8");
        StringBuffer buff = new StringBuffer();
       
        SelectQuery query=null;
        if(translatorid!=null) {
            query=new SelectQueryImpl(new Table("I18nLocalMsg"));
        }
        else{
            query=new SelectQueryImpl(new Table("I18nPublicLocalMsg"));
        }
        query.addSelectColumn(new Column("I18nLocale","LANG_ID"));
        query.addSelectColumn(new Column("I18nLocale","LOCALE_ID"));
        query.addSelectColumn(new Column("I18nLocale","ID_NO"));
        query.addSelectColumn(new Column("I18nLocale","PUBLISHED_ON"));
	query.addSelectColumn(new Column("I18nLocale","NAME"));
        query.addSelectColumn(new Column("I18nMessage","MESSAGE_ID"));
        query.addSelectColumn(new Column("I18nMessage","MESSAGE_STRING"));
        query.addSelectColumn(new Column("I18nMessage","MESSAGE_KEY"));
        
        if(translatorid!=null) {
            query.addSelectColumn(new Column("I18nLocalMsg","LOCALMSG_ID"));
            query.addSelectColumn(new Column("I18nLocalMsg","LOCALE_ID"));
            query.addSelectColumn(new Column("I18nLocalMsg","MESSAGE_ID"));
            query.addSelectColumn(new Column("I18nLocalMsg","LOCALMSG_STRING"));
        }
        else{
            query.addSelectColumn(new Column("I18nPublicLocalMsg","PUBLICLOCALMSG_ID"));
            query.addSelectColumn(new Column("I18nPublicLocalMsg","LOCALE_ID"));
            query.addSelectColumn(new Column("I18nPublicLocalMsg","MESSAGE_ID"));
            query.addSelectColumn(new Column("I18nPublicLocalMsg","PUBLICLOCALMSG_STRING"));
        }
       
        if(translatorid!=null){
            Join join=new Join("I18nLocalMsg","I18nMessage",
                                          new String[]{"MESSAGE_ID"},
                                          new String[]{"MESSAGE_ID"},1);
            query.addJoin(join);    
            join=new Join("I18nLocalMsg","I18nLocale",
                                          new String[]{"LOCALE_ID"},
                                          new String[]{"LOCALE_ID"},1);
            query.addJoin(join);
        }
        else{
            Join join=new Join("I18nPublicLocalMsg","I18nMessage",
                                          new String[]{"MESSAGE_ID"},
                                          new String[]{"MESSAGE_ID"},1);
            query.addJoin(join);    
            join=new Join("I18nPublicLocalMsg","I18nLocale",
                              new String[]{"LOCALE_ID"},
                              new String[]{"LOCALE_ID"},1);
            query.addJoin(join);
        }
           
	Criteria cr = new Criteria(new Column("I18nLocale","ID_NO"),id_no,0);
	query.setCriteria(cr);

        try
        {
            DataObject dobj = LookUpUtil.getPersistence().get(query);
            Iterator it1=null,it2=null;
            if(translatorid!=null){
                // The string and id iterators come from the same message table and are advanced
                // together in the loop below, pairing each text with its message id.
                it1 = dobj.get("I18nLocalMsg","LOCALMSG_STRING");
                it2 = dobj.get("I18nLocalMsg","MESSAGE_ID");
            }
            else{
                it1 = dobj.get("I18nPublicLocalMsg","PUBLICLOCALMSG_STRING");
                it2 = dobj.get("I18nPublicLocalMsg","MESSAGE_ID");
            }
        
	    // Header values come from the first I18nLocale row of the result; each is a plain Object,
	    // and PUBLISHED_ON is tested for null below.
	    Object lang_id = dobj.getFirstValue("I18nLocale","LANG_ID");
	    Object pub_on  = dobj.getFirstValue("I18nLocale","PUBLISHED_ON");
	    Object locale_name = dobj.getFirstValue("I18nLocale","NAME");
	    
            Persistence persistence = ACClientUtil.getPersistence();
            // The language row is fetched separately through ACClientUtil's persistence using the
            // locale's LANG_ID, because the main query does not join I18nLanguageCountry.
            Criteria crit = new Criteria(new Column("I18nLanguageCountry","LANG_ID"),lang_id,0);
            DataObject dobject = persistence.get("I18nLanguageCountry",crit);
            Row row1 = dobject.getFirstRow("I18nLanguageCountry");
            Object language_name = row1.get("LANGUAGE_NAME");
            Object language_country = row1.get("COUNTRY_NAME");
            Object language_region = row1.get("REGION");
            Object language_code = row1.get("CODE");
            
           
	    buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    // String.valueOf turns a null field into the text null, so a language without a region
	    // gets language_region="null".
	    buff.append( 
			"<TRANSLATION " + 
			 "id_no=\"" + StringEscapeUtils.escapeXml(id_no) + 
			 "\" lang_id=\"" + lang_id + "\"" +                  
			 " locale_name=\"" + StringEscapeUtils.escapeXml(String.valueOf(locale_name)) + "\"" +
			 " language_name=\"" + StringEscapeUtils.escapeXml(String.valueOf(language_name)) + "\"" +
			 " language_code=\"" + StringEscapeUtils.escapeXml(String.valueOf(language_code)) + "\"" +
			 " language_country=\"" + StringEscapeUtils.escapeXml(String.valueOf(language_country)) + "\"" +
			 " language_region=\"" + StringEscapeUtils.escapeXml(String.valueOf(language_region)) + "\"");
			 // published_on is written only when set, as the raw stored number, such as the epoch
			 // milliseconds from I18nMakePublicAction.
			 if(pub_on != null){
				 buff.append(" published_on=\"" + pub_on + "\"");
			 }	 
			 buff.append(">");
		while(it1.hasNext())
		{
			// A probe row holding only MESSAGE_ID is matched by getRow against the I18nMessage
			// rows already in the result, giving the default string and key without another query.
			Row row = new Row("I18nMessage");
			// it2 is advanced here and it1 inside the localmsg attribute, once each per pass; the
			// loop guard checks only it1.
			Long message_id = (Long)it2.next();
			row.set("MESSAGE_ID",message_id);
			row = dobj.getRow("I18nMessage",row);
			
			buff.append("<MESSAGE");
			buff.append(" localmsg=\"" + StringEscapeUtils.escapeXml((String)it1.next()) + "\"");
                        buff.append(" msgstr=\"" + StringEscapeUtils.escapeXml((String)row.get("MESSAGE_STRING")) + "\"");
                        buff.append(" msgid=\"" + message_id + "\"");
		        // Each message is written as an empty pair of MESSAGE tags with all data in
		        // attributes; the numeric message id is not escaped.
		        buff.append(" msgkey=\"" + StringEscapeUtils.escapeXml((String)row.get("MESSAGE_KEY")) + "\">");
		        buff.append("</MESSAGE>");
		        
		 }
		 buff.append("</TRANSLATION>");
                 // Nothing is written until the whole document is built, so an exception during
                 // the loop sends only the 500 error.
                 out.write(buff.toString().trim().getBytes());
                 out.close();
         }
        catch(Exception e)
        {
            e.printStackTrace();
            // The stack trace goes to standard error and the client receives a 500; the stream is
            // closed on this path too.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            out.close();
        }
    }
}
