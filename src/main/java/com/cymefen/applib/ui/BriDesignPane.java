/*
 * Scrollable pane holding a wrapping FlowPane of design-preview boxes for one design type, along
 * with the selected design's name, number and color. The constructor stores its arguments and
 * builds the FlowPane with a "Loading..." placeholder. Callers then replace the contents through
 * clear and addAll, and can reorder theme boxes with sortDesigns. A placeholder image is fetched
 * by the first pane and shared by every later instance.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.Config;
import com.cymefen.app.dialogs.ThemeSelectionBox;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.lib.internet.Helper;

import java.util.Collections;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

public class BriDesignPane extends ScrollPane {
    private String _name = "";
    private FlowPane contents = null;
    private boolean _initialized = false;
    private boolean _internetAvailable = false;
    /**
     * Static, so the first pane constructed fetches the image and later panes reuse it.
     */
    private static Image notAvailableImage = null;
    private ToggleGroup _themeToggleGroup = null;
    private String _designType = "";
    private String _selectedDesignName = "";
    private String _selectedDesignNumber = "";
    private String _selectedDesignColor = "";
    public String getDesignType() {
        return _designType;
    }
    public void setDesignType(String _designType) {
        this._designType = _designType;
    }
    public String getSelectedDesignName() {
        return _selectedDesignName;
    }
    public void setSelectedDesignName(String _selectedDesignName) {
        this._selectedDesignName = _selectedDesignName;
    }
    public String getSelectedDesignNumber() {
        return _selectedDesignNumber;
    }
    public void setSelectedDesignNumber(String _selectedDesignNumber) {
        this._selectedDesignNumber = _selectedDesignNumber;
    }
    public String getSelectedDesignColor() {
        return _selectedDesignColor;
    }
    public void setSelectedDesignColor(String _selectedDesignColor) {
        this._selectedDesignColor = _selectedDesignColor;
    }
    public FlowPane getFlowPane() { return contents; }
    public String getName() { return _name; }
    private void initialize()
    {
        // The guard keeps repeated calls from rebuilding contents and dropping children already
        // added.
        if(!_initialized)
        {
            _initialized = true;
            // Horizontal scrolling is off; fitLayout sets the width instead, so the FlowPane wraps
            // rather than scrolls sideways.
            setHbarPolicy(ScrollBarPolicy.NEVER);
            contents = new FlowPane();
            contents.setStyle("-fx-min-width: 100%;");
            // The placeholder stays until clear is called; addAll appends after it.
            contents.getChildren().add(new Label("Loading..."));
            setContent(contents);
            _internetAvailable = Helper.isBriWebsiteAvailable();
            if(null == notAvailableImage)
            {
                StorageModel storage = new StorageModel();
                notAvailableImage = storage.getImage(Config.getBRIWebServer()+"/SportsEventsPlus/themes/preview_not_available.jpg");
            }
        }
    }

    public void sortDesigns(String bywhat)
    {
        // Input is normalized, so " Sport " selects sport ordering; any value other than design or
        // sport leaves the order unchanged.
        bywhat = bywhat.toLowerCase().trim();
        if(bywhat.equalsIgnoreCase("design") || bywhat.equalsIgnoreCase("sport"))
        {
            boolean designfirst = bywhat.equalsIgnoreCase("design");// only sort if requested within 2 predetermined options

            // Sorting a copy and then calling setAll replaces the children in one step, rather
            // than moving nodes around inside the live children list.
            ObservableList<Node> workingCollection = FXCollections.observableArrayList(contents.getChildren());
            Collections.sort(workingCollection, (a,b) ->
            {
                if(a instanceof ThemeSelectionBox && b instanceof ThemeSelectionBox)
                {
                    ThemeSelectionBox tba = (ThemeSelectionBox) a;
                    ThemeSelectionBox tbb = (ThemeSelectionBox) b;
                    String sortKeyA = "";
                    String sortKeyB = "";
                    // Keys join the two fields with "|" in the requested order; e.g. a design
                    // named Blaze for Soccer sorts as "Blaze|Soccer" by design or "Soccer|Blaze"
                    // by sport. The comparison is case-sensitive.
                    if(designfirst)
                    {
                        sortKeyA = String.format("%s|%s", tba.getTheme().getName(), tba.getTheme().getSport());
                        sortKeyB = String.format("%s|%s", tbb.getTheme().getName(), tbb.getTheme().getSport());
                    }
                    else
                    {
                        sortKeyA = String.format("%s|%s", tba.getTheme().getSport(), tba.getTheme().getName());
                        sortKeyB = String.format("%s|%s", tbb.getTheme().getSport(), tbb.getTheme().getName());
                    }
                    return sortKeyA.compareTo(sortKeyB);
                }
                // Any pair that is not two theme boxes falls back to a case-insensitive comparison
                // of the nodes' toString values.
                return a.toString().compareToIgnoreCase(b.toString());
            });
            contents.getChildren().setAll(workingCollection);
        }
    }

    public BriDesignPane(String paneName, String paneTitle, String designType, String selectedDesignName, String selectedDesignNumber, String selectedDesignColor, ToggleGroup masterToggleGroup)
    {
        super();
        _name = paneName;
        _themeToggleGroup = masterToggleGroup;
        _designType = designType;
        _selectedDesignColor = selectedDesignColor;
        _selectedDesignName = selectedDesignName;
        _selectedDesignNumber = selectedDesignNumber;
        // Fields are assigned before initialize runs. initialize builds contents, which every
        // other method here dereferences.
        initialize();
    }

    public void fitLayout(double width)
    {
        // Setting preferred width and wrap length to the same value makes the FlowPane wrap its
        // boxes at the given width.
        contents.setPrefWidth(width);
        contents.setPrefWrapLength(width);
    }
    public void clear()
    {
        // Child images are cleared while the nodes are still attached, before the list is emptied.
        ImageUI.clearAllChildImages(contents);
        contents.getChildren().clear();
    }
    public void addAll(List<VBox> nodes)
    {
        contents.getChildren().addAll(nodes);
    }
}
