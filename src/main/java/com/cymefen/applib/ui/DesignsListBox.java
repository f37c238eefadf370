/*
 * Shows one label for each design type and lets the user change any of them through a theme
 * selector dialog. Design data comes only from the getter callback, and changes go out only
 * through the update callback; apart from the remembered theme and the sample image path, the box
 * keeps no design state. Each FXML edit handler runs editDesignChoice for its type and then
 * redraws every label, using getAllDesigns and setLabel. The constructor installs placeholder
 * callbacks and loads designList.fxml. It then tags each label with its design type as user data,
 * which setLabel reads.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.dialogs.ThemeSelectorDialog;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.lib.ui.FormLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * Lists the designs chosen for each design type and lets the user edit them.
 */
public class DesignsListBox extends VBox {
    /**
     * Called for every lookup in getAllDesigns and editDesignChoice, so it must not be null; the
     * constructor installs a default.
     */
    private IDesignCallback _getDesign = null;
    /**
     * Called only when the dialog reports a change.
     */
    private IDesignUpdateCallback _updateDesign = null;

    public void setDesignCallback(IDesignCallback callback) {
        _getDesign = callback;
    }

    public void setDesignUpdateCallback(IDesignUpdateCallback callback) {
        _updateDesign = callback;
    }

    /**
     * Asks the getter again for every type and redraws all labels; call this after swapping the
     * getter callback.
     */
    public void refresh() {
        updateDesignNameLabels();
    }

    @FXML
    private Label labelDesignTheme;

    @FXML
    private void editDesignTheme() {
        // Every handler redraws all labels, because changing the theme can change the text of
        // several of them.
        editDesignChoice(GroupDesignsModel.DesignType.THEME);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelTraderDesign;

    @FXML
    private void editTraderDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.PRO);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelGroupGraphicDesign;

    @FXML
    private void editGroupGraphicDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.GROUP);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelCompositeDesign;

    @FXML
    private void editCompositeDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.COMPOSITE);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelMagazineDesign;

    @FXML
    private void editMagazineDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.MAGAZINE);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelStadiumTicketDesign;

    @FXML
    private void editStadiumTicketDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.STADIUM);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelButtonDesign;

    @FXML
    private void editButtonDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.BUTTON);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelPennantDesign;

    @FXML
    private void editPennantDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.PENNANT);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelFunpackDesign;

    @FXML
    private void editFunpackDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.FUNPACK);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelSmpobDesign;

    @FXML
    private void editOrnamentBallDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.SMPOB);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelSmpofDesign;

    @FXML
    private void editOrnamentFieldDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.SMPOF);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelPlqIndDesign;

    @FXML
    private void editPlaqueIndividualDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.PLQIND);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelPlqGroupDesign;

    @FXML
    private void editPlaqueGroupDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.PLQGROUP);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelPlqCompDesign;

    @FXML
    private void editPlaqueCompositeDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.PLQCOMP);
        updateDesignNameLabels();
    }

    @FXML
    private Label labelPlqMagDesign;

    @FXML
    private void editPlaqueMagazineDesign() {
        editDesignChoice(GroupDesignsModel.DesignType.PLQMC);
        updateDesignNameLabels();
    }

    /**
     * Collects the design for every type except UNKNOWN and leaves out types where the getter
     * returns null. A THEME design returned for another type is copied with its type changed to
     * that type when ThemeStorage reports the design number available on it. If it is not
     * available, the design stays THEME-typed. Example: the getter returns theme "T1" for BUTTON,
     * and T1 is available on BUTTON, so BUTTON gets a copy typed BUTTON.
     */
    private Map<GroupDesignsModel.DesignType, GroupDesignsModel> getAllDesigns() {
        Map<GroupDesignsModel.DesignType, GroupDesignsModel> results = new HashMap<>();
        for (GroupDesignsModel.DesignType dtype : GroupDesignsModel.DesignType.values()) {
            if (dtype == GroupDesignsModel.DesignType.UNKNOWN) continue;
            GroupDesignsModel design = _getDesign.call(dtype);
            if (null != design) {
                if (design.getDesignType() == GroupDesignsModel.DesignType.THEME && dtype != GroupDesignsModel.DesignType.THEME) {
                    if (ThemeStorage.isDesignAvailableOn(design.getDesignNumber(), dtype)) {
                        GroupDesignsModel newd = new GroupDesignsModel();
                        newd.setDesign(design.getDesign());
                        newd.setDesignNumber(design.getDesignNumber());
                        newd.setGroupRef(design.getGroupRef());
                        newd.setOrderRef(design.getOrderRef());
                        newd.setColor(design.getColor());
                        newd.setLevel(design.getLevel());
                        newd.setDesignType(dtype);
                        design = newd;
                    }
                }
                results.put(dtype, design);
            }
        }
        return results;
    }

    /**
     * Set by setLabel and never reset to null, so once a theme is seen, labels with no design
     * default to "(use theme)".
     */
    private GroupDesignsModel _themeDesign;

    private void updateDesignNameLabels() {
        GroupDesignsStorage storage = new GroupDesignsStorage();
        Map<GroupDesignsModel.DesignType, GroupDesignsModel> designs = getAllDesigns();
        // The theme label is drawn first so the theme is remembered before the other labels choose
        // their default text.
        setLabel(labelDesignTheme, designs.get(GroupDesignsModel.DesignType.THEME));
        setLabel(labelTraderDesign, designs.get(GroupDesignsModel.DesignType.PRO));
        setLabel(labelGroupGraphicDesign, designs.get(GroupDesignsModel.DesignType.GROUP));
        setLabel(labelCompositeDesign, designs.get(GroupDesignsModel.DesignType.COMPOSITE));
        setLabel(labelMagazineDesign, designs.get(GroupDesignsModel.DesignType.MAGAZINE));
        setLabel(labelStadiumTicketDesign, designs.get(GroupDesignsModel.DesignType.STADIUM));
        setLabel(labelButtonDesign, designs.get(GroupDesignsModel.DesignType.BUTTON));
        setLabel(labelPennantDesign, designs.get(GroupDesignsModel.DesignType.PENNANT));
        setLabel(labelSmpobDesign, designs.get(GroupDesignsModel.DesignType.SMPOB));
        setLabel(labelSmpofDesign, designs.get(GroupDesignsModel.DesignType.SMPOF));
        setLabel(labelPlqIndDesign, designs.get(GroupDesignsModel.DesignType.PLQIND));
        setLabel(labelPlqGroupDesign, designs.get(GroupDesignsModel.DesignType.PLQGROUP));
        setLabel(labelPlqCompDesign, designs.get(GroupDesignsModel.DesignType.PLQCOMP));
        setLabel(labelPlqMagDesign, designs.get(GroupDesignsModel.DesignType.PLQMC));
        setLabel(labelFunpackDesign, designs.get(GroupDesignsModel.DesignType.FUNPACK));
    }

    private void setLabel(Label lbl, GroupDesignsModel design) {

        // A design still typed THEME with a non-empty number is remembered and always drawn on the
        // theme label, whatever label was passed in.
        if (null != design && design.getDesignType() == GroupDesignsModel.DesignType.THEME && design.getDesignNumber().length() > 0) {
            _themeDesign = design;
            lbl = labelDesignTheme;
        }

        if (lbl == null)
            return;
        // With a design present, this default is replaced below.
        String text = null == _themeDesign ? "(none selected)" : "(use theme)";

        // Clears any swatch from an earlier draw, since only custom colours add one back.
        lbl.setGraphic(null);
        if (lbl == labelDesignTheme && null == design) {
            text = "(use pro designs)";
        }

        // With no design, the label reads "not set" unless a remembered theme covers this label's
        // type, read from its user data, or nothing is remembered and it is the theme label. Then
        // the default above stays in place.
        if (null == design) {
            if (_themeDesign == null) {
                if (lbl != labelDesignTheme)
                    text = "not set";
            } else {
                // The user data set in the constructor tells which type this label stands for.
                if (!_themeDesign.isAvailableOn((GroupDesignsModel.DesignType) lbl.getUserData()))
                    text = "not set";
            }
        } else {
            // Shows the design name, or the design number when the name is blank.
            text = design.getDesign();
            if (null == text || text.trim().isEmpty()) {
                text = design.getDesignNumber();
            }
            // Needs a non-null colour. A value starting with "#" is parsed by Color.web and shown
            // as a 12×12 swatch to the right of the text, and " Custom" is added to the text. Any
            // other value is added as text, e.g. "Navy : " plus the formatted colour.
            if (!design.getColor().isEmpty()) {
                if (design.getColor().startsWith("#")) {
                    Color custom = Color.web(design.getColor());
                    if (null != custom) {
                        Rectangle rectangle = new Rectangle(12, 12);
                        rectangle.setStrokeWidth(1);
                        rectangle.setStroke(Color.BLACK);
                        rectangle.setFill(custom);

                        lbl.setContentDisplay(ContentDisplay.RIGHT);
                        lbl.setGraphic(rectangle);
                        lbl.setGraphicTextGap(10);
                        text += " Custom";
                    }
                } else {
                    text += " : " + ThemeModel.formatColorForDisplay(design.getColor());
                }
            }
        }
        lbl.setText(text);
    }

    @FXML
    private HBox GroupGraphicsDesignDisplay;

    @FXML
    private HBox CompositesDesignDisplay;

    @FXML
    private Hyperlink GroupGraphicDesignLink;

    @FXML
    private Hyperlink CompositeDesignLink;

    private void editDesignChoice(GroupDesignsModel.DesignType designType) {
        GroupDesignsStorage storage = new GroupDesignsStorage();

        GroupDesignsModel theme = _getDesign.call(GroupDesignsModel.DesignType.THEME);

        GroupDesignsModel design = _getDesign.call(designType);

        // Pro designs are in use when there is no theme or its number is empty. They are also in
        // use when any type the theme covers holds a non-theme design with another number, e.g.
        // theme "T1" covers BUTTON and BUTTON holds PRO design "P7".
        boolean usesProDesigns = null == theme || theme.getDesignNumber().length() <= 0;

        if (null != theme) {
            Map<GroupDesignsModel.DesignType, GroupDesignsModel> designs = getAllDesigns();
            for (GroupDesignsModel.DesignType dtype : designs.keySet()) {
                if (theme.isAvailableOn(dtype)) {
                    GroupDesignsModel des = designs.get(dtype);
                    if (des != null && des.getDesignType() != GroupDesignsModel.DesignType.THEME && !theme.getDesignNumber().equals(des.getDesignNumber())) {
                        usesProDesigns = true;
                        break;
                    }
                }
            }
        }

        // Falls back to the theme, then to a blank design of the requested type with refs 0, so
        // the dialog always has starting values.
        if (null == design)
            design = theme;

        if (null == design) {
            design = new GroupDesignsModel();
            design.setOrderRef(0);
            design.setGroupRef(0);
            design.setDesignType(designType);
        }

        ThemeSelectorDialog dlg = ThemeSelectorDialog.create(designType.name(), design.getDesign(), design.getDesignNumber(), design.getColor());

        // A sample image is given only when the path is set and the file exists.
        if (_groupImagePath.length() > 0) {
            File test = new File(_groupImagePath);
            if (test.exists()) {
                dlg.setSampleImagePath(_groupImagePath);
            }
        }

        dlg.showAndWait();
        // Nothing is sent when the dialog reports no change; the caller still redraws the labels.
        if (!dlg.wasChanged())
            return;

        ThemeModel.Theme selected = dlg.getSelectedTheme();

        String designName = dlg.getSelectedDesign();
        String designNumber = dlg.getSelectedDesignNumber();
        String designColor = dlg.getSelectedColor();

        // Passes the theme and design that seeded the dialog along with the user's new choice.
        _updateDesign.call(designType, theme, design, selected, designNumber, designName, designColor, usesProDesigns);
    }

    /**
     * Empty means no sample image is offered.
     */
    private String _groupImagePath = "";

    public void setGroupImagePath(String thepath) {
        _groupImagePath = thepath;
    }

    public DesignsListBox() throws Exception {
        super();

        // if you want to supply default values you can do it here
        _getDesign = design -> {
            GroupDesignsModel dummy = new GroupDesignsModel();
            dummy.setDesignNumber("");
            dummy.setDesign("(not set)");
            return dummy;
        };

        _updateDesign = (designType, theme, design, selected, designNumber, designName, designColor, usesProDesigns) -> {
            // do nothing by default
        };

        // Loading must come first, because it injects the labels that are tagged below.
        FormLoader.load("designList.fxml", this);

        // setLabel reads these tags to check whether a remembered theme covers a label that has no
        // design.
        labelDesignTheme.setUserData(GroupDesignsModel.DesignType.THEME);
        labelTraderDesign.setUserData(GroupDesignsModel.DesignType.PRO);
        labelGroupGraphicDesign.setUserData(GroupDesignsModel.DesignType.GROUP);
        labelCompositeDesign.setUserData(GroupDesignsModel.DesignType.COMPOSITE);
        labelMagazineDesign.setUserData(GroupDesignsModel.DesignType.MAGAZINE);
        labelStadiumTicketDesign.setUserData(GroupDesignsModel.DesignType.STADIUM);
        labelButtonDesign.setUserData(GroupDesignsModel.DesignType.BUTTON);
        labelPennantDesign.setUserData(GroupDesignsModel.DesignType.PENNANT);
        labelSmpobDesign.setUserData(GroupDesignsModel.DesignType.SMPOB);
        labelSmpofDesign.setUserData(GroupDesignsModel.DesignType.SMPOF);
        labelPlqIndDesign.setUserData(GroupDesignsModel.DesignType.PLQIND);
        labelPlqGroupDesign.setUserData(GroupDesignsModel.DesignType.PLQGROUP);
        labelPlqCompDesign.setUserData(GroupDesignsModel.DesignType.PLQCOMP);
        labelPlqMagDesign.setUserData(GroupDesignsModel.DesignType.PLQMC);
        labelFunpackDesign.setUserData(GroupDesignsModel.DesignType.FUNPACK);
    }

    public interface IDesignUpdateCallback {
        void call(GroupDesignsModel.DesignType designType, GroupDesignsModel theme, GroupDesignsModel design, ThemeModel.Theme selected, String designNumber, String designName, String designColor, boolean usesProDesigns);
    }

    public interface IDesignCallback {
        GroupDesignsModel call(GroupDesignsModel.DesignType designType);
    }

}
