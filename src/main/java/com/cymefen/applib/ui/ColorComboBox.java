/*
 * Combo box of color names in which each entry shows a swatch looked up in a name-to-color map,
 * with the selection mirrored in a Color field. Choosing an entry that starts with "Pick a color"
 * or "Custom " opens a chooser: a registered callback if there is one, otherwise a modal dialog.
 * The result is stored and shown under "Custom Color". The value listener added in init sends
 * every selection through handleColorSelection, which resolves names, custom entries and "#RRGGBB"
 * strings to a Color. setColorChoice loads a stored value without opening the chooser by raising
 * the _loading flag that handleColorSelection checks.
 */
package com.cymefen.applib.ui;

import com.cymefen.lib.utility.AppLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

public class ColorComboBox extends ComboBox<String> {

    public interface IColorChooserCallback
    {
        Color call(Color initialColor);
    }
    /**
     * Starts as the shared static standard map; setColorMap copies the given entries into a fresh
     * map, so later changes to the caller's map are not seen here.
     */
    private Map<String, Color> _colorMap = _standardColors;
    public void setColorMap(Map<String, Color> newmap)
    {
        _colorMap = new HashMap<String, Color>();
        _colorMap.putAll(newmap);
    }

    //the currently selected color, or null if no selection
    private Color _color = null;
    public Color getColor() { return _color; }
    public void setColor(Color color) { _color = color; }


    public String getHexColor()
    {
        // Requires a color to be set. Channels are scaled to 0-255 and truncated, e.g. red 1.0,
        // green 0.5, blue 0.0 gives 255, 127, 0, which is "#FF7F00".
        return String.format("#%02X%02X%02X", (int)(_color.getRed() * 255), (int)(_color.getGreen() * 255), (int)(_color.getBlue() * 255));
    }
    /**
     * The returned factory builds cells that read the box's current color for Custom entries and
     * _colorMap for named entries.
     */
    private Callback<ListView<String>, ListCell<String>> getColorCallback(ColorComboBox thebox)
    {
        return new Callback<ListView<String>, ListCell<String>>() {
            @Override
            public ListCell<String> call(ListView<String> p) {
                final ListCell<String> cell = new ListCell<String> () {

                    private final Rectangle rectangle;
                    {
                        rectangle = new Rectangle(14, 14);
                        rectangle.setStrokeWidth(1);
                        rectangle.setStroke(Color.BLACK);
                    }

                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        boolean wasSet = false;
                        if ((!empty)&&(item != null)) {
                            // A Custom entry displays the live color as hex. If no color is set,
                            // wasSet stays false and the entry is drawn like a named one.
                            if(item.toUpperCase().startsWith("CUSTOM "))
                            {
                                Color custom = thebox.getColor();
                                if(custom != null)
                                {
                                    String display = String.format("Custom #%02X%02X%02X", (int)(custom.getRed() * 255), (int)(custom.getGreen() * 255), (int)(custom.getBlue() * 255));

                                    rectangle.setFill(custom);
                                    setGraphic(rectangle);
                                    setText(display);
                                    wasSet = true;
                                }
                            }
                        } else {
                            // Empty or null items show neither text nor swatch.
                            setText(null);
            				setGraphic(null);
                            wasSet = true;
                        }
                        if(!wasSet)
                        {
                            //hard-coded colors have their colors set based on text (must match!)
                            setText(item);
                            // Lookup is by lower-case name. "yellow" borrows the "gold" swatch
                            // when the map has no yellow entry, as is the case with the standard
                            // map.
                            String colorkey = item.toLowerCase();
                            if(colorkey.equals("yellow") && !_colorMap.containsKey(colorkey))
                            {
                                colorkey = "gold";
                            }
                            if(_colorMap.containsKey(colorkey))
                            {
                                rectangle.setFill(_colorMap.get(colorkey));
                                setGraphic(rectangle);
                            }
                            else {
                                // Names missing from the map are shown as text only.
                                setGraphic(null);
                            }
                        }
                    }
                };
                return cell;
            }
        };
    }
       

    public static Map<String, Color> getStandardColors() {
		return _standardColors;
	}


	//default list of named colors
	private static Map<String, Color> _standardColors = null;
    static {
    	// Keys are lower case because the cells and updateColorSelection look names up after
    	// lower-casing them.
    	_standardColors = new HashMap<String, Color>();
    	_standardColors.put("black", Color.rgb(0, 0, 0));
    	_standardColors.put("white", Color.rgb(255, 255, 255));
        _standardColors.put("blue", Color.rgb(11, 9, 214));
        _standardColors.put("red", Color.rgb(252, 34, 3));
        _standardColors.put("green", Color.rgb(14, 148, 27));
        _standardColors.put("purple", Color.rgb(64, 0, 128));
        _standardColors.put("orange", Color.rgb(249, 101, 38));
        _standardColors.put("maroon", Color.rgb(82, 0, 46));
        _standardColors.put("gold", Color.rgb(255, 175, 0));
        _standardColors.put("glimmer pink", Color.rgb(238, 159, 165));
        _standardColors.put("glimmer purple", Color.rgb(213, 166, 216));
        _standardColors.put("glimmer teal", Color.rgb(173, 219, 213));
        _standardColors.put("glimmer gray", Color.rgb(198, 202, 205));
    }


    /**
     * modal dialog for launching a color picker, independent of GUI control
     * @param color color to pre-select if possible
     * @param title title for dialog
     * @param label label for dialog
     * @return the chosen color, or the given color if the dialog was cancelled
     */
    private static Color askColorChoiceDialog(Color color, String title, String label)
    {
        Dialog<Color> dialog = new Dialog<Color>();
        dialog.setResizable(false);
        dialog.setTitle(title);
        dialog.setHeaderText(null);
        dialog.getDialogPane().getButtonTypes().setAll(ButtonType.APPLY, ButtonType.CANCEL);
        GridPane grid = new GridPane();
        grid.setHgap(15);
        grid.setVgap(15);
        grid.setPadding(new Insets(15, 100, 15, 15));
        final ColorPicker picker = new ColorPicker(color);
        // The standard colors are offered in the picker's custom-color palette.
        picker.getCustomColors().addAll(_standardColors.values());
        
        grid.add(new Label(label), 0, 0);
        grid.add(picker, 1, 0);
        dialog.getDialogPane().setContent(grid);

        // APPLY yields the picker value and any other button yields null. showAndWait returns null
        // as an empty Optional, so a cancelled dialog returns the original color.
        dialog.setResultConverter(dialogButton -> {
            if (dialogButton == ButtonType.APPLY) {
                return picker.getValue();
            }
            return null;
        });
        // Focus is requested on a later pulse, once the dialog is showing.
        Platform.runLater(() -> picker.requestFocus());

        Optional<Color> result = dialog.showAndWait();

        if(result.isPresent()) {
        	Color newcolor = result.get();
            return newcolor;
        }
        return color;
    }

    private void updateColorSelection(String newvalue)
    {
    	// Null or unrecognized values leave the color TRANSPARENT.
    	Color newcolor = Color.TRANSPARENT;
    	if(newvalue == null)
    	{
    		setColor(newcolor);
    		return;
    	}
		String chosen = newvalue.toLowerCase();
		if(_colorMap.containsKey(chosen))
		{
			newcolor = _colorMap.get(chosen);
		}
		else if(chosen.startsWith("custom "))
		{
			// Custom entries keep the color already chosen, or TRANSPARENT if none is set.
			if(getColor() != null)
			{
				newcolor = getColor();
			}
		}
		else if(newvalue.matches("^#[0-9a-fA-F]{6}$"))
		{
			// A hex string must be exactly "#" plus six hex digits, e.g. "#FF8000"; the match uses
			// the original, not the lower-cased, value.
			newcolor = Color.web(newvalue);
		}
    	setColor(newcolor);
    }
    
    private boolean _loading = false;
    private boolean _choosingColor = false;
    private void handleColorSelection(String newvalue)
    {	//needed to prevent possible second wave during modal display
    	// setValue further down fires the value listener again, and this flag turns that nested
    	// call into a no-op.
    	if(_choosingColor) return;
    	_choosingColor = true;
    	try
    	{
	        if(newvalue != null && (newvalue.toLowerCase().startsWith("pick a color") || newvalue.toLowerCase().startsWith("custom ")))
	        {
	        	// While setColorChoice is loading, Pick and Custom entries do nothing here;
	        	// setColorChoice resolves the color itself.
	        	if(!_loading)
	        	{
					Color newcolor = Color.TRANSPARENT;
					// The chooser opens on the current color, or on TRANSPARENT if none is set.
					if(getColor() != null)
					{
						newcolor = getColor();
					}
	        	
					if(!_loading) newcolor = chooseColor(newcolor);
					setColor(newcolor);
					// After choosing, the selection becomes the "Custom Color" entry, which the
					// cells render with the chosen hex.
					setValue("Custom Color");
					setItems(getItems());			
				}
	        }
	        else {
	        	updateColorSelection(newvalue);
	        }
    	}
    	catch(Exception ex) { AppLogger.exception(ex); }
    	finally
    	{
    		// Reset in finally so that a failed chooser or a logged exception does not cause later
    		// selections to be ignored.
    		_choosingColor = false;
    	}
    	_choosingColor = false;
    }

    private String _label = "";

    @FXML
    public void initialize() { init(); }

    private void init()
    {
        // Cells for the drop-down list come from the color factory, so each name shows its swatch.
        setCellFactory(getColorCallback(this));

        //button cell is rendered like the list cells
        setButtonCell(getCellFactory().call(null));

        // Every value change, whether made by the user or by setValue, goes through
        // handleColorSelection.
        valueProperty().addListener((sender, oldvalue, newvalue) -> { handleColorSelection(newvalue); });
    }

    private Color chooseColor(Color newcolor) 
    {
    	// A registered callback replaces the built-in dialog entirely.
    	if(_callback != null)
    	{
    		return _callback.call(newcolor);
    	}
        return askColorChoiceDialog(newcolor, "Pick a color", _label);
    }

    private IColorChooserCallback _callback = null;

    public void onChooseColor(IColorChooserCallback action)
    {
        _callback = action;
    }

    public void setLabel(String label) { _label = label; }

    public String getLabel() { return _label; }

    public void setColorChoice(String value, boolean useFirstAsDefault)
    {
    	_loading = true;
    	try
    	{
    		// Values of the form "key:value" keep only the part after the first colon, e.g.
    		// "trim:#00FF00" becomes "#00FF00"; a value ending in ":" is used whole.
    		if(value.contains(":") && !value.endsWith(":"))
    		{
    			value = value.split(":", 2)[1];
    		}
    		if(!value.isEmpty())
	    	{
        		// A hex value selects the "Custom Color" entry with the parsed color; any other
        		// value must name an item to show a swatch.
        		if(value.matches("^#[0-9a-fA-F]{6}$"))
        		{
        			setColor(Color.web(value));
        			setValue("Custom Color");
        		}
        		else {        			
        			setValue(value);
        		}
        	}
	    	else if(useFirstAsDefault)
	    	{
	    		// With an empty value, the first item is selected and its text is used to resolve
	    		// the color.
	    		this.getSelectionModel().select(0);
	    		value = getValue();
	    	}
	    	// Resolving again here sets the color on every path, because the value listener skips
	    	// custom entries while loading.
	    	updateColorSelection(value);
    	}
    	catch(Exception ex) { AppLogger.exception(ex); }
    	_loading = false;
    }


    public ColorComboBox()
    {
    	init();
    }
    
}
