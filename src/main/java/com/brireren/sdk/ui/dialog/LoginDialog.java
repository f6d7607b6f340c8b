/*
 * Shows a login dialog that cannot be cancelled from outside, fills it in from the saved account
 * history, and sends the typed credentials through RequestHelper.login. The request callback shows
 * and hides a loading indicator, saves the credentials in HistoryAccountImpl on success, and
 * reports the result by posting a Message to XMLoginActivity.loginHandler. Back, register and
 * forgot-password clicks are not handled here. They are passed to the CommonDialog.OnItemClick
 * given to the constructor, together with one of the TAG constants. The layout must be set before
 * initView and initData run, because both work on views looked up by resource name.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.AccountPopView;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.List;

/**
 * 星码登录界面
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    //布局名称
    private static final String LAYOUT_ID = "xm_dialog_login_account";
    /**
     * Drawable names for the dropdown arrow: the top arrow while the history popup is open, the
     * bottom arrow once it is dismissed.
     */
    private static final String RES_ICON_ARROW_TOP = "xm_icon_arrow_top";
    private static final String RES_ICON_ARROW_BOTTOM = "xm_icon_arrow_bottom";
    //布局中id
    private static final String ID_IMG_BACK = "xm_tv_back";
    private static final String ID_TV_TITLE = "xm_tv_title";
    private static final String ID_EDIT_ACCOUNT = "xm_edit_account";
    private static final String ID_EDIT_PASSWORD = "xm_edit_password";
    private static final String ID_IMG_MORE_ACCOUNT = "xm_img_more_account";
    private static final String ID_TV_FORGET_PASSWORD = "xm_tv_forget_password";
    private static final String ID_TV_REGISTER = "xm_tv_register";
    private static final String ID_TV_LOGIN = "xm_tv_login";


    /**
     * Tags passed to the OnItemClick callback so its owner can tell which navigation link was
     * pressed; login and account selection are handled inside the dialog and never produce a tag.
     */
    public static final int TAG_BACK_CLICK = 0x004;//监听返回点击
    public static final int TAG_RESET_PASSWORD = 0x005;//监听重置密码点击
    public static final int TAG_REGISTER_CLICK = 0x006;//监听注册点击

    /**
     * The tag is forwarded only when a listener was supplied; with a null listener the click is
     * dropped.
     */
    private void setClickCallback(int tag) {
        if (mOnItemClick != null) {
            mOnItemClick.onItemClick(this, tag);
        }
    }

    private Activity mActivity;

    private CommonDialog.OnItemClick mOnItemClick;

    //UI 元素--
    private ImageView imgBack;//返回
    private TextView tvTitle;//标题
    private EditText editAccount;//账号
    private EditText editPassWord;//密码
    private TextView tvForgetPassword;//密码忘记
    private TextView tvRegister;//注册
    private TextView tvLogin;//登录
    private ImageView imgMoreAccount;//更多账号下拉

    //弹窗--
    private AccountPopView mAccountPopView;//账号选择

    public LoginDialog(Activity context, CommonDialog.OnItemClick onItemClick) {
        super(context);
        this.mActivity = context;
        this.mOnItemClick = onItemClick;

        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Views are looked up by name in this layout, so it has to be set before initView.
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        initView();
        // initData uses the fields that initView fills (imgBack, editAccount), so these two calls
        // cannot be swapped.
        initData();
    }

    /**
     * 布局中元素初始化
     */
    private void initView() {
        imgBack = (ImageView) getViewByName(ID_IMG_BACK);
        tvTitle = (TextView) getViewByName(ID_TV_TITLE);
        editAccount = (EditText) getViewByName(ID_EDIT_ACCOUNT);
        editPassWord = (EditText) getViewByName(ID_EDIT_PASSWORD);
        tvForgetPassword = (TextView) getViewByName(ID_TV_FORGET_PASSWORD);
        tvRegister = (TextView) getViewByName(ID_TV_REGISTER);
        tvLogin = (TextView) getViewByName(ID_TV_LOGIN);
        imgMoreAccount = (ImageView) getViewByName(ID_IMG_MORE_ACCOUNT);

        tvForgetPassword.setVisibility(View.VISIBLE);
        tvForgetPassword.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        imgMoreAccount.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    public void initData() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // The first history entry is the account filled in; the back button is hidden whenever any
        // history exists and is shown only for an empty or null list.
        if (accountList != null && accountList.size() > 0) {
            //有使用历史账号，
            imgBack.setVisibility(View.GONE);
            setAccount(accountList.get(0));
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the fields from initView; any other view does
        // nothing.
        if (v == imgBack) {
            setClickCallback(TAG_BACK_CLICK);
        } else if (v == tvRegister) {
            setClickCallback(TAG_REGISTER_CLICK);
        } else if (v == tvLogin) {
            xmLogin();
        } else if (v == imgMoreAccount) {
            showAccountList();

        } else if (v == tvForgetPassword) {
            setClickCallback(TAG_RESET_PASSWORD);
        }
    }

    /**
     * 账号密码登陆
     */
    private void xmLogin() {
        // Both values are captured before the request, so the success callback stores exactly the
        // credentials that were sent.
        String username = editAccount.getText().toString();
        String password = editPassWord.getText().toString();

        RequestHelper.login(mActivity, username, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // Paired with dismissLoading in onHttpEnd, so the indicator covers the whole
                // request.
                showLoading("正在登录");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                //保存账号密码，
                HistoryAccountImpl.getInstance().addNewAccount(username, password);

                // The credentials are saved before success is reported; the raw response string
                // becomes the Message payload unchanged.
                loginSuccess(data);
            }


            @Override
            public void onHttpError(String msg) {
                // An error only shows a toast: the dialog stays open and nothing is posted to
                // loginHandler, so the user can try again.
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancellation is posted to loginHandler before the default back handling runs.
        loginError("登录取消");
        super.onBackPressed();
    }

    /**
     * 登录失败回调
     */
    private void loginError(String message) {
        Message tempMsg = new Message();
        // Both result methods post to the same static handler and differ only in what: 444 here
        // for failure or cancellation, 666 for success.
        tempMsg.what = 444;
        tempMsg.obj = message;
        XMLoginActivity.loginHandler.sendMessage(tempMsg);
    }

    /**
     * 登录成功
     */
    private void loginSuccess(String message) {
        Message tempMsg = new Message();
        tempMsg.what = 666;
        tempMsg.obj = message;
        XMLoginActivity.loginHandler.sendMessage(tempMsg);
    }

    /**
     * 历史账号显示
     */
    private void showAccountList() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        // The popup is built on first use and then reused, with its width matching the password
        // field, a fixed height of 300, and its listeners attached once.
        if (mAccountPopView == null) {
            mAccountPopView = new AccountPopView(mActivity);

            mAccountPopView.setWidth(editPassWord.getWidth());
            mAccountPopView.setHeight(300);
            mAccountPopView.setData(accountList);
            mAccountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String account) {
                    // An empty selection is ignored and the current fields are left unchanged.
                    if (TextUtils.isEmpty(account)) {
                        return;
                    }
                    setAccount(account);
                }
            });
            mAccountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the down arrow however the popup is closed.
                    imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_BOTTOM));
                }
            });
        }
        // The popup opens only when history exists; otherwise the click changes nothing, not even
        // the arrow.
        if (accountList != null && accountList.size() > 0) {
            mAccountPopView.showAsDropDown(editAccount);
            imgMoreAccount.setBackgroundResource(ResourceUtil.getResDraw(RES_ICON_ARROW_TOP));
        }

    }

    private void setAccount(String account) {
        // An empty account leaves both fields untouched.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        editAccount.setText(account);
        editAccount.setSelection(account.length());
        // The stored password is read with the account string itself as the key, defaulting to
        // empty; for an account with nothing stored, the password field is cleared and
        // setSelection is skipped.
        String password = (String) SpUtil.get(account, "");
        editPassWord.setText(password);
        if (!TextUtils.isEmpty(password)) {
            editPassWord.setSelection(password.length());
        }
    }

}
