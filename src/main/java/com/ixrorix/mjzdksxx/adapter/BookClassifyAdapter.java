/*
 * Binds each ClassifyBean to a category row with an icon, a title and one line of tags. Rows the
 * list hands back for reuse keep their looked-up views in a ViewHolder stored as the view's tag.
 * This means findViewById runs only when a row is first inflated.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.ClassifyBean;

import java.util.List;

/**
 * ArrayAdapter over category beans; getView binds from its own reference to the list given to the
 * constructor.
 */
public class BookClassifyAdapter extends ArrayAdapter<ClassifyBean> {

    private Context mContext;
    private List<ClassifyBean> mClassifys;


    public BookClassifyAdapter(Context context, int resource, List<ClassifyBean> classifyBeens) {
        super(context,resource,classifyBeens);
        mContext=context;
        mClassifys = classifyBeens;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        if (convertView == null){
            // A new row is inflated with no parent, so the three child views are found once here
            // and cached in the holder.
            view = View.inflate(mContext, R.layout.listview_book_classify,null);
            viewHolder = new ViewHolder();
            viewHolder.classifyIV = view.findViewById(R.id.iv_classify);
            viewHolder.classifyTitle = view.findViewById(R.id.tv_classifyName);
            viewHolder.classifyTags = view.findViewById(R.id.tv_classifyTags);
            // The holder is stored in the tag so the else branch can fetch it back instead of
            // searching again.
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        ClassifyBean classifyBean = mClassifys.get(position);
        // getIcons supplies a drawable resource id, not a URL.
        viewHolder.classifyIV.setImageResource(classifyBean.getIcons());
        viewHolder.classifyTitle.setText(classifyBean.getTitle());

        // Each tag is followed by a 3-character " | "; for tags a and b the loop builds "a | b | "
        // (8 chars), and cutting 2 leaves "a | b " with its final space.
        String tags = "";
        for (String string : classifyBean.getTags()) {
            tags += string.concat(" | ");
        }
        // An empty tag list leaves the string empty; this check stops substring being called with
        // end -2.
        if (!tags.isEmpty()) {
            tags = tags.substring(0,tags.length()-2);
        }

        viewHolder.classifyTags.setText(tags);

        return view;
    }

    class ViewHolder{
        ImageView classifyIV;
        TextView classifyTitle;
        TextView classifyTags;
    }

}
