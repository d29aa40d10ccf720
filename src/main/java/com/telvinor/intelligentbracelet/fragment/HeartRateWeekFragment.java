/*
 * Shows the weekly heart-rate screen: a list view under a row of seven tappable labels that share
 * one click handler. onCreate reads the factory arguments, and onCreateView inflates the layout
 * and gathers the labels through initView. Once the activity is created, initData runs
 * requestNetworkData, which shows a short toast asking the user to check network settings when no
 * connection is found; setData follows. A lazily built progress dialog can be shown and hidden
 * through two helpers.
 */
package com.telvinor.intelligentbracelet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;

import java.util.ArrayList;

import net.NetWorkUtil;

public class HeartRateWeekFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Holds the labels text_1 to text_7 in that order; initView replaces it on every inflation.
     */
    private ArrayList<TextView> mTextViewList;
    private ListView mListView;
    /**
     * Created on the first showCustomDialog call and reused afterwards.
     */
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * Keeps both strings in the arguments bundle so they survive recreation; onCreate reads them
     * back under the same keys.
     */
    public static HeartRateWeekFragment newInstance(String param1, String param2) {
        HeartRateWeekFragment fragment = new HeartRateWeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so data has to
     * travel in the arguments bundle.
     */
    public HeartRateWeekFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the constructor rather than
        // newInstance; the fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_heart_rate_week, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the view exists and the activity is attached, so the toast in
        // requestNetworkData has a context.
        super.onActivityCreated(savedInstanceState);
        initData();
        setData();
    }

    private void setData() {

    }

    private void initData() {
        requestNetworkData();
    }

    /**
     * With no connection it shows the toast; with one it returns without further work.
     */
    private void requestNetworkData(){
        if(!judgeIsConnectNetwork()){
            Toast.makeText(getActivity(),"当前无网络，请检查网络设置！",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the dialog once with the custom style and an empty message, then shows the same
     * instance on each call.
     */
    private void showCustomDialog(){
        if(mCustomProgressDialog == null){
            mCustomProgressDialog = new CustomProgressDialog(getActivity(),R.style.CustomProgressDialog,"");
        }
        mCustomProgressDialog.show();
    }
    /**
     * Dismisses only when a dialog exists and is showing, so an early or repeated call does
     * nothing.
     */
    private void hideCustomDialog(){
        if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
            mCustomProgressDialog.dismiss();
        }
    }
    private boolean judgeIsConnectNetwork(){
        return NetWorkUtil.isNetWorkConnect(getActivity());
    }

    /**
     * Finds the list view and the seven labels by id and registers this fragment as each label's
     * listener, so onClick can separate them by id.
     */
    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        mTextViewList = new ArrayList<>();
        TextView text1 = (TextView) rootView.findViewById(R.id.text_1);
        mTextViewList.add(text1);
        TextView text2 = (TextView) rootView.findViewById(R.id.text_2);
        mTextViewList.add(text2);
        TextView text3 = (TextView) rootView.findViewById(R.id.text_3);
        mTextViewList.add(text3);
        TextView text4 = (TextView) rootView.findViewById(R.id.text_4);
        mTextViewList.add(text4);
        TextView text5 = (TextView) rootView.findViewById(R.id.text_5);
        mTextViewList.add(text5);
        TextView text6 = (TextView) rootView.findViewById(R.id.text_6);
        mTextViewList.add(text6);
        TextView text7 = (TextView) rootView.findViewById(R.id.text_7);
        mTextViewList.add(text7);

        for(int i=0;i<mTextViewList.size();i++){
            mTextViewList.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored, and ids other than text_1 to text_7 reach default.
        if(v != null){
            switch (v.getId()){
                case R.id.text_1:
                    break;
                case R.id.text_2:
                    break;
                case R.id.text_3:
                    break;
                case R.id.text_4:
                    break;
                case R.id.text_5:
                    break;
                case R.id.text_6:
                    break;
                case R.id.text_7:
                    break;
                default:
                    break;
            }
        }
    }
}
