/*
 * Lists Wi-Fi networks loaded by GetWifiListTask and lets the user search them, connect to one, or
 * share or copy its password. Live scan results mark each entry. Load callbacks pick a ViewFlipper
 * page, and a non-empty result is copied into mSearchList, which the adapter, click handlers and
 * receivers all read. Typing in the action-bar input runs SearchWifiTask over mDataList and
 * replaces mSearchList with the matches. Once the full list is shown, WifiProcessor registers two
 * broadcast receivers; they update item statuses from network-state changes and scan results,
 * rebuilding the adapter each time.
 */
package com.tallator.wifi.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tallator.wifi.Constant;
import com.tallator.wifi.R;
import com.tallator.wifi.adapter.WifiListAdapter;
import com.tallator.wifi.bussiness.WifiProcessor;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.ClipboardHelper;
import com.tallator.wifi.task.ConnectWifiTask;
import com.tallator.wifi.task.GetWifiListTask;
import com.tallator.wifi.task.SearchWifiTask;
import com.tallator.wifi.ui.activity.ListingBackupActivity;
import com.tallator.wifi.widget.SpacesItemDecoration;
import com.tallator.wifi.widget.URLInputV2;
import com.cocosw.bottomsheet.BottomSheet;
import com.brivotra.mysdk.helper.ToastHelper;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

public class LocalFragment extends Fragment implements SearchView.OnQueryTextListener, WifiListAdapter.WifiListAdapterListener, ConnectWifiTask.ConnectWifiTaskListener, GetWifiListTask.GetWifiListTaskListener, SearchWifiTask.SearchWifiTaskListener {
    public static final String TAG = LocalFragment.class.getSimpleName();
    // argument keys for this fragment
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // fields for this fragment
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    //view
    private View mView;
    /**
     * Set in onAttach by casting, so the host must be an Activity; it is the context for tasks,
     * the processor, dialogs and toasts.
     */
    private Activity mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ViewFlipper mViewFlipper;
    /**
     * Action view of the search menu item; it stays null until onCreateOptionsMenu runs.
     */
    private URLInputV2 mURLInput;
    private Button mButtonClearFilter;
    private Button mButtonRetry;
    // data's field for this fragment
    private ArrayList<NetworkInfoModel> mDataList;
    /**
     * Last query text, kept so that a reload or a rebuilt menu can apply it again.
     */
    private String mSearchText;


    public LocalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so init, the processor and the first
        // load run once per fragment instance, not once per view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_local, container, false);

            // get components
            mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
            mViewFlipper = (ViewFlipper) mView.findViewById(R.id.view_flipper);
            mButtonClearFilter = (Button) mView.findViewById(R.id.button_clear_filter);
            mButtonRetry = (Button) mView.findViewById(R.id.button_retry);

            init();
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_local, menu);
        // searchview
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The cast requires the search item's action view to be a URLInputV2.
        mURLInput = (URLInputV2) MenuItemCompat.getActionView(searchItem);
        mURLInput.setSearchQueryListener(this);
        mURLInput.setSearchManager(mContext);
        mURLInput.setButtonImportImage(R.drawable.ic_export);
        mURLInput.setButtonClearListener(null);
        // The import button opens ListingBackupActivity.
        mURLInput.setButtonImportListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ListingBackupActivity.class);
                mContext.startActivity(intent);
            }
        });

        // set query text
        if (!TextUtils.isEmpty(mSearchText) && mURLInput != null) {
            mURLInput.setUrl(mSearchText, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWifiProcessor is only created in init, which runs from onCreateView, so a view must
        // have been created before destruction.
        mWifiProcessor.terminate();
    }


    private WifiListAdapter mAdapter;
    private WifiProcessor mWifiProcessor;
    /**
     * The list the adapter shows, either a copy of mDataList or the last search result. Adapter
     * positions index into it, and the receivers change its items' status in place.
     */
    private ArrayList<NetworkInfoModel> mSearchList;
    /**
     * Item last tapped to connect; clearAllWifiStatus does not reset it, and the scan receiver
     * clears it once that SSID is the connected one.
     */
    private NetworkInfoModel mConnectingWifi;
    /**
     * Set true by a connected network-state broadcast; clearAllWifiStatus resets statuses only
     * while it is true and then sets it back to false.
     */
    private boolean mDisconnected;
    private WifiManager mWifiManager;

    private void init() {
        // init processor
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiProcessor = new WifiProcessor(mContext);

        // setup component view
        setupListView();

        // OnClickListener
        mButtonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // clear the search text
        mButtonClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mURLInput.setUrl(null, true);
            }
        });

        //get data
        requestData();
    }

    private void setupListView() {
        // setup refresh layout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // item decoration
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.item_default_padding)));

        // fixed item size
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
    }

    /**
     * Set data to the adapter
     *
     * @param isSorted
     */
    private synchronized void setDataAdapter(boolean isSorted) {
        Logging.writeLog(TAG, "set data adapter");
        // Sorting by SSID reorders mSearchList in place, so callers that must keep row positions
        // pass false.
        if (mSearchList != null && isSorted) {
            NetworkInfoModel networkInfoModel = new NetworkInfoModel();
            Collections.sort(mSearchList, networkInfoModel.new SsidComparator());
        }
        // A new adapter is built on every call and this fragment registers as its listener again,
        // so clicks refer to the current list.
        mAdapter = new WifiListAdapter(mContext, mSearchList);
        mAdapter.addWifiListAdapterListener(this);

        // animation :p
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(mAdapter);
        scaleAdapter.setDuration(0);
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setInterpolator(new AccelerateDecelerateInterpolator());

        // set adapter
        mRecyclerView.setAdapter(scaleAdapter);
    }

    /**
     * Clear all status of wifi items
     */
    private void clearAllWifiStatus() {
        // Acts only after a connected broadcast. For example, connect to one network and then lose
        // it: every item except mConnectingWifi goes back to status 0.
        if (mDisconnected) {
            Logging.writeLog(TAG, "clear all wifi status");
            mDisconnected = false;
            for (NetworkInfoModel item : mSearchList) {
                if (item != mConnectingWifi) {
                    item.setStatus(0);
                }
            }
            // false keeps the current row order.
            setDataAdapter(false);
        }
    }

    // ################## Request Wifi List Task Callback ######################
    private void requestData() {
        Logging.writeLog(TAG, "requestData");
        // Page 0 shows while loading. The callbacks pick 1 for not rooted, 2 for root denied, 5
        // for failure or an empty list, and 4 for the list; search uses 3 when nothing matches.
        mViewFlipper.setDisplayedChild(0);
        // request list wifi
        GetWifiListTask getWifiListTask = new GetWifiListTask(mContext);
        getWifiListTask.addGetWifiListTaskListener(this);
        getWifiListTask.start();
    }

    @Override
    public void onFail(String message) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(5);
        }
        ToastHelper.show(mContext, message);
    }

    /**
     * Error - root denied
     *
     * @param message
     */
    @Override
    public void onErrorRootDenied(String message) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(2);
        }
    }

    /**
     * Error - device not root
     *
     * @param message
     */
    @Override
    public void onErrorDeviceNotRooted(String message) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(1);

        }
    }

    @Override
    public void onResultAlready(ArrayList<NetworkInfoModel> dataList) {
        Logging.writeLog(TAG, "onResultAlready");
        mDataList = dataList;
        mSwipeRefreshLayout.setRefreshing(false);
        // An empty list shows page 5, the same page as a failure.
        if (mDataList != null && mDataList.isEmpty()) {
            if (mViewFlipper != null) {
                mViewFlipper.setDisplayedChild(5);
            }
        } else {
            if (mViewFlipper != null) {
                mViewFlipper.setDisplayedChild(4);
            }
            // With a stored query, the new data goes through onQueryTextChange instead, and
            // receivers are registered only if the search covers the whole list.
            if (!TextUtils.isEmpty(mSearchText)) {
                onQueryTextChange(mSearchText);
            } else {
                // mSearchList gets its own copy, so later search results that replace it never
                // touch mDataList.
                mSearchList = new ArrayList<NetworkInfoModel>();
                mSearchList.addAll(mDataList);
                // add data
                setDataAdapter(true);
                // Registers the state receiver and starts a scan; the scan receiver then marks the
                // items found in the results.
                mWifiProcessor.receiveWifiStateChange(mWifiStateReceiver);
                mWifiProcessor.scanWifi(mWifiScanReceiver, mWifiManager);
            }
        }
    }


    // ################## WifiListAdapter Listener ######################
    @Override
    public void onItemWifiClick(int position) {
        // position indexes mSearchList, the same list the current adapter was built from.
        mConnectingWifi = mSearchList.get(position);
        // The status is set before the adapter rebuild so the row shows it at once;
        // mConnectingWifi keeps it out of clearAllWifiStatus's reset.
        mConnectingWifi.setStatus(3);

        // show connecting wifi
        setDataAdapter(false);

        // connect
        ConnectWifiTask connectWifiTask = new ConnectWifiTask(mContext, mSearchList.get(position));
        connectWifiTask.addConnectWifiTaskListener(this);
        connectWifiTask.start();
    }

    @Override
    public void onItemClick(final int position) {
        // position is captured when the sheet opens, but the item is read again from mSearchList
        // when an action is picked.
        new BottomSheet.Builder(mContext)
                .title(mSearchList.get(position).getSsid())
                .sheet(R.menu.menu_wifi_list_item_action)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkInfoModel item = mSearchList.get(position);
                        switch (which) {
                            case R.id.action_share:
                                // For SSID Home and key abc123, the shared text is two lines:
                                // "SSID: Home" and "Password: abc123".
                                String shareStr = "SSID: " + item.getSsid() + "\nPassword: " + item.getPsk();
                                SystemUtils.share(mContext, shareStr);
                                break;
                            case R.id.action_copy:
                                // Only the password is copied, not the SSID.
                                ClipboardHelper.saveText(mContext, item.getPsk());
                                ToastHelper.show(mContext, getString(R.string.copied_to_clipboard));
                                break;
                        }
                    }
                }).show();
    }


    // ################## Connect Wifi Task Callback ######################
    @Override
    public void onWifiConnectAlready(int processStatus, NetworkInfoModel info) {
    }

    // ################## SearchView Listener ######################
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored before the task starts so that a reload in onResultAlready can apply the query
        // again.
        mSearchText = newText;
        // Every text change starts a new task over mDataList; the matches arrive in
        // onResultAlreadySearch and replace mSearchList.
        SearchWifiTask searchWifiTask = new SearchWifiTask(mContext, mDataList, newText);
        searchWifiTask.addSearchWifiTaskListener(this);
        searchWifiTask.start();
        return true;
    }

    // search wifi list task listener
    @Override
    public void onResultAlreadySearch(int searchStatus, ArrayList<NetworkInfoModel> data) {
        // Any status other than SUCCESS is ignored, leaving the previous list and page in place.
        if (searchStatus == Constant.ProcessStatus.SUCCESS.getValue()) {
            mSearchList = data;
            if (mSearchList.isEmpty()) {
                if (mViewFlipper != null) {
                    mViewFlipper.setDisplayedChild(3);
                }
            } else {
                if (mViewFlipper != null) {
                    mViewFlipper.setDisplayedChild(4);
                }

                // add data
                setDataAdapter(true);

                // only receive state when the search will show all networks
                if (mSearchList.size() == mDataList.size()) {
                    // Equal sizes mean the query matched every network; with 12 of 12 the
                    // receivers are registered, with 3 of 12 they are not.
                    mWifiProcessor.receiveWifiStateChange(mWifiStateReceiver);
                    mWifiProcessor.scanWifi(mWifiScanReceiver, mWifiManager);

                }
            }
        }
    }

    public interface OnFragmentInteractionListener {
    }

    // ------------- Broadcast Receiver ------------
    private final BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only network-state changes are handled; other actions are ignored.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean isConnected = info.isConnected();
                if (isConnected) {
                    // A connection sets mDisconnected and asks for a new scan, so the connected
                    // network's status can be updated.
                    mDisconnected = true;
                    Logging.writeLog(TAG, "Network state connected");
                    mWifiProcessor.scanWifi(mWifiScanReceiver, mWifiManager);
                } else {
                    Logging.writeLog(TAG, "Network state disconnected");
                    // On disconnect, statuses are reset only if a connection was seen first.
                    clearAllWifiStatus();
                }

            }
        }
    };

    // ------------- Broadcast Receiver ------------
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                Logging.writeLog(TAG, "Scan completed");
                // Results are read from WifiManager when the broadcast arrives, not from the
                // intent.
                List<ScanResult> scanResults = mWifiManager.getScanResults();
                String connectedSsid = WifiProcessor.getCurrentSsid(mContext);
                // Because of the break, each scan result updates at most the first item with the
                // same SSID; items missing from the scan keep their old status.
                for (ScanResult scanItem : scanResults) {
                    for (NetworkInfoModel item : mSearchList) {
                        if (item.getSsid().equals(scanItem.SSID)) {
                            // The connected network gets status 2 and clears the pending connect;
                            // any other match gets status 1.
                            if (item.getSsid().equals(connectedSsid)) {
                                mConnectingWifi = null;
                                item.setStatus(2);
                            } else {
                                item.setStatus(1);
                            }
                            break;
                        }
                    }
                }
                // add data
                setDataAdapter(true);
            }
        }
    };
}
