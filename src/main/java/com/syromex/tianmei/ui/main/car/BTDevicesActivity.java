/*
 * Scans for Bluetooth LE devices and returns the one the user picks as the "device" result extra.
 * The steps run in a chain: launch asks for Bluetooth to be turned on if it is off, then location
 * permission is requested, and only then does the scan start. Each step is resumed from
 * onActivityResult or onRequestPermissionsResult. Scan callbacks fill a de-duplicated list shown
 * by the adapter. If the intent gave a name, the first device whose name matches it is returned
 * without user input. The scan is stopped in onDestroy using the stored callback.
 */
package com.syromex.tianmei.ui.main.car;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.car.adapter.ScanDeviceAdapter;
import com.syromex.tianmei.ui.main.car.entity.ScanResultBean;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BTDevicesActivity extends BaseActivity {

    /**
     * Request code that matches the location permission result.
     */
    private static final int CODE_PERMISSION_REQUIRE = 100;
    /**
     * Request code that matches the result of the system prompt to turn Bluetooth on.
     */
    private static final int CODE_BT_REQUEST = 10;

    RecyclerView listView;

    private List<ScanResultBean> mList = new ArrayList<>();
    private ScanDeviceAdapter mAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Name taken from the intent. When it is not empty, a scanned device whose name matches it,
     * ignoring case, ends the screen with that device as the result.
     */
    private String nameAim;
    // 当前扫描所用的回调，停止扫描时需传入同一实例
    private ScanCallback scanCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the enable, then permission, then scan chain.
        launch();
    }

    @Override
    protected void initParam() {
        super.initParam();
        // If the system service is missing, mBluetoothAdapter stays null. launch and launchScan
        // then return early, and the list stays empty.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        nameAim = getIntent().getStringExtra("name");
    }

    @Override
    protected void initUi() {
        super.initUi();
        listView = findViewById(R.id.list_view);
        mAdapter = new ScanDeviceAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // A tap returns that item's ScanResult as the "device" extra with RESULT_OK.
        mAdapter.setOnItemClickListener((v, pos, item) -> {
            if (item != null) {
                ScanResult scanResult = item.getBean();
                setResult(RESULT_OK, new Intent().putExtra("device", scanResult));
                finish();
            }
        });
    }

    private void launch() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // When Bluetooth is off, the system is asked to enable it, and the chain continues in
        // onActivityResult only if the user agrees.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent requestBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(requestBtIntent, CODE_BT_REQUEST);
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        // Both fine and coarse location must already be held; otherwise both are requested
        // together.
        boolean granted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    CODE_PERMISSION_REQUIRE);
        } else {
            launchScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_PERMISSION_REQUIRE:
                boolean granted = false;
                // One granted entry is enough, so granting only coarse location still starts the
                // scan.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
                if (granted) {
                    // 权限授予成功
                    launchScan();
                } else {
                    // 权限授予失败
                    showToast("权限请求失败");
                }
                break;
            default:
                break;
        }
    }

    private void launchScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // A new callback is made for each scan and kept in the field, because stopScan needs the
        // same instance that started the scan.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType,ScanResult result) {
                super.onScanResult(callbackType,result);
                if (result != null) {
                    BluetoothDevice device = result.getDevice();
                    ScanResultBean item = new ScanResultBean(device.getAddress(), device.getName(), result);
                    // De-duplication relies on ScanResultBean equality. Each new device refreshes
                    // the list and triggers the name check.
                    if (!mList.contains(item)) {
                        mList.add(item);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        checkNameAim();
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                if (results != null) {
                    boolean changed = false;
                    for (ScanResult result : results) {
                        BluetoothDevice device = result.getDevice();
                        ScanResultBean item = new ScanResultBean(device.getAddress(), device.getName(), result);
                        // A batch adds all new devices first and refreshes the list at most once.
                        if (!mList.contains(item)) {
                            mList.add(item);
                            changed = true;
                        }
                    }

                    if (changed && mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // The name check runs even when the batch added nothing new.
                    checkNameAim();
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                showFailT("蓝牙设备扫描失败");
            }
        };
        mBluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
    }

    private void shutScan() {
        // getBluetoothLeScanner returns null while Bluetooth is off, hence the isEnabled check.
        // With no stored callback, no scan was started.
        if (mBluetoothAdapter == null || scanCallback == null || !mBluetoothAdapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private void checkNameAim() {
        if (TextUtils.isEmpty(nameAim)) {
            return;
        }
        // Scans the whole list, so the earliest-added match wins. The scan itself is stopped later
        // in onDestroy.
        for (ScanResultBean item : mList) {
            if (Utils.checkString(item.getName()).equalsIgnoreCase(nameAim)) {
                setResult(RESULT_OK, new Intent().putExtra("device", item.getBean()));
                finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user declines to turn Bluetooth on, the chain stops and no scan starts.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_BT_REQUEST:
                requestPermission();
                break;

                default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan so callbacks don't keep arriving after the screen is gone.
        shutScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bt_devices;
    }

    @Override
    protected void initData() {

    }
}
