/*
 * Wraps ItemName for BaseRecyclerViewAdapterHelper's SectionEntity, either as a header row with
 * text or as a content row.
 */
package com.mirelio.patrolshop.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MultiItem extends SectionEntity<ItemName> {
    public MultiItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MultiItem(ItemName itemName) {
        super(itemName);
    }
}
