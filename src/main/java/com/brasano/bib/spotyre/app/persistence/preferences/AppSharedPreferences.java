/*
 * Declares the app's key-value preferences as a storebox interface, and storebox supplies the
 * implementation. Each @KeyByString ties a getter, a setter and a @RemoveMethod remover to one
 * string key. Setters and removers return the interface so calls chain, as
 * SharedPreferenceProvider does when clearing. The key strings are what gets persisted, so
 * renaming one leaves values stored under the old key unreachable.
 */
package com.brasano.bib.spotyre.app.persistence.preferences;

import com.brasano.tid_bluetooth.connection.ConnectionMode;

import java.util.Set;

import net.orange_box.storebox.annotations.method.KeyByString;
import net.orange_box.storebox.annotations.method.RemoveMethod;

public interface AppSharedPreferences {


    /**
     * SharedPreferenceProvider.clearLoginData removes the identity, token and company keys from
     * here through KEY_COMPANY_ID, plus KEY_PATCH_RFID.
     */
    public static final String KEY_FIRSTNAME = "iManage_firstname";

    @KeyByString(KEY_FIRSTNAME)
    AppSharedPreferences setUserFirstname(String username);

    @KeyByString(KEY_FIRSTNAME)
    String getUserFirstname();

    @KeyByString(KEY_FIRSTNAME)
    @RemoveMethod
    AppSharedPreferences removeUserFirstname();


    public static final String KEY_LASTNAME = "iManage_lastname";

    @KeyByString(KEY_LASTNAME)
    AppSharedPreferences setUserLastname(String username);

    @KeyByString(KEY_LASTNAME)
    String getUserLastname();

    @KeyByString(KEY_LASTNAME)
    @RemoveMethod
    AppSharedPreferences removeUserLastname();


    public static final String KEY_TOKEN = "iManage_token";

    @KeyByString(KEY_TOKEN)
    AppSharedPreferences setToken(String token);

    @KeyByString(KEY_TOKEN)
    String getToken();

    @KeyByString(KEY_TOKEN)
    @RemoveMethod
    AppSharedPreferences removeToken();


    public static final String KEY_TOKENTYPE = "iManage_tokenType";

    @KeyByString(KEY_TOKENTYPE)
    AppSharedPreferences setTokenType(String tokenType);

    @KeyByString(KEY_TOKENTYPE)
    String getTokenType();

    @KeyByString(KEY_TOKENTYPE)
    @RemoveMethod
    AppSharedPreferences removeTokenType();


    public static final String KEY_USERNAME = "iManage_username";

    @KeyByString(KEY_USERNAME)
    AppSharedPreferences setUsername(String username);

    @KeyByString(KEY_USERNAME)
    String getUsername();

    @KeyByString(KEY_USERNAME)
    @RemoveMethod
    AppSharedPreferences removeUsername();


    /**
     * The display-vehicle, direction, duplicate-product, Bluetooth-type and KEY_INSP values are
     * not removed by SharedPreferenceProvider.clearPreferences, so they survive it.
     */
    public static final String KEY_VEHICLE = "iManage_vehicle";

    @KeyByString(KEY_VEHICLE)
    AppSharedPreferences setDisplayVehicle(Boolean displayVehicle);

    @KeyByString(KEY_VEHICLE)
    Boolean getDisplayVehicle();

    @KeyByString(KEY_VEHICLE)
    @RemoveMethod
    AppSharedPreferences removeMethodDisplayVehicle();


    /**
     * Unlike most keys this one has no underscore after the prefix, and the stored key is exactly
     * this string.
     */
    public static final String KEY_COMPANY_ID = "iManagecompanyId";

    @KeyByString(KEY_COMPANY_ID)
    AppSharedPreferences setCompanyId(String companyId);

    @KeyByString(KEY_COMPANY_ID)
    String getCompanyId();

    @KeyByString(KEY_COMPANY_ID)
    @RemoveMethod
    AppSharedPreferences removeCompanyId();


    public static final String KEY_DIRECTION_CHOICE = "iManage_directionChoice";

    @KeyByString(KEY_DIRECTION_CHOICE)
    AppSharedPreferences setDirectionChoice(Boolean directionChoice);

    @KeyByString(KEY_DIRECTION_CHOICE)
    Boolean getDirectionChoice();

    @KeyByString(KEY_DIRECTION_CHOICE)
    @RemoveMethod
    AppSharedPreferences removeDirectionChoice();


    public static final String KEY_DUPLICATE_PRODUCT = "iManage_duplicateProduct";

    @KeyByString(KEY_DUPLICATE_PRODUCT)
    AppSharedPreferences setDuplicateChoice(String choice);

    /**
     * The parameter is the value returned when the key is absent, following storebox's
     * default-argument convention.
     */
    @KeyByString(KEY_DUPLICATE_PRODUCT)
    String getDuplicateChoice(String choice);

    @KeyByString(KEY_DUPLICATE_PRODUCT)
    @RemoveMethod
    AppSharedPreferences removeDuplicateChoice();


    /**
     * Carries no iManage prefix. It holds a set of strings, per the note the patched RFIDs, and is
     * removed together with the login data.
     */
    public static final String KEY_PATCH_RFID = "_patchs";

    @KeyByString(KEY_PATCH_RFID)
    AppSharedPreferences setRfidPatched(Set<String> rfids); // correspond à une liste de RFID patchés

    @KeyByString(KEY_PATCH_RFID)
    Set<String> getRfidPatched();

    @KeyByString(KEY_PATCH_RFID)
    @RemoveMethod
    AppSharedPreferences removePatchedRfid();

    //SHARED PREFERENCES DE SETTING

    public static final String KEY_SETTING_MLG_EXCEPT = "iManagemlgExceptionDays";

    /**
     * This key and KEY_SETTING_NBDAY_OBS_HISTORY are the two settings that
     * SharedPreferenceProvider.clearSettings removes.
     */
    @KeyByString(KEY_SETTING_MLG_EXCEPT)
    AppSharedPreferences setMileageExceptionRule(Integer milExcept);

    @KeyByString(KEY_SETTING_MLG_EXCEPT)
    Integer getMileageExceptionRule();

    @KeyByString(KEY_SETTING_MLG_EXCEPT)
    @RemoveMethod
    AppSharedPreferences removeMileageExceptionRule();


    public static final String KEY_SETTING_NBDAY_OBS_HISTORY = "iManagenbDayObsHistory";

    @KeyByString(KEY_SETTING_NBDAY_OBS_HISTORY)
    AppSharedPreferences setNbDayObsHistory(Integer nbDay);

    /**
     * The argument is returned while the key is unset, so callers still get a value after
     * clearSettings.
     */
    @KeyByString(KEY_SETTING_NBDAY_OBS_HISTORY)
    Integer getNbDayObsHistory(Integer defaultValue);

    @KeyByString(KEY_SETTING_NBDAY_OBS_HISTORY)
    @RemoveMethod
    AppSharedPreferences removeNbDayObsHistory();

    public static final String KEY_BLUETOOTH_TYPE = "iManage_bluetoothType";

    @KeyByString(KEY_BLUETOOTH_TYPE)
    AppSharedPreferences setBluetoothType(ConnectionMode type);

    /**
     * Stores a ConnectionMode value under this key, and the argument is the fallback when nothing
     * is stored.
     */
    @KeyByString(KEY_BLUETOOTH_TYPE)
    ConnectionMode getBluetoothType(ConnectionMode defaultValue);

    @KeyByString(KEY_BLUETOOTH_TYPE)
    @RemoveMethod
    AppSharedPreferences removeMethodBluetoothType();


    public static final String KEY_INSP = "iManage_insp";

    /**
     * The setter and getter names differ from the key name, but all three methods share KEY_INSP.
     */
    @KeyByString(KEY_INSP)
    AppSharedPreferences setNbSillons(Integer userNbInsp);

    @KeyByString(KEY_INSP)
    Integer getNbSillons();

    @KeyByString(KEY_INSP)
    @RemoveMethod
    AppSharedPreferences removeMethodNbSillons();
}
