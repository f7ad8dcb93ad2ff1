/*
 * Backs the help center's expandable question list. Group headers come from titleArray, and each
 * group's questions come from the inner list of helpList at the same index. Tapping a question
 * acts on its HelpBean type: it opens an answer screen, the fans introduction screen or a chat
 * link.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.personal.FansIntroActivity;
import com.ixrorix.mjzdksxx.activity.personal.HelperAnswerActivity;
import com.ixrorix.mjzdksxx.bean.HelpBean;

import java.util.List;

/**
 * @declaration 帮助中心问题列表适配器
 */
public class HelperExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * A raw outer list indexed like titleArray. Every inner element must be a HelpBean, since
     * getChildView casts it.
     */
    private List<List> helpList;
    private String[] titleArray;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps both the context and an inflater made from it. Group views inflate through the
     * context, and child views through the stored inflater.
     */
    public HelperExpandableAdapter(Context context, List<List> helpList,String[] titleArray) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.helpList = helpList;
        this.titleArray = titleArray;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from titleArray, so helpList needs at least that many entries.
        // Otherwise getChildrenCount and getChild throw IndexOutOfBoundsException.
        return titleArray.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return helpList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's whole inner list, not its title.
        return helpList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return helpList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first question of every group has id 0.
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call and convertView is not used. An expanded
        // group shows the drop-down arrow and a collapsed one the drop-up arrow, each set as the
        // background.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_helper, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        ImageView expandImg = (ImageView) view.findViewById(R.id.img_expand);
        titleTv.setText(titleArray[groupPosition]);
        if (isExpanded){
            expandImg.setBackgroundResource(R.drawable.arrow_drop_down_grey);
        }else {
            expandImg.setBackgroundResource(R.drawable.arrow_drop_up_grey);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 定义一个重用convertView，如果没有孩子的数据源，就创建一个View，并绑定数据源
        TextView questionTv;
        // When a child view is first inflated, only its question TextView is cached, as the view's
        // tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listview_child_helper, null);
            questionTv = (TextView) convertView.findViewById(R.id.tv_question);
            convertView.setTag(questionTv);
        } else {
            questionTv = (TextView) convertView.getTag();
        }
        final HelpBean helpBean = ((HelpBean) helpList.get(groupPosition).get(childPosition));
        questionTv.setText(helpBean.getTitle());
        // Type 0 passes the question title and content to HelperAnswerActivity under "question"
        // and "answer". Type 1 opens FansIntroActivity. Types 2 and 3 build an mqqwpa chat URI
        // with different uin values and hand it to an app that handles ACTION_VIEW for it. Any
        // other type does nothing. If no installed app handles the URI, startActivity throws
        // ActivityNotFoundException.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                switch (helpBean.getType()){
                    case 0:
                        intent.setClass(context, HelperAnswerActivity.class);
                        intent.putExtra("question",helpBean.getTitle());
                        intent.putExtra("answer",helpBean.getContent());
                        context.startActivity(intent);
                        break;
                    case 1:
                        context.startActivity(new Intent(context,
                                FansIntroActivity.class));
                        break;
                    case 2:
                        String url2 = "mqqwpa://im/chat?chat_type=wpa&uin=" + "100000001" + "&version=1";
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));
                        break;
                    case 3:
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "100000002" + "&version=1";
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        break;
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns false, so children are not selectable items of the list. Taps are handled by the
        // click listener set in getChildView.
        return false;
    }


}
