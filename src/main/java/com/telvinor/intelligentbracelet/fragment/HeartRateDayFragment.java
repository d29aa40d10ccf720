/*
 * Builds thirty locally generated heart-rate entries and shows a selected number of them, newest
 * day first, in a list under a row of thirty tappable labels. onCreate reads the factory
 * arguments. onCreateView inflates the layout and initView wires every label to onClick.
 * onActivityCreated then fills mHeartRateBeanList and binds an adapter over
 * mTempHeartRateBeanList, showing only the first day. A tap on label n reaches changeData, which
 * refills that same list with the first n entries in reverse order and tells the adapter to
 * redraw.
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

import com.telvinor.intelligentbracelet.R;
import com.telvinor.intelligentbracelet.adapter.HeartRateAdapter;
import com.telvinor.intelligentbracelet.model.HeartRateBean;
import com.telvinor.intelligentbracelet.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.NetWorkUtil;

public class HeartRateDayFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ListView mListView;
    /**
     * Holds the labels text_1 to text_30 in that order. initView builds a new list each time the
     * view is inflated, so it always refers to the current layout's views.
     */
    private List<TextView> mTextViewList;
    private HeartRateAdapter mHeartRateAdapter;
    /**
     * changeData slices this list up to index 30, so it must hold at least thirty entries or
     * subList throws IndexOutOfBoundsException for the later labels.
     */
    private List<HeartRateBean> mHeartRateBeanList = new ArrayList<>();
    /**
     * The adapter is built over this exact list object. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps its reference and notifyDataSetChanged is enough to show
     * new contents.
     */
    private List<HeartRateBean> mTempHeartRateBeanList = new ArrayList<>();
    /**
     * Created lazily by showCustomDialog and then reused, so at most one dialog instance exists
     * per fragment.
     */
    private CustomProgressDialog mCustomProgressDialog;


    /**
     * Puts both strings into the arguments bundle rather than fields, so they survive when the
     * system recreates the fragment; onCreate reads them back under the same keys.
     */
    public static HeartRateDayFragment newInstance(String param1, String param2) {
        HeartRateDayFragment fragment = new HeartRateDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why any
     * data travels in the arguments bundle instead.
     */
    public HeartRateDayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_heart_rate_day, container, false);
        // Runs before the view is returned so the list view reference and the label listeners
        // exist before onActivityCreated binds the adapter.
        initView(rootView);
        return rootView;
    }

    /**
     * Looks up the list view and the thirty labels by id, then registers this fragment as each
     * label's click listener so onClick can tell them apart by view id.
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
        TextView text8 = (TextView) rootView.findViewById(R.id.text_8);
        mTextViewList.add(text8);
        TextView text9 = (TextView) rootView.findViewById(R.id.text_9);
        mTextViewList.add(text9);
        TextView text10 = (TextView) rootView.findViewById(R.id.text_10);
        mTextViewList.add(text10);
        TextView text11 = (TextView) rootView.findViewById(R.id.text_11);
        mTextViewList.add(text11);
        TextView text12 = (TextView) rootView.findViewById(R.id.text_12);
        mTextViewList.add(text12);
        TextView text13 = (TextView) rootView.findViewById(R.id.text_13);
        mTextViewList.add(text13);
        TextView text14 = (TextView) rootView.findViewById(R.id.text_14);
        mTextViewList.add(text14);
        TextView text15 = (TextView) rootView.findViewById(R.id.text_15);
        mTextViewList.add(text15);
        TextView text16 = (TextView) rootView.findViewById(R.id.text_16);
        mTextViewList.add(text16);
        TextView text17 = (TextView) rootView.findViewById(R.id.text_17);
        mTextViewList.add(text17);
        TextView text18 = (TextView) rootView.findViewById(R.id.text_18);
        mTextViewList.add(text18);
        TextView text19 = (TextView) rootView.findViewById(R.id.text_19);
        mTextViewList.add(text19);
        TextView text20 = (TextView) rootView.findViewById(R.id.text_20);
        mTextViewList.add(text20);
        TextView text21 = (TextView) rootView.findViewById(R.id.text_21);
        mTextViewList.add(text21);
        TextView text22 = (TextView) rootView.findViewById(R.id.text_22);
        mTextViewList.add(text22);
        TextView text23 = (TextView) rootView.findViewById(R.id.text_23);
        mTextViewList.add(text23);
        TextView text24 = (TextView) rootView.findViewById(R.id.text_24);
        mTextViewList.add(text24);
        TextView text25 = (TextView) rootView.findViewById(R.id.text_25);
        mTextViewList.add(text25);
        TextView text26 = (TextView) rootView.findViewById(R.id.text_26);
        mTextViewList.add(text26);
        TextView text27 = (TextView) rootView.findViewById(R.id.text_27);
        mTextViewList.add(text27);
        TextView text28 = (TextView) rootView.findViewById(R.id.text_28);
        mTextViewList.add(text28);
        TextView text29 = (TextView) rootView.findViewById(R.id.text_29);
        mTextViewList.add(text29);
        TextView text30 = (TextView) rootView.findViewById(R.id.text_30);
        mTextViewList.add(text30);

        // Every label shares this one listener; only the view id passed to onClick distinguishes
        // them.
        for(int i=0;i<mTextViewList.size();i++){
            mTextViewList.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first: setAdapter calls subList(0,1), which throws on an empty
        // mHeartRateBeanList.
        initData();
        setAdapter();
    }

    private void setAdapter() {
        // The first screen shows one entry, day 1, the same selection that tapping text_1
        // produces.
        List<HeartRateBean> heartRateBeenList = mHeartRateBeanList.subList(0,1);
        // subList is a view of the source list. Copying it lets the later reverse leave
        // mHeartRateBeanList in its original order. Cleared first, as the view may be recreated.
        mTempHeartRateBeanList.clear();
        mTempHeartRateBeanList.addAll(heartRateBeenList);
        // With a single entry the reverse changes nothing, but it keeps the initial list built the
        // same way as in changeData.
        reverseData();
        // changeData calls notifyDataSetChanged on this adapter, so it has to exist before any
        // label tap is handled.
        mHeartRateAdapter = new HeartRateAdapter(getActivity(),mTempHeartRateBeanList);
        mListView.setAdapter(mHeartRateAdapter);
    }

    /**
     * Reverses the temporary list in place so the highest index, the latest day, comes first; a
     * slice of days 1, 2, 3 becomes 3, 2, 1.
     */
    private void reverseData(){
        Collections.reverse(mTempHeartRateBeanList);
    }

    private void initData() {
        requestNetworkData();
    }

    private void requestNetworkData(){
        // Builds thirty entries for i from 1 to 30. Each has date "6月i号", a fixed time and number
        // i+39, so 40 for i=1 up to 69 for i=30. Index k holds day k+1. Refilled, not appended to,
        // when the view is recreated.
        mHeartRateBeanList.clear();
        for(int i =1;i<31;i++){
            HeartRateBean heartRateBean = new HeartRateBean();
            heartRateBean.setDate("6月"+i+"号");
            heartRateBean.setTime("15:09");
            heartRateBean.setNumber(i+39);
            mHeartRateBeanList.add(heartRateBean);
        }
    }
    /**
     * Builds the dialog once with the custom style and an empty message, then shows that same
     * instance on later calls.
     */
    private void showCustomDialog(){
        if(mCustomProgressDialog == null){
            mCustomProgressDialog = new CustomProgressDialog(getActivity(),R.style.CustomProgressDialog,"");
        }
        mCustomProgressDialog.show();
    }
    /**
     * Dismisses only when a dialog was created and is showing, so calling this before
     * showCustomDialog or twice in a row does nothing.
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
     * Label text_n maps to changeData(0, n), which shows the first n days. For example, text_5
     * gives days 1 to 5 with numbers 40 to 44, listed as 44, 43, 42, 41, 40.
     */
    @Override
    public void onClick(View v) {
        // Ids other than the thirty labels fall to default and leave the list unchanged.
        if(v != null){
            switch (v.getId()){
                case R.id.text_1:
                    changeData(0,1);
                    break;
                case R.id.text_2:
                    changeData(0,2);
                    break;
                case R.id.text_3:
                    changeData(0,3);
                    break;
                case R.id.text_4:
                    changeData(0,4);
                    break;
                case R.id.text_5:
                    changeData(0,5);
                    break;
                case R.id.text_6:
                    changeData(0,6);
                    break;
                case R.id.text_7:
                    changeData(0,7);
                    break;
                case R.id.text_8:
                    changeData(0,8);
                    break;
                case R.id.text_9:
                    changeData(0,9);
                    break;
                case R.id.text_10:
                    changeData(0,10);
                    break;
                case R.id.text_11:
                    changeData(0,11);
                    break;
                case R.id.text_12:
                    changeData(0,12);
                    break;
                case R.id.text_13:
                    changeData(0,13);
                    break;
                case R.id.text_14:
                    changeData(0,14);
                    break;
                case R.id.text_15:
                    changeData(0,15);
                    break;
                case R.id.text_16:
                    changeData(0,16);
                    break;
                case R.id.text_17:
                    changeData(0,17);
                    break;
                case R.id.text_18:
                    changeData(0,18);
                    break;
                case R.id.text_19:
                    changeData(0,19);
                    break;
                case R.id.text_20:
                    changeData(0,20);
                    break;
                case R.id.text_21:
                    changeData(0,21);
                    break;
                case R.id.text_22:
                    changeData(0,22);
                    break;
                case R.id.text_23:
                    changeData(0,23);
                    break;
                case R.id.text_24:
                    changeData(0,24);
                    break;
                case R.id.text_25:
                    changeData(0,25);
                    break;
                case R.id.text_26:
                    changeData(0,26);
                    break;
                case R.id.text_27:
                    changeData(0,27);
                    break;
                case R.id.text_28:
                    changeData(0,28);
                    break;
                case R.id.text_29:
                    changeData(0,29);
                    break;
                case R.id.text_30:
                    changeData(0,30);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * subList excludes endIndex, so (0, n) copies indices 0 to n-1, which is n entries. For
     * example, (0, 3) copies days 1 to 3 with numbers 40, 41, 42; after reverseData the list shows
     * 42, 41, 40.
     */
    private void changeData(int startIndex,int endIndex){
        List<HeartRateBean> heartRateBeenList = mHeartRateBeanList.subList(startIndex,endIndex);
        // Cleared before addAll so the previous selection does not pile up in front of the new
        // one.
        mTempHeartRateBeanList.clear();
        mTempHeartRateBeanList.addAll(heartRateBeenList);
        reverseData();
        // The adapter already holds mTempHeartRateBeanList, so a redraw request is all that is
        // needed after the in-place refill.
        mHeartRateAdapter.notifyDataSetChanged();
    }
}
