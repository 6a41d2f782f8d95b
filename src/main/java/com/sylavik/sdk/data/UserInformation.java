/*
 * Holds one process-wide record of the signed-in player and the device it runs on, reached through
 * a lazily created singleton. Device fields are filled by initCellPhoneInfo from a Context.
 * Account fields come from server JSON passed to updateUserProfile and updateUserBindInfo, which
 * are the only paths that set the Google and Facebook bind flags and accounts, because those
 * setters are private. A new instance starts anonymous and logged out. The other fields stay null,
 * or 0 for the two int flags, until one of those calls or a public setter runs.
 */
package com.sylavik.sdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ad.sdk.ADManager;
import com.mimetra.sdk.platform.AtlasGameSDK;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DeviceUUIDFactory;
import com.sylavik.sdk.utils.MD5Util;
import com.sylavik.sdk.utils.MacAddressUtil;
import com.sylavik.sdk.utils.NetUtil;

import org.json.JSONObject;

public class UserInformation {
    /**
     * Declared volatile so that a thread skipping the lock in getInstance never sees a reference
     * to a partly constructed object.
     */
    private static volatile UserInformation instance;
    /**
     * A zero-length array used only as the monitor that guards creation of the singleton.
     */
    private static byte[] lock = new byte[0];

    private String userName;//用户名
    private String userEmail;//用户邮箱
    private String userId;//游戏用户id
    private String packageName;//package 名称
    private String versionCode;
    private String ThirdPlatform;//第三方登陆的平台名称
    /**
     * Filled from DeviceUUIDFactory in initCellPhoneInfo, but setCustomUserId can overwrite it at
     * any time.
     */
    private String customUserId;//格式化过的uuid
    private String deepLinkURL;//deeplink

    private boolean isBind;//是否绑定
    private String timeStamp;
    private boolean isBindGP;//是否绑定了Gp
    private boolean isBindFB;//是否绑定了fb
    private UserType userType;//用户类型
    private boolean loginStatus; //登陆状态
    private String DeviceType; //手机型号
    private String ueDeviceID; //未加密的androidid
    private String DeviceID; //加密的androidid
    private String gpid; //adid
    private String IMEI;//手机的IMEI
    private String Apps;//AFUId
    private String NetType;//网络类型
    private String MAC;//wifimac
    private String PublishPlatform;//包发布平台
    private String GameCode;//游戏sdk应用程序的游戏码（应用于游戏）
    private String Ptcode;
    private String Advertiser;

    private String fbName;
    private String gpName;
    private String fbAccount;
    private String gpAccount;

    private String BINDING_USER;
    private String LOGIN_ACCOUNT;
    private String fbuserId;
    private String fbuserName;

    /**
     * Stays 0 until setFirstRunFlag is called, and is read back as text through getFirstFlag.
     */
    private int firstRunFlag;//首次运行标记
    private int deeplinkFlag;//DeepLink 标记


    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getDeepLinkURL() {
        return deepLinkURL;
    }

    public void setDeepLinkURL(String deepLinkURL) {
        this.deepLinkURL = deepLinkURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance; the constructor applies
     * the anonymous, logged-out defaults.
     */
    private UserInformation() {
        initUserInformation();
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both saw null from creating two instances.
     */
    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化登陆状态
     */
    public void initUserInformation() {
        // Only these two fields are reset, so a later call leaves the profile, binding and device
        // fields as they were.
        this.userType = UserType.ANYNOMOUS_TYPE;
        this.loginStatus = false;
    }

    public String getGameCode() {
        return GameCode;
    }

    /**
     * 获取手机基本信息
     */
    public void initCellPhoneInfo(Context context) {

        // Each call re-reads every device value, so calling it again refreshes them all.
        this.DeviceType = CommonUtil.getDeviceType();//取得手机型号

        // The advertising id is read from preferences rather than queried here, so it is null
        // until something has stored it with setGoogleAdveriseId.
        this.gpid = ApplicationPrefUtils.getGoogleAdveriseId(context);//获取Google广告id

        this.ueDeviceID = CommonUtil.getAndroidID(context);//获取ANDROIDID

        // Must come after ueDeviceID is read, because DeviceID is the MD5 of that raw Android ID.
        this.DeviceID = MD5Util.getMd5(ueDeviceID);//对ANDROIDID进行MD5加密

        this.IMEI = CommonUtil.getDeviceId(context);

        this.MAC = MacAddressUtil.getMacAddress(context);

        this.Apps = ADManager.getInstance().getAppsFlyerUniqueId(context);

        this.NetType = NetUtil.getNetWorkType(context);

        this.GameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");

        // The UUID object is converted to its string form before it is stored.
        this.customUserId = new DeviceUUIDFactory(context).getDeviceUUID().toString();

        this.Ptcode = AtlasGameSDK.reflectSDKConfigValue("PTCODE");

        this.Advertiser = AtlasGameSDK.reflectSDKConfigValue("ADVERTISER");

        this.PublishPlatform = CommonUtil.getpublishPlatformFromAssets("game37_config", context);

        this.versionCode = CommonUtil.getVersionCode(context);

        // packageName has to be set here, because the meta-data lookup below queries the package
        // manager with it.
        this.packageName = CommonUtil.getPackageName(context);

        // The stored preference takes precedence over the asset value just read; when it is null
        // or empty, the manifest meta-data lookup below runs instead.
        PublishPlatform = ApplicationPrefUtils.getPublishPlatform(context);

        if (TextUtils.isEmpty(PublishPlatform)) {

            try {
                PackageManager pkgManager = context.getPackageManager();
                ApplicationInfo appInfo;
                // GET_META_DATA is required for metaData to be filled in on the returned
                // ApplicationInfo.
                appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // A manifest without meta-data leaves it unset.
                if (appInfo.metaData != null) {
                    PublishPlatform = appInfo.metaData.getString("Atlas.PublishPlatform");
                    // Caching the manifest value lets later calls find it in preferences and skip
                    // this lookup; if the entry is missing, getString yields null, which removes
                    // the preference, so the lookup repeats on the next call.
                    ApplicationPrefUtils.setPublishPlatform(context, PublishPlatform);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // When the package is not found, PublishPlatform stays null or empty and nothing
                // is cached.
                e.printStackTrace();
            }


        }


    }


    public String getThirdPlatform() {
        return ThirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        ThirdPlatform = thirdPlatform;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public void setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public boolean isBindGP() {
        return isBindGP;
    }

    /**
     * Private, so the GP bind flag changes only through the two update methods at the end of the
     * class.
     */
    private void setBindGP(boolean isBindGP) {
        this.isBindGP = isBindGP;
    }

    public boolean isBindFB() {
        return isBindFB;
    }

    private void setBindFB(boolean isBindFB) {
        this.isBindFB = isBindFB;
    }

    public String getFbAccount() {
        return fbAccount;
    }

    private void setFbAccount(String fbAccount) {
        this.fbAccount = fbAccount;
    }

    public String getGpAccount() {
        return gpAccount;
    }

    private void setGpAccount(String gpAccount) {
        this.gpAccount = gpAccount;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }


    public String getLOGIN_ACCOUNT() {
        return LOGIN_ACCOUNT;
    }

    public void setLOGIN_ACCOUNT(String LOGIN_ACCOUNT) {
        this.LOGIN_ACCOUNT = LOGIN_ACCOUNT;
    }

    public String getBINDING_USER() {
        return BINDING_USER;
    }

    public void setBINDING_USER(String BINDING_USER) {
        this.BINDING_USER = BINDING_USER;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
        // Also echoes the new value to standard output.
        System.out.println("obtain current bind status:" + isBind);
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getUeDeviceID() {
        return ueDeviceID;
    }

    public void setUeDeviceID(String ueDeviceID) {
        this.ueDeviceID = ueDeviceID;
    }

    public String getGpid() {
        return gpid;
    }

    public void setGpid(String gpid) {
        this.gpid = gpid;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getApps() {
        return Apps;
    }

    public String getNetType() {
        return NetType;
    }

    public String getMAC() {
        return MAC;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        this.firstRunFlag = firstRunFlag;
    }

    /**
     * Stores into deeplinkFlag, which getDPLinkFlag returns as text.
     */
    public void setDeeplinkType(int deeplinkType) {
        this.deeplinkFlag = deeplinkType;
    }

    /**
     * Converts the int flag to decimal text: a flag that was never set gives "0", and
     * setFirstRunFlag(1) gives "1".
     */
    public String getFirstFlag() {
        return String.valueOf(firstRunFlag);
    }

    public String getDPLinkFlag() {
        return String.valueOf(deeplinkFlag);
    }

    public String getFbuserId() {
        return fbuserId;
    }


    public String getFbuserName() {
        return fbuserName;
    }

    public void setFbuserName(String fbuserName) {
        this.fbuserName = fbuserName;
    }

    public String getPtcode() {
        return Ptcode;
    }

    public String getAdvertiser() {
        return Advertiser;
    }

    public String getPublishPlatform() {
        return PublishPlatform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setFbuserId(String fbuserId) {
        this.fbuserId = fbuserId;
    }

    public void restoreApplicationInfo() {
    }

    /**
     * 更新所有数据接口
     *
     * @param dataObject
     * @throws RuntimeException
     */
    public void updateUserProfile(JSONObject dataObject) throws RuntimeException {

        // Validation happens before any field changes, so a call that throws here leaves the
        // previous profile intact.
        if (dataObject.optString("ID") == null ||
                dataObject.optString("LOGIN_ACCOUNT") == null ||
                dataObject.optString("IS_BINDING") == null ||
                dataObject.optString("TIMESTAMP") == null) {
            throw new RuntimeException("updateUserProfile:important params is null");
        }

        // optString returns an empty string for an absent key, so missing optional keys such as
        // EMAIL are stored as "" rather than null.
        this.setUserId(dataObject.optString("ID"));
        this.setUserEmail(dataObject.optString("EMAIL"));
        this.setTimeStamp(dataObject.optString("TIMESTAMP"));
        this.setBINDING_USER(dataObject.optString("BINDING_USER"));
        this.setLOGIN_ACCOUNT(dataObject.optString("LOGIN_ACCOUNT"));

        // optInt returns 0 for an absent or non-numeric key, so anything other than 1 counts as
        // unbound. For example, with IS_BIND_GP 1 and IS_BIND_FB 0, the GP name and account are
        // stored and userName becomes LOGIN_ACCOUNT through the Facebook branch. userName is left
        // unchanged only when both flags are 1.
        if (dataObject.optInt("IS_BIND_GP") == 1) {
            this.setBindGP(true);
            this.setGpName(dataObject.optString("GP_NAME"));
            this.setGpAccount(dataObject.optString("GP_ACCOUNT"));
        } else {
            // Unlike updateUserBindInfo, this branch leaves any earlier gpName and gpAccount in
            // place.
            this.setBindGP(false);
            this.setUserName(this.getLOGIN_ACCOUNT());
        }

        if (dataObject.optInt("IS_BIND_FB") == 1) {
            this.setBindFB(true);
            this.setFbName(dataObject.optString("FB_NAME"));
            this.setFbAccount(dataObject.optString("FB_ACCOUNT"));
        } else {
            this.setBindFB(false);
            this.setUserName(this.getLOGIN_ACCOUNT());
        }

    }


    /**
     * 更新绑定数据接口
     *
     * @param userType
     * @param dataObject
     * @throws RuntimeException
     */
    public void updateUserBindInfo(UserType userType, JSONObject dataObject) throws RuntimeException {

        // Only the branch that matches userType is touched; for any other type, including null,
        // the call changes nothing.
        if (UserType.GOOGLE_TYPE == userType) {
            if (dataObject.optInt("IS_BIND_GP") == 1) {
                this.setBindGP(true);
                this.setGpName(dataObject.optString("GP_NAME"));
                this.setGpAccount(dataObject.optString("GP_ACCOUNT"));
            } else {
                this.setBindGP(false);
                // Clearing to "" rather than null keeps getGpAccount non-null after an unbind,
                // while gpName keeps its old value.
                this.setGpAccount("");
                this.setUserName(this.getLOGIN_ACCOUNT());
            }
        } else if (UserType.FACEBOOK_TYPE == userType) {
            if (dataObject.optInt("IS_BIND_FB") == 1) {
                this.setBindFB(true);
                this.setFbName(dataObject.optString("FB_NAME"));
                this.setFbAccount(dataObject.optString("FB_ACCOUNT"));
            } else {
                // Mirrors the Google branch: the account is cleared to "" and fbName keeps its old
                // value.
                this.setFbAccount("");
                this.setBindFB(false);
                this.setUserName(this.getLOGIN_ACCOUNT());
            }
        }

    }
}
