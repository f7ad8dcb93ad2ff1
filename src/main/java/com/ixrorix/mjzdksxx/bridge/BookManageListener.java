/*
 * Callback contract for reporting bookshelf book additions, removals and clearing to listeners.
 */
package com.ixrorix.mjzdksxx.bridge;

import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;

public interface BookManageListener {
    void addBookChanged(MyBookShelfBookBean book);

    void removeBookChanged(MyBookShelfBookBean book);

    void clearBook();
}
