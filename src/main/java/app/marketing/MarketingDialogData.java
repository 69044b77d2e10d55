/*
 * Holds one marketing dialog definition, built either from a server JSON item or from a Parcel,
 * and decides through shouldShow whether it may be shown. shouldShow checks its rules in a fixed
 * order (language group, days since install, trial, required apps, excluded apps, version range,
 * license type, install source) and returns false at the first one that fails; a null rule is
 * skipped. writeToParcel and the Parcel constructor must keep the same field order. interval,
 * noAppsCondition, licenseType and installSource are not parcelled, so a restored object has them
 * null.
 */
package app.marketing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketingDialogData implements Parcelable {
    public String lang;
    public String title;
    public String imageUrl;
    public String text;
    public String buttonText;
    public String buttonUrl;
    /**
     * Matched against the controller's shown ids so that image downloads are skipped for dialogs
     * already shown.
     */
    public final int id;
    public final String buttonEvents;
    /**
     * Any one of these being installed satisfies the rule.
     */
    public ArrayList<String> requiredApps;
    public ArrayList<String> excludedApps;
    /**
     * Only the exact value and switches excluded apps to any-installed-hides; anything else,
     * including empty or null, hides only when all of them are installed.
     */
    public String noAppsCondition;
    public ArrayList<String> requiredLangs;
    public Integer dayFromInstall;
    public Boolean trial;
    public String userEvents;
    public Integer interval;
    /**
     * Text of the form [from;till], where [ or ] makes a bound inclusive and -1 leaves it open.
     */
    public String versionRange;
    public String licenseType;
    public String installSource;

    public MarketingDialogData(Parcel in) {
        this.lang = "en";
        // The en default above is replaced at once, so a null string in the parcel leaves lang
        // null.
        this.lang = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.text = in.readString();
        this.buttonText = in.readString();
        this.buttonUrl = in.readString();
        this.id = in.readInt();
        String events = in.readString();
        this.buttonEvents = events;
        this.requiredApps = in.createStringArrayList();
        this.excludedApps = in.createStringArrayList();
        this.requiredLangs = in.createStringArrayList();
        // readValue keeps null distinct from a number, so an absent restriction survives the round
        // trip as null.
        this.dayFromInstall = (Integer) in.readValue(Integer.TYPE.getClassLoader());
        this.trial = (Boolean) in.readValue(Boolean.TYPE.getClassLoader());
        this.versionRange = in.readString();
        this.userEvents = in.readString();
    }


    public MarketingDialogData(JSONObject o, String lang) throws JSONException {
        this.lang = "en";
        this.lang = lang;
        // title, img, text and button_text, like id below, are required; a missing one throws
        // JSONException.
        this.title = o.getString("title");
        this.imageUrl = o.getString("img");
        this.text = o.getString("text");
        this.buttonText = o.getString("button_text");
        // optString yields an empty string for a missing key, so buttonUrl, buttonEvents and
        // userEvents are never null on this path.
        this.buttonUrl = o.optString("button_url");
        this.id = o.getInt("id");
        String events = o.optString("button_events");
        this.buttonEvents = events;
        this.userEvents = o.optString("user_events");
        Object intervalValue = o.opt("interval");
        // Only a value that org.json parsed as Integer is kept; a quoted 7 or a number beyond int
        // range gives null.
        Integer intervalInt = (Integer) (intervalValue instanceof Integer ? intervalValue : null);
        this.interval = intervalInt;
        // The null fallback means an absent key leaves the matching source check in shouldShow
        // switched off.
        this.installSource = o.optString("install_source", (String) null);
        this.licenseType = o.optString("license_type", (String) null);
        JSONObject depends = o.optJSONObject("depends");
        if (depends != null) {
            // A present but non-numeric value falls back to optInt's default, giving 0.
            this.dayFromInstall = depends.has("day_from_install") ? Integer.valueOf(depends.optInt("day_from_install")) : null;
            this.trial = depends.has("trial") ? Boolean.valueOf(depends.optBoolean("trial")) : null;
            this.versionRange = depends.has("version") ? depends.optString("version") : null;
            JSONArray appJsonArray = depends.optJSONArray("apps");
            int appsCount;
            // An absent array leaves the list null and an empty one gives an empty list;
            // shouldShow treats both as no rule.
            if (appJsonArray != null) {
                appsCount = appJsonArray.length();
                this.requiredApps = new ArrayList<>(appsCount);
                for (int i = 0; i < appsCount; ++i) {
                    ArrayList<String> apps = this.requiredApps;
                    apps.add(appJsonArray.optString(i));
                }
            }

            // Empty when absent, which counts as the all-installed mode.
            this.noAppsCondition = depends.optString("no_apps_condition");
            JSONArray noAppJsonArray = depends.optJSONArray("no_apps");
            int noAppsCount;
            if (noAppJsonArray != null) {
                noAppsCount = noAppJsonArray.length();
                this.excludedApps = new ArrayList<>(noAppsCount);
                for (int i = 0; i < noAppsCount; ++i) {
                    ArrayList<String> noApps = this.excludedApps;
                    noApps.add(noAppJsonArray.optString(i));
                }
            }

            JSONArray langJsonArray = depends.optJSONArray("lang");
            if (langJsonArray != null) {
                int langCount = langJsonArray.length();
                this.requiredLangs = new ArrayList<>(langCount);
                for (int i = 0; i < langCount; ++i) {
                    ArrayList<String> langs = this.requiredLangs;
                    langs.add(langJsonArray.optString(i));
                }
            }
        }
    }


    /**
     * Returns true only when every rule that is set passes; day is compared with dayFromInstall,
     * while the trial rule reads getDaysSinceInstall separately. Each refusal is logged except the
     * any-installed exclusion and the two source checks.
     */
    public final boolean shouldShow(int day, DataSupplier dataSupplier, Context appContext) {
        String programLang = dataSupplier.getLang();
        String message;
        if (this.requiredLangs != null) {
            if (requiredLangs.size() > 0) {
                boolean langMatched = false;
                // Exact codes are never compared, only group membership: required en with host de
                // matches, required ru with host uk matches, and required en with host ru does
                // not.
                for (String requiredLang : requiredLangs) {
                    // ru, be, uk and kk form one group: a language matches when both are in it or both are outside it
                    HashSet<String> uncheckedLangs = new HashSet<>();
                    uncheckedLangs.add("ru");
                    uncheckedLangs.add("be");
                    uncheckedLangs.add("uk");
                    uncheckedLangs.add("kk");
                    boolean currentLangUnchecked = uncheckedLangs.contains(programLang);
                    boolean requiredLangUnchecked = uncheckedLangs.contains(requiredLang);
                    if (requiredLangUnchecked == currentLangUnchecked) {
                        langMatched = true;
                        break;
                    }
                }

                if (!langMatched) {
                    message = "false because of current lang = " + programLang;
                    Log.d("marketing_dialog", message);
                    return false;
                }
            }
        }

        if (this.dayFromInstall != null) {
            // With dayFromInstall 3, a day of 2 hides the dialog and a day of 3 passes.
            if (dayFromInstall > day) {
                message = "false because of DAY from install " + this.dayFromInstall + " needToBe <= " + day;
                Log.d("marketing_dialog", message);
                return false;
            }
        }

        if (this.trial != null) {
            int days = dataSupplier.getDaysSinceInstall();
            // trial true hides when getDaysSinceInstall returns 0, and trial false hides when it
            // returns 1; any other return value passes.
            if ((this.trial && days == 0) || (!this.trial && days == 1)) {
                message = "false because of trial " + this.trial;
                Log.d("marketing_dialog", message);
                return false;
            }
        }

        if (this.requiredApps != null) {
            if (requiredApps.size() > 0) {
                boolean anyInstalled = false;
                for (String packageName : requiredApps) {
                    boolean installed = false;
                    // The PackageManager lookup comes first, with a NameNotFoundException meaning
                    // absent, and the supplier's isAppInstalled is asked only if that fails; one
                    // installed app is enough.
                    PackageManager packageManager = appContext.getPackageManager();
                    if (packageManager != null) {
                        try {
                            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                            installed = true;
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }

                    if (installed || dataSupplier.isAppInstalled(packageName)) {
                        anyInstalled = true;
                        break;
                    }
                }

                if (!anyInstalled) {
                    message = "false because of app is NOT installed " + this.requiredApps;
                    Log.d("marketing_dialog", message);
                    return false;
                }
            }
        }

        if (this.excludedApps != null) {
            if (excludedApps.size() > 0) {
                if (!"and".equals(this.noAppsCondition)) {
                    // hidden only when every listed app is installed
                    boolean anyMissing = false;
                    for (String packageName : excludedApps) {
                        boolean installed = false;
                        PackageManager packageManager = appContext.getPackageManager();
                        if (packageManager != null) {
                            try {
                                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                                installed = true;
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }

                        // One missing app is enough to keep the dialog.
                        if (!installed && !dataSupplier.isAppInstalled(packageName)) {
                            anyMissing = true;
                            break;
                        }
                    }

                    if (!anyMissing) {
                        message = "false because of app is installed " + this.excludedApps;
                        Log.d("marketing_dialog", message);
                        return false;
                    }
                } else {
                    // hidden as soon as any listed app is installed
                    for (String packageName : excludedApps) {
                        boolean installed = false;
                        PackageManager packageManager = appContext.getPackageManager();
                        if (packageManager != null) {
                            try {
                                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                                installed = true;
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }

                        // Returns without logging as soon as one excluded app is found.
                        if (installed || dataSupplier.isAppInstalled(packageName)) {
                            return false;
                        }
                    }
                }
            }
        }

        String range = this.versionRange;
        int pos;
        int tillVer;
        int curVer;
        int fromVer;
        if (range != null) {
            // Shorter ranges are ignored; for [125;999] the semicolon at index 4 gives from 125
            // via substring(1, 4) and till 999 via substring(5, 8).
            if (range.length() >= 5) { //[125;999]
                boolean fromInclusive = range.charAt(0) == '[';
                int lastIndex = range.length() - 1;
                boolean tillInclusive = range.charAt(lastIndex) == ']';
                pos = range.indexOf(';');
                boolean answer = false;
                // With no semicolon, or one at index 1, answer stays false and the dialog is
                // hidden.
                if (pos >= 2) {
                    try {
                        curVer = dataSupplier.getVersionCode(appContext);
                        fromVer = Integer.parseInt(range.substring(1, pos));
                        tillVer = Integer.parseInt(range.substring(pos + 1, lastIndex));
                        Log.d("marketing_dialog", "fromVersion = " + fromVer + " toVersion = " + tillVer
                                + " currentVersion = " + curVer + " firstEqualScope = " + fromInclusive
                                + " lastEqualScope = " + tillInclusive);
                        // Any first character but [ makes the lower bound exclusive, and any last
                        // character but ] makes the upper one exclusive; for [125;999) version 999
                        // fails, and (-1;200] accepts every version up to 200.
                        answer = (fromVer == -1 || (fromInclusive ? curVer >= fromVer : curVer > fromVer))
                                && (tillVer == -1 || (tillInclusive ? curVer <= tillVer : curVer < tillVer));
                    } catch (NumberFormatException e) {
                        // A non-numeric bound hides the dialog rather than ignoring the rule.
                        Log.e("marketing_dialog", "error to compare versions", e);
                        answer = false;
                    }
                }

                if (!answer) {
                    message = "false because of version = " + this.versionRange;
                    Log.d("marketing_dialog", message);
                    return false;
                }
            }
        }

        // Both fields are compared with getSource, so when both are set they must equal it and
        // each other; e.g. licenseType paid with source paid passes only if installSource is empty
        // or paid.
        if (!(this.licenseType == null || this.licenseType.length() == 0) && !this.licenseType.equals(dataSupplier.getSource())) {
            return false;
        } else {
            if (!(this.installSource == null || this.installSource.length() == 0) && !this.installSource.equals(dataSupplier.getSource())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MarketingDialogData(id=" + this.id + ", title = " + this.title + ')';
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them; adding a field means
     * changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lang);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.text);
        dest.writeString(this.buttonText);
        dest.writeString(this.buttonUrl);
        dest.writeInt(this.id);
        dest.writeString(this.buttonEvents);
        dest.writeStringList(this.requiredApps);
        dest.writeStringList(this.excludedApps);
        dest.writeStringList(this.requiredLangs);
        dest.writeValue(this.dayFromInstall);
        dest.writeValue(this.trial);
        dest.writeString(this.versionRange);
        dest.writeString(this.userEvents);
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MarketingDialogData> CREATOR = (Creator) (new Creator() {
        @Override
        public MarketingDialogData createFromParcel(Parcel in) {
            return new MarketingDialogData(in);
        }

        @Override
        public MarketingDialogData[] newArray(int size) {
            return new MarketingDialogData[size];
        }
    });
}
