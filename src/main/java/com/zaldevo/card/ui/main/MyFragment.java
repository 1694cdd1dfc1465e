/*
 * Tab that shows either login and register entry points or, once logged in, the user's avatar, an
 * expandable list of application info, and user-center and settings buttons. chooseUiFromState
 * switches between the two layouts. It is called with the current login state at view creation and
 * again from the login and logout listeners registered with UserManager. requestApplyInfo fetches
 * application info through ServiceApi, fills MyTestExpandAdapter and expands every group. It runs
 * on login, on each resume while logged in, and whenever UserManager reports a test-info update.
 * Loading windows are opened before fetches and dismissed in the onFinish callbacks.
 */
package com.zaldevo.card.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ApplyInfo;
import com.zaldevo.card.bean.User;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.Tools;
import com.zaldevo.card.ui.user.FindPwdActivity;
import com.zaldevo.card.ui.user.LoginActivity;
import com.zaldevo.card.ui.user.RegisterActivity;
import com.zaldevo.card.ui.user.UserCenterActivity;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class MyFragment extends BaseFragment {
    /**
     * Key passed with the login and user-info listeners registered in onCreateView.
     */
    public static String TAG = "myFragment";
    private View mContentView;
    private ImageView mIconIv;
    /**
     * Bitmap decoded from UserManager's stored icon, kept so onDestroy can recycle it.
     */
    private Bitmap mIconBitmap;
    private Button mBtnCommit;
    private View mNoLoginView;
    private View mMyTestView;
    private Handler mHandler;

    private MyTestExpandAdapter mTestExpandAdapter;
    private ExpandableListView mElvtTestInfo;
    private View mUserInfoIv;
    private ImageView mSettingIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listener registration sits inside the first-inflation branch, so it happens once per
        // fragment instance.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.tab_main_my, container, false);
            initView(mContentView);
            // On logout the screen switches to the logged-out layout. On login it opens a loading
            // window, fetches user info, and switches to the logged-in layout.
            UserManager.getInstance().registerLoginListener(TAG, new UserManager.OnLoginListener() {
                @Override
                public void onLogout() {
                    chooseUiFromState(false);
                }

                @Override
                public void onLogined() {
                    showLoadingWindow();
                    ServiceApi.getUserInfo(UserManager.getInstance().getUserName(), new OnResponseListener<User>() {
                        @Override
                        public void onResponse(User user) {
                            // The avatar is decoded from the static field User.image, not from a
                            // field of the user argument.
                            mIconIv.setImageBitmap(Tools.Bytes2Bitmap(User.image));
                        }

                        @Override
                        public void onError(String errorTip) {

                        }

                        @Override
                        public void onFinish() {
                            dismissLoadingWindow();
                        }
                    });
                    // chooseUiFromState(true) also posts another loading window and starts
                    // requestApplyInfo, so a login triggers both the user-info and the apply-info
                    // requests.
                    chooseUiFromState(true);
                    System.out.println("onLogined login");
                }
            });
            UserManager.getInstance().registerUserInfoUpdateListener(TAG, new UserManager.OnUserInfoUpdateListener() {
                @Override
                public void onUpdate(String username, byte[] headIcon) {
                    // A null icon leaves the current avatar unchanged.
                    if (headIcon != null) {
                        mIconIv.setImageBitmap(Tools.Bytes2Bitmap(headIcon));
                    }
                }
            });
            // Unlike the two registrations above, this one takes no tag.
            UserManager.getInstance().registerTestInfo(new UserManager.OnTestInfoListener() {
                @Override
                public void onUpdate() {
                    requestApplyInfo();
                }
            });
        }

        return mContentView;
    }

    private void initView(View parentView) {
        mIconIv = (ImageView) parentView.findViewById(R.id.user_center_icon_cv);
        mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class c;
                Intent intent;
                // The target screen depends on login state at click time. Logged-in users go to
                // the user center, and everyone else goes to login; both carry the extra value
                // "normal".
                if(UserManager.getInstance().isLogin()){
                    c = UserCenterActivity.class;
                }else{
                    c = LoginActivity.class;
                }
                intent = new Intent(getActivity(), c);
                intent.putExtra("intent_name", "normal");
                MyFragment.this.startActivity(intent);
            }
        });

        mBtnCommit = (Button) parentView.findViewById(R.id.btn_findpass_my);
        mNoLoginView = parentView.findViewById(R.id.view_nologin_my);
        mMyTestView = parentView.findViewById(R.id.view_mytest_main);

        initNoLoginView(parentView);

        mUserInfoIv = parentView.findViewById(R.id.iv_userinfo_main_my);
        // Hidden until chooseUiFromState shows it for a logged-in user.
        mUserInfoIv.setVisibility(View.GONE);
        mUserInfoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                // "edit" is sent here, while the avatar tap sends "normal" to the same user-center
                // screen.
                intent.putExtra("intent_name", "edit");
                MyFragment.this.startActivity(intent);
            }
        });

        mSettingIv = (ImageView) parentView.findViewById(R.id.iv_setting_main_my);
        mSettingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                MyFragment.this.startActivity(intent);
            }
        });

        initMyTestView(parentView);

        // Runs last because chooseUiFromState touches views that are looked up above.
        chooseUiFromState(UserManager.getInstance().isLogin());
    }

    /**
     * 退登或者登录后界面显示不同
     * @param islogin
     */
    private void chooseUiFromState(boolean islogin) {
        // Logged-in branch: hides the login entry, shows the application list and the user-info
        // and settings icons, and repurposes mBtnCommit.
        if (islogin) {
            // Without a stored icon, the avatar keeps whatever image it already shows.
            if(UserManager.getInstance().getUserIcon() != null){
                mIconBitmap = Tools.Bytes2Bitmap(UserManager.getInstance().getUserIcon());
                mIconIv.setImageBitmap(mIconBitmap);
            }

            mNoLoginView.setVisibility(View.GONE);
            mMyTestView.setVisibility(View.VISIBLE);
            mBtnCommit.setText("帮我报名");
            mUserInfoIv.setVisibility(View.VISIBLE);
            mSettingIv.setVisibility(View.VISIBLE);
            // The button's listener is replaced on each state change. When logged in, it switches
            // MainActivity to tab 2.
            mBtnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.setCurrentTab(2);
                }
            });
            // Posted so the loading window opens on a later pass of the main thread's message
            // queue rather than inside the current setup call.
            MyFragment.this.getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingWindow();
                }
            });
            requestApplyInfo();
        } else {
            // Logged-out branch: shows the login and register entry, hides the logged-in views,
            // and makes mBtnCommit open password recovery.
            mNoLoginView.setVisibility(View.VISIBLE);
            mMyTestView.setVisibility(View.GONE);
            mUserInfoIv.setVisibility(View.GONE);
            mBtnCommit.setText("忘记密码");
            mSettingIv.setVisibility(View.GONE);
            mBtnCommit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FindPwdActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 登录或者注册
     *
     * @param parentView
     */
    private void initNoLoginView(final View parentView) {
        parentView.findViewById(R.id.btn_login_main_my).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

       parentView.findViewById(R.id.btn_register_main_my).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Expands every group the adapter reports right after binding. An adapter with no groups yet
     * makes the loop run zero times, and groups that arrive later are expanded in
     * requestApplyInfo.
     */
    private void initMyTestView(final View pareView) {
        mElvtTestInfo = (ExpandableListView) pareView.findViewById(R.id.elv_main_my);
        mTestExpandAdapter = new MyTestExpandAdapter(getActivity());
        mElvtTestInfo.setAdapter(mTestExpandAdapter);

        // 将列表打开
        for (int i = 0; i < mTestExpandAdapter.getGroupCount(); i++) {
            mElvtTestInfo.expandGroup(i);
        }
    }

    /**
     * Each callback first checks that the activity exists and is not finishing, so late responses
     * do not touch a detached screen.
     */
    private void requestApplyInfo() {
        ServiceApi.getApplyInfo(new OnResponseListener<ArrayList<ApplyInfo>>() {

            @Override
            public void onResponse(ArrayList<ApplyInfo> applyInfos) {
                // Results that arrive while the activity is finishing or gone are dropped.
                if (MyFragment.this.getActivity() != null && !MyFragment.this.getActivity().isFinishing()) {
                    mTestExpandAdapter.setList(applyInfos);
                    // Expands each group of the newly set list.
                    for (int i = 0; i < mTestExpandAdapter.getGroupCount(); i++) {
                        mElvtTestInfo.expandGroup(i);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (MyFragment.this.getActivity() != null && !MyFragment.this.getActivity().isFinishing()) {
                    // Closes the loading window opened by chooseUiFromState or onLogined.
                    dismissLoadingWindow();
                }
            }

            @Override
            public void onError(String errorTip) {
                if (MyFragment.this.getActivity() != null && !MyFragment.this.getActivity().isFinishing()) {
                    Toaster.toast(errorTip);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the application list on every resume while logged in, for example after
        // returning from another screen. No loading window is opened on this path.
        if (UserManager.getInstance().isLogin()) {
            requestApplyInfo();
        }
        System.out.println("myFragment onResume");
    }

    @Override
    public void onDestroy() {
        // Nulled after recycling so a later call cannot recycle it twice.
        if(mIconBitmap != null){
            mIconBitmap.recycle();
            mIconBitmap = null;
        }
        super.onDestroy();
    }

}
