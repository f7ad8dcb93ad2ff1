/*
 * Shows the user's bookshelf: a header with the most recently read book, and a grid of shelved
 * books that ends with a placeholder entry. Logged-in users get their shelf and recent-read book
 * from network requests. The responses are written to CacheManager and then read back to rebuild
 * the grid. Logged-out users see cached books, plus a default set fetched on the first visit. Each
 * rebuild of mMyBookShelfBookBeenList puts collected books first, then locally imported books,
 * then one placeholder whose last flag is set, and the click, long-click and manage-menu paths all
 * rely on that final entry. Collapsing the app bar swaps toolbar colors and icons and turns
 * pull-to-refresh off, and the blurred cover of the recent book tints the header and navigation
 * bar.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.graphic.FastBlur;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ScanLocalBookActivity;
import com.ixrorix.mjzdksxx.activity.personal.DailyCheckinActivity;
import com.ixrorix.mjzdksxx.activity.personal.MyBookManageActivity;
import com.ixrorix.mjzdksxx.activity.personal.SettingActivity;
import com.ixrorix.mjzdksxx.activity.search.SearchActivity;
import com.ixrorix.mjzdksxx.adapter.BookShelfAdapter;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.bean.bookcase.RecentReadingBookBean;
import com.ixrorix.mjzdksxx.bridge.AppBarStateChangeListener;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.view.SelfGridView;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;
import com.ixrorix.mjzdksxx.view.popupwindow.PopupWindowMenu;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three app-bar icons share this class's onClick; every other view gets an anonymous listener
 * in bindEvent.
 */
public class BookCaseFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BookCaseFragment";
    /**
     * Base Layout
     */
    private AppBarLayout mAppBarLayout;
    private ImageView mAppBarSearch, mAppBarMore, mAppBarCheckIn;
    private TextView mAppBarTitle;

    /**
     * Starts true in initialization, is set true when the app bar reaches EXPANDED and false when
     * it reaches COLLAPSED.
     */
    private Boolean mAppBarState;
    private Toolbar mToolbar;

    /**
     * Popup menu layout, inflated without a parent in findViews, and its list; both are handed to
     * PopupWindowMenu to build mMenu.
     */
    private View view;
    private ListView list;

    /**
     * Header area behind the recent book: logged out it gets the flat common_h3 color, otherwise
     * the blurred cover bitmap from initTopViewAndrStatusBar.
     */
    private View mTopView;
    private View mDetailTopView;

    private ImageView mRecentlyReadIV;
    private TextView mBookTitleTV;

    private TextView mReadPercentageTV;
    private TextView mContinueReadingTV;
    private SelfGridView mMyBookCaseGrid;
    /**
     * Backing list for the grid and the adapter. Every rebuild ends it with a placeholder whose
     * last flag is set, so position size - 1 is never a real book.
     */
    private List<MyBookShelfBookBean> mMyBookShelfBookBeenList;
    private BookShelfAdapter mBookShelfAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Book behind the continue-reading button; it stays null until a cached or fetched recent list
     * has at least one entry, and while it is null a logged-in tap does nothing.
     */
    private RecentReadingBookBean mRecentReadingBookBean;
    /**
     * meunPopuWindow
     */
    private PopupWindow mMenu;
    /**
     * Builds the popup window and reports which menu row was tapped; bindEvent registers the item
     * listener on it.
     */
    private PopupWindowMenu popMenu;
    private NestedScrollView mNestedScrollView;
    /**
     * Toolbar color used when the bar collapses; it starts as colorPrimary and becomes common_bg
     * once a palette swatch is found for the recent cover.
     */
    private int newToolBarColor;
    /**
     * Transparent toolbar color used while the bar is expanded, so the header shows through.
     */
    private int defaultToolBarColor;

    public static BookCaseFragment newInstance() {
        BookCaseFragment fragment = new BookCaseFragment();
        return fragment;
    }

    /**
     * Fills the header and the grid for the current login state, from the cache first and, when
     * logged in, from the network afterwards.
     */
    @Override
    protected void lazyLoad() {
        // Logged in: cached data is shown at once, then the recent-read and shelf requests are
        // queued, and their callbacks redraw the header and the grid.
        if (MyApplication.getInstance().getIsLogin()) {
            mSwipeRefreshLayout.setEnabled(true);
            mContinueReadingTV.setText("继续阅读");
            // Removes the login-link listener and the prompt text that the logged-out branch may
            // have set on an earlier visit.
            mReadPercentageTV.setOnClickListener(null);
            mReadPercentageTV.setText("");
            List<RecentReadingBookBean> list = CacheManager.getInstance().getRecentReadingBookList();
            // A missing or empty recent cache leaves the header as it was and does not enable the
            // continue button.
            if (list != null && list.size() != 0) {
                mRecentReadingBookBean = list.get(0);
                mContinueReadingTV.setEnabled(true);
                initTopViewAndrStatusBar(mRecentReadingBookBean);
            }

            List<MyBookShelfBookBean> list1 = CacheManager.getInstance().getCollectionList();
            List<MyBookShelfBookBean> list3 = CacheManager.getInstance().getLoaclImportBookList();
            mMyBookShelfBookBeenList.clear();
            if (list1 != null) {
                mMyBookShelfBookBeenList.addAll(list1);
            }
            if (list3 != null) {
                mMyBookShelfBookBeenList.addAll(list3);
            }
            // The placeholder has to go last: grid clicks treat the final position as the non-book
            // tile, and the manage paths strip it before sending the list away.
            MyBookShelfBookBean bookShelfBookBean = new MyBookShelfBookBean();
            bookShelfBookBean.setLast(true);
            mMyBookShelfBookBeenList.add(bookShelfBookBean);
            mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
            mBookShelfAdapter.notifyDataSetChanged();
            httpGetRecentReadBook();
            httpGetBookInMyShelf();
        } else {
            mSwipeRefreshLayout.setEnabled(false);
            mTopView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_h3));
            mReadPercentageTV.setText("尚未登录请登录");
            mContinueReadingTV.setText("立即登录");
            // The default books are requested only on the first logged-out visit. The flag is
            // cleared right after the request is queued, before any response, so later visits
            // never request them again, whatever the result.
            if (new AppSharePreference(mContext).getFirsOpenBookCase()) {
                httpGetDefaultBook();
                new AppSharePreference(mContext).putIsFirstOpenBookCase(false).apply();
            } else {
                // Later logged-out visits rebuild from the cache alone, in the same order as the
                // logged-in branch: recent book, then collection, local imports and placeholder.
                List<RecentReadingBookBean> list = CacheManager.getInstance().getRecentReadingBookList();
                if (list != null && list.size() != 0) {
                    mRecentReadingBookBean = list.get(0);

                    mContinueReadingTV.setEnabled(true);
                    initTopViewAndrStatusBar(mRecentReadingBookBean);

                }
                List<MyBookShelfBookBean> list1 = CacheManager.getInstance().getCollectionList();
                List<MyBookShelfBookBean> list3 = CacheManager.getInstance().getLoaclImportBookList();
                mMyBookShelfBookBeenList.clear();
                if (list1 != null) {
                    mMyBookShelfBookBeenList.addAll(list1);
                }
                if (list3 != null) {
                    mMyBookShelfBookBeenList.addAll(list3);
                }
                MyBookShelfBookBean bookShelfBookBean = new MyBookShelfBookBean();
                bookShelfBookBean.setLast(true);
                mMyBookShelfBookBeenList.add(bookShelfBookBean);
                mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                // Scrolls the grid back to the first cell so a rebuilt shelf starts at the top.
                mMyBookCaseGrid.smoothScrollToPosition(0);
                mBookShelfAdapter.notifyDataSetChanged();
            }
            // While logged out the percentage text works as a login link; the logged-in branch
            // removes this listener again.
            mReadPercentageTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // startActivity on a fragment needs an attached activity, so the tap is
                    // ignored while getActivity is null.
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });
        }
    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_bookcase;
    }

    /**
     * Looks up every view. The popup menu layout is inflated through the activity's inflater, so
     * this needs getActivity to be non-null when it runs.
     */
    @Override
    protected void findViews(View rootView) {
        /**
         * app bar Layout
         */
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mAppBarTitle = (TextView) rootView.findViewById(R.id.navigation_title);
        mAppBarSearch = (ImageView) rootView.findViewById(R.id.navigation_search);
        mAppBarMore = (ImageView) rootView.findViewById(R.id.navigation_more);
        mAppBarCheckIn = (ImageView) rootView.findViewById(R.id.navigation_checkIn);
        /**
         * Book case main content layout
         */
        mTopView = rootView.findViewById(R.id.view_top);
        mDetailTopView = rootView.findViewById(R.id.detail_top);
        mRecentlyReadIV = (ImageView) rootView.findViewById(R.id.img_book);
        mBookTitleTV = (TextView) rootView.findViewById(R.id.tv_title);
        mReadPercentageTV = (TextView) rootView.findViewById(R.id.tv_ReadingPercentage);
        mContinueReadingTV = (TextView) rootView.findViewById(R.id.tv_readingContinue);
        mMyBookCaseGrid = (SelfGridView) rootView.findViewById(R.id.myBookCase_grid);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        /**
         * MeunPopuWindow UI
         */
        view = getActivity().getLayoutInflater().inflate(R.layout.view_pw_main_menu, null, false);
        list = (ListView) view.findViewById(R.id.popupwindow_list);
    }

    /**
     * Creates the list, adapter and popup that lazyLoad, the request callbacks and bindEvent all
     * use, so this has to run before any of them.
     */
    @Override
    protected void initialization() {
        // The two toolbar colors start as transparent for the expanded state and colorPrimary for
        // the collapsed one; initTopViewAndrStatusBar may later replace the collapsed color.
        defaultToolBarColor = ContextCompat.getColor(mContext, R.color.transparent);
        newToolBarColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        initAppBar();
        mAppBarState = true;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        mMyBookShelfBookBeenList = new ArrayList<>();

        // The adapter gets the same list object the fragment fills, so clearing and refilling the
        // field is enough before notifyDataSetChanged.
        mBookShelfAdapter = new BookShelfAdapter(mContext, mMyBookShelfBookBeenList);
        mMyBookCaseGrid.setAdapter(mBookShelfAdapter);

        popMenu = new PopupWindowMenu(mContext, StaticData.getMainPopupWindowData(), mMenu);
        // The more button shows the window that getMenuPopupWindow returns from the inflated
        // layout and list.
        mMenu = popMenu.getMenuPopupWindow(view, list);
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的书架");
    }


    @Override
    protected void onCreateView() {

    }

    /**
     * Wires every listener; popMenu must already exist from initialization for the menu listener
     * to register.
     */
    @Override
    protected void bindEvent() {
        mAppBarSearch.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mAppBarCheckIn.setOnClickListener(this);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded: a transparent toolbar over the header, light title and icons, and
                // pull-to-refresh on. Only this state turns refresh back on.
                if (state == State.EXPANDED) {
                    mToolbar.setBackgroundColor(defaultToolBarColor);
                    mAppBarState = true;
                    mAppBarTitle.setTextColor(ContextCompat.getColor(mContext, R.color.common_bg));
                    mAppBarSearch.setImageResource(R.drawable.toolbar_home_search);
                    mAppBarMore.setImageResource(R.drawable.ic_report_white);
                    mAppBarCheckIn.setImageResource(R.drawable.icon_actionbar_checkin);
                    mSwipeRefreshLayout.setEnabled(true);
                } else if (state == State.COLLAPSED) {
                    mAppBarState = false;
                    mSwipeRefreshLayout.setEnabled(false);
                    mToolbar.setBackgroundColor(newToolBarColor);
                    mAppBarSearch.setImageResource(R.drawable.ic_search_topic);
                    mAppBarMore.setImageResource(R.drawable.ic_report);
                    mAppBarCheckIn.setImageResource(R.drawable.icon_actionbar_checkin_theme_color);
                    mAppBarTitle.setTextColor(ContextCompat.getColor(mContext, R.color.common_h1));
                }
            }
        });
        // Login is checked through AuthLogin here, while the rest of the class asks MyApplication.
        // Logged in with no recent book, the tap does nothing.
        mContinueReadingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "bookcase_ContinueReading");
                if (AuthLogin.getInstance().isLogin()) {
                    if (mRecentReadingBookBean != null) {
                        // The last argument is fixed to false here, whereas grid clicks pass the
                        // book's own isFromSD value.
                        ReadActivity.startActivity(mContext, mRecentReadingBookBean.getBid(),
                                mRecentReadingBookBean.getTitle(), mRecentReadingBookBean.getPic(), mRecentReadingBookBean.getEnd(), false);
                    }
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });
        mMyBookCaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Repeated taps within the NoDoubleClickUtils window are dropped, so one tap opens
                // only one reader.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Any position except the last opens that book. For example, three books plus the
                // placeholder give size 4: positions 0 to 2 open the reader and position 3 asks
                // MainActivity for page 2.
                if (i != mMyBookShelfBookBeenList.size() - 1) {
                    BookShelfAdapter adapter = (BookShelfAdapter) mMyBookCaseGrid.getAdapter();
                    MyBookShelfBookBean shelfBookBean = adapter.getData().get(i);
                    ReadActivity.startActivity(mContext, shelfBookBean.getId(), shelfBookBean.getTitle(), shelfBookBean.getPic(), shelfBookBean.getEnd(), shelfBookBean.isFromSD());
                } else {
                    ((MainActivity) getActivity()).setCurrentPage(2);
                }
            }
        });
        // A long press on a real book opens the manage screen for the whole shelf;
        // onActivityResult applies the answer under START_BOOK_MANAGE.
        mMyBookCaseGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != mMyBookShelfBookBeenList.size() - 1) {
                    Intent intent = new Intent(mContext, MyBookManageActivity.class);
                    // This is a copy of the list the adapter holds, so removing the placeholder
                    // here leaves the grid data untouched.
                    List<MyBookShelfBookBean> list = new ArrayList<>(mMyBookShelfBookBeenList);
                    // The last entry is removed only when its last flag is set, so a list that has
                    // no placeholder keeps all its books.
                    if (list.get(list.size() - 1).getLast()) {
                        list.remove(list.size() - 1);
                    }
                    intent.putExtra("list_bookshelf", (Serializable) list);
                    startActivityForResult(intent, IntentParams.START_BOOK_MANAGE);
                }
                // Returning true consumes the long press so no click follows, even on the
                // placeholder, where nothing else happens.
                return true;
            }
        });

        // Refresh can still be triggered while logged out, because the expanded state turns it
        // back on; in that case the spinner is stopped at once and nothing is fetched.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MyApplication.getInstance().getIsLogin()) {
                    // Both requests, and both of their error paths, set refreshing to false, so
                    // the spinner stops when the first of them returns.
                    mSwipeRefreshLayout.setRefreshing(true);
                    httpGetRecentReadBook();
                    httpGetBookInMyShelf();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        popMenu.setOnItemClickListener(new PopupWindowMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 0 opens the local book scan, 1 opens the manage screen with the
                // placeholder stripped just as a long press does, 2 opens settings, and any other
                // index does nothing.
                switch (index) {
                    case 0:
                        ScanLocalBookActivity.startActivity(mContext);
                        break;
                    case 1:
                        Intent intent = new Intent(mContext, MyBookManageActivity.class);
                        List<MyBookShelfBookBean> list = new ArrayList<>(mMyBookShelfBookBeenList);
                        if (list.get(list.size() - 1).getLast()) {
                            list.remove(list.size() - 1);
                        }
                        intent.putExtra("list_bookshelf", (Serializable) list);
                        startActivityForResult(intent, IntentParams.START_BOOK_MANAGE);
                        break;
                    case 2:
                        startActivity(new Intent(mContext, SettingActivity.class));
                        break;
                    default:
                        break;
                }
            }

        });

        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Logged in, the menu drops below the more icon, shifted 10 pixels to the left; logged
            // out, the login screen opens instead.
            case R.id.navigation_more:
                if (MyApplication.getInstance().getIsLogin()) {
                    mMenu.showAsDropDown(mAppBarMore, -10, 0);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            // Check-in needs a login and a user type of "1"; any other type gets MainActivity's
            // dialog, and a logged-out user gets the login screen.
            case R.id.navigation_checkIn:
                MobclickAgent.onEvent(mContext, "bookcity_check_in");
                if (MyApplication.getInstance().getIsLogin()) {
                    //true 说明是正式用户 否则 测试用户
                    if (MyApplication.getInstance().getUserInfo().getUtype().equals("1")) {
                        startActivity(new Intent(mContext, DailyCheckinActivity.class));
                    } else {
                        //弹出个人信息完善 框框
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).showConversionFormalDialog();
                        }
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // Search opens without a login check.
            case R.id.navigation_search:
                MobclickAgent.onEvent(mContext, "bookcity_Import_Local_Book");
                startActivity(new Intent(mContext, SearchActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Only an OK result from the manage screen changes the grid; any other request code or result
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentParams.START_BOOK_MANAGE:
                // On cancel the list keeps its current state, placeholder included.
                if (resultCode == Activity.RESULT_OK) {
                    // The screen sends back the edited shelf without a placeholder, so a fresh one
                    // is appended before the list is shown; a null extra leaves everything as it
                    // was.
                    List<MyBookShelfBookBean> list = (List<MyBookShelfBookBean>) data
                            .getSerializableExtra("list_bookshelf");
                    if (list != null) {
                        // The old list is cleared, then the field is pointed at the returned list,
                        // and setData hands that new list to the adapter.
                        mMyBookShelfBookBeenList.clear();
                        mMyBookShelfBookBeenList = list;
                        MyBookShelfBookBean bookShelfBookBean = new MyBookShelfBookBean();
                        bookShelfBookBean.setLast(true);
                        mMyBookShelfBookBeenList.add(bookShelfBookBean);
                        mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                        mBookShelfAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public refresh for outside callers. It does nothing until both inherited flags isInit and
     * isLoad are true.
     */
    public void onRefresh() {
        if (isInit && isLoad) {
            // Logged in, both the recent-read book and the shelf are requested again. Logged out,
            // the grid is rebuilt from the cache and the header is left alone.
            if (MyApplication.getInstance().getIsLogin()) {
                httpGetRecentReadBook();
            }
            if (!MyApplication.getInstance().getIsLogin()) {
                List<MyBookShelfBookBean> list1 = CacheManager.getInstance().getCollectionList();
                List<MyBookShelfBookBean> list2 = CacheManager.getInstance().getLoaclImportBookList();
                // The rebuild runs only when the collection cache is non-null; a null collection
                // leaves the grid unchanged even if local imports exist.
                if (list1 != null) {
                    mMyBookShelfBookBeenList.clear();
                    mMyBookShelfBookBeenList.addAll(list1);
                    if (list2 != null) {
                        mMyBookShelfBookBeenList.addAll(list2);
                    }
                    MyBookShelfBookBean bookShelfBookBean = new MyBookShelfBookBean();
                    bookShelfBookBean.setLast(true);
                    mMyBookShelfBookBeenList.add(bookShelfBookBean);
                    mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                    mBookShelfAdapter.notifyDataSetChanged();
                }
            } else {
                httpGetBookInMyShelf();
            }
        }
    }


    /**
     * Redraws the grid after outside code changes books in place; it does not rebuild the list or
     * its placeholder.
     */
    public void notifyGrid() {
        mBookShelfAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads the given books' IDs to the server shelf in one batch. On an "ok" result it stores
     * the sync flag that makes httpGetBookInMyShelf overwrite the cache with the server list from
     * then on.
     */
    public void httpSyncLocalBookCaseToServer(List<MyBookShelfBookBean> myBookShelfBookBeenList) {
        String URL = "https://api.bookreader.example/p/member_bookshelf_add_batch.php";
        // verify is a time value from PublicUtils, and key is derived from it by NetParams; each
        // request builds a new pair.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        String bid = "";
        // The IDs are joined with a trailing comma, so books 12 and 34 give "12,34,", and an empty
        // list sends an empty string.
        for (int i = 0; i < myBookShelfBookBeenList.size(); i++) {
            bid += myBookShelfBookBeenList.get(i).getId() + ",";
        }
        String source = "10003";
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("bid", bid);
        parameter.put("source", source);
        // only the parameter names are logged, the token stays out of the log
        LogUtils.d(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(1, URL, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult result = new ResponseResult(response);
                        // The flag is stored only when the body's result field is "ok"; any other
                        // result leaves it unset, so the next shelf fetch syncs again.
                        if (result.isReqSuccess()) {
                            JSONObject object = result.getResponse();
                            if (object.optString("result").equals("ok")) {
                                AppSharePreference appSharePreference = new AppSharePreference(mContext);
                                appSharePreference.putIsSyncLocalBookToBookCase(true).apply();
                                LogUtils.e(TAG, "同步本地书籍到书架成功");
                                MyToast.show(MyApplication.getInstance(), "同步本地书籍到书架成功");
                            }
                        } else {
                            // 1006: 账号在其他设备登录
                            if (result.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(mContext);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error shows a toast and leaves the sync flag unset, so the upload is
                // tried again on the next shelf fetch.
                MyToast.show(MyApplication.getInstance(), R.string.net_error);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    /**
     * Fetches the server shelf, merges it into or writes it over the local collection cache
     * depending on the sync flag, then rebuilds the grid from the cache.
     */
    public void httpGetBookInMyShelf() {
        String URL = "https://api.bookreader.example/p/member_bookshelf.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        LogUtils.d(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(1, URL, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        LogUtils.d(TAG, "----获取的我的书架信息----" + UnicodeUtils.decodeUnicode(response));
                        ResponseResult result = new ResponseResult(response);
                        // The spinner stops as soon as a response arrives, before the response is
                        // checked for success.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (result.isReqSuccess()) {
                            JSONArray resultArr = result.getResultArray();
                            List<MyBookShelfBookBean> list = MyBookShelfBookBean.getList(resultArr);
                            AppSharePreference appSharePreference = new AppSharePreference(mContext);
                            // Not yet synced: if a local collection exists it is uploaded and
                            // merged with the server list; if none exists the server array simply
                            // becomes the cache.
                            if (!appSharePreference.getSyncLocalBookToBookCase()) {
                                // localImportBookList here holds CacheManager's collection list,
                                // and that collection is what gets uploaded.
                                List<MyBookShelfBookBean> localImportBookList = CacheManager.getInstance().getCollectionList();
                                if (localImportBookList != null) {
                                    // The upload is only queued, so the merge below runs at once
                                    // without waiting for its result.
                                    httpSyncLocalBookCaseToServer(localImportBookList);
                                    /**
                                     * 把服务器书架中本地未收藏的书加入本地
                                     */
                                    if (list != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            // Server books not yet collected are added one at a
                                            // time, and local books stay. For example, local {A,
                                            // B} and server {B, C} leave {A, B, C} locally, while
                                            // A and B are uploaded.
                                            if (!CacheManager.getInstance().isCollected(list.get(i).getId())) {
                                                CacheManager.getInstance().addCollectionBook(mContext, list.get(i));
                                            }
                                        }
                                    }
                                } else {
                                    /**
                                     * 本地书架没有数据
                                     *  服务器有数据 直接存入书架
                                     */
                                    if (resultArr != null) {
                                        CacheManager.getInstance().saveCollectionList(mContext, resultArr);
                                    }
                                }
                            } else {
                                // Already synced: the server array replaces the collection cache
                                // outright, so the server list decides what the shelf holds.
                                if (resultArr != null) {
                                    CacheManager.getInstance().saveCollectionList(mContext, resultArr);
                                }
                            }
                            // The grid is rebuilt from the cache, not from the response, so the
                            // merge path and the overwrite path display the same way; a null
                            // collection cache leaves the grid as it was.
                            List<MyBookShelfBookBean> list1 = CacheManager.getInstance().getLoaclImportBookList();
                            List<MyBookShelfBookBean> list2 = CacheManager.getInstance().getCollectionList();
                            if (list2 != null) {
                                mMyBookShelfBookBeenList.clear();
                                mMyBookShelfBookBeenList.addAll(list2);
                                if (list1 != null) {
                                    mMyBookShelfBookBeenList.addAll(list1);
                                }
                                MyBookShelfBookBean bookShelfBookBean = new MyBookShelfBookBean();
                                bookShelfBookBean.setLast(true);
                                mMyBookShelfBookBeenList.add(bookShelfBookBean);
                                mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                                mMyBookCaseGrid.smoothScrollToPosition(0);
                                mBookShelfAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Status 1006 gets the same handling as in the sync request: AuthLogin
                            // deals with a login from another device.
                            if (result.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(getActivity());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the spinner stops, and the grid keeps its cached books.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Fetches the recent-read list, saves it to the cache on a separate thread, and shows its
     * first entry in the header.
     */
    public void httpGetRecentReadBook() {
        String URL = "https://api.bookreader.example/p/member_recent_read.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        LogUtils.d(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(1, URL, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                        LogUtils.d(TAG, "-------最近阅读的书籍返回结果------" + UnicodeUtils.decodeUnicode(response));
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            final JSONArray resultAry = result.getResultArray();
                            if (resultAry != null) {
                                // Saving to the cache runs on its own thread, with any exception
                                // printed there; meanwhile the UI is updated from the same array
                                // right away.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            CacheManager.getInstance().saveRecentReadBookList(mContext, resultAry);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            // The first entry is taken as the most recent book. An empty or
                            // unreadable result leaves the header as it was and only changes the
                            // button text to the no-books message.
                            List<RecentReadingBookBean> list = RecentReadingBookBean.getList(resultAry);
                            if (list != null && list.size() != 0) {
                                mRecentReadingBookBean = list.get(0);
                                mContinueReadingTV.setEnabled(true);
                                mContinueReadingTV.setText("继续阅读");
                                initTopViewAndrStatusBar(mRecentReadingBookBean);
                            } else {
                                mContinueReadingTV.setText("暂无书籍");
                            }
                        } else {
                            if (result.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(getActivity());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors close the progress dialog and stop the spinner; the header keeps whatever
                // it showed before.
                fastDismissProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Fills the header for one book. A worker thread builds the blurred background and the palette
     * colors, while the thumbnail, title and percentage are set on the calling thread.
     */
    private void initTopViewAndrStatusBar(final RecentReadingBookBean recentReadingBookBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Glide's get() blocks until the 300 by 200 center-cropped bitmap is ready,
                    // which is why this runs off the main thread; the bitmap is then passed to
                    // FastBlur.doBlur with 80.
                    bitmap = Glide.with(MyApplication.getInstance()).load(recentReadingBookBean.getPic()).asBitmap().centerCrop().into(300, 200).get();
                    bitmap = FastBlur.doBlur(bitmap, 80, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                final Bitmap finalMyBitmap = bitmap;
                try {
                    // The palette is built on this worker thread; only the view and window changes
                    // are posted to the UI thread.
                    final Palette palette = Palette.from(finalMyBitmap).generate();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header background becomes the blurred cover.
                            mTopView.setBackgroundDrawable(new BitmapDrawable(finalMyBitmap));
                            // The dark vibrant swatch is used first; without it, the first swatch
                            // in the palette's list is used. Either way the navigation bar takes
                            // the swatch color, and newToolBarColor is set to common_bg.
                            Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                            if (darkVibrantSwatch != null) {
                                newToolBarColor = ContextCompat.getColor(mContext, R.color.common_bg);
                                LogUtils.d(TAG, "---暗色调---" + String.valueOf(newToolBarColor));
                                // Window.setNavigationBarColor exists only from Lollipop on, hence
                                // the version check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Window window = getActivity().getWindow();
                                    window.setNavigationBarColor(PublicUtils.color(darkVibrantSwatch.getRgb()));
                                }
                            } else {
                                // A palette with no swatches at all changes neither the toolbar
                                // color nor the navigation bar.
                                List<Palette.Swatch> swatches = palette.getSwatches();
                                if (swatches.size() > 0) {
                                    Palette.Swatch gradientVibrant;
                                    gradientVibrant = swatches.get(0);
                                    if (gradientVibrant != null) {
                                        newToolBarColor = ContextCompat.getColor(mContext, R.color.common_bg);
                                        LogUtils.d(TAG, "普通色调" + String.valueOf(newToolBarColor));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                                            Window window = getActivity().getWindow();
                                            window.setNavigationBarColor(PublicUtils.color(gradientVibrant.getRgb()));
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The sharp cover loads into the thumbnail with rounded corners, showing the book
        // placeholder image until it arrives.
        Glide.with(MyApplication.getInstance()).load(recentReadingBookBean.getPic()).centerCrop().placeholder(R.drawable.img_book)
                .crossFade().transform(new GlideRoundTransform(mContext)).into(mRecentlyReadIV);
        mBookTitleTV.setText(recentReadingBookBean.getTitle());
        // The percent string is parsed and shown with one decimal, so "12.34" becomes "12.3%". A
        // value parseDouble cannot read throws NumberFormatException out of this method.
        DecimalFormat df = new DecimalFormat("0.0");
        double read_percent = Double.parseDouble(recentReadingBookBean.getPercent());
        mReadPercentageTV.setText(df.format(read_percent) + "%");
    }

    /**
     * Fetches the default shelf books without uid or token, for the first logged-out visit. The
     * sex_channel value comes from PublicUtils.
     */
    private void httpGetDefaultBook() {
        String URL = "https://api.bookreader.example/bookshelf_default_book.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("source", "10003");
        parameter.put("sex_channel", PublicUtils.getSexMessage());
        // This request carries no token, and the whole parameter map is logged.
        LogUtils.d(TAG, parameter.toString());
        VolleyRequest request = new VolleyRequest(1, URL, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, "获取默认书架" + response);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            JSONArray resultArr = result.getResultArray();
                            List<MyBookShelfBookBean> list = MyBookShelfBookBean.getList(resultArr);
                            if (list != null) {
                                // Only books not yet collected are added, so a repeated ID or a
                                // book collected earlier is stored once.
                                for (int i = 0; i < list.size(); ++i) {
                                    if (!CacheManager.getInstance().isCollected(list.get(i).getId())) {
                                        CacheManager.getInstance().addCollectionBook(mContext, list.get(i));
                                    }
                                }
                            }
                            // The grid is rebuilt from the cache in the usual order, collection,
                            // local imports, placeholder; a null collection cache leaves it
                            // untouched.
                            List<MyBookShelfBookBean> list1 = CacheManager.getInstance().getCollectionList();
                            List<MyBookShelfBookBean> list2 = CacheManager.getInstance().getLoaclImportBookList();
                            if (list1 != null) {
                                mMyBookShelfBookBeenList.clear();
                                mMyBookShelfBookBeenList.addAll(list1);
                                if (list2 != null) {
                                    mMyBookShelfBookBeenList.addAll(list2);
                                }
                                MyBookShelfBookBean bookShelfBookBean = new MyBookShelfBookBean();
                                bookShelfBookBean.setLast(true);
                                mMyBookShelfBookBeenList.add(bookShelfBookBean);
                                mBookShelfAdapter.setData(mMyBookShelfBookBeenList);
                                mMyBookCaseGrid.smoothScrollToPosition(0);
                                mBookShelfAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, and the grid keeps whatever it showed.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }


}
