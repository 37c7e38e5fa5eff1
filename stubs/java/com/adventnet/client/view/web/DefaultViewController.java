/* Stand-in for a framework that cannot be had: its view classes, as far as the i18n module and the view host call them. */
package com.adventnet.client.view.web;

public class DefaultViewController {
    /** Makes the view's model; by default there is none. */
    public void updateViewModel(ViewContext viewCtx) throws Exception {
    }
}
