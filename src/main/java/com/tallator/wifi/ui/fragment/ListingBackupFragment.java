/*
 * Shows the Wi-Fi networks that can be picked for backup, filters them by the source each came
 * from, and hands the checked ones to the backup chooser dialog. onCreateView finds the views and
 * calls init, which sets up the list and the filter boxes and then starts
 * GetPrepareBackupListTask. The task answers through onResultAlready, which sorts the data and
 * builds the adapter. The filter is a single integer that the three checkbox listeners change and
 * pass to that adapter. The menu actions use the same adapter, so they do nothing until a
 * non-empty list has loaded.
 */
package com.tallator.wifi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ViewFlipper;

import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.adapter.ListingBackupAdapter;
import com.tallator.wifi.backupRestoreApp.bussiness.BackupRestore;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.task.GetPrepareBackupListTask;
import com.tallator.wifi.widget.SpacesItemDecoration;
import com.brivotra.mysdk.helper.ToastHelper;
import com.brivotra.mysdk.tracking.Logging;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class ListingBackupFragment extends Fragment implements GetPrepareBackupListTask.GetPrepareBackupListTaskListener {
    public static final String TAG = ListingBackupFragment.class.getSimpleName();
    // argument keys for this fragment
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // fields for this fragment
    private String mParam1;
    private String mParam2;
    //view
    private View mView;
    /**
     * Set in onAttach by casting the context, so this fragment must be attached to an Activity; it
     * is the context for the task, the adapter, the toasts and the backup dialog.
     */
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private ViewFlipper mViewFlipper;
    // data's field for this fragment
    private ArrayList<NetworkInfoModel> mDataList;
    private CheckBox mCheckBoxFilterActive;
    private CheckBox mCheckBoxFilterLocal;
    private CheckBox mCheckBoxFilterGoogle;

    // filter value
    private int mFilterSourceValue;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListingBackupFragment.
     */
    public static ListingBackupFragment newInstance(String param1, String param2) {
        ListingBackupFragment fragment = new ListingBackupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ListingBackupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_listing_backup, container, false);

        // get components
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mViewFlipper = (ViewFlipper) mView.findViewById(R.id.view_flipper);
        mCheckBoxFilterActive = (CheckBox) mView.findViewById(R.id.checkbox_filter_active);
        mCheckBoxFilterLocal = (CheckBox) mView.findViewById(R.id.checkbox_filter_local);
        mCheckBoxFilterGoogle = (CheckBox) mView.findViewById(R.id.checkbox_filter_google);

        // init runs only after every view is found, because each setup step uses them.
        init();
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_prepare_backup, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_backup:
                // mAdapter stays null until the task returns a non-empty list, so each action here
                // is skipped before then.
                if (mAdapter != null) {
                    // The export list comes from the adapter, so only the items it reports are
                    // backed up; an empty list shows a toast instead of the dialog.
                    if (mAdapter.getBackupList().isEmpty()) {
                        ToastHelper.show(mContext, getString(R.string.export_empty));
                    } else {
                        BackupRestore.getInstance(mContext).showBackupChooserDialog(BackupRestore.getInstance(mContext), mAdapter.getBackupList());
                    }

                }
                break;
            case R.id.action_check_all:
                if (mAdapter != null) {
                    // Checks every item, then reattaches the adapter so each visible row rebinds
                    // its checkbox.
                    mAdapter.checkAll(true);
                    refreshRecyclerView();
                }
                break;
            case R.id.action_un_check_all:
                if (mAdapter != null) {
                    mAdapter.checkAll(false);
                    refreshRecyclerView();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Created in setDataAdapter once data arrives; null while loading and after an empty result.
     */
    private ListingBackupAdapter mAdapter;

    /**
     * The list and the filters are configured before requestData, because the result callback sets
     * an adapter on the RecyclerView and the filters feed that adapter.
     */
    private void init() {
        // setup component view
        setupListView();
        setupCheckBoxFilter();
        //get data
        requestData();
    }

    private void setupListView() {
        // item decoration
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.item_default_padding)));

        // fixed item size
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
    }

    private void setupCheckBoxFilter() {
        // filter value
        mFilterSourceValue = Constant.WifiSource.CURRENT_DEVICE.getValue() + Constant.WifiSource.RESTORED_LOCAL.getValue() + Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue();

        // checked change listener
        // checkbox device
        mCheckBoxFilterActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only this box's source value changes; the other two sources keep their share of
                // the sum.
                if (isChecked) {
                    mFilterSourceValue = mFilterSourceValue + Constant.WifiSource.CURRENT_DEVICE.getValue();
                } else {
                    mFilterSourceValue = mFilterSourceValue - Constant.WifiSource.CURRENT_DEVICE.getValue();
                }
                // A box toggled before the list loads only updates the sum, and setDataAdapter
                // applies it when the adapter is built.
                if (mAdapter != null) {
                    mAdapter.filter(mFilterSourceValue);
                }
                // refreshRecyclerView returns early while there is no adapter, so a toggle during
                // loading has no visible effect.
                refreshRecyclerView();
            }
        });
        // checkbox local
        mCheckBoxFilterLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same add-or-subtract rule as the device box, for the local source value.
                if (isChecked) {
                    mFilterSourceValue = mFilterSourceValue + Constant.WifiSource.RESTORED_LOCAL.getValue();
                } else {
                    mFilterSourceValue = mFilterSourceValue - Constant.WifiSource.RESTORED_LOCAL.getValue();
                }
                if (mAdapter != null) {
                    mAdapter.filter(mFilterSourceValue);
                }
                refreshRecyclerView();
            }
        });
        // google cloud
        mCheckBoxFilterGoogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same add-or-subtract rule, for the Google cloud source value.
                if (isChecked) {
                    mFilterSourceValue = mFilterSourceValue + Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue();
                } else {
                    mFilterSourceValue = mFilterSourceValue - Constant.WifiSource.RESTORED_CLOUD_GOOGLE.getValue();
                }
                if (mAdapter != null) {
                    mAdapter.filter(mFilterSourceValue);
                }
                refreshRecyclerView();
            }
        });

    }

    private void requestData() {
        // Page 0 shows while the task runs; onResultAlready switches to 1 for an empty list or 2
        // for the list.
        mViewFlipper.setDisplayedChild(0);
        // request list wifi
        GetPrepareBackupListTask getPrepareBackupListTask = new GetPrepareBackupListTask(mContext);
        // The listener is added before start so the result reaches onResultAlready.
        getPrepareBackupListTask.addGetPrepareBackupListTaskListener(this);
        getPrepareBackupListTask.start();
    }

    /**
     * Called when the backup list is ready
     *
     * @param dataList
     */
    @Override
    public void onResultAlready(ArrayList<NetworkInfoModel> dataList) {
        mDataList = dataList;
        // An empty result leaves mAdapter null, which keeps the menu actions and the filters
        // inert.
        if (dataList.isEmpty()) {
            mViewFlipper.setDisplayedChild(1);
        } else {
            mViewFlipper.setDisplayedChild(2);
            setDataAdapter(true);
        }
    }

    /**
     * Set data to the adapter
     *
     * @param isSorted
     */
    private synchronized void setDataAdapter(boolean isSorted) {
        Logging.writeLog(TAG, "set data adapter");
        if (mDataList != null && isSorted) {
            NetworkInfoModel networkInfoModel = new NetworkInfoModel();
            // Sorts mDataList in place by SSID; the comparator is an inner class, so a
            // NetworkInfoModel instance is needed to create it.
            Collections.sort(mDataList, networkInfoModel.new SsidComparator());
        }
        mAdapter = new ListingBackupAdapter(mContext, mDataList);
        // A box toggled while the list was loading already changed the sum.
        mAdapter.filter(mFilterSourceValue);

        // animation :p
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(mAdapter);
        // Zero duration with first-only means rows get no visible scale effect, and only on their
        // first binding.
        scaleAdapter.setDuration(0);
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setInterpolator(new AccelerateDecelerateInterpolator());

        // set adapter
        mRecyclerView.setAdapter(scaleAdapter);
    }

    /**
     * Set mAdapter to the recyclerview again to show the current data
     */
    private void refreshRecyclerView() {
        // Setting the unwrapped adapter again makes the RecyclerView rebind every row; after this
        // the scale wrapper is no longer attached.
        if (null != mRecyclerView && null != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    public interface OnFragmentInteractionListener {
    }
}
