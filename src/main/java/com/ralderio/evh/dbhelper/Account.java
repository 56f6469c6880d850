/*
 * Keeps the signed-in user's profile and the organisation's account settings in one app-wide
 * SharedPreferences store, reached through static typed getters and setters over fixed string
 * keys. Server data comes in through updateCurrentAccount, which copies only the JSON fields that
 * are present, and through updateCurrentUser, which copies a User model only when its id matches
 * the stored user id. Other code then reads these values, each with its own default, to decide
 * role, login state, trial status and feature flags. Every setter writes with apply(), so a value
 * can be read back from memory at once while the disk write happens later.
 */
package com.ralderio.evh.dbhelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.ralderio.evh.AppController;
import com.ralderio.evh.activity.RegistrationActivity;
import com.ralderio.evh.model.User;
import com.ralderio.evh.util.TextUtils;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * A helper class for {@link SharedPreferences} to store account details
 */
public class Account {

    /**
     * Account type codes as stored under "accountType"; FR is both the getter's default and the
     * value written when the server sends accountType as JSON null.
     */
    public static final String ACCOUNT_TYPE_FREE = "FR";
    public static final String ACCOUNT_TYPE_P2 = "P2";
    public static final String ACCOUNT_TYPE_P3 = "P3";
    public static final String ACCOUNT_TYPE_P4 = "P4";
    public static final String ACCOUNT_TYPE_P5 = "P5";
    public static final String ACCOUNT_TYPE_P6 = "P6";

    //==============================================================================================
    // Generic getters and setters
    //==============================================================================================
    public static SharedPreferences getInstance() {
        // Each call looks up the same named store from the application context, so a value written
        // through one call is seen by reads through any other.
        return AppController.getInstance()
                .getSharedPreferences("cytalor_account", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Removes every key, including userId, organizationId and token, so isUserLoggedIn() returns
     * false afterwards and every getter falls back to its default.
     */
    public static void clear() {
        getInstance().edit().clear().apply();
    }

    public static boolean contains(String key) {
        return getInstance().contains(key);
    }

    public static String getString(String key) {
        // An absent key reads as the empty string, never null, so callers can call isEmpty() on
        // the result without a null check.
        return getInstance().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getInstance().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        getInstance().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // An absent key reads as 0; the role checks and isUserLoggedIn() rely on this, because 0
        // matches no role and fails the "> 0" login test.
        return getInstance().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getInstance().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getInstance().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getInstance().getLong(key, 0);
    }

    public static long getLong(String key, long defValue) {
        return getInstance().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getInstance().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getInstance().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getInstance().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).apply();
    }

    public static List<String> getList(String key) {
        // Lists are stored as string sets, so order is not kept and duplicates are gone; the copy
        // means that changing the returned list does not touch the stored set.
        return new ArrayList<>(getInstance().getStringSet(key, new HashSet<>()));
    }

    public static void setList(String key, List<String> value) {
        // A null list is stored as an empty set rather than left out, so a later getList returns
        // an empty list. For example, ["a", "b", "a"] comes back as two entries in no fixed order.
        if (value == null) {
            value = new ArrayList<>();
        }
        getInstance().edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    //==============================================================================================
    // Helper methods
    //==============================================================================================
    public static void updateCurrentAccount(JSONObject jsonObject) {
        // Copies server account fields into the store. A key that is missing from the JSON leaves
        // the stored value as it was, so a partial response only updates the fields it carries.
        // The object must not be null.
        if (jsonObject.has("accountType")) {
            // An explicit JSON null is stored as FR instead of the text "null" that optString
            // would return.
            String accType = jsonObject.isNull("accountType") ? ACCOUNT_TYPE_FREE :
                    jsonObject.optString("accountType");
            Account.setAccountType(accType);
        }

        if (jsonObject.has("accountVerify")) {
            int accntVerify = jsonObject.optInt("accountVerify", 0);
            Account.setAccountVerify(accntVerify);
        }

        // "trial" wins when both names are present; "trialAccount" is read only when "trial" is
        // absent. Both end up under the same stored key, and a value that is not a number falls
        // back to 1, which counts as a trial.
        if (jsonObject.has("trial")) {
            int isTrialAccount = jsonObject.optInt("trial", 1);
            Account.setTrialAccount(isTrialAccount);
        } else if (jsonObject.has("trialAccount")) {
            int isTrialAccount = jsonObject.optInt("trialAccount", 1);
            Account.setTrialAccount(isTrialAccount);
        }

        if (jsonObject.has("accountRegDate")) {
            String registeredDate = jsonObject.isNull("accountRegDate") ? "" :
                    jsonObject.optString("accountRegDate");
            Account.setAccountRegDate(registeredDate);
        }

        if (jsonObject.has("premiumExpiry")) {
            String premiumDate = jsonObject.isNull("premiumExpiry") ? "" :
                    jsonObject.optString("premiumExpiry");
            Account.setPremiumDate(premiumDate);
        }

        if (jsonObject.has("paymentDate")) {
            String payerDate = jsonObject.isNull("paymentDate") ? "" :
                    jsonObject.optString("paymentDate");
            Account.setPaymentDate(payerDate);
        }

        if (jsonObject.has("noDays")) {
            int registeredDays = jsonObject.optInt("noDays", 0);
            Account.setNoOfDays(registeredDays);
        }

        // As with the trial flag, two server names map to the one stored key "initialCredit", and
        // "initialCredit" takes priority over "originalCredit".
        if (jsonObject.has("initialCredit")) {
            int orgCredits = jsonObject.optInt("initialCredit", 0);
            Account.setOrgCredits(orgCredits);
        } else if (jsonObject.has("originalCredit")) {
            int orgCredits = jsonObject.optInt("originalCredit", 0);
            Account.setOrgCredits(orgCredits);
        }

        if (jsonObject.has("remainingCredit")) {
            int remCredits = jsonObject.optInt("remainingCredit", 0);
            Account.setRemCredits(remCredits);
        }

        if (jsonObject.has("clientSource")) {
            String clientSource = jsonObject.isNull("clientSource") ? "" :
                    jsonObject.optString("clientSource");
            Account.setClientSource(clientSource);
        }

        if (jsonObject.has("orgCurrency")) {
            // A null currency or country code is stored as the same default that its getter
            // returns, so "null in JSON" and "never set" read alike.
            String mCurrency = jsonObject.isNull("orgCurrency") ? "USD" :
                    jsonObject.optString("orgCurrency");
            Account.setUserCurrencyType(mCurrency);
        }

        if (jsonObject.has("countryCode")) {
            String mCountryCode = jsonObject.isNull("countryCode") ? "en-US" :
                    jsonObject.optString("countryCode");
            Account.setOrgCountryCode(mCountryCode);
        }

        // The lead-lock, date-of-birth and special-date flags fall back to 1 when the JSON value
        // is not a number; the market and industry flags fall back to 0.
        if (jsonObject.has("orgLeadLock")) {
            int mLeadLock = jsonObject.optInt("orgLeadLock", 1);
            Account.setOrgleadLock(mLeadLock);
        }

        if (jsonObject.has("orgDOBFlag")) {
            int mDobFlag = jsonObject.optInt("orgDOBFlag", 1);
            Account.setOrgDobFlag(mDobFlag);
        }

        if (jsonObject.has("orgSDateFlag")) {
            int mSDateFlag = jsonObject.optInt("orgSDateFlag", 1);
            Account.setOrgSpecialDateFlag(mSDateFlag);
        }

        if (jsonObject.has("marketFlag")) {
            int mMarketFlag = jsonObject.optInt("marketFlag", 0);
            Account.setMarketFlag(mMarketFlag);
        }

        if (jsonObject.has("industryFlag")) {
            int mIndustryFlag = jsonObject.optInt("industryFlag", 0);
            Account.setIndustryFlag(mIndustryFlag);
        }

        if (jsonObject.has("referralCode")) {
            String referralCode = jsonObject.isNull("referralCode") ? "" :
                    jsonObject.optString("referralCode");
            Account.setReferralCode(referralCode);
        }

        if (jsonObject.has("AndBrndImg")) {
            String brandImage = jsonObject.isNull("AndBrndImg") ? "" :
                    jsonObject.optString("AndBrndImg");
            Account.setBrandImage(brandImage);
        }

        if (jsonObject.has("ivrIntegration")) {
            String ivrIntegration = jsonObject.isNull("ivrIntegration") ? "" :
                    jsonObject.optString("ivrIntegration");
            Account.setIvrIntegration(ivrIntegration);
        }

        if (jsonObject.has("contactEmail")) {
            String organisationEmail = jsonObject.isNull("contactEmail") ? "" :
                    jsonObject.optString("contactEmail");
            Account.setOrganisationEmail(organisationEmail);
        }

        if (jsonObject.has("companyName")) {
            String organisationName = jsonObject.isNull("companyName") ? "" :
                    jsonObject.optString("companyName");
            Account.setOrganizationName(organisationName);
        }

        if (jsonObject.has("organizationType")) {
            String organisationType = jsonObject.isNull("organizationType") ? "" :
                    jsonObject.optString("organizationType");
            Account.setOrganizationType(organisationType);
        }

        if (jsonObject.has("AccessRightsFlag")) {
            int accessRightsFlag = jsonObject.optInt("AccessRightsFlag", 0);
            Account.setAccessRightsFlag(accessRightsFlag);
        }

        // optInt without a fallback returns 0 for a value that is not a number, so a bad
        // maxUserCount stores 0 even though getMaxUserCount() defaults to 1 when nothing is
        // stored.
        if (jsonObject.has("maxUserCount")) {
            int mMaxUserCount = jsonObject.optInt("maxUserCount");
            Account.setMaxUserCount(mMaxUserCount);
        }

        if (jsonObject.has("helloDialFlag")) {
            int mHelloDialFlag = jsonObject.optInt("helloDialFlag");
            Account.setHelloDialAppOnly(mHelloDialFlag);
        }
    }

    //==============================================================================================
    // current user operations
    //==============================================================================================
    public static void updateCurrentUser(User mUser) {
        // The stored user id has to equal the model's id; otherwise nothing is written. This keeps
        // another user's profile from overwriting the signed-in user's, and it means setUserId
        // must run before this method can store anything.
        if (mUser != null && Account.getUserId() == mUser.getId()) {
            Account.setUserFirstName(mUser.getFirstName());

            Account.setUserLastName(mUser.getLastName());

            Account.setUserRoleId(mUser.getRoleId());

            Account.setUserEmail(mUser.getEmail());

            Account.setUserPhone(mUser.getPhone());

            Account.setUserPhoneCode(mUser.getPhoneCode());

            Account.setUserPasswordHash(mUser.getPasswordHash());

            // The numeric status is turned into text: 0 is stored as "active", and any other
            // value, such as 1 or -1, as "duplicate".
            String status = mUser.getStatus() == 0 ? "active" : "duplicate";
            Account.setUserStatus(status);

            Account.setUserType(mUser.getUserType());

            Account.setUserDesignation(mUser.getDesignation());

            Account.setUserAddress1(mUser.getAddress1());

            Account.setUserAddress2(mUser.getAddress2());

            Account.setUserCity(mUser.getCity());

            Account.setUserState(mUser.getState());

            Account.setUserCountry(mUser.getCountry());

            Account.setUserZip(mUser.getZip());

            Account.setUserWebsite(mUser.getUserWebsite());

            Account.setUserTelephoneDir(mUser.getTelephoneDir());

            Account.setUserTelephoneOff(mUser.getTelephoneOffice());

            Account.setUserOrgName(mUser.getOrganizationName());

            Account.setUserFaceBook(mUser.getFacebookURL());

            Account.setUserTwitter(mUser.getTwitterURL());

            Account.setUserInstagram(mUser.getInstagramURL());

            Account.setUserlinkdIn(mUser.getLinkedinURL());

            Account.setUserOtherlink(mUser.getOtherURL());

            Account.setUserProfileUrl(mUser.getPhotoUrl());

            Account.setProfileUri(mUser.getPhotoUri());

            Account.setAccessLevel(mUser.getAccessLevel());
        }
    }

    /**
     * Check whether the user is the account owner
     *
     * @return true if the role id is 1 or else false
     */
    public static boolean isAccountOwner() {
        // Role ids 1 to 4 map to owner, manager, L1 and L2; the four checks are exclusive, and
        // when no role is stored the id reads 0, so none of them is true.
        return Account.getUserRoleId() == 1;
    }

    /**
     * Check whether the user is a manager
     *
     * @return true if the role id is 2 or else false
     */
    public static boolean isManager() {
        return Account.getUserRoleId() == 2;
    }

    /**
     * Check whether the user is an L1 user
     *
     * @return true if the role id is 3 or else false
     */
    public static boolean isL1User() {
        return Account.getUserRoleId() == 3;
    }

    /**
     * Check whether the user is an L2 user
     *
     * @return true if the role id is 4 or else false
     */
    public static boolean isL2User() {
        return Account.getUserRoleId() == 4;
    }

    public static int getUserRoleId() {
        return Account.getInt("roleId");
    }

    public static void setUserRoleId(int mId) {
        Account.setInt("roleId", mId);
    }

    public static String getUserRole() {
        // The stored role id is used directly as an index into the user_role string array, so id 2
        // gives the array's third entry. The id must be a valid index for that array.
        String[] roles = AppController.getInstance().getResources().getStringArray(R.array.user_role);
        return roles[Account.getUserRoleId()];
    }

    /**
     * Check the login status of the user
     *
     * @return true if logged in or else false
     */
    public static boolean isUserLoggedIn() {
        // All three must hold: a positive user id, a positive organisation id, and a token that
        // TextUtils.isNotNull accepts. Clearing any one of them signs the user out as far as this
        // check can tell.
        return Account.getUserId() > 0 && Account.getOrganizationId() > 0 &&
                TextUtils.isNotNull(Account.getUserToken());
    }

    /**
     * Check the login status of the user, opening the registration screen if not logged in
     *
     * @return true if logged in or else false
     */
    public static boolean isUserLoggedIn(FragmentActivity activity) {
        boolean isLoggedIn = Account.isUserLoggedIn();

        // When not logged in, the registration screen is started and the calling activity is
        // finished; the caller should stop its own setup once this returns false.
        if (!isLoggedIn) {
            Intent intent = new Intent(activity, RegistrationActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

        return isLoggedIn;
    }

    public static int getUserId() {
        return Account.getInt("userId");
    }

    public static void setUserId(int mId) {
        Account.setInt("userId", mId);
    }

    public static int getOrganizationId() {
        return Account.getInt("organizationId");
    }

    public static void setOrganizationId(int mId) {
        Account.setInt("organizationId", mId);
    }

    public static String getUserToken() {
        return Account.getString("token");
    }

    public static void setUserToken(String mToken) {
        Account.setString("token", mToken);
    }

    public static String getUserEmail() {
        return Account.getString("email");
    }

    public static void setUserEmail(String mEmail) {
        Account.setString("email", mEmail);
    }

    public static String getUserPasswordHash() {
        return Account.getString("password_hash");
    }

    public static void setUserPasswordHash(String mPwd) {
        Account.setString("password_hash", mPwd);
    }

    public static String getUserStatus() {
        return Account.getString("status");
    }

    public static void setUserStatus(String mStatus) {
        Account.setString("status", mStatus);
    }

    public static String getUserFirstName() {
        return Account.getString("firstName");
    }

    public static void setUserFirstName(String mFirstName) {
        Account.setString("firstName", mFirstName);
    }

    public static String getUserLastName() {
        return Account.getString("lastName");
    }

    public static void setUserLastName(String mLastName) {
        Account.setString("lastName", mLastName);
    }

    public static String getUserFullName() {
        // The space is added only when a last name is stored: first "A" with last "B" gives "A B",
        // and first "A" with no last name gives "A".
        return getUserFirstName() + (!getUserLastName().isEmpty() ? " " + getUserLastName() : "");
    }

    public static String getUserPhone() {
        return Account.getString("phone");
    }

    public static void setUserPhone(String mPhone) {
        Account.setString("phone", mPhone);
    }

    public static String getUserPhoneCode() {
        return Account.getString("phoneCode");
    }

    public static void setUserPhoneCode(String mPhoneCode) {
        Account.setString("phoneCode", mPhoneCode);
    }

    public static String getUserTelephoneDir() {
        return Account.getString("telephoneDir");
    }

    public static void setUserTelephoneDir(String mTeleDir) {
        Account.setString("telephoneDir", mTeleDir);
    }

    public static String getUserTelephoneOff() {
        return Account.getString("telephoneOffice");
    }

    public static void setUserTelephoneOff(String mTeleOff) {
        Account.setString("telephoneOffice", mTeleOff);
    }

    public static String getAddress() {
        // City, state and country are each added with a trailing space only when
        // TextUtils.isNotNull accepts them, and zip is always appended as it is. For example, city
        // "X", no state, country "Y" and zip "1" give "X Y 1".
        return (TextUtils.isNotNull(getUserCity()) ? getUserCity().concat(" ") : "")
                .concat(TextUtils.isNotNull(getUserState()) ? getUserState().concat(" ") : "")
                .concat(TextUtils.isNotNull(getUserCountry()) ? getUserCountry().concat(" ") : "")
                .concat(getUserZip());
    }

    public static String getUserAddress1() {
        return Account.getString("address1");
    }

    public static void setUserAddress1(String mAddress) {
        Account.setString("address1", mAddress);
    }

    public static String getUserAddress2() {
        return Account.getString("address2");
    }

    public static void setUserAddress2(String mAddress) {
        Account.setString("address2", mAddress);
    }

    public static String getUserCity() {
        return Account.getString("city");
    }

    public static void setUserCity(String mCity) {
        Account.setString("city", mCity);
    }

    public static String getUserState() {
        return Account.getString("state");
    }

    public static void setUserState(String mState) {
        Account.setString("state", mState);
    }

    public static String getUserCountry() {
        return Account.getString("country");
    }

    public static void setUserCountry(String mCountry) {
        Account.setString("country", mCountry);
    }

    public static String getOrgCountryCode() {
        // Defaults to "en-US", the same value updateCurrentAccount writes for a JSON null.
        return Account.getString("countryCode", "en-US");
    }

    public static void setOrgCountryCode(String mCountryCode) {
        Account.setString("countryCode", mCountryCode);
    }

    public static String getUserZip() {
        return Account.getString("zip");
    }

    public static void setUserZip(String mZip) {
        Account.setString("zip", mZip);
    }

    public static String getUserDesignation() {
        return Account.getString("designation");
    }

    public static void setUserDesignation(String mDesignation) {
        Account.setString("designation", mDesignation);
    }

    public static String getUserOrgName() {
        return Account.getString("organizationName");
    }

    public static void setUserOrgName(String mOrgName) {
        Account.setString("organizationName", mOrgName);
    }

    public static String getUserWebsite() {
        return Account.getString("userWebsite");
    }

    public static void setUserWebsite(String mWebsite) {
        Account.setString("userWebsite", mWebsite);
    }

    public static String getUserProfileUrl() {
        return Account.getString("user_photoUrl");
    }

    public static void setUserProfileUrl(String mProfileUrl) {
        Account.setString("user_photoUrl", mProfileUrl);
    }

    public static String getProfileUri() {
        return Account.getString("photoUri");
    }

    public static void setProfileUri(String mPhotoUri) {
        Account.setString("photoUri", mPhotoUri);
    }

    public static String getUserOtherlink() {
        return Account.getString("otherURL");
    }

    public static void setUserOtherlink(String mLink) {
        Account.setString("otherURL", mLink);
    }

    public static String getUserlinkdIn() {
        return Account.getString("linkedinURL");
    }

    public static void setUserlinkdIn(String mLink) {
        Account.setString("linkedinURL", mLink);
    }

    public static String getUserTwitter() {
        return Account.getString("twitterURL");
    }

    public static void setUserTwitter(String mLink) {
        Account.setString("twitterURL", mLink);
    }

    public static String getUserFaceBook() {
        return Account.getString("facebookURL");
    }

    public static void setUserFaceBook(String mLink) {
        Account.setString("facebookURL", mLink);
    }

    public static String getUserInstagram() {
        return Account.getString("instagramURL");
    }

    public static void setUserInstagram(String mLink) {
        Account.setString("instagramURL", mLink);
    }

    public static String getUserType() {
        return Account.getString("userType");
    }

    public static void setUserType(String mUserType) {
        Account.setString("userType", mUserType);
    }

    public static String getUserCurrencyType() {
        // Defaults to "USD", matching the value stored for a null orgCurrency.
        return Account.getString("orgCurrency", "USD");
    }

    public static void setUserCurrencyType(String mCurrency) {
        Account.setString("orgCurrency", mCurrency);
    }

    public static String getAccessLevel() {
        return Account.getString("access_level");
    }

    public static void setAccessLevel(String mAccessLevel) {
        Account.setString("access_level", mAccessLevel);
    }

    //==============================================================================================
    // Account data
    //==============================================================================================
    public static String getAccountType() {
        // An account with no stored type reads as free.
        return Account.getString("accountType", ACCOUNT_TYPE_FREE);
    }

    public static void setAccountType(String mAccType) {
        Account.setString("accountType", mAccType);
    }

    public static String getAccountRegDate() {
        return Account.getString("accountRegDate");
    }

    public static void setAccountRegDate(String regDate) {
        Account.setString("accountRegDate", regDate);
    }

    public static boolean isTrialAccount() {
        // Only a stored value of exactly 1 counts as a trial, but the getter's default is 1, so an
        // account whose flag was never set is treated as a trial.
        return Account.getTrialAccount() == 1;
    }

    public static int getTrialAccount() {
        return Account.getInt("trialAccount", 1);
    }

    /**
     * Writes the same key that updateCurrentAccount fills from either "trial" or "trialAccount".
     */
    public static void setTrialAccount(int mAccVerify) {
        Account.setInt("trialAccount", mAccVerify);
    }

    public static int getAccountVerify() {
        return Account.getInt("accountVerify");
    }

    public static void setAccountVerify(int mAccVerify) {
        Account.setInt("accountVerify", mAccVerify);
    }

    public static int getNoOfDays() {
        return Account.getInt("noDays");
    }

    public static void setNoOfDays(int noDays) {
        Account.setInt("noDays", noDays);
    }

    public static String getPaymentDate() {
        return Account.getString("paymentDate");
    }

    public static void setPaymentDate(String payDate) {
        Account.setString("paymentDate", payDate);
    }

    public static String getPremiumDate() {
        return Account.getString("premiumExpiry");
    }

    public static void setPremiumDate(String premiumDate) {
        Account.setString("premiumExpiry", premiumDate);
    }

    public static int getMaxUserCount() {
        // Defaults to 1 when nothing is stored, which differs from the 0 that updateCurrentAccount
        // stores for a maxUserCount that is not a number.
        return Account.getInt("maxUserCount", 1);
    }

    public static void setMaxUserCount(int maxUserCount) {
        Account.setInt("maxUserCount", maxUserCount);
    }

    public static String getClientSource() {
        return Account.getString("clientSource");
    }

    public static void setClientSource(String clientSource) {
        Account.setString("clientSource", clientSource);
    }

    public static boolean isClientEtisalat() {
        // Compares the stored client source with a fixed name, ignoring case; when no source is
        // stored the getter returns the empty string, which never matches.
        return "Etisalat".equalsIgnoreCase(getClientSource());
    }

    public static String getReferralCode() {
        return Account.getString("referralCode");
    }

    public static void setReferralCode(String referralCode) {
        Account.setString("referralCode", referralCode);
    }

    public static String getIvrIntegration() {
        return Account.getString("ivrIntegration");
    }

    public static void setIvrIntegration(String ivrIntegration) {
        Account.setString("ivrIntegration", ivrIntegration);
    }

    public static int getOrgleadLock() {
        return Account.getInt("orgLeadLock");
    }

    public static void setOrgleadLock(int mleadLock) {
        Account.setInt("orgLeadLock", mleadLock);
    }

    public static int getRemCredits() {
        return Account.getInt("remainingCredit");
    }

    public static void setRemCredits(int creditCount) {
        Account.setInt("remainingCredit", creditCount);
    }

    public static int getOrgCredits() {
        // Credits from either of the two server names end up under this key.
        return Account.getInt("initialCredit");
    }

    public static void setOrgCredits(int orgCredit) {
        Account.setInt("initialCredit", orgCredit);
    }

    public static int getMarketFlag() {
        return Account.getInt("marketFlag");
    }

    public static void setMarketFlag(int mMarketFlag) {
        Account.setInt("marketFlag", mMarketFlag);
    }

    public static int getOrgDobFlag() {
        // The date-of-birth and special-date flags default to 1 when never set, while the market,
        // industry and access-rights flags default to 0.
        return Account.getInt("orgDOBFlag", 1);
    }

    public static void setOrgDobFlag(int mDobFlag) {
        Account.setInt("orgDOBFlag", mDobFlag);
    }

    public static int getOrgSpecialDateFlag() {
        return Account.getInt("orgSDateFlag", 1);
    }

    public static void setOrgSpecialDateFlag(int mSpecialDateFlag) {
        Account.setInt("orgSDateFlag", mSpecialDateFlag);
    }

    public static String getBrandImage() {
        return Account.getString("AndBrndImg");
    }

    public static void setBrandImage(String mBrandImg) {
        Account.setString("AndBrndImg", mBrandImg);
    }

    public static String getOrganisationEmail() {
        return Account.getString("contactEmail");
    }

    public static void setOrganisationEmail(String email) {
        Account.setString("contactEmail", email);
    }

    public static String getOrganizationName() {
        return Account.getString("companyName");
    }

    public static void setOrganizationName(String companyName) {
        Account.setString("companyName", companyName);
    }

    public static String getOrganizationType() {
        return Account.getString("organizationType");
    }

    public static void setOrganizationType(String organizationType) {
        Account.setString("organizationType", organizationType);
    }

    public static int getIndustryFlag() {
        return Account.getInt("industryFlag");
    }

    public static void setIndustryFlag(int mIndustryFlag) {
        Account.setInt("industryFlag", mIndustryFlag);
    }

    public static int getAccessRightsFlag() {
        return Account.getInt("AccessRightsFlag");
    }

    public static void setAccessRightsFlag(int mAccessRights) {
        Account.setInt("AccessRightsFlag", mAccessRights);
    }

    public static boolean isHelloDialAppOnly() {
        // Only a stored value of exactly 1 gives true; 0, 2 or an absent key all give false.
        return Account.getInt("helloDialFlag", 0) == 1;
    }

    public static void setHelloDialAppOnly(int mIsHelloDial) {
        Account.setInt("helloDialFlag", mIsHelloDial);
    }

}
