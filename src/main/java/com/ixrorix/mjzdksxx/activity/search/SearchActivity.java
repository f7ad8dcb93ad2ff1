/*
 * Runs a book search screen that swaps between an idle panel and a result panel. The idle panel
 * shows search history, recommended tags and a hot-search entry; the result panel holds a one-tab
 * ViewPager with the search fragment. Typing any text shows the result panel, and clearing the
 * text brings the idle panel back. A search from the Enter key, the search button or a history row
 * trims the text, records it in memory and in SearchRecordPreference, and hands it to the
 * fragment. Recommended tags are fetched once by POST, shown nine at a time, and each opens a book
 * detail page when tapped. findViews must run before initialization and bindEvent, which use the
 * views it stores.
 */
package com.ixrorix.mjzdksxx.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.common.CommonBookSingleListActivity;
import com.ixrorix.mjzdksxx.adapter.HistoryRecordAdapter;
import com.ixrorix.mjzdksxx.bean.main.SearchTagBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.utils.common.SearchRecordPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchResultActivity";
    private LinearLayout mSearchResultLL;
    private TabLayout mSearchTab;
    private ViewPager mSearchViewPager;
    /**
     * Created in setupViewPager and called directly by every search path.
     */
    private SearchBookFragment mSearchBookFragment;
    private String keyWord;
    private LinearLayout mPopularSearchLL;
    private ImageView mAppBarBack;
    private EditText mAppBarEdit;
    private Button mAppBarClear;
    private TextView mAppBarSearch;
    private LinearLayout mSearchRecord;
    private FlowLayout mSearchTagFlow;
    private TextView mChangeTV;
    /**
     * Counts taps on the change button and is passed to PublicUtils.changeListMethod to pick which
     * nine tags come next.
     */
    private int chickTime = 0;
    /**
     * Full tag list from the server; addLabels draws at most nine of it.
     */
    private List<SearchTagBean> mSearchTagBeanList;
    /**
     * Keywords backing the history ListView; each new search is inserted at index 0.
     */
    private List<String> mRecordList;
    private ListView mSearchRecordView;
    private HistoryRecordAdapter mAdapter;
    private SearchRecordPreference srp;
    private TextView mDeleteRecord;
    private LinearLayout mHotSearchLl;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSearchResultLL = findViewById(R.id.search_result_LL);
        mSearchTab = findViewById(R.id.search_tab_layout);
        mSearchViewPager = findViewById(R.id.search_view_pager);
        mPopularSearchLL = findViewById(R.id.popularSearch_LL);
        mAppBarBack = findViewById(R.id.navigation_back);
        mAppBarEdit = findViewById(R.id.navigation_edit);
        mAppBarClear = findViewById(R.id.navigation_clear);
        mAppBarSearch = findViewById(R.id.navigation_more);
        mSearchRecord = findViewById(R.id.record_layout);
        mSearchTagFlow = findViewById(R.id.flow_layout);
        mChangeTV = findViewById(R.id.change_tv);
        mSearchRecordView = findViewById(R.id.search_record_list);
        mDeleteRecord = findViewById(R.id.delete_history);
        mHotSearchLl = findViewById(R.id.lv_hotSearch);
    }

    @Override
    protected void initialization() {
        // A keyword passed in the "tag" extra pre-fills the search box.
        keyWord = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(keyWord)) {
            mAppBarEdit.setText(keyWord);
        }
        hideResultView();


        if (mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }
        mSearchTab.setupWithViewPager(mSearchViewPager);
        mSearchTagBeanList = new ArrayList<>();
        mRecordList = new ArrayList<>();
        srp = new SearchRecordPreference(this);
        Set<String> records = srp.getRecord();
        if (records != null) {
            // Stored records come back as a Set, so their display order follows that Set's
            // iteration, not search time.
            for (String record : records) {
                mRecordList.add(record);
            }
        } else {
            mRecordList = new ArrayList<>();
        }
        mAdapter = new HistoryRecordAdapter(this, mRecordList);
        mSearchRecordView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAppBarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarEdit.setText("");
            }
        });
        mAppBarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text, even spaces, switches to the result panel and shows the
                // clear button. Deleting the last character restores history and tags.
                if (!charSequence.equals("") && charSequence.length() != 0) {
                    showResultView();
                    mAppBarClear.setVisibility(View.VISIBLE);
                } else {
                    mAppBarClear.setVisibility(View.INVISIBLE);
                    hideResultView();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAppBarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter repeats the search-button logic below after closing the soft keyboard.
                // Returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    String keywords = mAppBarEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keywords)) {
                        showLongToast("请输入关键字再搜索");
                    } else {
                        // A keyword already in history is not moved to the front; only new ones
                        // are inserted at index 0.
                        if (!mRecordList.contains(keywords)) {
                            mRecordList.add(0, keywords);
                        }
                        // Persisted on every search, whether or not the keyword was new to the
                        // list.
                        srp.putRecord(keywords).apply();
                        mAdapter.setData(mRecordList);
                        mSearchBookFragment.onSearchTextReceive(keywords);
                    }
                    hideKeyboard(mAppBarSearch);
                }
                return false;
            }
        });
        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = mAppBarEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keywords)) {
                    showLongToast("请输入关键字再搜索");
                } else {
                    // Same record-then-search steps as the Enter handler.
                    if (!mRecordList.contains(keywords)) {
                        mRecordList.add(0, keywords);
                    }
                    srp.putRecord(keywords).apply();
                    mAdapter.setData(mRecordList);
                    mSearchBookFragment.onSearchTextReceive(keywords);
                }
                hideKeyboard(mAppBarSearch);
            }
        });
        mSearchRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyboard(mAppBarEdit);
                // Position i indexes mRecordList directly, so this relies on the adapter showing
                // that list in the same order.
                String ketWords = mRecordList.get(i);
                mAppBarEdit.setText(ketWords);
                // Setting the text has already switched to the result panel through the text
                // watcher. The search itself runs only if the fragment is visible.
                if (mSearchBookFragment.isVisible()) {
                    mSearchBookFragment.onSearchTextReceive(ketWords);
                }
            }
        });
        mHotSearchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are filtered so the list screen opens once.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    CommonBookSingleListActivity.startActivity(mContext, "本周热搜");
                }
            }
        });
        mChangeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotation needs more than nine tags. With 14 tags, for example, each tap asks
                // changeListMethod for another group of nine, passing 0 on the first tap because
                // chickTime is post-incremented. With nine or fewer tags, a toast says everything
                // is already shown.
                if (mSearchTagBeanList != null && mSearchTagBeanList.size() > 9) {
                    List<SearchTagBean> newSearchTagBeanList = PublicUtils.changeListMethod(mSearchTagBeanList, 9, chickTime++);
                    addLabels(newSearchTagBeanList, mSearchTagFlow);
                } else {
                    MyToast.show(MyApplication.getInstance(), "全部都在这里啦~");
                }
            }
        });
        mDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored records, then the in-memory list, then redraws the history
                // view.
                srp.clearRecord();
                mRecordList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        getSearchTag();
    }

    private void getSearchTag() {
        // The request carries a verify value from PublicUtils.getProofReadingTime, a key derived
        // from it by NetParams.getKey, and the sex channel from PublicUtils.getSexMessage.
        String Url = "https://api.example/search_rec.php";
        String Verify = String.valueOf(PublicUtils.getProofReadingTime());
        String Key = NetParams.getKey(Verify);
        Map<String, String> Params = new HashMap<>();
        Params.put("verify", Verify);
        Params.put("sex_channel", PublicUtils.getSexMessage());
        Params.put("key", Key);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Url, Params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                // Only a successful result replaces the tag list. A failed result, or a network
                // error (whose listener does nothing), leaves the list empty, so the change button
                // just shows its toast.
                if (result.isReqSuccess()) {
                    mSearchTagBeanList = SearchTagBean.getList(result.getResultArray());
                    addLabels(mSearchTagBeanList, mSearchTagFlow);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void addLabels(List<SearchTagBean> list, FlowLayout labels_group) {
        // subList keeps only the first nine entries; with 14 tags, for example, tags 0–8 are
        // drawn.
        if (list.size() > 9) {
            list = list.subList(0, 9);
        }
        // Old labels are removed first, so repeated calls from the change button replace the
        // labels rather than append to them.
        labels_group.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.flow_item_search_tag, labels_group, false);
            // Title, id and cover are captured per tag, so each label opens its own book in
            // BookDetailActivity.
            final String keyWord = list.get(i).getTitle();
            final String bookId = list.get(i).getId();
            final String imgUrl = list.get(i).getPic();
            tv.setText(keyWord);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bookId);
                    intent.putExtra("title", keyWord);
                    intent.putExtra("img_url", imgUrl);
                    startActivity(intent);
                }
            });
            labels_group.addView(tv);
        }
    }

    /**
     * These two methods always set all four views together, so the result panel and the idle panel
     * are never visible at the same time.
     */
    private void showResultView() {
        mSearchRecord.setVisibility(View.GONE);
        mPopularSearchLL.setVisibility(View.GONE);
        mHotSearchLl.setVisibility(View.GONE);
        mSearchResultLL.setVisibility(View.VISIBLE);
    }

    private void hideResultView() {
        mSearchRecord.setVisibility(View.VISIBLE);
        mPopularSearchLL.setVisibility(View.VISIBLE);
        mHotSearchLl.setVisibility(View.VISIBLE);
        mSearchResultLL.setVisibility(View.GONE);

    }

    private void setupViewPager(ViewPager viewPager) {
        // The fragment is kept in a field for direct calls and is also registered as the only
        // page, with a title for the tab strip.
        mSearchBookFragment = SearchBookFragment.newInstance();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mSearchBookFragment, "搜书");
        viewPager.setAdapter(adapter);
    }

    /**
     * Fragments and titles live in parallel lists that stay aligned because addFragment appends to
     * both, so a position indexes the same page in each.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
