/*
 * Keeps the SDK's login state and cached server data in one private SharedPreferences file,
 * turning beans and the account list into JSON text with Gson. The account list is one JSON array
 * under a single key, so each save or delete reads the whole array, edits it and writes it back
 * while holding the instance lock. All writes use apply(), which updates memory at once and disk
 * later. A null bean removes its key, and text that fails to parse is logged and read as absent.
 * The config switches read the raw stored JSON rather than a ConfigInfo.
 */
package com.hn669.sdk.inner.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hn669.sdk.inner.params.CheckVersionResponseParams;
import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.params.bean.ConfigInfo;
import com.hn669.sdk.inner.params.bean.RealNameInfo;
import com.hn669.sdk.inner.utils.WL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the SDK keeps on the device, in the app's shared preferences: the saved accounts (latest
 * login first), the current user, the last login type and phone number, the auto-login flag, the
 * OAID, and the server's platform config, real-name and version info (as their JSON text).
 */
public final class HttpEngineConduits {

    private static final String TAG = HttpEngineConduits.class.getSimpleName();

    /**
     * Every key below lives in this one file, so changing its name leaves data already on a device
     * behind in the old file.
     */
    private static final String PREFS_NAME = "wansdksy";

    /**
     * These strings are the keys on disk; renaming one makes the stored value unreachable, and its
     * read falls back to the default.
     */
    private static final String KEY_ACCOUNTS = "user_accounts";
    private static final String KEY_CURRENT_UID = "current_login_uid";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private static final String KEY_LAST_PHONE = "last_login_phone";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_OAID = "device_oaid";
    private static final String KEY_PLATFORM_CONFIG = "platform_config";
    private static final String KEY_REALNAME = "realname_info";
    private static final String KEY_VERSION = "version_info";

    /* 未记录时的登录方式：账号登录 */
    private static final int DEFAULT_LOGIN_TYPE = 1;

    /**
     * One Gson is shared by all instances; a built Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;

    /**
     * Uses the application context so that holding this object does not keep an Activity alive;
     * MODE_PRIVATE limits the file to this app.
     */
    HttpEngineConduits(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the saved accounts, the latest saved first; never null
     */
    public synchronized List<AccountInfo> readAllUserAccountInfo() {
        // The null default lets a missing key and an empty string take the same path: no parse,
        // and an empty list.
        String json = preferences.getString(KEY_ACCOUNTS, null);
        List<AccountInfo> accounts = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken carries ArrayList<AccountInfo> past erasure so each element
                // becomes an AccountInfo; text that is not such an array throws, is logged, and
                // reads as no accounts, which the next save then overwrites.
                accounts = GSON.fromJson(json, new TypeToken<ArrayList<AccountInfo>>() {
                }.getType());
            } catch (JsonParseException e) {
                WL.e(TAG, "readAllUserAccountInfo ---> " + e);
            }
        }
        // Callers get a list they may add to, as saveUserAccount does; Gson also returns null for
        // the literal text null, which lands here too.
        return accounts == null ? new ArrayList<AccountInfo>() : accounts;
    }

    /**
     * Saves the account in front of the others, replacing the saved one it stands for.
     */
    public synchronized void saveUserAccount(AccountInfo info) {
        if (info == null) {
            return;
        }
        // Read, edit and write under this lock, which is reentrant, so calling the synchronized
        // reader is fine; two saves on this instance cannot drop each other's change. Example:
        // stored [A(u1), B(u2)], saving B2 with id u2 drops B and writes [B2, A].
        List<AccountInfo> accounts = readAllUserAccountInfo();
        removeSame(accounts, info);
        accounts.add(0, info);
        preferences.edit().putString(KEY_ACCOUNTS, GSON.toJson(accounts)).apply();
    }

    public synchronized void deleteUserAccount(AccountInfo info) {
        if (info == null) {
            return;
        }
        List<AccountInfo> accounts = readAllUserAccountInfo();
        // Writes only when something matched, so deleting an unknown account leaves the store as
        // it was.
        if (removeSame(accounts, info)) {
            preferences.edit().putString(KEY_ACCOUNTS, GSON.toJson(accounts)).apply();
        }
    }

    /**
     * Two records are the same account when their user names match, or both carry the same user
     * id.
     */
    private static boolean removeSame(List<AccountInfo> accounts, AccountInfo info) {
        boolean removed = false;
        // Removes every match, not only the first: if one record shares the name and another
        // shares the id, both go. A saved record with no name never matches by name, and one with
        // an empty id never matches by id.
        for (Iterator<AccountInfo> it = accounts.iterator(); it.hasNext(); ) {
            AccountInfo saved = it.next();
            boolean sameName = saved.getUsername() != null && saved.getUsername().equals(info.getUsername());
            boolean sameId = !TextUtils.isEmpty(saved.getUserId()) && saved.getUserId().equals(info.getUserId());
            if (sameName || sameId) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public AccountInfo findUserAccountByUsername(String username) {
        if (username != null) {
            // Returns the first hit in stored order, which is the most recently saved one; each
            // call parses the whole list again.
            for (AccountInfo info : readAllUserAccountInfo()) {
                if (username.equals(info.getUsername())) {
                    return info;
                }
            }
        }
        return null;
    }

    public AccountInfo findUserAccountByUserId(String userId) {
        // A null or empty id returns null without reading the store.
        if (!TextUtils.isEmpty(userId)) {
            for (AccountInfo info : readAllUserAccountInfo()) {
                if (userId.equals(info.getUserId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * An empty id means no one is logged in.
     */
    public void saveCurrentLoginUserUID(String uid) {
        // Putting null removes the key, so both null and empty read back as empty and isLoggedIn
        // then returns false.
        preferences.edit().putString(KEY_CURRENT_UID, uid).apply();
    }

    public String readCurrentLoginUserUID() {
        return preferences.getString(KEY_CURRENT_UID, "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(readCurrentLoginUserUID());
    }

    public void writeLastLoginType(int loginType) {
        preferences.edit().putInt(KEY_LAST_LOGIN_TYPE, loginType).apply();
    }

    public int readLastLoginType() {
        // A store where this was never written returns DEFAULT_LOGIN_TYPE, which is 1.
        return preferences.getInt(KEY_LAST_LOGIN_TYPE, DEFAULT_LOGIN_TYPE);
    }

    public void saveLastLoginPhoneNumber(String phone) {
        preferences.edit().putString(KEY_LAST_PHONE, phone).apply();
    }

    public String readLastLoginPhoneNumber() {
        return preferences.getString(KEY_LAST_PHONE, "");
    }

    public void writeAutoLogin(boolean autoLogin) {
        preferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * On until the user switches account or changes the password.
     */
    public boolean readAutoLogin() {
        // Returns true on a store where writeAutoLogin never ran.
        return preferences.getBoolean(KEY_AUTO_LOGIN, true);
    }

    public void saveCurrentOaid(String oaid) {
        preferences.edit().putString(KEY_OAID, oaid).apply();
    }

    public String readCurrentOaid() {
        return preferences.getString(KEY_OAID, "");
    }

    /**
     * null removes the config, so the getters that read it fall back to local values.
     */
    public void setPlatformConfigInfo(ConfigInfo configInfo) {
        putJson(KEY_PLATFORM_CONFIG, configInfo);
    }

    public ConfigInfo getPlatformConfigInfo() {
        return getJson(KEY_PLATFORM_CONFIG, ConfigInfo.class);
    }

    /**
     * The current user's real-name info as the login reply gives it.
     */
    public void setRealnameInfo(RealNameInfo realNameInfo) {
        putJson(KEY_REALNAME, realNameInfo);
    }

    public RealNameInfo getRealnameInfo() {
        return getJson(KEY_REALNAME, RealNameInfo.class);
    }

    /**
     * Stored under its own key through putJson; null removes it.
     */
    public void cacheVersionInfo(CheckVersionResponseParams.CheckVersionResponseData versionInfo) {
        putJson(KEY_VERSION, versionInfo);
    }

    /**
     * Switches of the platform config: whether the float window's content opens after login,
     * whether push messages are polled, and the real-name screen's kind (0: with ID card).
     */
    public boolean isOpenWindowContentView() {
        // Reads the raw JSON, not a ConfigInfo, so the key counts even if ConfigInfo declares no
        // such field; no stored config or no key gives false.
        JsonObject config = getPlatformConfigJson();
        return config != null && config.has("openWindowContentView") && config.get("openWindowContentView").getAsBoolean();
    }

    public boolean readNeedPull() {
        JsonObject config = getPlatformConfigJson();
        return config != null && config.has("needPull") && config.get("needPull").getAsBoolean();
    }

    public int readIDcardUiType() {
        JsonObject config = getPlatformConfigJson();
        // A missing config or a missing key gives 0.
        return config != null && config.has("idcardUiType") ? config.get("idcardUiType").getAsInt() : 0;
    }

    private JsonObject getPlatformConfigJson() {
        String json = preferences.getString(KEY_PLATFORM_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // RuntimeException is caught because bad text throws a syntax exception and valid JSON
            // that is not an object makes getAsJsonObject throw IllegalStateException; both read
            // as no config.
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            WL.e(TAG, "getPlatformConfigJson ---> " + e);
            return null;
        }
    }

    private void putJson(String key, Object value) {
        if (value == null) {
            // Removing the key, rather than storing the text null, keeps a missing key as the only
            // way a value is absent.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    private <T> T getJson(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Keys the class lacks are ignored and fields the JSON lacks keep their defaults, so
            // JSON of a slightly different shape still loads in part.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            WL.e(TAG, "getJson ---> " + key + ": " + e);
            return null;
        }
    }
}
