/*
 * Fragment shell for a ranking page. newInstance stores a "type" argument, but every lifecycle
 * hook here has an empty body.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.base.BaseFragment;

public class RankFunFragment extends BaseFragment {

    private View listEmptyView;
    private ListView contentLv;

    private Button mRetryButton;

    private CommonAdapter rankContentAdapter;
    private String rankType; //说明所属的分类

    /**
     * Puts value under "type" in the arguments Bundle, the same key RankFragment uses for its rank
     * type.
     */
    public static RankFunFragment newInstance(String value) {
        RankFunFragment fragment = new RankFunFragment();
        Bundle args = new Bundle();
        args.putString("type", value);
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
        // Returns 0 rather than a layout resource id.
        return 0;
    }

    @Override
    protected void findViews(View rootView) {
    }

    @Override
    protected void initialization() {
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onCreateView() {

    }
}
