/*
 * Shows live signal quality for the current Wi-Fi or mobile connection on a speedometer and two
 * gauge views, next to a list of connection details. A PhoneStateListener registered in
 * onCreateView drives renderGauge. renderGauge picks a branch from NetworkUtil's network type,
 * rebuilds the matching list adapter's rows and pushes a 0–100 percentage through setGaugeValue.
 * The view fields, the TelephonyManager and the adapters are shared by the lifecycle methods, the
 * timer and the listener. For that reason onCreateView must run before any rendering, and
 * onDestroyView stops both the timer and the listener.
 */
package dis.ccsi.hopi.cz.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import dis.android.widgets.controls.gauge.GaugeView;
import dis.android.widgets.controls.gauge.SpeedometerGauge;
import dis.ccsi.hopi.cz.MainActivity;
import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.connectivity.utils.mobile.MobileStrengthUtil;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;
import dis.ccsi.hopi.cz.connectivity.utils.wifi.WifiStrengthUtil;
import dis.ccsi.hopi.cz.fragments.ui.adapters.MobileDataInfoListAdapter;
import dis.ccsi.hopi.cz.fragments.ui.adapters.WifiInfoListAdapter;
import dis.ccsi.hopi.cz.manager.RequestManager;

import java.util.Random;

public class SignalFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Assigned in onCreateView and used by the listener, the mobile adapter and onDestroyView. It
     * is null until the first view has been created.
     */
    private TelephonyManager tm;
    // Signal Strength
    private SpeedometerGauge speedometer;
    private GaugeView mGaugeView1;
    private GaugeView mGaugeView2;

    /**
     * One listener instance is kept so the same object registered in onCreateView can be handed
     * back with LISTEN_NONE in onDestroyView.
     */
    private SignalPhoneStateListener signalListener;

    /**
     * Assigned in onAttach, the first callback that logs, so every later lifecycle log has a tag.
     */
    private String CLASS_TAG;

    private Context context;
    private View rootView;
    private ListView listWifiOrMobileDataInfo;
    private WifiInfoListAdapter wifiListAdapter;
    private MobileDataInfoListAdapter mobileDataListAdapter;

    private final Random RAND = new Random();

    private RequestManager requestManager;

    // self-restarting timer ticking every 3 seconds
    private final CountDownTimer mTimer = new CountDownTimer(30000, 3000) {

        // Each tick passes null, which renderGauge ignores. On-screen values therefore change only
        // when the listener delivers a SignalStrength.
        @Override
        public void onTick(long millisUntilFinished) {
            renderGauge(null);
        }

        // Restarting at the end of each 30-second run keeps the timer going until onDestroyView
        // cancels it.
        @Override
        public void onFinish() {
            mTimer.start();
        }
    };

    /**
     * Stores the section number in the arguments, which onAttach reads back. The fragment must be
     * created through this factory so getArguments() is set.
     */
    public static SignalFragment newInstance(int sectionNumber) {
        SignalFragment fragment = new SignalFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the activity as the context for system services and adapters, and reports the section
     * number to the host. The host must be a MainActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        CLASS_TAG = this.getClass().getSimpleName();
        Log.i(CLASS_TAG, "onAttach");
        super.onAttach(activity);

        context = activity;
        requestManager = new RequestManager(context);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns rootView before registering the listener, so later callbacks have a layout to
     * search. With neither Wi-Fi nor mobile connected, the list gets no adapter and a toast is
     * shown. A later callback can still attach an adapter once a known network type appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_signal, container, false);

        signalListener = new SignalPhoneStateListener();
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        listWifiOrMobileDataInfo = (ListView) rootView.findViewById(R.id.list_wifi_or_mobile_data_info);
        // NetworkUtil network types: 1 = wifi, 2 = mobile
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WIFI) {
            initWifiListView();
        } else if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_MOBILE) {
            initMobileDataListView();
        } else {
            Toast.makeText(context, getString(R.string.network_not_connected_internet), Toast.LENGTH_SHORT).show();
        }
        setupSpeedometer();
        setupGauge();
        mTimer.start();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.i(CLASS_TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Cancels the timer and stops listening, so no tick or callback reaches views of a destroyed
     * layout.
     */
    @Override
    public void onDestroyView() {
        Log.i(CLASS_TAG, "onDestroyView");
        super.onDestroyView();
        mTimer.cancel();
        // onCreateView registers a new listener for the new view.
        tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    private void initWifiListView() {
        Log.i(CLASS_TAG, "initWifiListView");
        wifiListAdapter = new WifiInfoListAdapter(context);
        listWifiOrMobileDataInfo.setAdapter(wifiListAdapter);
    }

    private void initMobileDataListView() {
        Log.i(CLASS_TAG, "initMobileDataListView");
        // Passes null because no SignalStrength has arrived yet. renderGauge copies in rows built
        // from a real reading once the listener fires.
        mobileDataListAdapter = new MobileDataInfoListAdapter(context, tm, null);
        listWifiOrMobileDataInfo.setAdapter(mobileDataListAdapter);
    }

    /**
     * Runs on every render so the color bands follow the current network type. The scale runs 0 to
     * 100 with major ticks every 10, and labels are rounded, so 37.6 shows as 38. A reading of 40
     * lands in the yellow Wi-Fi band (25–50) but the green mobile band (34–100). With neither
     * type, the bands stay cleared.
     */
    private void setupSpeedometer() {
        speedometer = (SpeedometerGauge) rootView.findViewById(R.id.speedometer);
        // Add label converter
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        });
        // configure value range and ticks
        speedometer.setMaxSpeed(100);
        speedometer.setMajorTickStep(10);
        speedometer.setMinorTicks(1);
        // Configure value range colors, replacing those of an earlier call
        speedometer.clearColoredRanges();
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WIFI) {
            speedometer.addColoredRange(0, 25, Color.RED);
            speedometer.addColoredRange(25, 50, Color.YELLOW);
            speedometer.addColoredRange(50, 100, Color.GREEN);
        } else if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_MOBILE) {
            speedometer.addColoredRange(0, 17, Color.RED);
            speedometer.addColoredRange(17, 34, Color.YELLOW);
            speedometer.addColoredRange(34, 100, Color.GREEN);
        }
    }

    /**
     * Only looks up the two gauges. renderGauge calls it again before each setGaugeValue so the
     * fields point into the current rootView.
     */
    private void setupGauge() {
        mGaugeView1 = (GaugeView) rootView.findViewById(R.id.gauge_view1);
        mGaugeView2 = (GaugeView) rootView.findViewById(R.id.gauge_view2);
    }

    /**
     * Render list info and gauge
     *
     * @param signalStrength if null, nothing is rendered
     */
    private void renderGauge(SignalStrength signalStrength) {

        if (signalStrength != null) {

            // When offline, lists and gauges are reset to zero. When online, the current type
            // picks the branch, and any type other than Wi-Fi or mobile leaves everything
            // unchanged.
            if (NetworkUtil.isOnline(context)) {

                if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WIFI) {
                    Log.d(CLASS_TAG, "onSignalStrengthsChanged, NetworkUtil.TYPE_WIFI");
                    // Creates the adapter if onCreateView saw no Wi-Fi. It is re-attached because
                    // the list may still hold the mobile adapter after a network switch.
                    if (wifiListAdapter == null) {
                        wifiListAdapter = new WifiInfoListAdapter(context);
                    }
                    if (listWifiOrMobileDataInfo != null) {
                        listWifiOrMobileDataInfo.setAdapter(wifiListAdapter);
                    }

                    // A throwaway adapter builds fresh Wi-Fi rows. They are copied into the
                    // attached adapter's list so the ListView keeps the same adapter instance.
                    wifiListAdapter.getWifiInfoList().clear();
                    wifiListAdapter.getWifiInfoList().addAll((new WifiInfoListAdapter(context)).getWifiInfoList());
                    wifiListAdapter.notifyDataSetChanged();

                    setupSpeedometer();
                    setupGauge();
                    int percentage = WifiStrengthUtil.getSignalStrengthInPercentage(context);
                    setGaugeValue(percentage);

                } else if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_MOBILE) {
                    Log.d(CLASS_TAG, "onSignalStrengthsChanged, NetworkUtil.TYPE_MOBILE");
                    // Follows the same pattern as the Wi-Fi branch, with the received
                    // SignalStrength handed to each new adapter.
                    if (mobileDataListAdapter == null) {
                        mobileDataListAdapter = new MobileDataInfoListAdapter(context, tm, signalStrength);
                    }
                    if (listWifiOrMobileDataInfo != null) {
                        listWifiOrMobileDataInfo.setAdapter(mobileDataListAdapter);
                    }

                    mobileDataListAdapter.getMobileDataInfoList().clear();
                    mobileDataListAdapter.getMobileDataInfoList().addAll((new MobileDataInfoListAdapter(context, tm, signalStrength)).getMobileDataInfoList());
                    mobileDataListAdapter.notifyDataSetChanged();

                    setupSpeedometer();
                    setupGauge();

                    int dBm;
                    int signalStrengthPercent;

                    // Only the GSM branch moves the gauges. CDMA and other phone types are just
                    // logged, so the gauges keep their previous values.
                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && signalStrength.isGsm()) {
                        int gsmSignalStrength = signalStrength.getGsmSignalStrength();
                        // Converts the ASU reading to dBm: ASU 15 gives -113 + 30 = -83 dBm. This
                        // value is only logged, and the gauge uses MobileStrengthUtil's percentage
                        // instead.
                        dBm = -113 + 2 * gsmSignalStrength;

                        signalStrengthPercent = MobileStrengthUtil.getSignalStrengthInPercent(tm, signalStrength);
                        setGaugeValue(signalStrengthPercent);

                        Log.d(CLASS_TAG, "GSM gsmSignalStrength dBm: " + dBm + " = ASU:" + gsmSignalStrength + "asu = " + String.valueOf(signalStrengthPercent) + "%");

                    } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

                        int cdmaSignalStrength = signalStrength.getCdmaDbm();

                        Log.d(CLASS_TAG, "CDMA signalStrength = " + cdmaSignalStrength + "dBm");

                    } else {

                        int evdoSignalStrength = signalStrength.getEvdoDbm();

                        Log.d(CLASS_TAG, "PhoneType: " + tm.getPhoneType() + ", evdoSignalStrength: " + evdoSignalStrength + "dBm");
                    }
                }

            } else {
                clearGaugeView();
            }
        }
    }

    /**
     * Sends the same 0–100 value to the speedometer and both gauges. setupSpeedometer and
     * setupGauge must already have looked these views up.
     */
    private void setGaugeValue(int value) {
        speedometer.setSpeed(value);
        RAND.nextInt(101);
        mGaugeView1.setTargetValue(value);
        mGaugeView2.setTargetValue(value);
    }

    /**
     * Empties whichever list adapters exist and drops all three gauges to zero. renderGauge uses
     * it when NetworkUtil reports offline.
     */
    private void clearGaugeView() {
        if (wifiListAdapter != null) {
            wifiListAdapter.getWifiInfoList().clear();
            wifiListAdapter.notifyDataSetChanged();
        }

        if (mobileDataListAdapter != null) {
            mobileDataListAdapter.getMobileDataInfoList().clear();
            mobileDataListAdapter.notifyDataSetChanged();
        }
        int noSignal = 0;
        setGaugeValue(noSignal);
    }


    /**
     * Runs for every signal update while registered. It logs operator and SIM details read from
     * tm, then renders the new reading. tm is non-null here because listen() is called only after
     * tm is assigned.
     */
    private class SignalPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {

            int phoneType = tm.getPhoneType();
            int networkType = tm.getNetworkType();
            String networkCountryIso = tm.getNetworkCountryIso();

            Log.i(CLASS_TAG, "onSignalStrengthsChanged, phoneType: " + phoneType + ", networkType: " + networkType + ", networkCountryIso: " + networkCountryIso);

            String operator = tm.getNetworkOperator();
            String operatorName = tm.getNetworkOperatorName();

            Log.i(CLASS_TAG, "onSignalStrengthsChanged, operator:" + operator + ", operatorName: " + operatorName);

            String simOperator = tm.getSimOperator();
            String simOperatorName = tm.getSimOperatorName();
            String simCountryIso = tm.getSimCountryIso();

            Log.i(CLASS_TAG, "onSignalStrengthsChanged, simOperator: " + simOperator + ", simOperatorName: " + simOperatorName + ", simCountryIso: " + simCountryIso);

            renderGauge(signalStrength);

            super.onSignalStrengthsChanged(signalStrength);
        }
    }
}
