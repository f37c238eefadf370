/*
 * Reads and writes the local THEMES and THEMEDISPLAY tables through the inherited jOOQ context
 * _context, turning THEMES rows into ThemeModel.Theme objects. getThemeList runs two queries and
 * passes each result to collectThemes, which loads each new design number through getTheme;
 * getTheme in turn builds Themes with readThemeRecord. refreshThemeCache, when the network checks
 * pass, replaces THEMES through putThemeList, then calls ThemeModel.updateThemeDisplayData, then
 * caches images on a background thread. Static flags make a refresh, image caching or save that
 * starts while one is running return early. The lookup helpers return a default value instead of
 * throwing when a query fails.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.Config;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.records.ThemedisplayRecord;
import com.cymefen.app.model.generated.tables.records.ThemesRecord;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.CollectionsTypeFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;

public class ThemeStorage extends StorageModel {

    public ThemeStorage() {
    }

    /**
     * Copies the keys, sorts them in natural order and reinserts each entry into a LinkedHashMap
     * so iteration follows that order, for example {b=1, a=2} gives {a=2, b=1}. The input map is
     * left as it is.
     */
    public static <K extends Comparable, V extends Comparable> Map<K, V> sortByKeys(Map<K, V> map) {
        List<K> keys = new LinkedList<>(map.keySet());
        Collections.sort(keys);
        Map<K, V> sortedMap = new LinkedHashMap<K, V>();
        for(K key: keys){
            sortedMap.put(key, map.get(key));
        }
        return sortedMap;
    }

    /**
     * No product types and an empty sport, so only the THEME and ALL types added later apply and
     * there is no sport filter.
     */
    public List<ThemeModel.Theme> getThemeList() {
        List<String> ptypes = new ArrayList<>();
        return getThemeList(ptypes, "");
    }

    /**
     * An empty sport leaves the sport filter off, as does null in the overload below.
     */
    public List<ThemeModel.Theme> getThemeList(String productType) {
        List<String> args = new ArrayList<>();
        args.add(productType);

        return getThemeList(args, "");
    }
    public List<ThemeModel.Theme> getThemeList(String productType, String sport) {
        List<String> args = new ArrayList<>();
        args.add(productType);
        return getThemeList(args, sport);
    }


    /**
     * Names, compared in lower case, that collectThemes skips whenever PENNANT is among the
     * product types.
     */
    private static final List<String> _noPennantThemes = Arrays.asList("high impact", "need for speed", "chalk talk", "in motion (bright)", "in motion (pastel)");

    /**
     * Orders by sport, then name, then design number. Sport and name are tested for difference
     * ignoring case but ordered case-sensitively, so "Soccer" and "soccer" count as equal and fall
     * through to the name.
     */
    private class ThemeSorter implements Comparator<ThemeModel.Theme> {
        @Override
        public int compare(ThemeModel.Theme a, ThemeModel.Theme b) {

            if(!a.getSport().equalsIgnoreCase(b.getSport())) return a.getSport().compareTo(b.getSport());
            if(!a.getName().equalsIgnoreCase(b.getName())) return a.getName().compareTo(b.getName());

            return a.getDesignNumber().compareToIgnoreCase(b.getDesignNumber());
        }
    }

    /**
     * Adds a Theme for each row unless its number is already in themes (ignoring case), so the
     * list keeps the query's first-seen order. Numbers 918 and 919 are dropped unless PRO is
     * requested, and names in _noPennantThemes are dropped when PENNANT is requested. Any
     * exception drops only that row. The themes list is filled in place and shared by both passes
     * of getThemeList.
     */
    private void collectThemes(Result<ThemesRecord> table, List<ThemeModel.Theme> themes, Collection<String> productTypes) {

        for(ThemesRecord rec: table) {

            String designNumber = rec.getDesignnumber();

            if(designNumber.equals("918") || designNumber.equals("919"))
                if(productTypes.contains("PRO") == false) continue;

            String themeName = rec.getName();
            if(productTypes.contains("PENNANT"))
                if (_noPennantThemes.contains(themeName.toLowerCase())) continue;

            try {
                Optional<ThemeModel.Theme> currenttheme = themes.stream().filter(t -> t.getDesignNumber().equalsIgnoreCase(designNumber)).findFirst();
                if (currenttheme.isPresent() == false) {
                    ThemeModel.Theme found = getTheme(designNumber);
                    // getTheme gives an empty Theme when the number has no rows or its query
                    // fails, and the isEmpty check keeps such results out.
                    if (!found.isEmpty()) themes.add(found);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * The caller's collection is copied, so adding THEME, ALL and later PRO never changes it. The
     * first pass takes THEMES rows whose design type is THEME or SCHOOL or whose availableOn is
     * any requested type. The second takes rows listed in THEMEDISPLAY as THEMED that the first
     * pass did not find. On an error the themes collected so far are returned, possibly none,
     * never null.
     */
    public List<ThemeModel.Theme> getThemeList(Collection<String> inProductTypes, String sport) {

        List<String> productTypes = new ArrayList<>();
        productTypes.addAll(inProductTypes);

        // Rows whose availableOn is THEME or ALL always qualify, whatever the caller asked for.
        productTypes.add("THEME");
        productTypes.add("ALL");

        List<ThemeModel.Theme> themes = new LinkedList<>();

        try {
            List<String> themeTypes = new ArrayList<>();
            themeTypes.add("THEME");
            themeTypes.add("SCHOOL");

            SelectConditionStep<ThemesRecord> qry = _context.selectFrom(Tables.THEMES).where(Tables.THEMES.DESIGNTYPE.in(themeTypes).or(Tables.THEMES.AVAILABLEON.in(productTypes)));
            // A signed-in customer who is not an internal user sees only rows with an empty or
            // null customer list, or whose list contains the account's customer number (LIKE
            // substring match). Anonymous and internal users see every row. The value and returns
            // is ignored because jOOQ's select builder is mutable and the condition is added to
            // qry itself.
            if(BackendAPI.getInstance().isAuthenticated() && BackendAPI.getInstance().isBriInternalUser() == false) {
                qry.and(Tables.THEMES.CUSTOMERS.eq("").or(Tables.THEMES.CUSTOMERS.isNull()).or(Tables.THEMES.CUSTOMERS.like("%" + BackendAPI.getInstance().getAccountInfo().getCustomerNumber() + "%")));
            }

            // A sport filter also admits GENERIC and ALL-PURPOSE rows, all compared ignoring case.
            if(sport != null && sport.isEmpty() == false) {
                qry.and(Tables.THEMES.SPORT.equalIgnoreCase(sport)
                        .or(Tables.THEMES.SPORT.equalIgnoreCase("GENERIC")
                                .or(Tables.THEMES.SPORT.equalIgnoreCase("ALL-PURPOSE"))));
            }

            // Because collectThemes keeps first-seen order, this ordering becomes the order of the
            // first-pass part of the result.
            qry.orderBy(Tables.THEMES.SPORT, Tables.THEMES.NAME, Tables.THEMES.DESIGNNUMBER);
            Result<ThemesRecord> recs = qry.fetch();

            collectThemes(recs,themes, productTypes);

            // Numbers already collected, excluded from the second query by NOT IN.
            List<String> alreadyUsedThemes = new LinkedList<>();
            for(ThemeModel.Theme theme: themes) {
                alreadyUsedThemes.add(theme.getDesignNumber());
            }
            // PRO is added before the second query and before the second collectThemes, so in that
            // pass THEMED designs available on PRO are included and numbers 918 and 919 are no
            // longer skipped.
            if(productTypes.contains("PRO") == false) {
                productTypes.add("PRO");
            }
            if(productTypes.contains("THEME") == false) {
                productTypes.add("THEME");
            }

            // Subquery of numbers whose THEMEDISPLAY row is subcategory THEMED under product type
            // THEME, minus those already collected.
            SelectConditionStep<Record1<String>> showAsThemes = _context.select(Tables.THEMEDISPLAY.DESIGNNUMBER).from(Tables.THEMEDISPLAY).where(Tables.THEMEDISPLAY.SUBCATEGORY.eq("THEMED").and(Tables.THEMEDISPLAY.PRODUCTTYPE.eq("THEME").and(Tables.THEMEDISPLAY.DESIGNNUMBER.notIn(alreadyUsedThemes))));
            SelectConditionStep<ThemesRecord> morerecs = _context.selectFrom(Tables.THEMES).where(Tables.THEMES.AVAILABLEON.in(productTypes)).and(Tables.THEMES.DESIGNNUMBER.in(showAsThemes));
            Result<ThemesRecord> result = morerecs.fetch();

            collectThemes(result,themes, productTypes);

        }
        catch(Exception e) {
            AppLogger.exception("Error loading theme list", e);
        }
        return themes;
    }

    /**
     * Colors are split on pipes, so "RED|WHITE" gives [RED, WHITE]. The design type must name a
     * DesignType constant or valueOf throws. A sport of "generic" in any case becomes
     * "All-Purpose". Only the exact value "Y" makes the two flags true, and a failing
     * tradersproonly read gives false. Each call also runs an isTreatedAsTheme query.
     */
    private ThemeModel.Theme readThemeRecord(ThemesRecord tablerow) {

        String designNumber = tablerow.getDesignnumber();
        String themeName = tablerow.getName();
        String designType = tablerow.getDesigntype();
        String colors = tablerow.getColors();
        ThemeModel.Theme theme = new ThemeModel.Theme();
        theme.setName(themeName);
        theme.setColors(Arrays.asList(colors.split("\\|")));
        theme.setDesignType(GroupDesignsModel.DesignType.valueOf(designType));
        theme.setDesignNumber(designNumber);
        theme.setSport(tablerow.getSport());
        if(theme.getSport().compareToIgnoreCase("generic") == 0) theme.setSport("All-Purpose");
        theme.setAvailableOn(tablerow.getAvailableon());
        theme.setTreatAsTheme(isTreatedAsTheme(designNumber, themeName));

        theme.setAllowsCustomColors(tablerow.getCustomcolors().equals("Y"));
        try {
            theme.setTradersProOnly(tablerow.getTradersproonly().equals("Y"));
        }
        catch(Exception e) {
            theme.setTradersProOnly(false);
        }
        String cust = tablerow.getCustomers() != null ? tablerow.getCustomers() : "";
        // "12|34" gives ["12", "34"], "1234" gives ["1234"], and an empty or null list leaves the
        // customer numbers unset.
        if(cust.contains("|")) theme.setCustomerNumbers(cust.split("\\|"));
        else if(cust.length() > 0) theme.setCustomerNumbers(new String[]{cust});

        return theme;
    }

    /**
     * Static and shared by every instance, so a save that starts while another is running returns
     * without saving.
     */
    private static Boolean _updateInProgress = false;
    public void putThemeList(Collection<ThemeModel.Theme> themes) {

        // An empty list returns before the delete, so an empty download never clears the table.
        if(themes.isEmpty()) return;
        if(_updateInProgress) return;

        _updateInProgress = true;
        try {

            // A null name list for colors or customers, or a null design type, throws here, before
            // the transaction, so the table stays unchanged. Null number, sport and availableOn
            // become "", lists are joined with pipes and booleans become Y or N.
            List<ThemesRecord> themelist = new ArrayList<>();

            for(ThemeModel.Theme theme: themes) {
                String number = null != theme.getDesignNumber() ? theme.getDesignNumber() : "";
                String sport = null != theme.getSport() ? theme.getSport() : "";
                String avail = null != theme.getAvailableOn() ? theme.getAvailableOn() : "";

                ThemesRecord rec = _context.newRecord(Tables.THEMES);
                rec.setName(theme.getName());
                rec.setColors(String.join("|", theme.getColors()));
                rec.setDesigntype(theme.getDesignType().toString());
                rec.setDesignnumber(number);
                rec.setSport(sport);
                rec.setAvailableon(avail);
                rec.setCustomers(String.join("|", theme.getCustomers()));
                rec.setTradersproonly(theme.getTradersProOnly() ? "Y" : "N");
                rec.setCustomcolors(theme.getAllowsCustomColors() ? "Y" : "N");
                rec.setTreatastheme(theme.getTreatAsTheme() ? "Y" : "N");

                themelist.add(rec);
            }
            // Delete and insert run in one transaction, so a failed insert rolls back the delete
            // and the old rows remain.
            _context.transaction(configuration -> {
                DSLContext ctx = DSL.using(configuration);
                ctx.deleteFrom(Tables.THEMES).execute();
                ctx.batchInsert(themelist).execute();
            });
        }
        catch (Exception e) {
            AppLogger.exception("Error saving theme list", e);
        }
        // Cleared after the catch, so a logged failure does not block later saves.
        _updateInProgress = false;
    }


    /**
     * Both flags are read and written only while holding the ThemeStorage.class lock.
     */
    private static boolean _updatingThemes= false;
    private static boolean _updatingThemeImages = false;

    /**
     * The flag is cleared in finally, so a refresh that finds no network or throws does not block
     * the next one. The image thread is not joined, so this returns before images are cached. A
     * refresh that starts while that thread runs starts another thread, which returns at once
     * because of its own flag.
     */
    public void refreshThemeCache() {

        synchronized (ThemeStorage.class) {
            if(_updatingThemes) return;
            _updatingThemes = true;
        }
        try {
            if (Helper.isInternetAvailable() && Helper.isBriWebsiteAvailable()){
                putThemeList(ThemeModel.getUpdatedThemeList());
                ThemeModel.updateThemeDisplayData();

                Thread t = new Thread(() -> {
                    synchronized (ThemeStorage.class) {
                        if (_updatingThemeImages) return;
                        _updatingThemeImages = true;
                    }
                    try {
                        ThemeModel.CacheThemeImages();
                    } finally {
                        synchronized (ThemeStorage.class) {
                            _updatingThemeImages = false;
                        }
                    }
                });

                t.start();
            }
        }
        finally {
            synchronized (ThemeStorage.class) {
                _updatingThemes = false;
            }
        }
    }

    /**
     * fetchAny returns one matching row, so with several rows for a number the name comes from any
     * one of them. If there is no row or the query fails, the result is "Unknown".
     */
    public String getDesignName(String designNumber) {

        String name = "Unknown";

        try {
            Record1<String> rec =
                    _context.select(Tables.THEMES.NAME).from(Tables.THEMES).where(Tables.THEMES.DESIGNNUMBER.eq(designNumber)).fetchAny();
            if(rec != null) name = rec.value1();

        }
        catch(Exception ignored) {
        }
        return name;
    }

    /**
     * One design number can have several rows, one per product. The first row supplies the fields,
     * and availableOn becomes all rows joined by pipes, for example "PRO|THEME". With no rows, an
     * empty Theme with availableOn "" is returned, as on an error.
     */
    public ThemeModel.Theme getTheme(String designNumber) {

        ThemeModel.Theme theme = new ThemeModel.Theme();

        try {
            Result<ThemesRecord> recs = _context.selectFrom(Tables.THEMES).where(Tables.THEMES.DESIGNNUMBER.eq(designNumber)).fetch();
            List<String> available = new ArrayList<>();

            boolean first = true;
            for(ThemesRecord row: recs) {
                ThemeModel.Theme rec = readThemeRecord(row);
                if(first) {
                    theme = rec;
                    first = false;
                }
                available.add(rec.getAvailableOn());
            }

            theme.setAvailableOn(String.join("|", available));
        }
        catch(Exception e) {
            long l=0;
            AppLogger.exception("Error loading theme", e);
            theme = new ThemeModel.Theme();
        }
        return theme;
    }

    /**
     * The name matches ignoring case. A non-empty color must appear as a substring of the
     * pipe-joined colors. A design type other than null or UNKNOWN must equal availableOn exactly.
     * Returns the number of any one matching row, or "" when none match or the query fails.
     */
    public String getDesignNumber(String designName, String color, GroupDesignsModel.DesignType designType) {

        String number = "";

        try {

            SelectConditionStep<ThemesRecord> qry = _context.selectFrom(Tables.THEMES).where(Tables.THEMES.NAME.equalIgnoreCase(designName));
            if(color != null && color.length() > 0)
                qry.and(Tables.THEMES.COLORS.like("%"+color+"%"));
            if(designType != null && designType != GroupDesignsModel.DesignType.UNKNOWN)
                qry.and(Tables.THEMES.AVAILABLEON.eq(designType.toString()));

            ThemesRecord result = qry.fetchAny();
            if(result != null) number = result.getDesignnumber();
        }
        catch(Exception ignored) {
        }
        return number;
    }

    public long countDesignsForCustomer(long customerNumber) {

        long designcount = 0;

        // Zero means no customer and gives 0 without a query.
        if(customerNumber == 0) return 0L;

        try {
            // Counts rows whose customers text contains the number as a substring, so 12 also
            // matches a row holding "5|123".
            designcount = _context.fetchCount(_context.selectFrom(Tables.THEMES).where(Tables.THEMES.CUSTOMERS.like("%"+customerNumber+"%")));
        }
        catch(Exception ignored) {
        }

        return designcount;
    }

    /**
     * Replaces THEMEDISPLAY with the order downloaded from themeOrder.php. If the stream can't be
     * opened, or parsing or writing fails, the table is left unchanged. Failures are logged.
     */
    public void updateThemeDisplayData() {

        // A separate instance used only for the name lookups through getDesignNumber.
        ThemeStorage storage = new ThemeStorage();

        List<themeInfo> themelist = new ArrayList<>();
        final String theUrlSrc = BackendAPI.getBaseApiUrl(Config.Personas.BRI) + "/themeOrder.php";
        final BufferedInputStream inputStream = Helper.openUrlStream(theUrlSrc);
        if (null != inputStream) {
            try {
                List<ThemedisplayRecord> themelist1 = new ArrayList<>();

                ObjectMapper mp = new ObjectMapper();
                // Jackson fills each array element through the themeInfo setters, so every field
                // arrives upper-cased.
                List<themeInfo> orderinfo = mp.readValue(inputStream, CollectionsTypeFactory.listOf(themeInfo.class));

                // The sequence restarts whenever category, subcategory or product type differs
                // from the previous entry, so entries (A,X,P), (A,X,P), (A,Y,P) get orders 1, 2,
                // 1. Only consecutive runs count: a key that appears again after a different key
                // starts over at 1.
                int sequence = 0;
                String lastCat = "";
                String lastSubCat = "";
                String lastPType = "";
                for (themeInfo info : orderinfo) {
                    if ((!info.getCategory().equals(lastCat)) || (!info.getSubcategory().equals(lastSubCat)) || (!info.getProductType().equals(lastPType)))
                        sequence = 0;
                    lastCat = info.getCategory();
                    lastSubCat = info.getSubcategory();
                    lastPType = info.getProductType();

                    // check for remove directives
                    if(info.getCategory().equals("REMOVE")) {
                        // The REMOVE entry was already stored as the last category, so the next
                        // kept entry always starts a new run at 1.
                        continue;
                    }

                    String dname = info.getValue();
                    String dnumber = "0";
                    // A value ending in a space and two or three uppercase letters or digits takes
                    // those characters as the number, so "NAME 123" gives "123". Values ending in
                    // " RED" are excluded. Everything else is looked up by name in THEMES, giving
                    // "" when no row matches.
                    if (info.getValue().matches("^.* [A-Z0-9]{2,3}$")&&!info.getValue().endsWith(" RED"))
                        dnumber = dname.substring(dname.lastIndexOf(' ') + 1);
                    else dnumber = storage.getDesignNumber(dname, null,  null);

                    // Incremented only for kept entries, so the first entry of each run gets order
                    // 1 and 0 never appears.
                    sequence++;
                    ThemedisplayRecord rec = _context.newRecord(Tables.THEMEDISPLAY);
                    rec.setCategory(info.getCategory().toUpperCase());
                    rec.setSubcategory(info.getSubcategory().toUpperCase());
                    rec.setProducttype(info.getProductType().toUpperCase());
                    rec.setDesignname(dname);
                    rec.setDesignnumber(dnumber);
                    rec.setDisplayorder(sequence);
                    themelist1.add(rec);
                }
                _context.transaction(configuration -> {
                    DSLContext ctx = DSL.using(configuration);
                    ctx.deleteFrom(Tables.THEMEDISPLAY).execute();
                    ctx.batchInsert(themelist1).execute();
                });
            } catch (Exception e) {
                AppLogger.exception(e);
            }
        }
    }

    /**
     * Looks up by number when one is given, otherwise by name. Either way the row must be in
     * subcategory THEMED. The name comparison is exact, and updateThemeDisplayData stores names
     * upper-cased, so a mixed-case name matches none of its rows. False when nothing matches or
     * the query fails.
     */
    public boolean isTreatedAsTheme(String designNumber, String designName){
        boolean isTheme = false;
        try {
            long count = 0;
            if(designNumber != null && designNumber.length() > 0)
                count = _context.fetchCount(_context.selectFrom(Tables.THEMEDISPLAY).where(Tables.THEMEDISPLAY.DESIGNNUMBER.eq(designNumber).and(Tables.THEMEDISPLAY.SUBCATEGORY.eq("THEMED"))));
            else
                count = _context.fetchCount(_context.selectFrom(Tables.THEMEDISPLAY).where(Tables.THEMEDISPLAY.DESIGNNAME.eq(designName).and(Tables.THEMEDISPLAY.SUBCATEGORY.eq("THEMED"))));

            if(count > 0) isTheme = true;
        }
        catch(Exception e) {
            AppLogger.exception(e);
        }
        return isTheme;
    }

    /**
     * Tries three lookups in order, each limited to the exact category, subcategory and product
     * type, with designType compared to PRODUCTTYPE. First by number, then by upper-cased name,
     * then by upper-cased name and sport, so "Blaze" with "soccer" tries "BLAZE SOCCER". Stored
     * orders start at 1, so 0 means no lookup matched.
     */
    public int getDisplayPosition(String themename, String designNumber, String category, String subcategory, String designType, String sport) {

        int position = 0;
        try {
            // check by number first
            if(designNumber.length() > 1) {
                try {
                    Record1<Integer> rec = _context.select(Tables.THEMEDISPLAY.DISPLAYORDER).from(Tables.THEMEDISPLAY).where(Tables.THEMEDISPLAY.CATEGORY.eq(category)).and(Tables.THEMEDISPLAY.SUBCATEGORY.eq(subcategory)).
                            and(Tables.THEMEDISPLAY.PRODUCTTYPE.eq(designType)).and(Tables.THEMEDISPLAY.DESIGNNUMBER.eq(designNumber)).fetchAny();
                    if(rec != null) position = rec.value1();
                }
                catch(Exception ignored) {}
            }

            // no match, check  by name
            if(position == 0) {
                try {
                    Record1<Integer> rec = _context.select(Tables.THEMEDISPLAY.DISPLAYORDER).from(Tables.THEMEDISPLAY).where(Tables.THEMEDISPLAY.CATEGORY.eq(category)).and(Tables.THEMEDISPLAY.SUBCATEGORY.eq(subcategory)).
                            and(Tables.THEMEDISPLAY.PRODUCTTYPE.eq(designType)).and(Tables.THEMEDISPLAY.DESIGNNAME.eq(themename.toUpperCase())).fetchAny();
                    if(rec != null) position = rec.value1();
                }
                catch(Exception ignored) {}
            }

            // still no match, check by name + sport
            if(position == 0) {
                try {
                    Record1<Integer> rec = _context.select(Tables.THEMEDISPLAY.DISPLAYORDER).from(Tables.THEMEDISPLAY).where(Tables.THEMEDISPLAY.CATEGORY.eq(category)).and(Tables.THEMEDISPLAY.SUBCATEGORY.eq(subcategory)).
                            and(Tables.THEMEDISPLAY.PRODUCTTYPE.eq(designType)).and(Tables.THEMEDISPLAY.DESIGNNAME.eq(themename.toUpperCase()+" "+sport.toUpperCase())).fetchAny();
                    if(rec != null) position = rec.value1();
                }
                catch(Exception ignored) {}
            }
        }
        catch(Exception e) {
        }
        return position;
    }

    /**
     * getTheme joins every row's availableOn with pipes, so isAvailableOn sees all product types
     * recorded for that number, not just the first row's.
     */
    public static boolean isDesignAvailableOn(String designNumber, GroupDesignsModel.DesignType dtype) {

        boolean result = false;
        ThemeStorage storage = new ThemeStorage();
        ThemeModel.Theme theme = storage.getTheme(designNumber);
        if(theme != null) {
            result = theme.isAvailableOn(dtype);
        }

        return result;
    }
}
