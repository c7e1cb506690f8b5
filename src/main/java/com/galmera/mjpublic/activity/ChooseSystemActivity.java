/*
 * Lets the user pick a device type and enter Wi-Fi credentials, then sends those credentials to a
 * device through one of two provisioning SDKs and hands the reported identifier to
 * BindDeviceActivity. On create it fills the network name from the current connection, sets up the
 * sniffer linker and fetches the type list from the server. Confirming a type in the wheel popup
 * sets typeChoose and modleType. The confirm button reads these to pick the sniffer path (0) or
 * the AddDeviceUtil path (1), or it opens a separate screen for type code "2". Both SDK callbacks
 * dismiss the shared progress dialog, and a child result of 19 or 222 closes this screen too.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmera.common.wheelview.ArrayWheelAdapter;
import com.galmera.common.wheelview.OnWheelChangedListener;
import com.galmera.common.wheelview.WheelView;
import com.galmera.mjpublic.R;
import com.galmera.mjpublic.adapter.ChooseSystemAdapter;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.DeviceType;
import com.galmera.mjpublic.model.SysType;
import com.galmera.mjpublic.utils.GsonTools;
import com.galmera.mjpublic.view.MyProgressDialog;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.yunho.util.AddDeviceMessage;
import com.yunho.util.AddDeviceUtil;
import com.yunho.util.ConfigListener;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 选择系统
 */

public class ChooseSystemActivity extends BaseActivity {

    private ChooseSystemAdapter adapter;
    private ISmartLinker mSnifferSmartLinker;   //sdk连接模块
    /**
     * Progress dialog created on each confirm and dismissed by whichever linker callback fires;
     * both provisioning paths share it.
     */
    private MyProgressDialog dialog;
    private EditText eWifiName, eWifiPass;

    /**
     * Type last confirmed in the popup; its typecode is forwarded as the "code" extra to the next
     * screen.
     */
    private DeviceType type;

    /**
     * 0 sends the credentials through the sniffer linker, 1 through AddDeviceUtil; set on popup
     * confirm and 0 until then.
     */
    private int typeChoose = 0;

    private TextView tType;    //设备类型
    private List<DeviceType> typeList;

    /**
     * Forwarded as the "type" extra: equal to the typecode for codes 3, 4, 5, 6, 9, 11 and 12, and
     * "8" for any other code.
     */
    private String modleType = "";

    /**
     * Built by initSmart the first time type 5 or 9 is confirmed, then reused for later picks.
     */
    private AddDeviceUtil addDevice;
    /**
     * Wheel index read by the popup's confirm button; reset to 0 each time the popup opens.
     */
    private int typePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_system);
        init();
    }

    /**
     * Wires the confirm and type-picker buttons, prefills the SSID, prepares the sniffer linker
     * and loads the type list quietly so the first popup can open without waiting for a request.
     */
    private void init() {
        goBack();
        setTitleName(R.string.device_bind);

        eWifiName = (EditText) findViewById(R.id.e_wifi_name);
        eWifiPass = (EditText) findViewById(R.id.e_wifi_pass);
        tType = (TextView) findViewById(R.id.t_device_system_type);

        findViewById(R.id.t_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wifiname = eWifiName.getText().toString();
                String wifiPass = eWifiPass.getText().toString();
                // Both fields must be non-empty, so a network with an empty password is refused
                // here.
                if (!wifiname.equals("") && !wifiPass.equals("")) {
                    // While the label still shows the placeholder, no type has been confirmed and
                    // the type field has not been set.
                    if(tType.getText().toString().equals(getString(R.string.please_choose))){
                        showToast(R.string.choose_device_modle);
                        return;
                    }
                    // Type code "2" skips provisioning here and passes the same credentials to
                    // AddAirSysFujiActivity; its result comes back through onActivityResult, as
                    // the bind screen's does.
                    if(type.getTypecode().equals("2")){
                        //风机
                        Intent intent = new Intent(baseContext,AddAirSysFujiActivity.class);
                        intent.putExtra("name",eWifiName.getText().toString());
                        intent.putExtra("pass",eWifiPass.getText().toString());
                        startActivityForResult(intent,11);
                        return;
                    }
                    //显示进度框
                    dialog = MyProgressDialog.show(baseContext, getString(R.string.loading));
                    try {
                        // The sniffer start takes the password before the SSID, while configDevice
                        // takes the SSID first.
                        if (typeChoose == 0) {
                            mSnifferSmartLinker.start(baseContext, wifiPass, wifiname);
                        } else {
                            if (addDevice != null)
                                addDevice.configDevice(null, wifiname, wifiPass, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        showToast(R.string.operate_fail);
                    }
                } else {
                    showToast(R.string.input_wifi_name_pass);
                }
            }
        });
        // Prefill the network name from the active connection, or leave it empty if none is found.
        eWifiName.setText(getSSid());
        initLink();

        findViewById(R.id.view_modle_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup();
            }
        });
        // false: load without opening the popup when the list arrives.
        getDeviceType(false);
    }

    /**
     * Opens a full-screen popup with a wheel of the loaded types. If no list is loaded yet, it
     * asks for it again with needShow set to true, so the popup opens by itself once the server
     * returns a non-empty list.
     */
    private void showTypePopup() {
        if (typeList == null || typeList.size() == 0) {
            showToast(R.string.no_device_type_info);
            getDeviceType(true);
            return;
        }
        View view = LayoutInflater.from(baseContext).inflate(
                R.layout.popup_temp_choose, null);
        // Focusable full-screen window; tapping cancel or the background view dismisses it without
        // changing the selection.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.t_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        view.findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        view.findViewById(R.id.t_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        // Index tracked by the changing listener; if the wheel was never moved,
                        // this is the first entry.
                        type = typeList.get(typePosition);
                        tType.setText(type.getCode_name());
                        // Codes 5 and 9 both need the AddDeviceUtil object; 5 also switches the
                        // confirm button to that path, while 9 keeps the sniffer path.
                        if (type.getTypecode().equals("5")) {
                            typeChoose = 1;
                            modleType = "5";
                            initSmart();
                        } else if (type.getTypecode().equals("9")) {
                            typeChoose = 0;
                            modleType = "9";
                            initSmart();
                        } else if (type.getTypecode().equals("3") || type.getTypecode().equals("4") || type.getTypecode().equals("11") || type.getTypecode().equals("12")) {
                            typeChoose = 0;
                            modleType = type.getTypecode();
                        } else if (type.getTypecode().equals("6")) {
                            modleType = "6";
                            typeChoose = 0;
                        } else {
                            modleType = "8";
                            typeChoose = 0;
                        }
                    }
                });
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.vie_temp);
        WheelView weel = new WheelView(baseContext);
        weel.setVisibleItems(5);
        weel.setCyclic(false);
        // Copied into an array for ArrayWheelAdapter; inside this method the local name hides the
        // type field, but the confirm handler above still assigns the field.
        final DeviceType[] type = new DeviceType[typeList.size()];
        for (int i = 0; i < type.length; i++) {
            type[i] = typeList.get(i);
        }
        weel.setAdapter(new ArrayWheelAdapter<DeviceType>(type, type.length));
        weel.setCurrentItem(0);
        typePosition = 0;
        weel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                typePosition = newValue;
            }
        });
        linear.addView(weel);
        // Shown at the origin with no gravity; the full-size window covers the screen and its
        // content then slides in from the bottom.
        popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(baseContext, R.anim.from_bottom);
        view.startAnimation(animation);
    }

    /**
     * 新建联网板配置对象
     */
    private void initLink() {
        // Shared instance taken from the SDK; onDestroy stops it and clears the listener set here.
        mSnifferSmartLinker = SnifferSmartLinker.getInstance();
        //设置监听
        mSnifferSmartLinker.setOnSmartLinkListener(new OnSmartLinkListener() {

            @Override
            public void onTimeOut() {
                dialog.dismiss();
                showToast(R.string.time_out);
            }

            @Override
            public void onLinked(SmartLinkedModule module) {
                // The module's MAC becomes the "mac" extra, and request code 11 is the same one
                // used for the fan screen.
                dialog.dismiss();
                Intent intent = new Intent(baseContext, BindDeviceActivity.class);
                intent.putExtra("mac", module.getMac());
                intent.putExtra("code", type.getTypecode());
                intent.putExtra("type", modleType);
                startActivityForResult(intent, 11);
            }

            @Override
            public void onCompleted() {
                // Only closes the dialog; navigation happens in onLinked.
                dialog.dismiss();
            }
        });
    }

    /**
     * 新建联网配置对象
     */
    private void initSmart() {
        // Built only once, but the listener reads type and modleType when it fires, so a later
        // pick is still reflected. Both callbacks post their work with runOnUiThread before
        // touching the dialog or starting an activity.
        if (addDevice == null)
            addDevice = new AddDeviceUtil(baseContext, 1, new ConfigListener() {
                @Override
                public void onSuccess(final AddDeviceMessage add) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(baseContext, BindDeviceActivity.class);
                            // The device id from the message goes under the same "mac" key that
                            // the sniffer path uses.
                            intent.putExtra("mac", add.getDid());
                            intent.putExtra("code", type.getTypecode());
                            intent.putExtra("type", modleType);
                            startActivityForResult(intent, 11);
                        }
                    });
                }

                @Override
                public void onFail() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showToast(R.string.time_out);
                        }
                    });
                }
            });
    }

    /**
     * 获取当前wifi名称
     *
     * @return
     */
    private String getSSid() {
        // Returns the SSID of the current connection, or an empty string when there is no manager,
        // no connection info or no usable name.
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                String ssid = wi.getSSID();
                // 未连 Wi-Fi 或读不到名称时，系统给的是占位文字
                if (ssid == null || ssid.equals("<unknown ssid>"))
                    return "";
                // A quoted SSID loses one pair of quotes, e.g. "\"Home\"" becomes "Home". The
                // length check returns a lone quote or "\"\"" unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                } else {
                    return ssid;
                }
            }
        }
        return "";
    }

    /**
     * 获取设备类型
     */
    private void getDeviceType(final boolean needShow) {
        // Posts getUserDeviceType with the user's token; the error callback does nothing, so
        // typeList keeps its earlier value on failure.
        HttpUtil http = new HttpUtil(baseContext);
        AjaxParams params = new AjaxParams();
        params.put("accesstoken", MyApplication.getToken());
        http.httpPost(false, 0, "getUserDeviceType", params, new RequestCallBack() {
            @Override
            public void successResult(Object data) {
                typeList = GsonTools.getList((JSONArray) data, DeviceType.class);
                // The popup opens only on request and only for a non-empty list, so a retry that
                // still returns nothing leaves just the earlier toast.
                if (typeList != null && typeList.size() != 0 && needShow) {
                    showTypePopup();
                }
            }

            @Override
            public void errorResult(String error) {

            }
        });
    }

    /**
     * 获取系统类型
     */
    private void getSysType() {
        HttpUtil http = new HttpUtil(baseContext);
        AjaxParams params = new AjaxParams();
        params.put("accesstoken", MyApplication.getToken());
        http.httpPost(true, R.string.loading, "getUserDeviceType", params, new RequestCallBack() {
            @Override
            public void successResult(Object data) {
                List<SysType> list = GsonTools.getList((JSONArray) data, SysType.class);
                if (list != null && list.size() > 0) {
                    adapter.configSystem();
                }
            }

            @Override
            public void errorResult(String error) {

            }
        });
    }

    /**
     * 释放sdk
     */
    @Override
    protected void onDestroy() {
        // Stops the sniffer and drops this screen's listener from the shared instance.
        if (mSnifferSmartLinker != null) {
            mSnifferSmartLinker.stop();
            mSnifferSmartLinker.setOnSmartLinkListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either code closes this screen once the child returns; any other result keeps it open
        // for another attempt.
        if (resultCode == 19) {
            finish();
        }else if(resultCode == 222){
            finish();
        }
    }
}
