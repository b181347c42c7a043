/*
 * Holds two tabs, tv_information and tv_ask, which switch the fl_integration container between
 * PmsFragment and ConsultFragment. initView wires both tabs and clicks the information tab, so
 * that content is shown first. onClick marks the tapped tab as selected and replaces the
 * container's fragment. Each child fragment is created once and reused on later switches.
 */
package com.ixsavia.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixsavia.app.R;
import com.ixsavia.app.base.BaseFragment;
import com.ixsavia.app.utils.Log;

/**
 * <p>描述：综合管理</p>
 */
public class IntegrationFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "IntegrationFragment";

    private Context mContext;

    private TextView tv_ask;

    private TextView tv_information;

    /**
     * Created on the first click of their tab and kept, so switching back reuses the same instance
     * instead of a new one.
     */
    private ConsultFragment mConsultFragment;
    private PmsFragment mPmsFragment;

    public static IntegrationFragment newInstance() {
        Log.d("IntegrationFragment", "newInstance");
        return new IntegrationFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_integration, container, false);
        setTitle(getResources().getString(R.string.nav_message));
        tv_ask = view.findViewById(R.id.tv_ask);
        tv_information = view.findViewById(R.id.tv_information);
        tv_information.setOnClickListener(this);
        tv_ask.setOnClickListener(this);
        // Runs onClick right away, which selects the information tab and puts PmsFragment in the
        // container as the default view.
        tv_information.performClick();
        return view;
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears both tabs so that only the one set right after this call stays selected.
     */
    private void setSelected() {
        tv_ask.setSelected(false);
        tv_information.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // The transaction goes through the activity's fragment manager, so fl_integration is
        // resolved in the activity's view hierarchy.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tv_information:
                setSelected();
                tv_information.setSelected(true);
                if (mPmsFragment == null) {
                    mPmsFragment = PmsFragment.newInstance();
                }
                fragmentTransaction.replace(R.id.fl_integration, mPmsFragment);
                break;
            case R.id.tv_ask:
                setSelected();
                tv_ask.setSelected(true);
                if (mConsultFragment == null) {
                    mConsultFragment = ConsultFragment.newInstance();
                }
                fragmentTransaction.replace(R.id.fl_integration, mConsultFragment);
                break;
        }
        // Commits whatever the switch added. A click from any other view id commits an empty
        // transaction.
        fragmentTransaction.commit();
    }
}
