/*
 * Derives a device ID and a matching secret for the SDK. The secret is a raw value (a telephony
 * device ID, a Wi-Fi MAC address, a caller-supplied ID or a random UUID), and the ID is the hex
 * form that convert builds from the secret's bytes. Constructors try their sources in a fixed
 * order. Some write the secret to a file path taken from PropertyManager, so a later run can
 * reload it through load, which recomputes the ID. Constructors throw DeviceIdNullException when
 * the chosen source leaves the ID or secret null or empty, and mIsChanged records that a stored ID
 * file was replaced.
 */
package com.dalrinex.m.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalrinex.m.Native;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.FmgLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * SDK 내부적으로 필요한 device ID 입니다.
 * 
 */
public class Device {

    private TelephonyManager tm = null;
    private WifiManager wifi = null;

    /**
     * Hex string that convert produces from the secret's bytes; this is what getDeviceId returns.
     */
    private String mDeviceID = null;
    /**
     * Raw source value; save writes this text to disk and load reads it back.
     */
    private String mDeviceSecret = null;
    /**
     * Set to true only in the Context constructor, when a stored ID file is deleted and
     * regenerated; nothing resets it.
     */
    private boolean mIsChanged = false;

    private PropertyManager mProp = null;
    /**
     * The Context constructor treats a stored secret equal to this text (case ignored) as
     * unusable: it deletes the MAC file and probes for a new address.
     */
    private String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    /**
     * API level compared with Build.VERSION.SDK_INT to choose between reading wlan0 directly and
     * asking WifiManager.
     */
    private int BUILD_VERSION_M = 23;
    

    String TAG = "DeviceID";

    /**
     * 새로운 Device ID 생성자
     * 
     * @param app
     *            Application Context
     * @param prop
     *            SDK Global Objects
     */
    public Device(Context app, PropertyManager prop) throws DeviceIdNullException
    {
        // mProp must be assigned before the checks below, since isExistMacID, loadMacID and
        // saveMacID all take their file path from it.
        mProp = prop;
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Source order: telephony device ID first, then a saved MAC file, then a fresh hardware or
        // Wi-Fi MAC; the telephony branch neither reads nor writes any file.
        if (tm.getDeviceId() != null)
        {
            String tmp = convert(tm.getDeviceId().getBytes());
            mDeviceID = tmp;
            mDeviceSecret = tm.getDeviceId();

            FmgLog.d(TAG, "TelephonyManager Device ID loaded");
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");

        }
        else if (isExistMacID() && loadMacID())
        {
            // Reached only when the MAC file exists and loadMacID read it; a failed load empties
            // both values, and the else branch below runs instead.
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
            if(DEFAULT_MAC_ADDRESS.equalsIgnoreCase(mDeviceSecret))
            {
                FmgLog.d(TAG, "change Device ID");
                // 저장된 값이 기본 mac address 이면 device id 를 다시 생성
                mIsChanged = true;
                // Because the file is deleted first, it holds only what saveMacID writes after the
                // probe.
                deleteMacID();

                // API 레벨 구분: M 이상은 하드웨어 주소, 미만은 wifi 정보 사용
                if(Build.VERSION.SDK_INT >= BUILD_VERSION_M)
                {
                    // The return value is ignored; a failed probe keeps the values loaded above,
                    // so the check below decides.
                    getMacAddressFromHw();
                }
                else
                {
                    // Before API 23 the MAC comes from the current Wi-Fi connection info instead.
                    wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null)
                    {
                        wifiDeviceID(wifi);
                    }
                }
                if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                    throw new DeviceIdNullException("devicdeId null");
                saveMacID();
            }
        }
        else
        {
            // A file at the device storage path means an earlier saveUUID-based ID existed; it is
            // removed and flagged as changed before a MAC-based ID replaces it.
            if(isExistDeviceID()) {
                mIsChanged = true;
                deleteUUID();
            }

            if(Build.VERSION.SDK_INT >= BUILD_VERSION_M)
            {
                getMacAddressFromHw();
            }
            else
            {
                wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null)
                {
                    wifiDeviceID(wifi);
                }
            }

            // A failed load earlier leaves both values as empty strings, and a failed probe leaves
            // them so, which makes this throw.
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
            saveMacID();
        }
    }

    /**
     * 새로운 Device ID 생성자
     * 
     * @param tm
     *            {@link TelephonyManager}
     * @deprecated
     */
    @Deprecated
    public Device(TelephonyManager tm) throws DeviceIdNullException
    {
        this.tm = tm;
        if (tm.getDeviceId() == null)
        {
            // A null telephony ID always ends in DeviceIdNullException here, because both values
            // are set to empty strings just before the check.
            this.tm = null;
            mDeviceID = "";
            mDeviceSecret = "";
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
        }
        else
        {
            String tmp = convert(tm.getDeviceId().getBytes());
            mDeviceID = tmp;
            mDeviceSecret = tm.getDeviceId();
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
        }
    }

    /**
     * 기기에서 Device ID를 가져오도록 하는 생성자
     * 
     * @param tm
     *            {@link TelephonyManager}
     * @param doConvert
     *            해쉬과정을 진행할 유무
     */
    public Device(TelephonyManager tm, String deviceId, boolean doConvert, PropertyManager prop) throws DeviceIdNullException
    {
        this.tm = tm;
        mProp = prop;
        // When the MAC file loads, the secret comes from the file and nothing is written; the ID
        // is then replaced by deviceId, run through convert if doConvert is set.
        if (isExistMacID() && loadMacID())
        {
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
            String tmp;
            if (doConvert)
                tmp = convert(deviceId.getBytes());
            else
                tmp = deviceId;
            mDeviceID = tmp;
        }
        else
        {
            String tmp;
            if (doConvert)
                tmp = convert(deviceId.getBytes());
            else
                tmp = deviceId;
            mDeviceID = tmp;
            // tm may be null; the secret falls back to the raw deviceId when telephony gives
            // nothing.
            if (tm != null)
                mDeviceSecret = tm.getDeviceId();
            if (mDeviceSecret == null || mDeviceSecret.length() == 0)
                mDeviceSecret = deviceId;
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
            // Persisted to the MAC path, so a later construction takes the load branch above.
            saveMacID();
        }
    }

    /**
     * 기기에서 Device ID를 가져오도록 하는 생성자
     * 
     * @param prop
     *            SDK Global Objects
     * @param tm
     *            {@link TelephonyManager}
     * @deprecated
     */
    @Deprecated
    public Device(PropertyManager prop, TelephonyManager tm) throws DeviceIdNullException
    {
        // Unlike the other constructors, this one keeps its fallback in the UUID file and never
        // touches the MAC file.
        if (tm.getDeviceId() != null)
        {
            String tmp = convert(tm.getDeviceId().getBytes());
            mDeviceID = tmp;
            mDeviceSecret = tm.getDeviceId();

            FmgLog.d(TAG, "TelephonyManager Device ID loaded");
            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");

        }
        else
        {
            // mProp is set only in this branch, and it must be set before isExistDeviceID reads
            // its path.
            mProp = prop;
            // The boolean from loadUUID is ignored; a failed load leaves empty strings, and the
            // check below throws.
            if (isExistDeviceID()) loadUUID();
            else
            {
                generateDeviceID();
                saveUUID();
            }

            if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
                throw new DeviceIdNullException("devicdeId null");
        }
    }

    public Device(String deviceId, boolean doConvert) throws DeviceIdNullException
    {
        String tmp;
        if (doConvert)
            tmp = convert(deviceId.getBytes());
        else
            tmp = deviceId;
        mDeviceID = tmp;
        // Both fields take the same value, so with doConvert the secret is the converted hex
        // string rather than the raw deviceId.
        mDeviceSecret = tmp;

        if (mDeviceSecret == null || "".equals(mDeviceSecret) || mDeviceID == null || "".equals(mDeviceID))
            throw new DeviceIdNullException("devicdeId null");
    }

    /**
     * wifi Mac Address를 가져오는 method
     * 
     * @param wManager
     *            wifi manager
     * @return wifi 사용 불가 시 false, 정상 시 true
     */
    private boolean wifiDeviceID(WifiManager wManager)
    {
        boolean result = false;
        WifiInfo wInfo = wManager.getConnectionInfo();

        // Needs Wi-Fi enabled and a non-null MAC; otherwise the fields are untouched and false is
        // returned.
        if (wManager.isWifiEnabled() == true && wInfo.getMacAddress() != null)
        {
            FmgLog.d(TAG, "wifi Enabled, mac Address found");
            String strMac = wInfo.getMacAddress();
            String temp = convert(strMac.getBytes());

            mDeviceID = temp;
            mDeviceSecret = strMac;
            FmgLog.d(TAG, "generate Device ID");
            result = true;
        }
        else
        {
            FmgLog.d(TAG, "wifi None");
            result = false;
        }

        return result;
    }

    /**
     * Android 6부터 wifi macAddress를 읽어오는법 변경
     */
    private boolean getMacAddressFromHw(){
        // Any exception during interface enumeration is swallowed, and false is returned with the
        // fields unchanged.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {                
                // Only the interface named wlan0 (case ignored) is used; the first match decides
                // the result, even when it has no hardware address.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    FmgLog.d(TAG, "None hardward Address");
                    return false;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is masked to 0..255 and written without zero padding, e.g. bytes
                    // 0x02, 0x0A, 0xFF give "2:a:ff:" before the trailing colon is removed.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                FmgLog.d(TAG, "whardward Address None, mac Address found");
                String madAddr = res1.toString();
                // The colon-separated text, not the raw bytes, becomes the secret, and its bytes
                // feed convert.
                String temp = convert(madAddr.getBytes());
                mDeviceID = temp;
                mDeviceSecret = madAddr;

                FmgLog.d(TAG, "generate Device ID");
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 기존에 생성된 Device Id 가 존재하는지 확인
     * 
     * @return 있으면 True, 없으면 False
     */
    private boolean isExistDeviceID()
    {
        File file = new File(mProp.getDeviceStorageAbsolutePath());
        return file.exists();
    }

    private boolean isExistMacID()
    {
        File file = new File(mProp.getMacAddressStorageAbsolutePath());
        return file.exists();
    }

    private void generateDeviceID()
    {
        // The 36-character text form of a random UUID becomes the secret.
        String uuid = UUID.randomUUID().toString();
        String temp = convert(uuid.getBytes());
        mDeviceID = temp;
        mDeviceSecret = uuid;
        FmgLog.d(TAG, "generate Device ID");
    }

    private boolean saveUUID()
    {
        return save(mProp.getDeviceStorageAbsolutePath());
    }

    private boolean saveMacID()
    {
        return save(mProp.getMacAddressStorageAbsolutePath());
    }

    private boolean save(String path)
    {
        boolean result = false;
        try
        {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            // writeBytes stores only the low byte of each char and adds no line terminator; load
            // reads the content back as one line.
            file.writeBytes(mDeviceSecret);
            file.close();
            result = true;
        }
        catch (Exception e)
        {
            // On failure both values are emptied and tm is dropped, so getDeviceId then returns an
            // empty string.
            FmgLog.e(TAG, "File to save generated device ID");
            this.tm = null;
            mDeviceID = "";
            mDeviceSecret = "";
            result = false;
        }

        return result;
    }

    private boolean loadUUID()
    {
        return load(mProp.getDeviceStorageAbsolutePath());
    }

    private boolean loadMacID()
    {
        return load(mProp.getMacAddressStorageAbsolutePath());
    }

    private boolean load(String path)
    {
        boolean result = false;
        try
        {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            // readLine returns null for an empty file, and the resulting exception is handled by
            // the catch below; trim strips whitespace before the secret is converted again to
            // rebuild the ID.
            mDeviceSecret = file.readLine().trim();
            FmgLog.d(TAG, "Load Device ID");
            String tmp = convert(mDeviceSecret.getBytes());
            mDeviceID = tmp;
            file.close();
            result = true;
        }
        catch (Exception e)
        {
            FmgLog.e(TAG, "File to load generated device ID");
            this.tm = null;
            mDeviceID = "";
            mDeviceSecret = "";
            result = false;
        }
        return result;
    }

    private void deleteUUID()
    {
        File file = new File(mProp.getDeviceStorageAbsolutePath());
        // The result of delete is ignored.
        file.delete();
    }

    private void deleteMacID()
    {
        File file = new File(mProp.getMacAddressStorageAbsolutePath());
        file.delete();
    }

    /**
     * Device ID 변동 여부 확인
     * 
     * 변동됨 : false -> true
     * 
     * 변동되지 않음 : 항상 false
     * 
     * @return
     *         변경 여부
     */
    public boolean getChagneDevice()
    {
        // Stays false unless a stored ID file was deleted and replaced during construction.
        return mIsChanged;
    }

    /**
     * Device Id return
     * 
     * @return Device Id
     */
    public String getDeviceId()
    {
        return mDeviceID;
    }

    /**
     * Device Secret return
     * 
     * @return Device Secret
     */
    public String getDeviceSecret()
    {
        return mDeviceSecret;
    }

    protected String convert(byte[] input)
    {
        // The bytes returned by Native.generateDeviceID are hex-encoded with two lowercase digits
        // per byte, e.g. {0x0A, 0xFF} becomes "0aff", so the ID is twice as long as that array.
        byte[] h = Native.generateDeviceID(input);
        int len = h.length;
        String tmp = "";
        for (int i = 0; i < len; i++)
            tmp += String.format("%02x", h[i]);
        return tmp;
    }

    public String getDeviceName()
    {
        // Reports the model string from Build, independent of the ID sources above.
        return Build.MODEL;
    }
}
