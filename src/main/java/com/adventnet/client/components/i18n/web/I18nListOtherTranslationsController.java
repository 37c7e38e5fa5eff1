/*
 * Builds the page data for listing other translations: it resolves the chosen language's name,
 * collects every language id and name for a chooser, lets the SQL view build its table, then
 * renumbers the first column. It also fills the PERCENTAGE, TRANSLATOR_ID and LANG_ID tokens used
 * by the view's SQL. Both methods read the same lang_id request parameter and fall back to 1 when
 * it is absent.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.components.table.web.SqlViewController;
import com.adventnet.client.components.table.web.TableDatasetModel;
import com.adventnet.client.components.table.web.TableViewModel;
import com.adventnet.client.util.LookUpUtil;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * <i>I18nListOtherTranslationsController</i> is the ViewController class
 * for the Others Translations view.<br><br>
 */
public class I18nListOtherTranslationsController extends SqlViewController
{
    /**
     * The update view model implementation for providing values to tokens
     * of Others Translations view.
     */
    public void updateViewModel(ViewContext viewCtx) throws Exception 
    {
        HttpServletRequest request = viewCtx.getRequest();
        // A value that is present but not numeric is not replaced here, so new Long below throws
        // NumberFormatException.
        String lang_id = request.getParameter("lang_id");
        if(lang_id == null)
        {
            lang_id = "1";
        }
        
        //To get the language for which we have to display the translations.
        SelectQueryImpl langsqimpl = new SelectQueryImpl (new Table("I18nLanguageCountry"));
        Column langcol1 = new Column("I18nLanguageCountry","LANG_ID");
        Column langcol2 = new Column("I18nLanguageCountry","LANGUAGE_NAME");
             
        langsqimpl.addSelectColumn(langcol1);
        langsqimpl.addSelectColumn(langcol2);
             
        Criteria lancr = new Criteria(new Column("I18nLanguageCountry", "LANG_ID"), new Long(lang_id), 0);
        langsqimpl.setCriteria(lancr);
             
        DataObject langdobj = LookUpUtil.getPersistence().get(langsqimpl);
        String language = (String)langdobj.getFirstValue("I18nLanguageCountry","LANGUAGE_NAME");
        request.setAttribute("language",language);
        
        //To get the list of supported languages
        langsqimpl.setCriteria(null);
        // Runs the same query object again with its criteria cleared, so it now returns every
        // language row; this must come after the single-language read above.
        langdobj = LookUpUtil.getPersistence().get(langsqimpl);
        
        Iterator lids = langdobj.get("I18nLanguageCountry","LANG_ID");
        Iterator lnames = langdobj.get("I18nLanguageCountry","LANGUAGE_NAME");
        ArrayList langs_list = new ArrayList();
        // Both iterators walk the same I18nLanguageCountry rows, so advancing them together pairs
        // each id with its name in a two-element array.
        while(lids.hasNext())
        {
            Object[] data = new Object[2];
            data[0] = lids.next();
            data[1] = lnames.next();
            langs_list.add(data);
        }
        request.setAttribute("langs_list",langs_list);
             
        // Runs the view's SQL; the table model is taken from the view context only after this
        // call.
        super.updateViewModel(viewCtx);
             
        TableViewModel viewModel = (TableViewModel)viewCtx.getViewModel();
        TableDatasetModel tdm = (TableDatasetModel)viewModel.getTableModel();
        int count = tdm.getRowCount();
        for(int i=0;i<count;i++){
        // Overwrites column 0 with a 1-based row number, so three rows show 1, 2 and 3 whatever
        // the query put there.
        tdm.setValueAt((i+1),i,0);
        }
    }
    
    /**
     * The get variable value implementation for providing values to variable tokens
     * of Others Translations view.
     */
    public String getVariableValue(ViewContext viewCtx, String variableName){
        if(variableName.equals("PERCENTAGE")){
            int defaultkeys_size = I18N.getCmapSize();
            // Returns SQL text, not a number: with a map size of 200 the token becomes
            // (count(I18nPublicLocalMsg.MESSAGE_ID) * 100) /200, so 50 public messages give 25. A
            // map size of 0 puts a division by zero into the query.
            return "(count(I18nPublicLocalMsg.MESSAGE_ID) * 100) /" + defaultkeys_size;
        }
        else if(variableName.equals("TRANSLATOR_ID")){
            Long translator_id = I18N.getTranslatorId(); 
            return translator_id.toString();
        }
        else if(variableName.equals("LANG_ID")){
            HttpServletRequest request = viewCtx.getRequest();
            String lang_id = request.getParameter("lang_id");
            // The value goes into the query text, so only numbers are accepted.
            if(lang_id == null || !lang_id.matches("-?\\d+")){
                lang_id = "1";
            }
            return lang_id;
        }
      return super.getVariableValue(viewCtx, variableName);
    }
}
