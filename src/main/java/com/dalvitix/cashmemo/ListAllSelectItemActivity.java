package com.dalvitix.cashmemo;

import common.Database;

/** Lists every stored item, as the customer picker lists customers. */
public class ListAllSelectItemActivity extends ListAllSelectCustomerActivity {

    /**
     * Only the table changes; the layout, adding and the "cid"/"cname" result stay the same.
     */
    @Override
    protected String getTable() {
        return Database.ITEMS;
    }
}
