/*
 * Lets the user tick books from the shelf list passed in by the caller and delete them, then
 * returns the possibly shortened list as the activity result. The grid adapter reports each tick
 * through the BookManageListener callbacks, which keep mDeleteBookList and the delete count label
 * in step. The delete label opens a confirm dialog whose buttons are wired to this same onClick.
 * On confirm, a logged-in user goes through httpDeleteBookFromBookCase, while a guest has every
 * ticked book removed through CacheManager at once. Both exit paths hand the list back under the
 * key list_bookshelf.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.BookShelfManageAdapter;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.bridge.BookManageListener;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的书架管理界面
 */
public class MyBookManageActivity extends BaseActivity implements View.OnClickListener, BookManageListener {

    /**
     * Buttons of the confirm dialog, found in its inflated layout rather than in the activity
     * view.
     */
    private Button mCancelBT, mConfirmBT;
    private TextView mCompleteTV, mCheckAllTV;
    private GridView mMyBookGrid;
    private BookShelfManageAdapter mBookShelfManageAdapter;
    /**
     * Shelf list received in the intent and returned on exit; deletions remove books from it in
     * place, and the adapter is handed it again after each deletion.
     */
    private ArrayList<MyBookShelfBookBean> mMyBookShelfBookBeenList;
    private TextView mCancelTV, mDeleteCountTV, mConfirmText;
    /**
     * Books ticked for deletion, filled only through addBookChanged, which keeps it free of
     * duplicates; it is cleared after every completed deletion.
     */
    private List<MyBookShelfBookBean> mDeleteBookList;
    private Dialog mConfirmDeleteDialog;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_manage);
    }

    @Override
    protected void findViews() {
        mCompleteTV = (TextView) findViewById(R.id.navigation_complete);
        mCheckAllTV = (TextView) findViewById(R.id.navigation_checkAll);
        mMyBookGrid = (GridView) findViewById(R.id.myBook_grid);
        mCancelTV = (TextView) findViewById(R.id.cancel_tv);
        mDeleteCountTV = (TextView) findViewById(R.id.deleteCount_tv);

        //删除确认 dialog
        View mConfirmDeleteView = LayoutInflater.from(this).inflate(R.layout.dialog_login_out_confirm, null);
        mCancelBT = (Button) mConfirmDeleteView.findViewById(R.id.cancel);
        mConfirmBT = (Button) mConfirmDeleteView.findViewById(R.id.confirm);
        mConfirmText = (TextView) mConfirmDeleteView.findViewById(R.id.title_text);

        mConfirmDeleteDialog = DialogCreator.createNormalDialog(this, mConfirmDeleteView, DialogCreator.Position.CENTER);
    }

    @Override
    protected void initialization() {
        mMyBookShelfBookBeenList = new ArrayList<>();
        mDeleteBookList = new ArrayList<>();
        if (getIntent() != null) {
            mMyBookShelfBookBeenList = (ArrayList<MyBookShelfBookBean>) getIntent().getSerializableExtra("list_bookshelf");
            // The adapter receives this activity twice, as context and as the BookManageListener
            // that reports ticks back.
            mBookShelfManageAdapter = new BookShelfManageAdapter(this, mMyBookShelfBookBeenList, this);
            mMyBookGrid.setAdapter(mBookShelfManageAdapter);
        }
    }

    @Override
    protected void bindEvent() {
        mCompleteTV.setOnClickListener(this);
        mCheckAllTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        mDeleteCountTV.setOnClickListener(this);
        mCancelBT.setOnClickListener(this);
        mConfirmBT.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancel_tv:
            case R.id.navigation_complete:
                // Cancel and Done both close with RESULT_OK and the current list, so deletions
                // already made here reach the caller even when the user cancels.
                Intent intent = new Intent();
                intent.putExtra("list_bookshelf", mMyBookShelfBookBeenList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.navigation_checkAll:
                // The label text itself holds the toggle state: 全选 selects every book and flips
                // the label to 全不选, which clears the selection and flips it back.
                if (mCheckAllTV.getText().equals("全选")) {
                    // A copy is passed, so the adapter's selection list is a separate object from
                    // the shelf list.
                    List<MyBookShelfBookBean> mSelectedBook = new ArrayList<>(mMyBookShelfBookBeenList);
                    mBookShelfManageAdapter.setSelectedBook(mSelectedBook);
                    mBookShelfManageAdapter.checkAll();
                    mBookShelfManageAdapter.notifyDataSetChanged();
                    mCheckAllTV.setText("全不选");
                } else if (mCheckAllTV.getText().equals("全不选")) {
                    List<MyBookShelfBookBean> mSelectedBook = new ArrayList<>();
                    mBookShelfManageAdapter.setSelectedBook(mSelectedBook);
                    mBookShelfManageAdapter.checkNothing();
                    mBookShelfManageAdapter.notifyDataSetChanged();
                    mCheckAllTV.setText("全选");
                }
                break;
            case R.id.deleteCount_tv:
                // Nothing happens when no book is ticked; with 3 ticked, the dialog asks about
                // deleting 3 books.
                if (mDeleteBookList.size() != 0) {
                    mConfirmText.setText("您确定要删除所选的 " + String.valueOf(mDeleteBookList.size()) + " 本书籍吗？");
                    mConfirmDeleteDialog.show();
                }
                break;
            case R.id.cancel:
                mConfirmDeleteDialog.dismiss();
                break;
            case R.id.confirm:
                // Both paths below start with the progress dialog showing, and each one dismisses
                // it itself.
                mConfirmDeleteDialog.dismiss();
                showProgressDialog("正在删除，请稍后...");
                //网络删除
                if (MyApplication.getInstance().getIsLogin()) {
                    httpDeleteBookFromBookCase((ArrayList<MyBookShelfBookBean>) mDeleteBookList);
                }
                // 本地删除
                else {
                    // Books are split by isFromSD: SD-imported ones go to localImportBookList, all
                    // others to plamReadingBookList.
                    ArrayList<MyBookShelfBookBean> localImportBookList = new ArrayList<>();
                    ArrayList<MyBookShelfBookBean> plamReadingBookList = new ArrayList<>();
                    for (int i = 0; i < mDeleteBookList.size(); i++) {
                        if (mDeleteBookList.get(i).isFromSD())
                            localImportBookList.add(mDeleteBookList.get(i));
                        else
                            plamReadingBookList.add(mDeleteBookList.get(i));
                    }
                    // With only SD books ticked, they are removed in one removeLocalSome call and
                    // every ticked book is dropped from the shelf list.
                    if (plamReadingBookList.size() == 0) {
                        CacheManager.getInstance().removeLocalSome(localImportBookList, true, mContext);
                        for (int i = 0; i < mDeleteBookList.size(); i++) {
                            mMyBookShelfBookBeenList.remove(mDeleteBookList.get(i));
                        }
                        mDeleteBookList.clear();
                        localImportBookList.clear();
                        // The adapter's selection is reset to an empty list and it is given the
                        // shrunk shelf list before redrawing.
                        mBookShelfManageAdapter.setSelectedBook(new ArrayList<MyBookShelfBookBean>());
                        mBookShelfManageAdapter.setData(mMyBookShelfBookBeenList);
                        mBookShelfManageAdapter.notifyDataSetChanged();
                        fastDismissProgressDialog();
                    } else {
                        // Mixed case: SD books are removed in one call, and each other book is
                        // dropped from the shelf list and removed with removeCollectionBook, one
                        // at a time.
                        CacheManager.getInstance().removeLocalSome(localImportBookList, true, mContext);
                        mMyBookShelfBookBeenList.removeAll(localImportBookList);
                        for (int i = 0; i < plamReadingBookList.size(); i++) {
                            mMyBookShelfBookBeenList.remove(plamReadingBookList.get(i));
                            CacheManager.getInstance().removeCollectionBook(mContext, plamReadingBookList.get(i));
                        }
                        mDeleteBookList.clear();
                        localImportBookList.clear();
                        plamReadingBookList.clear();
                        mBookShelfManageAdapter.setSelectedBook(new ArrayList<MyBookShelfBookBean>());
                        mBookShelfManageAdapter.setData(mMyBookShelfBookBeenList);
                        mBookShelfManageAdapter.notifyDataSetChanged();
                        fastDismissProgressDialog();
                    }
                }
                break;
        }

    }

    /**
     * 网络删除接口
     */
    private void httpDeleteBookFromBookCase(final ArrayList<MyBookShelfBookBean> deleteBookList) {


        String url = "https://az.books.example/p/member_bookshelf_del.php";
        String mBookId = "";
        // The given list is split by isFromSD the same way as in the guest path.
        ArrayList<MyBookShelfBookBean> localImportBookList = new ArrayList<>();
        ArrayList<MyBookShelfBookBean> plamReadingBookList = new ArrayList<>();
        for (int i = 0; i < deleteBookList.size(); i++) {
            if (deleteBookList.get(i).isFromSD())
                localImportBookList.add(deleteBookList.get(i));
            else
                plamReadingBookList.add(deleteBookList.get(i));
        }
        //只选了本地导入的书籍，无需请求服务器
        if (plamReadingBookList.size() == 0) {
            // Only SD books were ticked, so no request is sent and the removal happens locally at
            // once.
            fastDismissProgressDialog();
            CacheManager.getInstance().removeLocalSome(localImportBookList, true, mContext);
            for (int i = 0; i < mDeleteBookList.size(); i++) {
                mMyBookShelfBookBeenList.remove(mDeleteBookList.get(i));
            }
            mDeleteBookList.clear();
            localImportBookList.clear();
            mBookShelfManageAdapter.setSelectedBook(new ArrayList<MyBookShelfBookBean>());
            mBookShelfManageAdapter.setData(mMyBookShelfBookBeenList);
            mBookShelfManageAdapter.notifyDataSetChanged();
        } else {
            // Builds a comma-separated id string with no trailing comma; ids a, b, c give a,b,c,
            // and a single id gives just that id.
            for (int i = 0; i < plamReadingBookList.size(); i++) {
                mBookId = mBookId.concat(plamReadingBookList.get(i).getId());
                if (i != plamReadingBookList.size() - 1) {
                    mBookId = mBookId.concat(",");
                }
            }
            // Final alias so the response callback can still remove the SD books once the server
            // replies.
            final ArrayList<MyBookShelfBookBean> delete = localImportBookList;

            // verify is a time value from PublicUtils and key is derived from it by
            // NetParams.getKey; both are sent along with the user's uid and token.
            String verify = String.valueOf(PublicUtils.getProofReadingTime());
            String key = NetParams.getKey(verify);
            String uid = MyApplication.getInstance().getUid();
            String token = MyApplication.getInstance().getAppToken();

            Map<String, String> parameter = new HashMap<>();
            parameter.put("verify", verify);
            parameter.put("key", key);
            parameter.put("uid", uid);
            parameter.put("token", token);
            parameter.put("bids", mBookId);
            LogUtils.d(TAG, "bids: " + mBookId);
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.d(TAG, "--网络连接成功---" + response);
                            fastDismissProgressDialog();
                            ResponseResult responseResult = new ResponseResult(response);
                            //请求成功
                            if (responseResult.isReqSuccess()) {
                                // Shelf changes happen only when the reply's result field is ok;
                                // any other result leaves the lists, the selection and the SD
                                // books as they were.
                                if (responseResult.getResponse().optString("result").equals("ok")) {
                                    // Walks the field mDeleteBookList, not the parameter, so SD
                                    // books are also dropped from the shelf list here;
                                    // removeCollectionBook runs only for ids CacheManager reports
                                    // as collected.
                                    for (int i = 0; i < mDeleteBookList.size(); i++) {
                                        mMyBookShelfBookBeenList.remove(mDeleteBookList.get(i));
                                        if (CacheManager.getInstance().isCollected(mDeleteBookList.get(i).getId())) {
                                            CacheManager.getInstance().removeCollectionBook(mContext, mDeleteBookList.get(i));
                                        }
                                    }
                                    // SD-imported books are removed locally only after the server
                                    // accepts the deletion.
                                    CacheManager.getInstance().removeLocalSome(delete, true, mContext);
                                    mDeleteBookList.clear();
                                    mBookShelfManageAdapter.setSelectedBook(new ArrayList<MyBookShelfBookBean>());
                                    mBookShelfManageAdapter.setData(mMyBookShelfBookBeenList);
                                    mBookShelfManageAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Error status 1006 is passed to AuthLogin.isLoginOther; any other
                                // error shows the server's message in a toast.
                                if (responseResult.getErrorStatus() == 1006)
                                    AuthLogin.getInstance().isLoginOther(MyBookManageActivity.this);
                                else
                                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a transport failure nothing is removed and the selection stays, so the
                    // user can confirm again.
                    fastDismissProgressDialog();
                    MyToast.show(MyApplication.getInstance(), R.string.network_error);
                }
            });
            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    /**
     * Called by the adapter when a book is ticked; a book already in the list is ignored, so the
     * count stays exact.
     */
    @Override
    public void addBookChanged(MyBookShelfBookBean book) {
        if (!mDeleteBookList.contains(book)) {
            mDeleteBookList.add(book);
            setDeleteCountText(mDeleteBookList);
        }
    }

    @Override
    public void removeBookChanged(MyBookShelfBookBean book) {
        // Called when a book is unticked; the count label changes only if the book was actually in
        // the list.
        if (mDeleteBookList.contains(book)) {
            mDeleteBookList.remove(book);
            setDeleteCountText(mDeleteBookList);
        }
    }

    @Override
    public void clearBook() {
        // Called by the adapter to drop the whole selection, which resets the label to 删除(0).
        mDeleteBookList.clear();
        setDeleteCountText(mDeleteBookList);
    }

    /**
     * Label reads 删除(2) when two books are ticked.
     */
    private void setDeleteCountText(List bookIdList) {
        mDeleteCountTV.setText("删除" + "(" + String.valueOf(bookIdList.size()) + ")");
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like Cancel and Done, returning the current list with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("list_bookshelf", mMyBookShelfBookBeenList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
