/*
 * Shared keys and codes used across the app: seven string keys, mostly for photo lists and
 * positions, plus two integer codes, 100 and 200.
 */
package com.mirelio.patrolshop.lnterface;

public interface Constant {
    String MAX_COUNT = "max_count";
    String PHOTO_LIST = "photo_list";
    String PHOTO_CHECK_LIST = "photo_check_list";
    String PHOTO_POSITION = "photo_position";
    String VIDEO_URL = "vido_url";
    String PHOTO_PREVIEW_LIST = "photo_preview_list";
    String TITLE_IS_GONE = "title_is_gone";
    int ADD_PHOTO = 100;
    int PREVIEW_PHOTO = 200;
}
