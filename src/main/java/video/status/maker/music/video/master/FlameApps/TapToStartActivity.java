/*
 * Serves only as a container for AdData. Each AdData pairs name, description, package and icon
 * strings with one static list shared across the process. Callers read or replace that list
 * through the static getter and setter. The getter returns the live list itself, so changes made
 * through it are seen by every later reader.
 */
package video.status.maker.music.video.master.FlameApps;

import java.util.ArrayList;

/**
 * Holder of the promo app entries shown by ExitActivity.
 */
public class TapToStartActivity {

    public static class AdData {
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
        private String App_name, App_desc, Package_name, App_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public String getApp_name() {
            return App_name;
        }

        public void setApp_name(String app_name) {
            App_name = app_name;
        }

        public void setApp_desc(String app_desc) {
            App_desc = app_desc;
        }

        public String getPackage_name() {
            return Package_name;
        }

        public void setPackage_name(String package_name) {
            Package_name = package_name;
        }

        public String getApp_icon() {
            return App_icon;
        }

        public void setApp_icon(String app_icon) {
            App_icon = app_icon;
        }
    }
}
