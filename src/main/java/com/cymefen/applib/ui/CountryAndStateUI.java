/*
 * Keeps a pair of JavaFX choice boxes, one for country and one for state, in step with the country
 * data from the backend. The constructor stores both boxes and calls initUI. initUI fills the
 * shared abbreviation table and country data once, fills the country box, and adds a listener that
 * refills the state box through fillStates whenever the country changes. Lookups use the shared
 * map keyed by lowercase country name, and setSelection turns codes and loose names into the exact
 * items shown before selecting them.
 */
package com.cymefen.applib.ui;

import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.backend.Country;
import com.cymefen.applib.backend.Region;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javafx.scene.control.ChoiceBox;

public class CountryAndStateUI {

    private final ChoiceBox<String> countryBox;
    private final ChoiceBox<String> stateBox;
    /**
     * Static, so the list and map are loaded once and shared by every instance; map keys are
     * lowercase country names, or codes for countries with no name.
     */
    private static List<Country> _countryList = new ArrayList<>();
    private static Map<String, Country> _countryMap = new HashMap<>();

    /**
     * Upper-case full names mapped to two-letter codes, filled by the first initUI and read by
     * both getStateAbbreviation methods.
     */
    private static final Map<String, String> _stateAbbreviations = new HashMap<>();

    private void initUI() {

        // Filled only while empty, so later instances reuse the table.
        if (0 == _stateAbbreviations.size()) {
            _stateAbbreviations.put("ALABAMA", "AL");
            _stateAbbreviations.put("ALASKA", "AK");
            _stateAbbreviations.put("ARIZONA", "AZ");
            _stateAbbreviations.put("ARKANSAS", "AR");
            _stateAbbreviations.put("CALIFORNIA", "CA");
            _stateAbbreviations.put("COLORADO", "CO");
            _stateAbbreviations.put("CONNECTICUT", "CT");
            _stateAbbreviations.put("DELAWARE", "DE");
            _stateAbbreviations.put("FLORIDA", "FL");
            _stateAbbreviations.put("GEORGIA", "GA");
            _stateAbbreviations.put("HAWAII", "HI");
            _stateAbbreviations.put("IDAHO", "ID");
            _stateAbbreviations.put("ILLINOIS", "IL");
            _stateAbbreviations.put("INDIANA", "IN");
            _stateAbbreviations.put("IOWA", "IA");
            _stateAbbreviations.put("KANSAS", "KS");
            _stateAbbreviations.put("KENTUCKY", "KY");
            _stateAbbreviations.put("LOUISIANA", "LA");
            _stateAbbreviations.put("MAINE", "ME");
            _stateAbbreviations.put("MARYLAND", "MD");
            _stateAbbreviations.put("MASSACHUSETTS", "MA");
            _stateAbbreviations.put("MICHIGAN", "MI");
            _stateAbbreviations.put("MINNESOTA", "MN");
            _stateAbbreviations.put("MISSISSIPPI", "MS");
            _stateAbbreviations.put("MISSOURI", "MO");
            _stateAbbreviations.put("MONTANA", "MT");
            _stateAbbreviations.put("NEBRASKA", "NE");
            _stateAbbreviations.put("NEVADA", "NV");
            _stateAbbreviations.put("NEW HAMPSHIRE", "NH");
            _stateAbbreviations.put("NEW JERSEY", "NJ");
            _stateAbbreviations.put("NEW MEXICO", "NM");
            _stateAbbreviations.put("NEW YORK", "NY");
            _stateAbbreviations.put("NORTH CAROLINA", "NC");
            _stateAbbreviations.put("NORTH DAKOTA", "ND");
            _stateAbbreviations.put("OHIO", "OH");
            _stateAbbreviations.put("OKLAHOMA", "OK");
            _stateAbbreviations.put("OREGON", "OR");
            _stateAbbreviations.put("PENNSYLVANIA", "PA");
            _stateAbbreviations.put("RHODE ISLAND", "RI");
            _stateAbbreviations.put("SOUTH CAROLINA", "SC");
            _stateAbbreviations.put("SOUTH DAKOTA", "SD");
            _stateAbbreviations.put("TENNESSEE", "TN");
            _stateAbbreviations.put("TEXAS", "TX");
            _stateAbbreviations.put("UTAH", "UT");
            _stateAbbreviations.put("VERMONT", "VT");
            _stateAbbreviations.put("VIRGINIA", "VA");
            _stateAbbreviations.put("WASHINGTON", "WA");
            _stateAbbreviations.put("WEST VIRGINIA", "WV");
            _stateAbbreviations.put("WISCONSIN", "WI");
            _stateAbbreviations.put("WYOMING", "WY");
            _stateAbbreviations.put("GUAM", "GU");
            _stateAbbreviations.put("PUERTO RICO", "PR");
            _stateAbbreviations.put("VIRGIN ISLANDS", "VI");
        }

        // The backend is asked only while the shared list is empty; if the call throws, it is
        // logged, the list stays empty and the next instance tries again.
        if (0 == _countryList.size()) {
            BackendAPI api = BackendAPI.getInstance();
            try {
                _countryList = api.getCountryList();
                // A fresh map, so no keys from an earlier load remain.
                _countryMap = new HashMap<>();
                // make a map version of the list, keyed by lowercase name (or code)
                for ( Country item : _countryList) {
                    String cname = item.getName();
                    if (null == cname) cname = item.getCode();
                    // Locale.ROOT keeps the key the same whatever the default locale is, so
                    // lookups that lowercase the same way always match.
                    _countryMap.put(cname.toLowerCase(Locale.ROOT), item);
                }
            }
            catch (Exception e) {
                AppLogger.exception("Unable to get country map", e);
            }
        }

        // Items are display names; getCountry lowercases the selected name to find the Country
        // again.
        countryBox.getItems().clear();
        for ( Country ct: _countryList) {
            countryBox.getItems().add(ct.getName());
        }
        // Each instance adds one listener, which passes the newly selected name to fillStates.
        countryBox.getSelectionModel()
                .selectedItemProperty()
                .addListener(
                        (observable, oldValue, newValue) -> fillStates(newValue));

    }

    /**
     * Resolves the name with identifyCountryKey, then lists the region names of the matching
     * country, e.g. "US" becomes "United States" and the key "united states". An empty key leaves
     * the state box untouched; a key not in the map leaves it cleared and empty.
     */
    public void fillStates(String countryName) {
        // get country key
        // get states
        // populate combo box

        String key = identifyCountryKey(countryName);

        if (!key.isEmpty()) {

            key = key.toLowerCase(Locale.ROOT);

            stateBox.getItems().clear();
            if (_countryMap.containsKey(key)) {
                Country country = _countryMap.get(key);
                for ( Region state : country.getStates()) {
                    stateBox.getItems().add(state.getName());
                }
            }
        }

    }

    /**
     * Needs a selected country; returns null when the selected name is not a key in the map.
     */
    public Country getCountry() {
        return _countryMap.get(countryBox.getSelectionModel().getSelectedItem().toLowerCase(Locale.ROOT));
    }

    public String getState() {
        return stateBox.getSelectionModel().getSelectedItem();
    }

    /**
     * Reads the selected state's code with no checks, so it needs a country in the map and a state
     * present in its state map.
     */
    public String getStateId() {
        return getCountry().getStateMap().get(getState()).getCode();
    }

    public String getStateCode() {
        // if we have a selected text and a loaded list
        // get the state code from the map
        if (getCountry() != null && getState() != null && !getState().isEmpty()) {
            return getCountry().getStateMap().get(getState()).getCode();
        }
        return "";
    }

    /**
     * Trims the name and looks up its upper-case form; names not in the table come back trimmed
     * but unchanged, e.g. " new york " gives "NY" and "Ontario" gives "Ontario".
     */
    public static String getStateAbbreviation(String statename) {
        // what to do with non-US values?
        statename = statename.trim();
        String result = statename;
        if (!statename.isEmpty() && _stateAbbreviations.containsKey(statename.toUpperCase(Locale.ROOT))) {
            result = _stateAbbreviations.get(statename.toUpperCase(Locale.ROOT));
        }
        return result;
    }

    public String getStateAbbreviation() {
        String result = "";
        // Only a selected country with code "US" is looked up, otherwise "" is returned; a US
        // state missing from the table gives null from the map.
        if ((getCountry() != null) && (getCountry().getCode().equals("US")) && (getState() != null) && !getState().isEmpty()) {
            result = _stateAbbreviations.get(getState().toUpperCase(Locale.ROOT));
        }
        return result;
    }

    /**
     * Maps "US" to "United States", then returns the country's stored name when the lowercase form
     * is a key, so casing matches the items in the country box; otherwise the input comes back
     * unchanged.
     */
    private String identifyCountryKey(String country) {
        if (country.equals("US")) country = "United States";
        if (null != _countryMap && _countryMap.containsKey(country.toLowerCase(Locale.ROOT))) {
            return _countryMap.get(country.toLowerCase(Locale.ROOT)).getName();
        }
        return country;
    }

    private String identifyStateKey(String state) {
        Country c = getCountry();
        if (c == null)
            return "";

        // Matches the selected country's regions by name or code, ignoring case, so "ny" returns
        // the region's stored name. It returns "" when no country is selected and the input when
        // nothing matches.
        Optional<Region> match = c.getStates().stream().filter(s -> s.getName().equalsIgnoreCase(state) || s.getCode().equalsIgnoreCase(state)).findFirst();
        if (match.isPresent()) {
            return match.get().getName();
        }
        return state;
    }

    public void setSelection(String country, String state) {
        // An empty country falls back to "US".
        if(country.isEmpty()) {
            country = "US";
        }
        String countryKey = identifyCountryKey(country);
        countryBox.getSelectionModel().select(countryKey);
        countryBox.setValue(countryKey);

        // The country must be selected and its states filled before identifyStateKey runs, because
        // it reads the selected country and the state box must already hold that country's
        // regions.
        fillStates(countryKey);

        String stateKey = identifyStateKey(state);
        stateBox.getSelectionModel().select(state);
        stateBox.setValue(stateKey);
    }

    public CountryAndStateUI(ChoiceBox<String> country, ChoiceBox<String> state) {
        countryBox = country;
        stateBox = state;
        // Both boxes must be assigned before initUI fills them and adds the listener.
        initUI();
    }
}
