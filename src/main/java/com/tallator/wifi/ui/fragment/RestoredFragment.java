/*
 * Shows the saved Wi-Fi networks that GetWifiRestoreListTask loads, filters them with
 * SearchWifiTask as the user types, and marks each listed entry as in range, connected or
 * connecting from system scan and network-state broadcasts. requestData starts a load.
 * onResultAlready stores the full list in mDataList and either copies it into mSearchList or
 * reruns the current query. setDataAdapter then builds a fresh adapter over mSearchList. Scan
 * results change statuses inside mSearchList and trigger another rebuild. The import buttons go
 * through a purchase check to a restore chooser, and a local restore-success broadcast reloads the
 * list.
 */
package com.tallator.wifi.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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
import com.tallator.wifi.backupRestoreApp.bussiness.BackupRestore;
import com.tallator.wifi.bussiness.WifiProcessor;
import com.tallator.wifi.database.dao.DaoFactory;
import com.tallator.wifi.database.dao.WifiDao;
import com.tallator.wifi.database.model.NetworkInfoModel;
import com.tallator.wifi.helper.ClipboardHelper;
import com.tallator.wifi.helper.DataHolder;
import com.tallator.wifi.helper.PurchaseItem;
import com.tallator.wifi.model.PremiumPlanItem;
import com.tallator.wifi.task.ConnectWifiTask;
import com.tallator.wifi.task.GetWifiRestoreListTask;
import com.tallator.wifi.task.SearchWifiTask;
import com.tallator.wifi.widget.PremiumDialog;
import com.tallator.wifi.widget.SpacesItemDecoration;
import com.tallator.wifi.widget.URLInputV2;
import com.cocosw.bottomsheet.BottomSheet;
import com.brivotra.mysdk.helper.ActivityHelper;
import com.brivotra.mysdk.helper.ToastHelper;
import com.brivotra.mysdk.tracking.Logging;
import com.brivotra.mysdk.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * Serves as the listener for its own search input, list rows and the three background tasks, so
 * each task's result comes back through one of the callbacks below.
 */
public class RestoredFragment extends Fragment
        implements SearchView.OnQueryTextListener,
        WifiListAdapter.WifiListAdapterListener, ConnectWifiTask.ConnectWifiTaskListener,
        GetWifiRestoreListTask.GetWifiRestoreListTaskListener,
        SearchWifiTask.SearchWifiTaskListener {
    public static final String TAG = RestoredFragment.class.getSimpleName();

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys for the argument bundle that onCreate reads into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and used by every dialog, task and helper here, so it must be assigned
     * before onCreateView runs init.
     */
    private Activity mContext;
    /**
     * Kept across calls so the layout is inflated and init runs only once; a later onCreateView
     * returns this same view.
     */
    private View mView;
    private ViewFlipper mViewFlipper;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WifiListAdapter mAdapter;
    /**
     * mDataList holds the complete last loaded list, while mSearchList holds the subset on screen;
     * adapter positions index mSearchList.
     */
    private ArrayList<NetworkInfoModel> mDataList;
    private ArrayList<NetworkInfoModel> mSearchList;

    private Button mButtonImport;
    private Button mButtonClearFilter;

    /**
     * For each scan result, finds the first entry in mSearchList with the same SSID and sets it to
     * 2 if it is the current SSID, otherwise 1. Entries with no matching result keep their old
     * status. Example: scan sees "Home" and "Cafe" while connected to "Home", so Home becomes 2
     * and Cafe becomes 1.
     */
    final private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                Logging.writeLog(TAG, "Scan completed");

                List<ScanResult> scanResults = mWifiManager.getScanResults();
                String connectedSsid = WifiProcessor.getCurrentSsid(mContext);
                for (ScanResult scanItem : scanResults) {
                    for (NetworkInfoModel item : mSearchList) {
                        if (item.getSsid().equals(scanItem.SSID)) {
                            if (item.getSsid().equals(connectedSsid)) {
                                // currently connected network
                                mConnectingWifi = null;
                                // Clearing the connecting marker lets a later clearAllWifiStatus
                                // reset this entry like any other.
                                item.setStatus(2);
                            } else {
                                // network in range
                                item.setStatus(1);
                            }
                            // Stops at the first match, so each scan result updates at most one
                            // entry even if SSIDs repeat.
                            break;
                        }
                    }
                }

                // Rebuilds the list, sorted, so the new statuses appear.
                setDataAdapter(true);
            }

        }
    };
    /**
     * On connect, it arms mDisconnected and starts a new scan to refresh statuses. On disconnect,
     * it resets the statuses through clearAllWifiStatus.
     */
    final private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean connected = networkInfo.isConnected();
                if (connected) {
                    mDisconnected = true;
                    Logging.writeLog(TAG, "Network state connected");
                    mWifiProcessor.scanWifi(mWifiScanReceiver, mWifiManager);
                } else {
                    Logging.writeLog(TAG, "Network state disconnected");
                    clearAllWifiStatus();
                }
            }
        }
    };
    /**
     * Set only by a connect event and cleared by clearAllWifiStatus, so several disconnect events
     * in a row reset the statuses just once.
     */
    private boolean mDisconnected;
    /**
     * The entry the user last tapped to connect; clearAllWifiStatus leaves it at status 3 until a
     * scan finds it connected.
     */
    private NetworkInfoModel mConnectingWifi;

    private WifiManager mWifiManager;
    private WifiProcessor mWifiProcessor;

    /**
     * Last query text; onCreateOptionsMenu puts it back into a new search input, and
     * onResultAlready reruns it after a reload.
     */
    private String mSearchText;
    private URLInputV2 mURLInput;
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, since that is where the search input and
        // its buttons get wired.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_restored, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
            mViewFlipper = (ViewFlipper) mView.findViewById(R.id.view_flipper);
            mButtonImport = (Button) mView.findViewById(R.id.button_import);
            mButtonClearFilter = (Button) mView.findViewById(R.id.button_clear_filter);
            init();
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_fragment_restored, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // Retrieve the search input and plug it into SearchManager
        mURLInput = (URLInputV2) MenuItemCompat.getActionView(searchItem);
        // Query changes from the action view come to onQueryTextChange here.
        mURLInput.setSearchQueryListener(this);
        mURLInput.setSearchManager(mContext);

        mURLInput.setButtonImportImage(R.drawable.ic_import);

        mURLInput.setButtonClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before the clear button erases all stored networks.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.dialog_clear_all_wifi_title)
                        .setMessage(R.string.dialog_clear_all_wifi_msg)
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes every stored network and clears the lists held here
                                // and in DataHolder, then shows child 1, the same view used when
                                // there are no saved networks.
                                WifiDao wifiDao = DaoFactory.getDao(DaoFactory.TYPE_WIFI);
                                wifiDao.deleteAll();
                                DataHolder.setRestoredList(null);
                                mDataList = new ArrayList<>();
                                mSearchList = new ArrayList<>();
                                mRecyclerView.setAdapter(mAdapter);
                                mViewFlipper.setDisplayedChild(1);
                            }
                        });
                AlertDialog d = builder.create();
                ActivityHelper.showDialog(mContext, d);
            }
        });

        mURLInput.setButtonImportListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPurchaseRestoreFeature();
            }
        });

        // Puts the last query back into the newly created search input, so the text matches the
        // filter in use.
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
        // Stops the processor and removes the restore receiver that init registered.
        mWifiProcessor.terminate();
        unRegisterRestoreReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void init() {
        // Runs once per inflated view, from onCreateView.
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiProcessor = new WifiProcessor(mContext);
        setupListView();

        mButtonImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPurchaseRestoreFeature();
            }
        });

        mButtonClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null query to the search input.
                mURLInput.setUrl(null, true);
            }
        });

        // Registered before the first load so a restore finishing at any point reloads the list.
        registerRestoreReceiver();
        requestData();
    }

    private void setupListView() {

        // Pull-to-refresh reloads from scratch; onResultAlready stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.item_default_padding)));
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llm);
    }

    /**
     * Synchronized because receivers and task callbacks all call it. It builds a new adapter each
     * time instead of notifying the old one. SsidComparator is an inner class, so it needs a
     * throwaway NetworkInfoModel instance to be created.
     */
    private synchronized void setDataAdapter(boolean sort) {
        Logging.writeLog(TAG, "set data adapter");
        if (mSearchList != null && sort) {
            NetworkInfoModel networkInfoModel = new NetworkInfoModel();
            Collections.sort(mSearchList, networkInfoModel.new SsidComparator());
        }

        mAdapter = new WifiListAdapter(mContext, mSearchList);
        mAdapter.addWifiListAdapterListener(this);

        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(mAdapter);
        // Zero duration with first-only means rows appear without a visible scale animation on
        // each rebuild.
        scaleAdapter.setDuration(0);
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setInterpolator(new AccelerateDecelerateInterpolator());
        mRecyclerView.setAdapter(scaleAdapter);

    }

    /**
     * No-op unless a connect event came first. Otherwise it sets every entry except
     * mConnectingWifi to 0 and keeps the order. Example: A=2, B=1, C=3 (connecting) becomes A=0,
     * B=0, C=3.
     */
    private void clearAllWifiStatus() {
        if (mDisconnected) {
            Logging.writeLog(TAG, "clear all wifi status");
            mDisconnected = false;
            for (NetworkInfoModel item : mSearchList) {
                if (item != mConnectingWifi) {
                    item.setStatus(0);
                }
            }
            setDataAdapter(false);
        }
    }

    /**
     * Shows child 0 while loading; the result arrives in onResultAlready or onFail.
     */
    private void requestData() {
        mViewFlipper.setDisplayedChild(0);
        GetWifiRestoreListTask getWifiRestoreListTask = new GetWifiRestoreListTask(mContext);
        getWifiRestoreListTask.addGetWifiRestoreListTaskListener(this);
        getWifiRestoreListTask.start();
    }

    @Override
    public void onFail(String msg) {
        if (mViewFlipper != null) {
            // Child 2 is also the view for a search with no matches.
            mViewFlipper.setDisplayedChild(2);
        }
        ToastHelper.show(mContext, msg);
    }

    @Override
    public void onResultAlready(ArrayList<NetworkInfoModel> dataList) {
        mDataList = dataList;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDataList.isEmpty()) {
            if (mViewFlipper != null) {
                mViewFlipper.setDisplayedChild(1);
            }
        } else {
            if (mViewFlipper != null) {
                mViewFlipper.setDisplayedChild(3);
            }

            if (!TextUtils.isEmpty(mSearchText)) {
                onQueryTextChange(mSearchText);
            } else {
                // Copies instead of sharing, so sorting mSearchList never reorders mDataList.
                mSearchList = new ArrayList<>();
                mSearchList.addAll(mDataList);
                setDataAdapter(true);

                // The state receiver and a scan start only when the unfiltered list is shown.
                mWifiProcessor.receiveWifiStateChange(mWifiStateReceiver);
                mWifiProcessor.scanWifi(mWifiScanReceiver, mWifiManager);
            }
        }
    }

    @Override
    public void onItemWifiClick(int position) {
        // The position indexes mSearchList, the list the current adapter was built from.
        mConnectingWifi = mSearchList.get(position);
        // mark as connecting
        mConnectingWifi.setStatus(3);
        // Rebuilt without sorting so the tapped row stays where it was.
        setDataAdapter(false);
        ConnectWifiTask connectWifiTask = new ConnectWifiTask(mContext, mSearchList.get(position));
        connectWifiTask.addConnectWifiTaskListener(this);
        connectWifiTask.start();
    }

    @Override
    public void onItemClick(final int position) {
        // Bottom sheet offering share or copy for the chosen entry.
        new BottomSheet.Builder(mContext)
                .title(mSearchList.get(position).getSsid())
                .sheet(R.menu.menu_wifi_list_item_action)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        NetworkInfoModel item = mSearchList.get(position);
                        switch (which) {
                            case R.id.action_share:
                                // Example: SSID "Home" with key "abc" gives "SSID: Home\nPassword:
                                // abc".
                                String shareStr = "SSID: " + item.getSsid() + "\nPassword: " + item.getPsk();

                                SystemUtils.share(mContext, shareStr);
                                break;
                            case R.id.action_copy:
                                // Copies only the key, not the SSID.
                                ClipboardHelper.saveText(mContext, item.getPsk());
                                ToastHelper.show(mContext, getString(R.string.copied_to_clipboard));
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onWifiConnectAlready(int status, NetworkInfoModel data) {

    }

    /**
     * Each change starts a new SearchWifiTask over the full mDataList; returning true marks the
     * change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mSearchText = newText;

        SearchWifiTask searchWifiTask = new SearchWifiTask(mContext, mDataList, newText);
        searchWifiTask.addSearchWifiTaskListener(this);
        searchWifiTask.start();


        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the search view's default handling.
        return false;
    }

    @Override
    public void onResultAlreadySearch(int status, ArrayList<NetworkInfoModel> dataList) {
        // Results with any status other than SUCCESS are ignored, and the current list stays on
        // screen.
        if (status == Constant.ProcessStatus.SUCCESS.getValue()) {
            mSearchList = dataList;
            if (mSearchList.isEmpty()) {
                if (mViewFlipper != null) {
                    // An empty result with no query means nothing is saved, so child 1 is shown.
                    // With a query it means no matches, so child 2 is shown.
                    if (TextUtils.isEmpty(mSearchText)) {
                        mViewFlipper.setDisplayedChild(1);
                    } else {
                        mViewFlipper.setDisplayedChild(2);
                    }
                }
            } else {
                if (mViewFlipper != null) {
                    mViewFlipper.setDisplayedChild(3);
                }
                setDataAdapter(true);

                // Watching Wi-Fi starts only when the result is as large as the full list.
                // Example: 5 saved networks and an empty query give 5 entries, so a scan starts;
                // query "ca" giving 2 entries starts none.
                if (mSearchList.size() == mDataList.size()) {
                    mWifiProcessor.receiveWifiStateChange(mWifiStateReceiver);
                    mWifiProcessor.scanWifi(mWifiScanReceiver, mWifiManager);
                }
            }
        }
    }

    /**
     * Non-subscribers see a one-plan premium dialog, and the restore chooser opens only after a
     * successful purchase. Subscribers go straight to the chooser.
     */
    private void checkPurchaseRestoreFeature() {

        if (!PurchaseItem.getInstance(mContext).isSubscribedToPlanRestore()) {
            PremiumPlanItem plan1 = new PremiumPlanItem();
            plan1.setPrice("$0.68");
            plan1.setDes(new String[]{getString(R.string.plan_restore), getString(R.string.plan_ads_free)});

            final PremiumDialog dialog = new PremiumDialog(mContext);
            dialog.setPlan1(plan1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PurchaseItem.getInstance(mContext).onRequestRestoreFeature(new PurchaseItem.PurchaseItemListener() {
                        @Override
                        public void onPurchaseItemSuccess() {
                            // Tells other local receivers that a premium plan was bought before
                            // the chooser opens.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.tallator.wifi.PREMIUM_PLAN_SUCCESS_ACTION"));
                            BackupRestore.getInstance(mContext).showRestoreChooserDialog(BackupRestore.getInstance(mContext));
                        }
                    });

                }
            });
            // Passes null for the second plan slot, so only one plan is offered.
            dialog.setPlan2(null, null);
            dialog.show();
        } else {
            BackupRestore.getInstance(mContext).showRestoreChooserDialog(BackupRestore.getInstance(mContext));
        }
    }

    /**
     * Reloads the list when a restore-success action arrives, so restored networks show up.
     */
    private final BroadcastReceiver mRestoreReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction() == "com.tallator.wifi.RESTORE_SUCCESS_ACTION") {
                requestData();
            }
        }
    };

    private void registerRestoreReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tallator.wifi.RESTORE_SUCCESS_ACTION");

        // A local broadcast reaches only receivers in this app's process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRestoreReceiver, intentFilter);
    }

    private void unRegisterRestoreReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRestoreReceiver);
    }

    public interface OnFragmentInteractionListener {
    }
}
