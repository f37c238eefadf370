/*
 * Models a school or team group: ids, two names, a shipping address, and a string map of display
 * settings. The map holds texts, colors, fonts, a banner flag and years under fixed keys. Getters
 * return an empty string for a missing key and setters write the key directly, so the map can be
 * saved or loaded as a whole through getData and setData. getImage and getMemberList query storage
 * on every call. The copy constructor duplicates names, settings and address but not the ids.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.lib.utility.Strings;

import java.util.HashMap;
import java.util.List;

/**
 * Serves only as the holder of the nested Group type.
 */
public class GroupModel {
    public static class Group {
        /**
         * Stores every display setting. setData keeps the caller's map itself and getData returns
         * the live map, so changes made through either are shared.
         */
        private HashMap<String, String> _data = new HashMap<>();
        private long id;
        private long visualId;
        private String name = "";
        private String name2 = "";
        private Direct2HomeAddress _direct2Home = new Direct2HomeAddress();

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = Strings.NotNull(name);
        }

        public String getName2() {
            return name2;
        }

        public void setName2(String name2) {
            this.name2 = Strings.NotNull(name2);
        }

        public long getVisualId() {
            return visualId;
        }

        public void setVisualId(long id) {
            visualId = id;
        }

        /**
         * Fills an empty ship name from name2 in the stored address, so it is set once. For
         * example, name2 "Tigers" becomes the ship name and is not changed by a later setName2.
         */
        public Direct2HomeAddress getAddress() {
            if (_direct2Home.getShipName().isEmpty())
                _direct2Home.setShipName(getName2());
            return _direct2Home;
        }

        /**
         * Looks the image up by this group's id together with the given order id, through a new
         * ImageStorage each time.
         */
        public ImageModel.Image getImage(long orderid) {
            ImageStorage storage = new ImageStorage();
            return storage.getImageByGroup(getId(), orderid);
        }

        /**
         * Reads member ids from storage on each call, so nothing is cached.
         */
        public List<Long> getMemberList() {
            GroupStorage storage = new GroupStorage();
            return storage.getMemberList(getId());
        }

        public void setData(HashMap<String, String> value) {
            _data = value;
        }

        public HashMap<String, String> getData() {
            return _data;
        }

        /**
         * Also empties a map passed to setData, since that map is stored without copying.
         */
        public void clearData() {
            _data.clear();
        }

        public String getGroupText1() {
            return _data.getOrDefault("GroupText1", "");
        }

        public String getGroupText2() {
            return _data.getOrDefault("GroupText2", "");
        }

        public String getGroupText3() {
            return _data.getOrDefault("GroupText3", "");
        }

        public void setGroupText1(String value) {
            _data.put("GroupText1", value);
        }

        public void setGroupText2(String value) {
            _data.put("GroupText2", value);
        }

        public void setGroupText3(String value) {
            _data.put("GroupText3", value);
        }

        public String getOverlayText1() {
            return _data.getOrDefault("OverlayText1", "");
        }

        public String getOverlayText2() {
            return _data.getOrDefault("OverlayText2", "");
        }

        public void setOverlayText1(String value) {
            _data.put("OverlayText1", value);
        }

        public void setOverlayText2(String value) {
            _data.put("OverlayText2", value);
        }

        public String getCompositeText1() {
            return _data.getOrDefault("CompositeText1", "");
        }

        public String getCompositeText2() {
            return _data.getOrDefault("CompositeText2", "");
        }

        public String getCompositeText3() {
            return _data.getOrDefault("CompositeText3", "");
        }

        public String getCompositeName1() {
            return _data.getOrDefault("CompositeName1", "");
        }

        public String getCompositeName2() {
            return _data.getOrDefault("CompositeName2", "");
        }

        public void setCompositeText1(String value) {
            _data.put("CompositeText1", value);
        }

        public void setCompositeText2(String value) {
            _data.put("CompositeText2", value);
        }

        public void setCompositeText3(String value) {
            _data.put("CompositeText3", value);
        }

        public void setCompositeName1(String value) {
            _data.put("CompositeName1", value);
        }

        public void setCompositeName2(String value) {
            _data.put("CompositeName2", value);
        }

        public String getCalendarText1() {
            return _data.getOrDefault("CalendarText1", "");
        }

        public String getCalendarText2() {
            return _data.getOrDefault("CalendarText2", "");
        }

        public void setCalendarText1(String value) {
            _data.put("CalendarText1", value);
        }

        public void setCalendarText2(String value) {
            _data.put("CalendarText2", value);
        }

        /**
         * The overlay color lives under "OverlayText", a key separate from the "OverlayText1" and
         * "OverlayText2" texts.
         */
        public String getOverlayTextColor() {
            return _data.getOrDefault("OverlayText", "");
        }

        public String getOverlayBackgroundColor() {
            return _data.getOrDefault("OverlayBG", "");
        }

        public String getOverlayStrokeColor() {
            return _data.getOrDefault("OverlayStroke", "");
        }

        public void setOverlayTextColor(String value) {
            _data.put("OverlayText", value);
        }

        public void setOverlayBackgroundColor(String value) {
            _data.put("OverlayBG", value);
        }

        public void setOverlayStrokeColor(String value) {
            _data.put("OverlayStroke", value);
        }

        public String getOverlayFont() {
            return _data.getOrDefault("OverlayFont", "");
        }

        public void setOverlayFont(String value) {
            _data.put("OverlayFont", value);
        }

        /**
         * True only for exactly "Y". A missing key defaults to "N", and a lower-case "y" also
         * reads as false.
         */
        public boolean getUseBannerText() {
            return _data.getOrDefault("useBanners", "N").equals("Y");
        }

        public String getBannerTextColor() {
            return _data.getOrDefault("BannerText", "");
        }

        public String getBannerBackgroundColor() {
            return _data.getOrDefault("BannerBG", "");
        }

        public String getBannerStrokeColor() {
            return _data.getOrDefault("BannerStroke", "");
        }

        /**
         * Stores the flag as "Y" or "N", the form getUseBannerText expects.
         */
        public void setUseBannerText(boolean value) {
            _data.put("useBanners", value ? "Y" : "N");
        }

        public void setBannerTextColor(String value) {
            _data.put("BannerText", value);
        }

        public void setBannerBackgroundColor(String value) {
            _data.put("BannerBG", value);
        }

        public void setBannerStrokeColor(String value) {
            _data.put("BannerStroke", value);
        }

        public String getBannerFont() {
            return _data.getOrDefault("BannerFont", "");
        }

        public void setBannerFont(String value) {
            _data.put("BannerFont", value);
        }

        /**
         * Calendar, pro and group years are kept as plain strings, and a missing key reads as
         * empty.
         */
        public String getCalendarYear() {
            return _data.getOrDefault("CalYear", "");
        }

        public String getCalendarMonth() {
            return _data.getOrDefault("CalMonth", "");
        }

        public String getProYear() {
            return _data.getOrDefault("ProYear", "");
        }

        public String getGroupYear() {
            return _data.getOrDefault("GroupYear", "");
        }

        public void setCalendarYear(String value) {
            _data.put("CalYear", value);
        }

        public void setCalendarMonth(String value) {
            _data.put("CalMonth", value);
        }

        public void setProYear(String value) {
            _data.put("ProYear", value);
        }

        public void setGroupYear(String value) {
            _data.put("GroupYear", value);
        }

        public Group() {
        }

        /**
         * Id and visual id are not copied and stay 0. The settings map gets a new copy, so the two
         * groups no longer share it. Reading the source's address through getAddress may first set
         * the source's ship name from its name2.
         */
        public Group(Group copyFrom) {
            setName(copyFrom.getName());
            setName2(copyFrom.getName2());
            HashMap<String, String> dupedata = new HashMap<>();
            dupedata.putAll(copyFrom.getData());
            setData(dupedata);
            _direct2Home = new Direct2HomeAddress(copyFrom.getAddress());
        }
    }
}
