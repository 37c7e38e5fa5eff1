/*
 * Extends the SQL-backed table view for a translator's own translations. It supplies the values
 * that the query template asks for: a completion percentage expression, the current translator id
 * and the current locale id. After the query runs, it overwrites the last column of each row with
 * a 1-based serial number.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.components.table.web.SqlViewController;
import com.adventnet.client.components.table.web.TableDatasetModel;
import com.adventnet.client.components.table.web.TableViewModel;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;

public class I18nListMyTranslationsController extends SqlViewController{  
    @Override
    public void updateViewModel(ViewContext viewCtx) throws Exception { 
        super.updateViewModel(viewCtx);
        TableViewModel viewModel = (TableViewModel) viewCtx.getViewModel();
        TableDatasetModel tdm = (TableDatasetModel) viewModel.getTableModel();
        int count = tdm.getRowCount();
        int colcount  = tdm.getColumnCount();
        // The column count is reduced by one so that it becomes the index of the last column,
        // which receives the serial.
        colcount--;
        for(int i=0;i<count;i++) {
             // Row i gets i+1, so three rows show 1, 2 and 3.
             tdm.setValueAt(i+1,i,colcount);
        }   
    }
    @Override
    public String getVariableValue(ViewContext viewCtx,String variableName) {
        if(variableName.equals("PERCENTAGE")) {
            int defaultkeys_size = I18N.getCmapSize();
            // This returns an SQL fragment, not a number. For example, with 200 default keys and
            // 50 translated messages in a group, the fragment evaluates to 5000/200, which is 25.
            return "(count(I18nLocalMsg.MESSAGE_ID) * 100) /"+defaultkeys_size;
        }
        else if(variableName.equals("TRANSLATOR_ID")) {
            Long translator_id =  I18N.getTranslatorId();
            // This needs a translator id for the request, because toString is called on it
            // directly.
            return translator_id.toString();
        }
        else if(variableName.equals("LOCALE_ID")) {
            Long locale_id =  I18N.getLocaleID();
            return locale_id.toString();
        }
        else {
            return super.getVariableValue(viewCtx,variableName);
        }
    } 
}
