package com.zaldevo.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.zaldevo.card.tool.UnitUtil;

/**
 * Base of the app's fragments: the loading popup as BaseActivity has it, and opening and closing
 * fragments over the main screen on the activity's back stack.
 */
public class BaseFragment extends Fragment {

    private PopupWindow mPop;

    /**
     * Wires a view with id back, when the layout has one, to close this fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(createBackClickListener());
        }
    }

    public void showLoadingWindow() {
        if (mPop == null) {
            View contentView = getActivity().getLayoutInflater().inflate(
                    R.layout.mooog_loading, null);
            mPop = new PopupWindow(contentView, UnitUtil.convertDipToPx(
                    getActivity(), 120), UnitUtil.convertDipToPx(getActivity(), 120));
            mPop.setOutsideTouchable(true);
        }
        mPop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The loading page is the same popup; dismissLoadingWindow closes it.
     */
    public void showLoadingPage() {
        showLoadingWindow();
    }

    public boolean isShowLoadingWindow() {
        return mPop != null && mPop.isShowing();
    }

    public void dismissLoadingWindow() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    /**
     * Puts the fragment over the main screen on the back stack, with this fragment as its target.
     * This fragment is detached meanwhile, so it is created and resumed again on return. A null
     * bundle gives it an empty one.
     */
    public void startFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args == null ? new Bundle() : args);
        fragment.setTargetFragment(this, 0);
        getActivity().getSupportFragmentManager().beginTransaction()
                .detach(this).add(R.id.main, fragment).addToBackStack(null).commit();
    }

    public void finishFragment() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    public View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        };
    }

    @Override
    public void onDestroy() {
        dismissLoadingWindow();
        super.onDestroy();
    }
}
