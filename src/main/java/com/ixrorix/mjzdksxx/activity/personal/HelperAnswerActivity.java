/*
 * Displays one help question and its answer, both read as string extras from the launching intent.
 * initialization copies the extras into fields and doMoreInOnCreate writes them to the two text
 * views. initialization must therefore run first, or the views get null. The only interaction is
 * the back icon, which closes the screen.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;

public class HelperAnswerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView questionTv;
    private TextView answerTv;
    private String question;
    private String answer;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_helper_answer);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        questionTv = (TextView) findViewById(R.id.tv_question);
        answerTv = (TextView) findViewById(R.id.tv_answer);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // When an extra is absent, getStringExtra returns null and the matching field stays null.
        if (getIntent() != null) {
            question = getIntent().getStringExtra("question");
            answer = getIntent().getStringExtra("answer");
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("帮助中心");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        questionTv.setText(question);
        // Four leading spaces indent the answer's first line. If answer is null, Java string
        // concatenation shows the text "null" after the spaces.
        answerTv.setText("    " + answer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            default:
                break;
        }
    }
}
