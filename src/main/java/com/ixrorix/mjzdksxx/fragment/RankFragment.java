/*
 * Shows one ranking list whose rows are pushed in from outside through loadData or loadRankData
 * rather than fetched here. The "rank_class_type" argument picks the adapter: "2" uses the
 * user-rank adapter and any other value the book-rank adapter. Only type "1" rows open a book
 * detail screen. Empty and network-failure states swap the list for an empty view, whose retry
 * button asks a hosting RankActivity to reload.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.RankActivity;
import com.ixrorix.mjzdksxx.adapter.RankContentAdapter;
import com.ixrorix.mjzdksxx.adapter.main.RankUserAdapter;
import com.ixrorix.mjzdksxx.bean.BookRankBean;
import com.ixrorix.mjzdksxx.bean.main.RankUserBean;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {

    private View listEmptyView;
    private ListView contentLv;
    /**
     * Extra values forwarded to the book detail screen. The shorter newInstance leaves them out,
     * and initialization then falls back to "".
     */
    private String feat = "";
    private String sfea = "";

    private Button mRetryButton;

    private CommonAdapter rankContentAdapter;
    private String rankType; //说明所属的分类
    private String rankClassType;

    /**
     * Stores the rank type and class in the arguments that initialization reads. rank_class_type
     * must be set, because it is compared without a null check.
     */
    public static RankFragment newInstance(String value,String rankClassType) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString("type", value);
        args.putString("rank_class_type",rankClassType);
        fragment.setArguments(args);
        return fragment;
    }

    public static RankFragment newInstance(String value,String rankClassType,String feat, String sfea) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString("type", value);
        args.putString("rank_class_type",rankClassType);
        args.putString("feat", feat);
        args.putString("sfea", sfea);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_booklist;
    }

    @Override
    protected void findViews(View rootView) {
        contentLv = (ListView) rootView.findViewById(R.id.content_lv);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        //获取排行类型，按类型选择适配器
        rankType = getArguments().getString("type");
        rankClassType = getArguments().getString("rank_class_type");
        feat = getArguments().getString("feat", "");
        sfea = getArguments().getString("sfea", "");
        // The adapter is chosen once from rankClassType. Callers must match it: loadData with book
        // beans for types other than "2", and loadRankData with user beans for "2".
        rankContentAdapter = rankClassType.equals("2")? new RankUserAdapter(getActivity(), new ArrayList()):new RankContentAdapter(getActivity(), new ArrayList());
        contentLv.setAdapter(rankContentAdapter);

    }

    @Override
    protected void bindEvent() {

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重试
                if (getActivity() instanceof RankActivity) {
                    ((RankActivity) getActivity()).loadData();
                }
            }
        });

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only class type "1" rows react to taps, and their items are cast to
                // BookRankBean. User ranks and other types ignore taps.
                if (rankClassType.equals("1")){
                    BookRankBean bookRankBean = (BookRankBean) rankContentAdapter.getData().get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bookRankBean.getId());
                    intent.putExtra("title",bookRankBean.getTitle());
                    intent.putExtra("img_url",bookRankBean.getPic());
                    intent.putExtra("feat",feat);
                    intent.putExtra("sfea",sfea);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onCreateView() {

    }

    /**
     * Keeps exactly one of the list and the empty view visible.
     */
    public void setViewState(boolean notEmpty) {
        listEmptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        contentLv.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
    }

    public void loadData(List<BookRankBean> bookRankList ) {

        // Null or empty input shows the "no content" state (0) and leaves the adapter's old rows
        // in place.
        if (bookRankList == null || bookRankList.size() <= 0) {
            setEmptyState(0);
        } else {
            rankContentAdapter.setData(bookRankList);
            setViewState(true);
        }

    }

    /**
     * Same as loadData, but for user-rank rows.
     */
    public void loadRankData(List<RankUserBean> bookRankList ) {

        if (bookRankList == null || bookRankList.size() <= 0) {
            setEmptyState(0);
        } else {
            rankContentAdapter.setData(bookRankList);
            setViewState(true);
        }

    }
    /**
     * State 0 hides the image and retry button and shows a no-content message. State 1 shows both
     * with a network message. Any other value only hides the list and leaves the empty view as it
     * was.
     */
    public void setEmptyState(int state) {
        setViewState(false);
        switch (state) {
            case 0:
                //暂无数据
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                TextView emptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
                emptyText.setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                //网络无法连接
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                TextView emptyText1 = (TextView) listEmptyView.findViewById(R.id.empty_text);
                emptyText1.setText("网络貌似不给力");
                break;
        }
    }

}
