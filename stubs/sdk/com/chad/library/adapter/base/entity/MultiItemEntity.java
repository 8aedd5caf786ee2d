// Stand-in for the list-adapter helper library's multi-type row entity (not served by any registry):
// a row that tells the multi-type adapter which layout it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
