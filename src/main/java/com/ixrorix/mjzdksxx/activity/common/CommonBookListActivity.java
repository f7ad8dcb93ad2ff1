/*
 * Shows a fixed list of books passed in the launching intent, and opens a book's detail page when
 * a row is tapped. initialization reads the "title" and "list_book_detail" extras into fields.
 * doMoreInOnCreate then binds that list to a BookDetailAdapter and shows the title, and the
 * item-click listener reads rows back from the adapter. Nothing is fetched over the network, so
 * the page shows exactly what the caller serialized.
 */
package com.ixrorix.mjzdksxx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.BookDetailAdapter;
import com.ixrorix.mjzdksxx.bean.BookDetailBean;

import java.util.List;

/**
 * 通用型列表页
 */
public class CommonBookListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView bookLv;

    private List<BookDetailBean> bookList;
    private String title;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_book_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        bookLv = (ListView) findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            // getSerializableExtra returns null when the extra is absent. The generic cast is
            // unchecked, so elements of another type only fail when a tapped row is cast to
            // BookDetailBean.
            bookList = (List<BookDetailBean>) getIntent().getSerializableExtra("list_book_detail");
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter rather than from bookList. The cast requires the
                // adapter set in doMoreInOnCreate to be a CommonAdapter.
                BookDetailBean value = (BookDetailBean) ((CommonAdapter) bookLv.getAdapter()).getData().get(position);
                Intent intent = new Intent(CommonBookListActivity.this, BookDetailActivity.class);
                // These are the same three keys (book id, title, cover URL) that the other list
                // pages here use to open the detail page.
                intent.putExtra("bid", value.getId());
                intent.putExtra("title", value.getTitle());
                intent.putExtra("img_url", value.getPic());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        bookLv.setAdapter(new BookDetailAdapter(CommonBookListActivity.this, bookList));
        mAppBarTitle.setText(title);
        // INVISIBLE rather than GONE keeps the icon's space in the bar, so the title's position
        // does not shift.
        mAppBarMore.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
