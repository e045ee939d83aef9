/*
 * Holds the login and account-page settings from a server response and turns that response into
 * public fields. parseFromResponseBodyData reads the data object and normalises the default login
 * type. It also stores the agreement URLs in preferences, starts a brand-image download when that
 * URL has changed, and fills the login and bind type lists, adding one more type when HuaweiHelper
 * reports Huawei use. getCscList does not depend on parsing: it lazily builds a country code list
 * from a JSON string embedded in the code and caches it in cscList. getSocialList hands out a copy
 * of the parsed login types.
 */
package com.obterex.sdk.account.bean;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.impl.HuaweiHelper;
import com.obterex.sdk.img_loader.ImgLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPConfig {


    /**
     * Filled only by appending in parseFromResponseBodyData, in the order the server sends, after
     * codes that map to KEY_LOGIN_TYPE_EMPTY are dropped.
     */
    public List<ConstantInternal.LoginType> loginSupportTypeList = new ArrayList<>();
    /**
     * Holds a LoginType code rather than the enum; after parsing it is either the phone code or
     * the email code.
     */
    public int defaultLoginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.getCode();
    public String defaultMobileCsc;
    public String mobileCscUrl;
    public String icon;
    public String privacyAgreement;
    public String userAgreement;
    public String tipsUrl;
    public boolean showStartNewGame;
    public boolean showAccountDelete;
    public boolean switchPassportNeedChooseRole;
    /**
     * Parsing does not set this; getCscList fills it from the embedded list the first time it is
     * read while null or empty.
     */
    public List<CscCountry> cscList = new ArrayList<>();
    public List<ConstantInternal.LoginType> bindSupportTypeList = new ArrayList<>();
    /**
     * The true initial value lasts only until parsing, because optBoolean returns false for a
     * missing key; a response without show_login_toast leaves this false, and the same holds for
     * showDeviceLogin.
     */
    public boolean showLoginToast = true;
    public boolean showDeviceLogin = true;
    public String brandImageUrl;
    /**
     * Never replaced by this class, so it is non-null unless a caller assigns null; its fields
     * stay null unless the response has a location object.
     */
    public Location location = new Location();

    /**
     * Mutates and returns this instance so the call can be chained after construction. The lists
     * are appended to, not cleared, so a second call on the same instance keeps the first call's
     * entries. It reads FunSdk.getActivity() and FunSdk.getAppContext() for the preference writes
     * and the image download.
     */
    public FPConfig parseFromResponseBodyData(JSONObject dataJson) {
        // optInt returns 0 when the key is missing or not a number.
        defaultLoginType = dataJson.optInt("default_login_type");
        // Only two values survive. The phone code is kept, and anything else becomes the email
        // code, including a missing key or an unknown code.
        if(defaultLoginType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE.getCode()){
            defaultLoginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL.getCode();
        }
        defaultMobileCsc = dataJson.optString("default_mobile_csc");
        switchPassportNeedChooseRole = dataJson.optBoolean("switch_passport_need_choose_role");
        mobileCscUrl = dataJson.optString("mobile_csc_country_list_url");
        icon = dataJson.optString("icon");
        privacyAgreement = dataJson.optString("privacy_agreement");
        userAgreement = dataJson.optString("user_agreement");
        // Both agreement strings are written on every parse, even when empty, so readers of these
        // keys see the latest response rather than an older value.
        FunSPref.putStr(FunSdk.getActivity(), "privacy_agreement",privacyAgreement);
        FunSPref.putStr(FunSdk.getActivity(), "user_agreement",userAgreement);
        tipsUrl = dataJson.optString("tips_url");
        showStartNewGame = dataJson.optBoolean("show_start_new_game");
        showAccountDelete = dataJson.optBoolean("show_account_delete");
        showLoginToast = dataJson.optBoolean("show_login_toast");
        showDeviceLogin = dataJson.optBoolean("show_device_login");
        brandImageUrl = dataJson.optString("brand_image_url");
        // The empty default keeps the equals call below from being made on null when nothing has
        // been saved yet.
        String saveBrandImageUrl = FunSPref.getStr(FunSdk.getAppContext(), ConstantInternal.Shared.USER_CENTER_ICON_URL, "");
        // Example: if the saved URL is "a" and the response has "b", the download starts. If the
        // response has "a" or an empty string, nothing is downloaded.
        if (!TextUtils.isEmpty(brandImageUrl) && !saveBrandImageUrl.equals(brandImageUrl)) {
            // The URL is saved only after a successful download, so a failed attempt is tried
            // again on a later parse with the same URL.
            final String downloadUrl = brandImageUrl;
            // The target file sits in the app's internal files directory under the name held by
            // USER_CENTER_ICON_PATH. The same constant is also the preference key for the stored
            // path.
            File imgFile = new File(FunSdk.getAppContext().getFilesDir(), ConstantInternal.Shared.USER_CENTER_ICON_PATH);
            // The outcome arrives through the callback. The lambda captures downloadUrl, a final
            // copy, so the URL saved is the one that was fetched even if brandImageUrl is
            // reassigned later.
            ImgLoader.download(downloadUrl, imgFile, (file, error) -> {
                // The URL and the path are written together, and only when there is no error and a
                // file, so the two preferences stay in step.
                if (error == null && file != null) {
                    FunSPref.putStr(FunSdk.getAppContext(), ConstantInternal.Shared.USER_CENTER_ICON_URL, downloadUrl);
                    FunSPref.putStr(FunSdk.getAppContext(), ConstantInternal.Shared.USER_CENTER_ICON_PATH, file.getPath());
                }
            });
        }

        // Each element is read with optInt, so a non-numeric entry reads as 0 and goes through
        // getByCode like any other code. Duplicates are not filtered.
        JSONArray jSonArray = FunJson.optJArray(dataJson, "login_support_type_list");
        for (int i = 0; i < jSonArray.length(); i++) {
            ConstantInternal.LoginType codeType = ConstantInternal.LoginType.getByCode(jSonArray.optInt(i));
            if (codeType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                loginSupportTypeList.add(codeType);
            }
        }
        // Same filtering as the login list, but into bindSupportTypeList, so the two lists can
        // differ.
        JSONArray bindSupportJsArray = FunJson.optJArray(dataJson, "bind_support_type_list");
        for (int i = 0; i < bindSupportJsArray.length(); i++) {
            ConstantInternal.LoginType codeType = ConstantInternal.LoginType.getByCode(bindSupportJsArray.optInt(i));
            if (codeType != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                bindSupportTypeList.add(codeType);
            }
        }
        // When Huawei is in use, the type for code 19 is appended to the end of both lists, after
        // the server's entries. It is added without checking whether the lists already contain it.
        boolean huawei = HuaweiHelper.getInstance().getUseHuawei();
        if(huawei){
            ConstantInternal.LoginType code18 = ConstantInternal.LoginType.getByCode(19);
            if (code18 != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                loginSupportTypeList.add(code18);
                bindSupportTypeList.add(code18);
            }
        }
        // A missing location object leaves location as the empty instance from the field
        // initializer.
        JSONObject locationJ = FunJson.optJObject(dataJson, "location");
        if (locationJ != null) {
            location.continent = FunJson.optString(locationJ, "continent");
            location.country = FunJson.optString(locationJ, "country");
        }


        return this;
    }

    /**
     * Lazily builds and caches the country code list. A null or empty field triggers a rebuild
     * from the embedded JSON. Once the list is filled, later calls return the same list object, so
     * changes a caller makes to it are seen by every later caller.
     */
    public List<CscCountry> getCscList(){
        if (cscList == null || cscList.size() == 0) {
            cscList = new ArrayList<>();
            try{
                // Each entry pairs a code string with a display name. Codes are not unique: Canada
                // and United States both use "1", and Kazakhstan and Russia both use "7", so csc
                // cannot serve as a lookup key.
                final String def = "[" +
                        "{\"csc\":\"244\",\"name\":\"Angola\"}," +
                        "{\"csc\":\"93\",\"name\":\"Afghanistan\"}," +
                        "{\"csc\":\"355\",\"name\":\"Albania\"}," +
                        "{\"csc\":\"213\",\"name\":\"Algeria\"}," +
                        "{\"csc\":\"376\",\"name\":\"Andorra\"}," +
                        "{\"csc\":\"1264\",\"name\":\"Anguilla\"}," +
                        "{\"csc\":\"1268\",\"name\":\"Antigua and Barbuda\"}," +
                        "{\"csc\":\"54\",\"name\":\"Argentina\"}," +
                        "{\"csc\":\"374\",\"name\":\"Armenia\"}," +
                        "{\"csc\":\"61\",\"name\":\"Australia\"}," +
                        "{\"csc\":\"43\",\"name\":\"Austria\"}," +
                        "{\"csc\":\"994\",\"name\":\"Azerbaijan\"}," +
                        "{\"csc\":\"1242\",\"name\":\"The Bahamas\"}," +
                        "{\"csc\":\"973\",\"name\":\"Bahrain\"}," +
                        "{\"csc\":\"880\",\"name\":\"Bangladesh\"}," +
                        "{\"csc\":\"1246\",\"name\":\"Barbados\"}," +
                        "{\"csc\":\"375\",\"name\":\"Belarus\"}," +
                        "{\"csc\":\"32\",\"name\":\"Belgium\"}," +
                        "{\"csc\":\"501\",\"name\":\"Belize\"}," +
                        "{\"csc\":\"229\",\"name\":\"Benin\"}," +
                        "{\"csc\":\"1441\",\"name\":\"Bermuda\"}," +
                        "{\"csc\":\"591\",\"name\":\"Bolivia\"}," +
                        "{\"csc\":\"267\",\"name\":\"Botswana\"}," +
                        "{\"csc\":\"55\",\"name\":\"Brazil\"}," +
                        "{\"csc\":\"673\",\"name\":\"Brunei\"}," +
                        "{\"csc\":\"359\",\"name\":\"Bulgaria\"}," +
                        "{\"csc\":\"226\",\"name\":\"Burkina Faso\"}," +
                        "{\"csc\":\"95\",\"name\":\"Myanmar\"}," +
                        "{\"csc\":\"257\",\"name\":\"Burundi\"}," +
                        "{\"csc\":\"237\",\"name\":\"Cameroon\"}," +
                        "{\"csc\":\"1\",\"name\":\"Canada\"}," +
                        "{\"csc\":\"1345\",\"name\":\"Cayman Islands\"}," +
                        "{\"csc\":\"236\",\"name\":\"Central African Republic\"}," +
                        "{\"csc\":\"235\",\"name\":\"Chad\"}," +
                        "{\"csc\":\"56\",\"name\":\"Chile\"}," +
                        "{\"csc\":\"86\",\"name\":\"China\"}," +
                        "{\"csc\":\"57\",\"name\":\"Colombia\"}," +
                        "{\"csc\":\"243\",\"name\":\"the DRC\"}," +
                        "{\"csc\":\"682\",\"name\":\"Cook Islands\"}," +
                        "{\"csc\":\"506\",\"name\":\"Costa Rica\"}," +
                        "{\"csc\":\"53\",\"name\":\"Cuba\"}," +
                        "{\"csc\":\"357\",\"name\":\"Cyprus\"}," +
                        "{\"csc\":\"420\",\"name\":\"Czech Republic\"}," +
                        "{\"csc\":\"45\",\"name\":\"Denmark\"}," +
                        "{\"csc\":\"253\",\"name\":\"Djibouti\"}," +
                        "{\"csc\":\"1767\",\"name\":\"Dominican Republic\"}," +
                        "{\"csc\":\"593\",\"name\":\"Ecuador\"}," +
                        "{\"csc\":\"20\",\"name\":\"Egypt\"}," +
                        "{\"csc\":\"503\",\"name\":\"El Salvador\"}," +
                        "{\"csc\":\"372\",\"name\":\"Estonia\"}," +
                        "{\"csc\":\"251\",\"name\":\"Ethiopia\"}," +
                        "{\"csc\":\"679\",\"name\":\"Fiji\"}," +
                        "{\"csc\":\"358\",\"name\":\"Finland\"}," +
                        "{\"csc\":\"33\",\"name\":\"France\"}," +
                        "{\"csc\":\"594\",\"name\":\"French Guiana\"}," +
                        "{\"csc\":\"241\",\"name\":\"Gabon\"}," +
                        "{\"csc\":\"220\",\"name\":\"The Gambia\"}," +
                        "{\"csc\":\"995\",\"name\":\"Georgia\"}," +
                        "{\"csc\":\"49\",\"name\":\"Germany\"}," +
                        "{\"csc\":\"233\",\"name\":\"Ghana\"}," +
                        "{\"csc\":\"350\",\"name\":\"Gibraltar\"}," +
                        "{\"csc\":\"30\",\"name\":\"Greece\"}," +
                        "{\"csc\":\"1473\",\"name\":\"Grenada\"}," +
                        "{\"csc\":\"1671\",\"name\":\"Guam\"}," +
                        "{\"csc\":\"502\",\"name\":\"Guatemala\"}," +
                        "{\"csc\":\"224\",\"name\":\"Guinea\"}," +
                        "{\"csc\":\"592\",\"name\":\"Guyana\"}," +
                        "{\"csc\":\"509\",\"name\":\"Haiti\"}," +
                        "{\"csc\":\"504\",\"name\":\"Honduras\"}," +
                        "{\"csc\":\"852\",\"name\":\"Hong Kong\"}," +
                        "{\"csc\":\"36\",\"name\":\"Hungary\"}," +
                        "{\"csc\":\"354\",\"name\":\"Iceland\"}," +
                        "{\"csc\":\"91\",\"name\":\"India\"}," +
                        "{\"csc\":\"62\",\"name\":\"Indonesia\"}," +
                        "{\"csc\":\"98\",\"name\":\"Iran\"}," +
                        "{\"csc\":\"964\",\"name\":\"Iraq\"}," +
                        "{\"csc\":\"353\",\"name\":\"Ireland\"}," +
                        "{\"csc\":\"972\",\"name\":\"Israel\"}," +
                        "{\"csc\":\"39\",\"name\":\"Italy\"}," +
                        "{\"csc\":\"225\",\"name\":\"C\u00f4te d'Ivoire\"}," +
                        "{\"csc\":\"1876\",\"name\":\"Jamaica\"}," +
                        "{\"csc\":\"81\",\"name\":\"Japan\"}," +
                        "{\"csc\":\"962\",\"name\":\"Jordan\"}," +
                        "{\"csc\":\"855\",\"name\":\"Cambodia\"}," +
                        "{\"csc\":\"7\",\"name\":\"Kazakhstan\"}," +
                        "{\"csc\":\"254\",\"name\":\"Kenya\"}," +
                        "{\"csc\":\"82\",\"name\":\"South Korea\"}," +
                        "{\"csc\":\"965\",\"name\":\"Kuwait\"}," +
                        "{\"csc\":\"996\",\"name\":\"Kyrgyzstan\"}," +
                        "{\"csc\":\"856\",\"name\":\"Laos\"}," +
                        "{\"csc\":\"371\",\"name\":\"Latvia\"}," +
                        "{\"csc\":\"961\",\"name\":\"Lebanon\"}," +
                        "{\"csc\":\"266\",\"name\":\"Lesotho\"}," +
                        "{\"csc\":\"231\",\"name\":\"Liberia\"}," +
                        "{\"csc\":\"218\",\"name\":\"Libya\"}," +
                        "{\"csc\":\"423\",\"name\":\"Liechtenstein\"}," +
                        "{\"csc\":\"370\",\"name\":\"Lithuania\"}," +
                        "{\"csc\":\"352\",\"name\":\"Luxembourg\"}," +
                        "{\"csc\":\"853\",\"name\":\"Macao\"}," +
                        "{\"csc\":\"261\",\"name\":\"Madagascar\"}," +
                        "{\"csc\":\"265\",\"name\":\"Malawi\"}," +
                        "{\"csc\":\"60\",\"name\":\"Malaysia\"}," +
                        "{\"csc\":\"960\",\"name\":\"Maldives\"}," +
                        "{\"csc\":\"223\",\"name\":\"Mali\"}," +
                        "{\"csc\":\"356\",\"name\":\"Malta\"}," +
                        "{\"csc\":\"1670\",\"name\":\"Mariana Islands\"}," +
                        "{\"csc\":\"596\",\"name\":\"Martinique\"}," +
                        "{\"csc\":\"230\",\"name\":\"Mauritius\"}," +
                        "{\"csc\":\"52\",\"name\":\"Mexico\"}," +
                        "{\"csc\":\"373\",\"name\":\"Moldova\"}," +
                        "{\"csc\":\"377\",\"name\":\"Monaco\"}," +
                        "{\"csc\":\"976\",\"name\":\"Mongolia\"}," +
                        "{\"csc\":\"1664\",\"name\":\"Montserrat\"}," +
                        "{\"csc\":\"212\",\"name\":\"Morocco\"}," +
                        "{\"csc\":\"258\",\"name\":\"Mozambique\"}," +
                        "{\"csc\":\"264\",\"name\":\"Namibia\"}," +
                        "{\"csc\":\"674\",\"name\":\"Nauru\"}," +
                        "{\"csc\":\"977\",\"name\":\"Nepal\"}," +
                        "{\"csc\":\"599\",\"name\":\"Netherlands Antilles\"}," +
                        "{\"csc\":\"31\",\"name\":\"Netherlands\"}," +
                        "{\"csc\":\"64\",\"name\":\"New Zealand\"}," +
                        "{\"csc\":\"505\",\"name\":\"Nicaragua\"}," +
                        "{\"csc\":\"227\",\"name\":\"Niger\"}," +
                        "{\"csc\":\"234\",\"name\":\"Nigeria\"}," +
                        "{\"csc\":\"850\",\"name\":\"North Korea\"}," +
                        "{\"csc\":\"47\",\"name\":\"Norway\"}," +
                        "{\"csc\":\"968\",\"name\":\"Oman\"}," +
                        "{\"csc\":\"92\",\"name\":\"Pakistan\"}," +
                        "{\"csc\":\"507\",\"name\":\"Panama\"}," +
                        "{\"csc\":\"675\",\"name\":\"Papua New Guinea\"}," +
                        "{\"csc\":\"595\",\"name\":\"Paraguay\"}," +
                        "{\"csc\":\"51\",\"name\":\"Peru\"}," +
                        "{\"csc\":\"63\",\"name\":\"Philippines\"}," +
                        "{\"csc\":\"48\",\"name\":\"Poland\"}," +
                        "{\"csc\":\"689\",\"name\":\"French Polynesia\"}," +
                        "{\"csc\":\"351\",\"name\":\"Portugal\"}," +
                        "{\"csc\":\"1787\",\"name\":\"Puerto Rico\"}," +
                        "{\"csc\":\"974\",\"name\":\"Qatar\"}," +
                        "{\"csc\":\"262\",\"name\":\"R\u00e9union\"}," +
                        "{\"csc\":\"40\",\"name\":\"Romania\"}," +
                        "{\"csc\":\"7\",\"name\":\"Russia\"}," +
                        "{\"csc\":\"1784\",\"name\":\"Saint Vincent and the Grenadines\"}," +
                        "{\"csc\":\"684\",\"name\":\"American Samoa\"}," +
                        "{\"csc\":\"685\",\"name\":\"Samoa\"}," +
                        "{\"csc\":\"378\",\"name\":\"San Marino\"}," +
                        "{\"csc\":\"239\",\"name\":\"Sao Tome and Principe\"}," +
                        "{\"csc\":\"966\",\"name\":\"Saudi Arabia\"}," +
                        "{\"csc\":\"221\",\"name\":\"Senegal\"}," +
                        "{\"csc\":\"248\",\"name\":\"Seychelles\"}," +
                        "{\"csc\":\"232\",\"name\":\"Sierra Leone\"}," +
                        "{\"csc\":\"65\",\"name\":\"Singapore\"}," +
                        "{\"csc\":\"421\",\"name\":\"Slovakia\"}," +
                        "{\"csc\":\"386\",\"name\":\"Slovenia\"}," +
                        "{\"csc\":\"677\",\"name\":\"Solomon Islands\"}," +
                        "{\"csc\":\"252\",\"name\":\"Somalia\"}," +
                        "{\"csc\":\"27\",\"name\":\"South Africa\"}," +
                        "{\"csc\":\"34\",\"name\":\"Spain\"}," +
                        "{\"csc\":\"94\",\"name\":\"Sri Lanka\"}," +
                        "{\"csc\":\"1784\",\"name\":\"Saint Vincent and the Grenadines\"}," +
                        "{\"csc\":\"249\",\"name\":\"Sudan\"}," +
                        "{\"csc\":\"597\",\"name\":\"Suriname\"}," +
                        "{\"csc\":\"268\",\"name\":\"Eswatini\"}," +
                        "{\"csc\":\"46\",\"name\":\"Sweden\"}," +
                        "{\"csc\":\"41\",\"name\":\"Switzerland\"}," +
                        "{\"csc\":\"963\",\"name\":\"Syria\"}," +
                        "{\"csc\":\"886\",\"name\":\"Taiwan\"}," +
                        "{\"csc\":\"992\",\"name\":\"Tajikistan\"}," +
                        "{\"csc\":\"255\",\"name\":\"Tanzania\"}," +
                        "{\"csc\":\"66\",\"name\":\"Thailand\"}," +
                        "{\"csc\":\"228\",\"name\":\"Togo\"}," +
                        "{\"csc\":\"676\",\"name\":\"Tonga\"}," +
                        "{\"csc\":\"1868\",\"name\":\"Trinidad and Tobago\"}," +
                        "{\"csc\":\"216\",\"name\":\"Tunisia\"}," +
                        "{\"csc\":\"90\",\"name\":\"Turkey\"}," +
                        "{\"csc\":\"993\",\"name\":\"Turkmenistan\"}," +
                        "{\"csc\":\"256\",\"name\":\"Uganda\"}," +
                        "{\"csc\":\"380\",\"name\":\"Ukraine\"}," +
                        "{\"csc\":\"971\",\"name\":\"United Arab Emirates\"}," +
                        "{\"csc\":\"44\",\"name\":\"United Kingdom\"}," +
                        "{\"csc\":\"1\",\"name\":\"United States\"}," +
                        "{\"csc\":\"598\",\"name\":\"Uruguay\"}," +
                        "{\"csc\":\"998\",\"name\":\"Uzbekistan\"}," +
                        "{\"csc\":\"58\",\"name\":\"Venezuela\"}," +
                        "{\"csc\":\"84\",\"name\":\"Vietnam\"}," +
                        "{\"csc\":\"967\",\"name\":\"Yemen\"}," +
                        "{\"csc\":\"263\",\"name\":\"Zimbabwe\"}," +
                        "{\"csc\":\"260\",\"name\":\"Zambia\"}," +
                        "{\"csc\":\"970\",\"name\":\"Palestine\"}]";

                // The resulting list keeps the string's order, so entries reach callers exactly as
                // listed above.
                JSONArray csvArray = FunJson.toJArray(def);
                if (csvArray.length() > 0) {
                    for (int i = 0; i < csvArray.length(); i++) {
                        JSONObject jsJ = csvArray.optJSONObject(i);
                        cscList.add(new CscCountry(
                                jsJ.optString("csc"),
                                jsJ.optString("name"))
                        );
                    }
                }
            } catch (Throwable e){
                // A failure is only logged and the partial list is returned. Entries added before
                // the failure stay. If none were added, the list is still empty and the next call
                // tries again.
                FunLog.e("getCscList fail", e);
            }
        }
        return cscList;
    }


    /**
     * Returns a new list on each call, so callers can reorder or edit it without touching
     * loginSupportTypeList; the LoginType values themselves are shared.
     */
    public List<ConstantInternal.LoginType> getSocialList() {
        return new ArrayList<>(loginSupportTypeList);
    }

    /**
     * One selectable country: csc holds the code as text, for example "44" with the name "United
     * Kingdom".
     */
    public static class CscCountry {
        public String csc;
        public String name;

        public CscCountry(String csc, String name) {
            this.csc = csc;
            this.name = name;
        }
    }

    /**
     * Both fields stay null until parseFromResponseBodyData finds a location object in the
     * response.
     */
    public static class Location {
        public String continent;
        public String country;
    }

}
