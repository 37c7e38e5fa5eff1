/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.components.table.web;

import com.adventnet.client.components.web.TransformerContext;

public class DefaultTransformer {
    /** Renders the cell's value as it is. */
    public void renderCell(TransformerContext tableContext) throws Exception {
        tableContext.getRenderedAttributes().put("VALUE", tableContext.getPropertyValue());
    }
}
