/*
 * Shows a modal JavaFX window in which the user picks a design theme, and a color for themes that
 * offer several, for one design type. create() keeps one dialog per design type and applies the
 * caller's current selection through the setters, which also record the defaults that wasChanged
 * compares against. The constructor loads the FXML with this object as controller and then calls
 * initializeAll to wire the sport and sort selectors. showAndWait and sport changes start a
 * background thread that runs loadDesigns: it filters and sorts the theme list and builds a box
 * per theme, then hands them to one Platform.runLater that refills the built-in pane and adds
 * per-customer tabs. Radio buttons share themeToggleGroup, and their listeners write
 * SelectedDesign, SelectedDesignNumber and SelectedColor. The sport filter and sort order are
 * static, so they carry over between dialogs.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.Config;
import com.cymefen.app.controllers.MasterFormController;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.ui.BriDesignPane;
import com.cymefen.applib.ui.ColorComboBox;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.ResizeHelper;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.WindowPositioner;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class ThemeSelectorDialog extends Stage {

	/**
	 * Static, so the sport filter chosen in one dialog applies to every instance; empty or "All
	 * Sports" disables the sport filter in loadDesigns.
	 */
	static private String _selectedSport = "";
	/**
	 * Only the first six characters matter: they are trimmed to "design" or "sport", e.g. "Sport
	 * First, then..." gives "Sport ", which trims to "Sport".
	 */
	static private String _selectedSortOrder = "Sport First, then Design Name";

	@FXML
	private VBox selectorDialog;

	@FXML
	private ChoiceBox<String> SportSelector;

	@FXML
	private ChoiceBox<String> SortOrderSelector;

	@FXML
	private TabPane themeTabs;

	@FXML
	private Tab briDesignsTab;
	
	private BriDesignPane briPane;

	private boolean _defaultSet = false;

	public String getSelectedDesign() {
		return SelectedDesign;
	}

	/**
	 * A null name becomes "". The current toggle is cleared, then the radio whose theme name
	 * matches is selected and its number and box are remembered. Because defaultDesign takes the
	 * same value, wasChanged stays false until the user picks something else.
	 */
	public void setSelectedDesign(String selDesign) {
		if (null == selDesign) selDesign = "";
		SelectedDesign = selDesign;
		themeToggleGroup.selectToggle(null);
		for (Toggle toggler : themeToggleGroup.getToggles()) {
			// The cast holds because each radio made by makeThemeSelectorBox carries its
			// ThemeSelectionBox as user data.
			ThemeSelectionBox box = (ThemeSelectionBox)toggler.getUserData();
			ThemeModel.Theme theme = box.getTheme();
			if (null != theme) {
				if (theme.getName().equals(selDesign)) {
					themeToggleGroup.selectToggle(toggler);
					SelectedDesignNumber = theme.getDesignNumber();
					_lastSelectedBox = box;
					break;
				}
			}
		}
		defaultDesign = selDesign;
	}

	public String getSelectedColor() {
		return SelectedColor;
	}

	/**
	 * Stores the color with null turned into "", and records it as the default. The combo of the
	 * last matched box is also preset, but only when setSelectedDesign or a load has already found
	 * that box.
	 */
	public void setSelectedColor(String selectedColor) {
		SelectedColor = null == selectedColor ? "" : selectedColor;
		if (null != themeToggleGroup.getSelectedToggle()) {
			
		}
		if (_lastSelectedBox != null) {
			_lastSelectedBox.setColorBoxDefault(selectedColor);
		}
		defaultColor = SelectedColor;
	}

	public String getSelectedDesignNumber() {
		return SelectedDesignNumber;
	}

	/**
	 * A null number becomes "". The same value is recorded as the default, so setting the number
	 * alone does not count as a change.
	 */
	public void setSelectedDesignNumber(String value) {
		SelectedDesignNumber = null == value ? "" : value;
		defaultDesignNumber = SelectedDesignNumber;
	}

	public void setDesignType(String designType) {
		this.designType = designType;
	}

	private String _itemCode = "";

	public void setItemCode(String itemcode) {
		_itemCode = itemcode;
	}

	private final boolean _wasChanged = false;
	private String defaultDesign = "";
	private String defaultDesignNumber = "";
	private String defaultColor = "";
	private String SelectedDesign = "";
	private String SelectedDesignNumber = "";
	private String SelectedColor = "";
	private String designType = "";

	private ThemeSelectionBox _lastSelectedBox = null;

	
	/**
	 * True when any of design name, number or color differs from the value last given to its
	 * setter. For example, default "Alpha" with "Beta" now selected gives true. The listeners
	 * write only the Selected fields, never the defaults.
	 */
	public boolean wasChanged() {
		boolean waschanged = false;
		waschanged = !SelectedDesign.equals(defaultDesign) || !SelectedDesignNumber.equals(defaultDesignNumber)
				|| !SelectedColor.equals(defaultColor);
		return waschanged;
	}

	private ThemeModel.Theme selectedTheme;

	protected ToggleGroup themeToggleGroup = new ToggleGroup();

	private double xOffset;

	private double yOffset;

	/**
	 * get the selected theme or null if none are selected
	 */
	public ThemeModel.Theme getSelectedTheme() {
		return selectedTheme;
	}

	@FXML
	void closeSelector(ActionEvent event) {
		if (null != selectedTheme) {
			if (selectedTheme.getColors().size() > 1) {
				if (SelectedColor.isEmpty()) {
					Alerts.Error("You must choose a color for this design.");
					return;
				}
			}
		}
		close();
	}

	private boolean _loading = false;
	private static boolean _skipCheck = false;

	/**
	 * Runs on the background thread from updateDesignListInBackground; _loading makes a nested
	 * call return at once. Nodes are built off the FX thread but are attached to the scene only
	 * inside the runLater block below.
	 */
	private void loadDesigns() {
		if (_loading) return;
		_loading = true;
		// Reset so that each load may preselect the radio for SelectedDesign again, once.
		_defaultSet = false;
		if (null == briPane) {
			 briPane = new BriDesignPane("BRI", "AVAILABLE DESIGNS", designType, SelectedDesign, SelectedDesignNumber, SelectedColor, themeToggleGroup);
			 Platform.runLater(() -> {
				 briDesignsTab.setContent(briPane);
			 });
		}
		ThemeStorage tes = new ThemeStorage();
		// Radios built in this load join a fresh group, so toggles from the previous load no
		// longer compete with them.
		resetThemeToggle();
		
		boolean internetAvailable = Helper.isBriWebsiteAvailable();
		StorageModel model = new StorageModel();
		// The placeholder preview is fetched once and then shared statically by all instances.
		if (null == notAvailableImage) {
			notAvailableImage = model.getImage(Config.getBRIWebServer() + "/SportsEventsPlus/themes/preview_not_available.jpg");
		}
		ThemeStorage storage = new ThemeStorage();
		_themes = storage.getThemeList(designType, "");
		// Example: theme "Alpha" with sport "Golf" gets the key "Alpha|Golf" when the design comes
		// first and "Golf|Alpha" when the sport comes first. Keys are compared ignoring case. Any
		// other prefix falls back to comparing toString values.
		_themes.sort((a,b) -> {
			// Keeps substring(0,6) from throwing on a short value.
			if (_selectedSortOrder.length() < 6) _selectedSortOrder = "Sport first, then Design Name";
			String sortby = _selectedSortOrder.substring(0,6).trim();
			if (!sortby.equalsIgnoreCase("design") && !sortby.equalsIgnoreCase("sport")) return a.toString().compareToIgnoreCase(b.toString());
			
			boolean designfirst = sortby.equalsIgnoreCase("design");
			String sortKeyA = "";
			String sortKeyB = "";
			if (designfirst) {
				sortKeyA = String.format("%s|%s", a.getName(), a.getSport());
				sortKeyB = String.format("%s|%s", b.getName(), b.getSport());
			} else {
				sortKeyA = String.format("%s|%s", a.getSport(), a.getName());
				sortKeyB = String.format("%s|%s", b.getSport(), b.getName());
			}
			return sortKeyA.compareToIgnoreCase(sortKeyB);
		});
		// Themes with no customer list go to the built-in pane; customer-specific boxes are
		// grouped by customer number, one tab per key.
		List<VBox> briBoxes = new LinkedList<VBox>();
		Map<String, List<VBox>> customerSpecificBoxes = new HashMap<String, List<VBox>>();	
		
		try {
		
			BackendAPI api = BackendAPI.getInstance();
			boolean loggedIn = api.isAuthenticated();
			boolean isBriUser = BackendAPI.isBriUser();

		    int customCounter = 1;
			// When not logged in, the customer branch below creates no boxes, so customer-only
			// themes are hidden.
			String currentCustomer = loggedIn ? api.getAccountInfo().getCustomerNumber() : "";

			for (ThemeModel.Theme theme : _themes) {
				
				// ENVELOPE themes are kept only when the dialog's design type is "ENVELOPE", and
				// in that case only ENVELOPE themes are kept.
				if (theme.getDesignType() == GroupDesignsModel.DesignType.ENVELOPE && !designType.equals("ENVELOPE") 
						|| (theme.getDesignType() != GroupDesignsModel.DesignType.ENVELOPE && designType.equals("ENVELOPE")) ) continue; 
					
				// Choosing "All-Purpose" also admits themes whose sport is "Generic",
				// "All-Purpose" or empty. Any other choice needs a case-insensitive sport match.
				if (_selectedSport.length() > 0 && !_selectedSport.equals("All Sports")) {
					String sport = theme.getSport();
					if (_selectedSport.equalsIgnoreCase("All-Purpose")) {
						if (!sport.equals("Generic") && !sport.equals("All-Purpose") && !sport.equals("") && !sport.equals(_selectedSport)) continue;
					} else if (!sport.equalsIgnoreCase(_selectedSport)) continue;
				}
				
				// For SMPO*, PLQ* and FUNPACK design types, the theme's availableOn must contain
				// the type. For every other type, themes whose availableOn starts with SMPO are
				// dropped.
				boolean availableOnDesignType = true;
				if (designType.startsWith("SMPO")) { 
					availableOnDesignType = theme.getAvailableOn().contains(designType);
				} else if (designType.startsWith("PLQ")) {
					availableOnDesignType = theme.getAvailableOn().contains(designType);
				} else if (designType.equals("FUNPACK")) {
					availableOnDesignType = theme.getAvailableOn().contains(designType);
				} else {
					availableOnDesignType = !theme.getAvailableOn().startsWith("SMPO");
				}

				if (!availableOnDesignType) continue; 

				if (_itemCode.equals("PPTC") && theme.getTradersProOnly()) continue;
				if (_itemCode.startsWith("PLQ") && !theme.getAvailableOn().contains(designType)) continue;

				// if no theme is previously selected and the default theme number has something, select it
				if (null == selectedTheme && defaultDesignNumber.length() > 0) {
					if (theme.getDesignNumber().equals(defaultDesignNumber)) {
						selectedTheme = theme;
						
					}
				}

				VBox box = null;
				// A customer theme gets one box per listed customer when isBriUser is true, and
				// otherwise only for the logged-in customer's number. The same theme can therefore
				// appear on several tabs.
				if (theme.getCustomers().size() > 0) {
					for (String cust : theme.getCustomers()) {
		
						if (loggedIn) {
							if (isBriUser || cust.equals(currentCustomer)) {
								if (!customerSpecificBoxes.containsKey(cust)) {
									customerSpecificBoxes.put(cust, new LinkedList<VBox>());
								}
								box = makeThemeSelectorBox(internetAvailable, model, theme, customCounter);
								customerSpecificBoxes.get(cust).add(box);
							}
						}
					}
				} else {
					briBoxes.add(makeThemeSelectorBox(internetAvailable, model, theme, customCounter));
				}
				// Counts only themes that passed every filter, so the padded position in each
				// box's sort key follows the sorted order.
				customCounter++;
			}


		// All scene changes happen in one runLater, after both lists are complete: the old content
		// and customer tabs are cleared first, then the new boxes are added.
		Platform.runLater(() -> {
			cleanAll(true);

			try {

				briPane.addAll(briBoxes);
				
				// Only add customer tabs when there are customer specific designs
				if (customerSpecificBoxes.size() > 0) {
					List<Tab> tabs = new LinkedList<Tab>();
					for (String customerNumber : customerSpecificBoxes.keySet()) {
						List<VBox> customerboxes = customerSpecificBoxes.get(customerNumber);
						if (customerboxes.size() < 1) continue;
						// The uppercased customer name titles both the tab and the pane. The pane
						// name "customer_<number>" is what cleanAll uses to remove the tab on the
						// next load.
						String customername = BackendAPI.getInstance().getCustomerName(customerNumber).toUpperCase();
						BriDesignPane bpane = new BriDesignPane("customer_" + customerNumber, customername, "PRO", "", "", "", themeToggleGroup);
						bpane.getFlowPane().getChildren().clear();
						bpane.getFlowPane().getChildren().addAll(customerboxes);
						Tab customTab = new Tab(customername);
						customTab.setContent(bpane);
						tabs.add(customTab);
					}
					if (tabs.size() > 0) {
						themeTabs.getTabs().addAll(tabs);
					}
				}
				// Lays out the new content at the tab pane's current width; later resizes go
				// through the layout-bounds listener.
				fitLayout(themeTabs.getWidth());
			} catch (Exception e) {
				e.getMessage();
				AppLogger.exception(e);
			}
		});
		} catch (Exception e) {
			e.getMessage();
			AppLogger.exception(e);
		}
		// Cleared once the boxes are built, while the posted runLater work may still be pending on
		// the FX thread.
		_loading = false;
		_skipCheck = true;
	}
	
	private final boolean _firstPass = true;
	private static final Map<String, ThemeSelectionBox> _boxCache = new HashMap<String, ThemeSelectionBox>();
	
	/**
	 * Builds a box with a name label, a preview image, a radio in the shared toggle group and, for
	 * multi-color themes, a color combo. The listeners wired here are what update the dialog's
	 * selection fields.
	 */
	private ThemeSelectionBox makeThemeSelectorBox(boolean internetAvailable, StorageModel model, ThemeModel.Theme theme, int position) {
		String forDesignType = designType;
		
		// When selecting for the THEME type, themes not meant for THEME or ALL
		// use the PRO type preview image
		if (designType.equals("THEME")) {
			if (!theme.getAvailableOn().equals("THEME") && !theme.getAvailableOn().equals("ALL")) {
				forDesignType = "PRO"; 
			}
		}

		// The key is "<designNumber>_<type>", e.g. "D12_PRO"; a later box with the same key
		// replaces the earlier one in the static cache.
		String boxkey = String.format("%s_%s", theme.getDesignNumber(), forDesignType);

		ThemeSelectionBox box = new ThemeSelectionBox();
		box.setDialog(this);
		box.setAlignment(Pos.TOP_CENTER);
		box.setPadding(new Insets(2, 5, 30, 20));
		// Example: sport "Golf" at position 7 gives "Golf_007", so a text sort keeps the sequence.
		String sortKey = String.format("%s_%03d", theme.getSport(), position);
		box.setUserData(sortKey);
		box.setThemeData(theme);
		Label name = new Label(theme.getName());
		name.getStyleClass().add("greytext");
		ImageView graphic = new ImageView();
		// The preview is requested at 240 by 240 and shown 120 wide with its aspect ratio kept. If
		// neither the preview nor the placeholder is available, the view stays empty.
		Image img = model.getImage(theme.getPreviewUrl(forDesignType), internetAvailable, true, 240, 240);
		if (null == img) {
			img = notAvailableImage;
		}
		if (null != img) {
			graphic.setImage(img);
			graphic.setPreserveRatio(true);
			graphic.setFitWidth(120);
		}
		RadioButton radio = new RadioButton("Set as default");
		radio.setToggleGroup(themeToggleGroup);
		radio.setUserData(box);
		// Only the first box whose name equals SelectedDesign is preselected in each load;
		// _defaultSet prevents a second selection when the theme appears on several tabs.
		if (!_defaultSet && theme.getName().equals(SelectedDesign)) {
			radio.setSelected(true);
			themeToggleGroup.selectToggle(radio); 
			_defaultSet = true;
			selectedTheme = theme;
			SelectedDesignNumber = theme.getDesignNumber();
		}

		// show larger image

		graphic.setUserData(theme.getCollectionPreviewUrl(designType));

		// The collection preview URL stored on the view is opened in an ImagePopup over the window
		// of the clicked node.
		graphic.setOnMouseClicked(event -> {
			if ((event.getTarget() instanceof ImageView) && null != ((ImageView) event.getTarget()).getUserData()) {
				String url = (String) ((ImageView) event.getTarget()).getUserData();
				ImagePopup iviewer = new ImagePopup(url, notAvailableImage);
				iviewer.show(((Node) event.getTarget()).getScene().getWindow());
			}
		});
		box.setGraphic(graphic);
		box.setRadioButton(radio);
		box.getChildren().addAll(name, graphic, radio);

		// "Choose Color" is the entry meaning no color; it maps to an empty SelectedColor, which
		// closeSelector rejects.
		if (theme.getColors().size() > 1) {
			// we want to create choose color box for this themebox
			ColorComboBox colors = new ColorComboBox();
			colors.setUserData(theme);
			colors.getItems().add("Choose Color");

			// Design numbers starting with SD_ or HT_, or equal to _BRL_ ignoring case, get a
			// fixed map from names to Color values for the combo; other themes set no map.
			if (theme.getDesignNumber().startsWith("SD_")) {
				Map<String, Color> colormap = new HashMap<String, Color>();
				colormap.put("red", Color.rgb(208, 73, 70));
				colormap.put("green", Color.rgb(76, 136, 96));
				colormap.put("orange", Color.rgb(222, 101, 46));
				colormap.put("yellow", Color.rgb(233, 164, 69));
				colormap.put("blue", Color.rgb(71, 150, 163));
				colormap.put("light blue", Color.rgb(115, 176, 168));
				colors.setColorMap(colormap);
			} else if (theme.getDesignNumber().startsWith("HT_")) {
				Map<String, Color> colormap = new HashMap<String, Color>();
				colormap.put("worn khaki", Color.rgb(214, 224, 172));
				colormap.put("antique", Color.rgb(250, 240, 168));
				colormap.put("neutral", Color.rgb(255, 246, 215));
				colormap.put("mod orange", Color.rgb(229, 119, 92));
				colormap.put("retro blue", Color.rgb(158, 204, 194));
				colors.setColorMap(colormap);
			} else if (theme.getDesignNumber().equalsIgnoreCase("_BRL_")) {
				Map<String, Color> colormap = new HashMap<String, Color>();
				colormap.put("garnet", Color.rgb(82, 0, 46));
				colormap.put("amber", Color.rgb(249, 101, 38));
				colormap.put("sapphire", Color.rgb(11, 9, 214));
				colormap.put("black diamond", Color.rgb(77, 77, 77));
				colormap.put("emerald", Color.rgb(14, 148, 27));
				colormap.put("ruby", Color.rgb(252, 34, 3));
				colormap.put("amethyst", Color.rgb(64, 0, 128));
				colormap.put("topaz", Color.rgb(255, 175, 0));
				colors.setColorMap(colormap);
			}

			
			
			
			box.setColorBox(colors);
			// The chooser opens ColorPickerDialog, preloaded with the sample image only if that
			// file exists on disk. It returns the picked color, or the incoming color if the
			// dialog is cancelled or fails.
			if (theme.getAllowsCustomColors()) {
				colors.getItems().add("Pick a Color...");
				colors.getItems().add("Custom Color");
				colors.onChooseColor((newcolor) -> {
					try {
						ColorPickerDialog dlg = new ColorPickerDialog();
						if (_sampleImagePath.length() > 0) {
							File test = new File(_sampleImagePath);
							if (test.exists()) {
								dlg.setImage(_sampleImagePath);
							}
						}
						dlg.setColor(newcolor);
						dlg.showAndWait();
						if (dlg.isCancelled()) {
							return newcolor;
						}
						return dlg.getColor();
					} catch (Exception e) {
						AppLogger.exception(e);
						Alerts.Error("A problem occurred selecting the color.  Please restart and retry");
						return newcolor;
					}
				});
			}
			colors.getItems().addAll(theme.getColorMap().keySet());
			// Only the box of the currently selected design restores the previous color. It also
			// becomes _lastSelectedBox so that later setSelectedColor calls can update it.
			if (!SelectedColor.isEmpty() && theme.getName().equals(SelectedDesign)) {
				box.setColorBoxDefault(SelectedColor);
				_lastSelectedBox = box;
			} else {
				colors.setValue("Choose Color");
			}

			// Combos on boxes that are not the selected design number are ignored, so browsing
			// colors elsewhere leaves the selection alone. "Choose Color" gives "", a name from
			// the theme's map gives its mapped value, and anything else gives the combo's hex
			// color.
			colors.valueProperty().addListener((observable, oldvalue, newvalue) -> {
				ThemeModel.Theme atheme = (ThemeModel.Theme)colors.getUserData();
				if (!atheme.getDesignNumber().equals(SelectedDesignNumber)) return; 
				if (newvalue.equals("Choose Color")) {
					box.getDialog().SelectedColor = "";
				} else if (atheme.getColorMap().containsKey(newvalue)) {
					box.getDialog().SelectedColor = atheme.getColorMap().get(newvalue);
				} else {
					box.getDialog().SelectedColor = colors.getHexColor();
				}

			});

			// The combo is visible only on the selected design's box; the radio listener below
			// keeps this in step with selection.
			colors.setVisible(theme.getName().equals(SelectedDesign));

			// On selection, this box's theme becomes the dialog's selection and SelectedColor is
			// recomputed from the combo's current value. On deselection the combo is only hidden.
			radio.selectedProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue) {
					ThemeSelectionBox dbox = (ThemeSelectionBox) radio.getUserData();
					dbox.getDialog().selectedTheme = dbox.getTheme();
					dbox.getDialog().SelectedDesign = selectedTheme.getName();
					dbox.getDialog().SelectedDesignNumber = selectedTheme.getDesignNumber();
					_lastSelectedBox = dbox;
				}
				colors.setVisible(newValue);

				if (newValue) {
					
					if (colors.getValue().equals("Choose Color")) {
						box.getDialog().SelectedColor = "";
					} else if (box.getDialog().selectedTheme != null && box.getDialog().selectedTheme.getColorMap().containsKey(colors.getValue())) {
						box.getDialog().SelectedColor = theme.getColorMap().get(colors.getValue());
					} else if (colors.getValue().toUpperCase().startsWith("CUSTOM")) {
						box.getDialog().SelectedColor = colors.getHexColor();
					}
				}

			});
			box.getChildren().add(colors);

		} else {
			// A theme with at most one color has no choice to make, so selecting it clears
			// SelectedColor.
			radio.selectedProperty().addListener((observable, oldValue, newValue) -> {
				if (!newValue)
					return;
				selectedTheme = box.getTheme();
				box.getDialog().SelectedColor = "";
				box.getDialog().selectedTheme = selectedTheme;
				box.getDialog().SelectedDesign = selectedTheme.getName();
				box.getDialog().SelectedDesignNumber = selectedTheme.getDesignNumber();

			});
		}
		_boxCache.put(boxkey, box);
		return box;
	}

	/**
	 * The field points to the new group at once, so radios built next join it. The old group is
	 * emptied later on the FX thread because its radios may still be on screen.
	 */
	private void resetThemeToggle() {
		ToggleGroup oldGroup = themeToggleGroup;
		themeToggleGroup = null;
		themeToggleGroup = new ToggleGroup();
		Platform.runLater(() -> oldGroup.getToggles().clear());
	}

	/**
	 * Clears the images and contents of every BriDesignPane tab. With true, the customer_ tabs are
	 * also removed, while the built-in tab stays to be refilled.
	 */
	private void cleanAll(boolean disposeCustomerPanes) {
		List<Tab> toremove = new LinkedList<Tab>();
		for (Tab pane: themeTabs.getTabs()) {
			if (pane.getContent() instanceof BriDesignPane) {
				BriDesignPane bpane = (BriDesignPane)pane.getContent();		
				ImageUI.clearAllChildImages(bpane);
				bpane.clear();
				if (disposeCustomerPanes) {
					if (bpane.getName().startsWith("customer_")) {
						toremove.add(pane);
					}
				}
			}
		}
		
		for (Tab t : toremove) {
			themeTabs.getTabs().remove(t);
		}
	}
	
	public void fitLayout(double width) {
		for (Tab pane: themeTabs.getTabs()) {
			if (pane.getContent() instanceof BriDesignPane) {
				((BriDesignPane)pane.getContent()).fitLayout(width);
			}
		}
	}

	static private List<ThemeModel.Theme> _themes;
	static private Image notAvailableImage = null;
	/**
	 * Holds one dialog per design type until clearCache empties the map.
	 */
	static private final Map<String, ThemeSelectorDialog> _dialogCache = new HashMap<String, ThemeSelectorDialog>();

	static public void clearCache() {
		_dialogCache.clear();
	}

	/**
	 * Allows only one instance per design type to exist
	 */

	public static ThemeSelectorDialog create(String designType, String selectedTheme) {
		return ThemeSelectorDialog.create(designType, selectedTheme, null, null);
	}
	
	/**
	 * Reuses the cached dialog for the type. Only non-null arguments are applied, so the
	 * two-argument form leaves the number and color unchanged. Each applied setter also resets its
	 * default, so wasChanged starts out false.
	 */
	public static ThemeSelectorDialog create(String designType, String selectedThemeName, String selectedThemeNumber, String selectedThemeColor) {
		ThemeSelectorDialog dlg = null;
		if (_dialogCache.containsKey(designType)) {
			dlg = _dialogCache.get(designType);
		} else {
			dlg = new ThemeSelectorDialog();
			dlg.setDesignType(designType);
			_dialogCache.put(designType, dlg);
		}

		if (null!= selectedThemeName) dlg.setSelectedDesign(selectedThemeName);
		if (null != selectedThemeNumber) dlg.setSelectedDesignNumber(selectedThemeNumber); 
		if (null != selectedThemeColor) dlg.setSelectedColor(selectedThemeColor);
		return dlg;

	}

	/**
	 * The FXML loader injects the annotated fields into this object before initializeAll uses
	 * them. On failure an error alert is shown and the exception logged, and the dialog is left
	 * without a scene.
	 */
	protected ThemeSelectorDialog() {

		try {
			FXMLLoader loader = new FXMLLoader(MasterFormController.class.getResource("/fxml/themeSelector.fxml"));
			loader.setController(this);
			initModality(Modality.APPLICATION_MODAL);
			initOwner(WindowPositioner.getPrimaryStage());
			initStyle(StageStyle.UNDECORATED);
			setTitle("Please Select a Default Theme");

			// 760 by 600 matches both the minimum size and the default size passed to restoreStage
			// under the key "ThemeSelector".
			Scene theScene = new Scene(loader.<Parent>load(), 760, 600);
			theScene.setFill(Color.TRANSPARENT);
			theScene.getStylesheets().add("/fxml/events.css");
			setScene(theScene);

			this.setMinHeight(600);
			this.setMinWidth(760);
			this.setResizable(true);
			ResizeHelper.addResizeListener(this);
			WindowPositioner.restoreStage("ThemeSelector", this, 760, 600);

			initializeAll();
		} catch (Exception e) {
			Alerts.Error("Unable to show Design Theme Selector");
			AppLogger.exception(e);
		}
		
	}
	
	@Override
	public void showAndWait() {

		SortOrderSelector.getSelectionModel().select(_selectedSortOrder);
		SportSelector.getSelectionModel().select(_selectedSport);
		
		updateDesignListInBackground();
		
		super.showAndWait();
	}
	
	/**
	 * The flag is static, so only one refresh runs across all dialogs; a request made while one is
	 * running is dropped. The selectors are disabled during the load and re-enabled in finally,
	 * even after an error.
	 */
	private void updateDesignListInBackground( ) {
		
		if (_updatingDesigns) return;
		_updatingDesigns = true;
		
		Thread thread = new Thread( () -> {

			try {
				_updatingDesigns = true;
				
				Platform.runLater(() -> {
					SportSelector.setDisable(true);
					if (null!=SortOrderSelector) SortOrderSelector.setDisable(true);
				});
				
				loadDesigns();
			} catch (Exception e) {
				AppLogger.exception(e);
			} finally {
				_updatingDesigns = false;
				Platform.runLater(() -> {
					SportSelector.setDisable(false);
					if (null!=SortOrderSelector) SortOrderSelector.setDisable(false);
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Reorders the boxes already in each pane without reloading. bywhat is the lowercased first
	 * word of the sort label, such as "sport" or "design".
	 */
	private void sortDesignList( String bywhat) {
		SortOrderSelector.setDisable(true);
		SportSelector.setDisable(true);
		for (Tab t : themeTabs.getTabs()) {
	
			if (t.getContent() instanceof BriDesignPane) {
				BriDesignPane bpane = (BriDesignPane)t.getContent();
				bpane.sortDesigns( bywhat);
			}
		}
		SportSelector.setDisable(false);
		SortOrderSelector.setDisable(false);
	}
	
	private boolean _initialized = false;
	
	/**
	 * Runs once per instance. The selectors are restored from the static values before the
	 * listeners are added, so that restoring does not trigger a reload. A sport change reloads the
	 * designs, while a sort change only reorders them.
	 */
	private void initializeAll() {
		
		if (_initialized) return;
		_initialized = true;
		
		if (_selectedSortOrder.length() > 0) {
			SortOrderSelector.getSelectionModel().select(SortOrderSelector.getItems().indexOf(_selectedSortOrder));
			SortOrderSelector.getSelectionModel().select(_selectedSortOrder); 
			SortOrderSelector.setValue(_selectedSortOrder);

		}
		
		if (_selectedSport.length() > 0) {
			SportSelector.getSelectionModel().select(SportSelector.getItems().indexOf(_selectedSport));	
			SportSelector.getSelectionModel().select(_selectedSport);
			SportSelector.setValue(_selectedSport);
		}
		themeTabs.layoutBoundsProperty().addListener( (observable, oldValue, newValue) -> {
			fitLayout(newValue.getWidth());
		});
		
		SportSelector.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			_selectedSport = newValue;
			updateDesignListInBackground();
		});
		
		if (null != SortOrderSelector) {
			SortOrderSelector.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
				_selectedSortOrder = newValue;
				// The new value must be non-null and at least six characters long, or substring
				// throws.
				sortDesignList(newValue.substring(0,6).trim().toLowerCase());
			});
		}
		updateDesignListInBackground();

	}

	private static boolean _updatingDesigns = false;

	private String _sampleImagePath = "";

	/**
	 * The color picker shows this image only when the path names an existing file.
	 */
	public void setSampleImagePath(String thepath) {
		_sampleImagePath = thepath;

	}

	/**
	 * Does nothing for this dialog.
	 */
	public void setOpenTo(String panel, String subpanel) {
		return;
		
	}

}
