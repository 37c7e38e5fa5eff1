/*
 * Answers a GET with a small HTML page that submits itself on load. The form posts the
 * PUBLISHED_ON value of the locale named by id_no to i18nautoupdateparentform.jsp, at a server,
 * port and context taken from the request. Those three values are HTML-escaped before they go into
 * the form's action attribute.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class I18nFetchPublishedOnDataServlet extends HttpServlet{
     public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String server = request.getParameter("server");
        String port = request.getParameter("port");
        String context = request.getParameter("context");
        ServletOutputStream out = response.getOutputStream();
        response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
        SelectQuery query = new SelectQueryImpl(new Table("I18nLocale"));
        query.addSelectColumn(new Column("I18nLocale", "LOCALE_ID"));
        query.addSelectColumn(new Column("I18nLocale", "LANG_ID"));
        query.addSelectColumn(new Column("I18nLocale", "PUBLISHED_ON"));
        query.addSelectColumn(new Column("I18nLocale", "ID_NO"));       
        // The id_no is parsed outside the try block, so a missing or non-numeric value throws
        // NumberFormatException out of doGet instead of producing the 500 reply below.
        Long id_no = new Long(request.getParameter("id_no"));
        Criteria cr = new Criteria(new Column("I18nLocale","ID_NO"),id_no,0);
        query.setCriteria(cr); 
        
        try {
            DataObject dobj = LookUpUtil.getPersistence().get(query);
            Row lrow = dobj.getFirstRow("I18nLocale");            
            StringBuffer buff = new StringBuffer();            
            response.setContentType("text/html");
            buff.append("<html>");
            buff.append("<script>");
            // The onload handler calls this function, so the browser submits the form as soon as
            // the page loads, with no user action.
            buff.append("function submitToParentForm()");
            buff.append("{");
            buff.append("document.toparentform.submit()");
            buff.append("}");
            buff.append("</script>");            
            buff.append("<body onload=\"submitToParentForm()\">");
            buff.append("<form name=\"toparentform\" action=\"http://"+escapeHtml(server)+":"+escapeHtml(port)+"/"+escapeHtml(context)+"/"+"components/jsp/i18n/i18nautoupdateparentform.jsp\">");
            // mod_time carries the locale's PUBLISHED_ON value as text, or the word null if the
            // locale is unpublished.
            buff.append("<input type=\"hidden\" name=\"mod_time\" value=\""+lrow.get("PUBLISHED_ON")+"\"" +"/>");            
            buff.append("</form>");
            buff.append("</body>");
            buff.append("</html>");
            out.write(buff.toString().trim().getBytes());
            out.close();      
        }
        catch(Exception e) {
            e.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            out.close();
        }
     }

     // Escapes request values before they are written into an HTML attribute
     private static String escapeHtml(String value) {
        if(value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again. For example, a<b becomes a&amp;lt;b if the order is reversed, but
        // correctly becomes a&lt;b in this order.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
     }
}
