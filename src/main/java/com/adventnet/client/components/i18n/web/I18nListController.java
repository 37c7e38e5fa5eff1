/*
 * Collects the module names of I18nMessage entries, grouped by MODULE_NAME, into a list that it
 * sets as the modulelist request attribute for the view to render. It sets no view model.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.view.web.DefaultViewController;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;

/**
  * The <code>I18nListController</code> class sets the list of 
  * module names as an attribute to the request
  */

public class I18nListController extends DefaultViewController{    

    /**
     * Overriding the updateViewModel() of the ViewController
     * to set the module name list as an attribute in the HttpRequest
     * @param viewCtx - ViewCtx for the corresponding data
     */
     public void updateViewModel(ViewContext viewCtx) throws Exception {  
          SelectQuery query = new SelectQueryImpl(new Table("I18nMessage"));
          Column col = new Column("I18nMessage","MODULE_NAME");
          query.addSelectColumn(col);
          query.addSelectColumn(new Column("I18nMessage","MESSAGE_ID"));
          query.addGroupByColumn(col);
          // DataAccess is used directly here rather than the persistence lookup used by the
          // sibling controllers.
          DataObject msgObj = DataAccess.get(query);    
          Iterator rowSet = msgObj.getRows("I18nMessage");
          ArrayList list = new ArrayList();
          while(rowSet.hasNext()) {
              Row row = (Row) rowSet.next();
              // One name is added for each returned row, in the order the DataObject yields them.
              // A null module name is added as null.
              String module = (String) row.get("MODULE_NAME");
              list.add(module);
          }
          viewCtx.getRequest().setAttribute("modulelist", list);
     }
}
