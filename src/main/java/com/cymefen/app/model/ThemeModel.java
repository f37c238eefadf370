/*
 * Fetches design records from the backend, turns each into a Theme, and derives from a Theme the
 * preview image URLs, product-type availability and colour lookups the UI needs.
 * getUpdatedThemeList reads a JSON list of Design objects with case-insensitive property matching
 * and hands it to makeThemesFromDesigns, while oldGgetUpdatedThemeList reads Theme objects
 * directly from a different endpoint. CacheThemeImages walks a freshly fetched list and asks
 * StorageModel to load each preview image, and a static flag makes a call that finds a run in
 * progress return at once. A stream that can't be opened or a parse failure is logged and yields
 * an empty list rather than an exception.
 */
package com.cymefen.app.model;

import com.cymefen.app.Config;
import com.cymefen.app.model.api.Design;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.CollectionsTypeFactory;
import com.cymefen.lib.utility.Strings;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

public class ThemeModel 
{
	/**
	 * Holds one theme or design record; the type is stored as an enum name string, so
	 * getDesignType and getDesignTypeName throw IllegalArgumentException for a name the DesignType
	 * enum does not declare.
	 */
	public static class Theme
	{
		private static final String themeBaseUrl = Config.getBRIWebServer() + "/SportsEventsPlus/themes/";
		private static final String designBaseUrl = Config.getBRIWebServer() + "/SportsEventsPlus/prodesigns/";
		
		/**
		 * ID is final and initialised to 0, so getID returns 0 for every instance.
		 */
		private final long ID = 0;
		public long getID() { return ID; }

		/**
		 * When set, isAvailableOn opens this record to the standard product types just as it does
		 * for a THEME design type.
		 */
		private boolean _treatAsTheme = false;
		public boolean getTreatAsTheme() { return _treatAsTheme; }
		public void setTreatAsTheme(boolean value) { _treatAsTheme = value; }
		
		private String designType = "UNKNOWN";
		public GroupDesignsModel.DesignType getDesignType() { return GroupDesignsModel.DesignType.valueOf(designType); }
		public void setDesignType(GroupDesignsModel.DesignType designType) { this.designType = designType.name(); }
		
		/**
		 * Only the four plaque types get readable labels; any other type falls back to its enum
		 * name, e.g. PRO gives "PRO".
		 */
		public String getDesignTypeName() {
			GroupDesignsModel.DesignType dtype = GroupDesignsModel.DesignType.valueOf(designType);
			String result = dtype.name();
			switch (dtype) {
			case PLQIND: result = "Individual Plaques"; break;
			case PLQGROUP: result = "Group Plaques"; break;
			case PLQCOMP: result = "Memory Mate Plaques"; break;
			case PLQMC: result = "Magazine Cover Plaques"; break;
			default:
				break;
			
			}
			return result;
		}
		
		private List<String> Colors = new LinkedList<>();
		public List<String> getColors() { return Colors; }
		public void setColors(List<String> colors) { Colors = colors; }
		
		private List<String> ItemCodes = new LinkedList<>();
		public List<String> getItemCodes() { return ItemCodes; }
		public void setItemCodes(List<String> codes) { ItemCodes = codes; }
		
		private String Name = "";
		public String getName() { return Name; }
		public void setName(String name) { Name = Strings.NotNull(name); }
		
		private String Sport = "";
		public String getSport() { return Sport; }
		public void setSport(String sport) { Sport = sport; }
		
		private String DesignNumber = "";
		public String getDesignNumber() { return DesignNumber; }
		public void setDesignNumber(String number) { DesignNumber = number; }
		
		private String AvailableOn = "";
		public String getAvailableOn() { return AvailableOn; }
		public void setAvailableOn(String value) { AvailableOn = value; }
		
		/**
		 * Each stage runs only while the previous ones left the result false: a case-insensitive
		 * substring match of the type name in AvailableOn, then a blank design number, which opens
		 * every type. Example: AvailableOn "PLQIND" with PLQIND succeeds at the first stage.
		 */
		public boolean isAvailableOn(GroupDesignsModel.DesignType dtype)
		{
			boolean available = AvailableOn.toUpperCase().contains(dtype.toString().toUpperCase());
			if(!available && DesignNumber.length() == 0) available = true;
			// ALL at this stage only admits THEME; any other type stays false and reaches the next
			// stage.
			if(!available && AvailableOn.contains("ALL")) {
				available = dtype == GroupDesignsModel.DesignType.THEME;
			}
			// Themes and designs available on ALL or PRO apply to the standard product types
			if(!available) {
				// The pipe is escaped because split takes a regex. Example: "ALL|PLQIND" with PRO
				// fails the earlier stages, splits to ALL and PLQIND, and PRO is in the standard
				// list, so it returns true.
				List<String> parts = Arrays.asList(AvailableOn.split("\\|"));
				if(getDesignType() == GroupDesignsModel.DesignType.THEME || getTreatAsTheme() || parts.contains("ALL") || parts.contains("PRO")) {
					available = Arrays.asList(new GroupDesignsModel.DesignType[] {
							GroupDesignsModel.DesignType.PRO, GroupDesignsModel.DesignType.GROUP, GroupDesignsModel.DesignType.COMPOSITE,
							GroupDesignsModel.DesignType.BUTTON, GroupDesignsModel.DesignType.STADIUM, GroupDesignsModel.DesignType.BUTTON,
							GroupDesignsModel.DesignType.PENNANT, GroupDesignsModel.DesignType.MAGAZINE,
							GroupDesignsModel.DesignType.THEME
						}).contains(dtype);
				}
			}
			return available;
		}
		
		private List<String> Customers = new LinkedList<>();
		public List<String> getCustomers() { return Customers; }
		public void setCustomers(List<String> value) { Customers = value; }
		/**
		 * The current list is cleared in place, so a list handed to setCustomers is emptied too;
		 * empty strings are dropped.
		 */
		public void setCustomerNumbers(String[] values)
		{
			Customers.clear();
			for(String value : values) {
				if(!value.isEmpty())
					Customers.add(value);
			}
		}
		
		public String getPreviewUrl() { return getPreviewUrl("");  }
		/**
		 * Uses the themes folder with the lowercased name unless the design number is present,
		 * isn't wrapped in underscores and doesn't start with AD_, in which case the designs
		 * folder with the uppercased number is used. Example: type GROUP and number d12 give
		 * designBaseUrl + "byType/GROUP/D12.jpg"; THEME or a type ending in UNKNOWN adds no byType
		 * folder.
		 */
		public String getPreviewUrl(String designType) 
		{ 
			if(designType.equals("THEME") || designType.endsWith("UNKNOWN")) designType = "";
			String folder = designType.isEmpty() ? "" : String.format("byType/%s/", designType);
			String previewUrl = themeBaseUrl + folder + getName().toLowerCase() + ".jpg"; 
			if(getDesignNumber().length() > 0 && !getDesignNumber().matches("_.*_") && !getDesignNumber().startsWith("AD_"))
				previewUrl = designBaseUrl + folder + getDesignNumber().toUpperCase() + ".jpg";
			return previewUrl;
		}
		
		public String getCollectionPreviewUrl() { return getCollectionPreviewUrl("");  }
		/**
		 * Same scheme as getPreviewUrl with a collections/ folder, but only THEME drops the type
		 * folder, and numbers starting with AD_ still use the designs folder.
		 */
		public String getCollectionPreviewUrl(String designType) 
		{ 
			if(designType.equals("THEME")) designType = "";
			String folder = designType.isEmpty() ? "" : String.format("byType/%s/", designType);
			String collectionUrl = themeBaseUrl + folder + "collections/" + getName().toLowerCase() + ".jpg"; 
			if(getDesignNumber().length() > 0 && !getDesignNumber().matches("^_.*_$"))
				collectionUrl = designBaseUrl + folder + "collections/" + getDesignNumber().toUpperCase() + ".jpg";
			return collectionUrl;
		}
		
		public boolean isEmpty() { return Name.trim().isEmpty() && DesignNumber.trim().isEmpty(); }
		
		private boolean tradersProOnly = false;		
		public boolean getTradersProOnly() { return tradersProOnly; }
		public void setTradersProOnly(boolean value) { tradersProOnly = value; }
	
		private boolean AllowsCustomColors = false;
		public boolean getAllowsCustomColors() { return AllowsCustomColors; }
		public void setAllowsCustomColors(boolean value) { AllowsCustomColors = value; }
		
		private Map<String, String> _colormap = null;
		/**
		 * Built once from Colors and cached, so later changes to Colors aren't seen. Each entry is
		 * keyed by its second colon-separated field, or by itself if it has no colon; e.g.
		 * "D12:Red" maps Red to "D12:Red", and a repeated key keeps the last entry.
		 */
		public Map<String, String> getColorMap() {
			if(_colormap == null) {
				_colormap = new HashMap<>();
				for(String colorAndDesign : getColors()) { 
					String color = colorAndDesign;
					String[] bits = colorAndDesign.split(":");
					if(bits.length > 1) {
						color = bits[1]; 
					}
					_colormap.put(color, colorAndDesign);
				}
			}
			return _colormap;
		}
		
		/**
		 * Reverse lookup: returns the key whose full entry equals the argument, or the argument
		 * unchanged if none does.
		 */
		public String getColorDisplayName(String color) { 
			for(String key : getColorMap().keySet()) {
				if(getColorMap().get(key).equals(color)) {
					color = key;
					break;
				}
			}
			return color;
		}
	}
	
	/**
	 * Keeps the second colon-separated field, e.g. "D12:Red" gives "Red"; a value without a colon
	 * is returned as is.
	 */
	public static String formatColorForDisplay(String colorName){
		String color = colorName;
		String[] bits = color.split(":");
		if(bits.length > 1)
			color = bits[1];
		return color;
	} // formatColorForDisplay
	
	

	
	/**
	 * Reads Theme records straight from themes.php, adding internal=true when BackendAPI reports a
	 * BRI user.
	 */
	public static List<Theme> oldGgetUpdatedThemeList() 
	{
		List<Theme> themes = new ArrayList<>();
		String theUrl = BackendAPI.getBaseApiUrl(Config.Personas.BRI) + "/themes.php?v=1.2";
		if(BackendAPI.isBriUser())
			theUrl += "&internal=true";
		BufferedInputStream inputStream = Helper.openUrlStream(theUrl);
		if (null != inputStream) 
		{
			try 
			{
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				themes = mapper.readValue(inputStream, CollectionsTypeFactory.listOf(Theme.class));
				inputStream.close();
			} catch (Exception e) {
				AppLogger.exception(e);
			}
		}
		return themes;
	} // oldGgetUpdatedThemeList
	
	/**
	 * SIsTheme picks THEME, applyTo ENVELOPE picks ENVELOPE (the envelope selector lists only those),
	 * otherwise PRO. Only the first sport is kept, and a "CUSTOM" colour
	 * entry turns on custom colours.
	 */
	private static List<Theme> makeThemesFromDesigns(List<Design> designs) {
		List<Theme> themes = new ArrayList<>();
		for(Design des : designs) {
			Theme t = new Theme();
			t.setDesignType(des.getSIsTheme() ?  GroupDesignsModel.DesignType.THEME : "ENVELOPE".equals(des.getApplyTo()) ? GroupDesignsModel.DesignType.ENVELOPE : GroupDesignsModel.DesignType.PRO);
			t.setAvailableOn(des.getApplyTo());
			t.setTreatAsTheme(des.getTreatAsTheme());
			t.setSport(des.getSports().isEmpty() ? "" : des.getSports().get(0));
			// CUSTOM stays in the colour list as well, so it also appears in getColorMap.
			t.setAllowsCustomColors(des.getColors().  stream().anyMatch(x -> x.equals("CUSTOM")));
			t.setColors(des.getColors());
			t.setDesignNumber(des.getDesignCode());
			t.setName(des.getDesignName());
			t.setTradersProOnly(false);
			// Customer entries are turned into strings with toString, whatever type the Design
			// holds them as.
			t.setCustomers(des.getCustomers().stream().map(x -> x.toString()).collect(Collectors.toList()));
			themes.add(t);
		}
		return themes;
	}
	
	/**
	 * Reads Design records from the sports designs endpoint; a conversion failure also lands in
	 * the catch and leaves the empty list.
	 */
	public static List<Theme> getUpdatedThemeList() 
	{
		List<Theme> themes = new ArrayList<>();
		List<Design> designs = new ArrayList<>();
		String theUrl = BackendAPI.getSportsApiDesignsUrl(Config.Personas.BRI);
		BufferedInputStream inputStream = Helper.openUrlStream(theUrl);
		if (null != inputStream) 
		{
			try 
			{
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				designs = mapper.readValue(inputStream, CollectionsTypeFactory.listOf(Design.class));
				inputStream.close();
				themes = makeThemesFromDesigns(designs);
			} catch (Exception e) {
				AppLogger.exception(e);
			}
		}
		return themes;
	} // getUpdatedThemeList
	
	
	/**
	 * Reset in finally, so a run that throws doesn't block later calls.
	 */
	private static Boolean _cachingThemes = false;
	/**
	 * Fetches a fresh theme list and requests each preview at 108 by 151 through StorageModel; a
	 * null image is only logged and any exception is swallowed.
	 */
	public static void CacheThemeImages() 
	{
		if(_cachingThemes)
			return;
		_cachingThemes = true;
		try {
			int THEME_IMAGE_WIDTH = 108;
			int THEME_IMAGE_HEIGHT = 151;
			StorageModel model = new StorageModel();
			List<Theme> themes = getUpdatedThemeList();
			for(Theme theme : themes) {
				String theUrl = theme.getPreviewUrl();
				Image img = model.getImage(theme.getPreviewUrl(), false, 
						THEME_IMAGE_WIDTH, THEME_IMAGE_HEIGHT, true, false);
				
				if(img == null) {
					AppLogger.error("Unable to cache theme image " + theUrl);
				}
			}
		} catch(Exception ignored) {
		}
		finally {
			_cachingThemes = false;
		}
	} // CacheThemeImages
	
	/**
	 * A new ThemeStorage is made on each call; no state is kept here.
	 */
	public static void updateThemeDisplayData() {
		ThemeStorage storage = new ThemeStorage();
		storage.updateThemeDisplayData();
	}
	
} // class ThemeModel
