/*
 * Five outcomes: no previous or next page, a failed previous or next chapter load, or success.
 */
package com.ixrorix.mjzdksxx.view.readview;

public enum BookStatus {
    NO_PRE_PAGE,
    NO_NEXT_PAGE,
    PRE_CHAPTER_LOAD_FAILURE,
    NEXT_CHAPTER_LOAD_FAILURE,

    LOAD_SUCCESS
}
