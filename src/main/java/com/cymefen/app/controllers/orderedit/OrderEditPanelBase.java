/*
 * An abstract VBox base for the order editing panels. It holds the current order number, which way
 * to move next, a changed flag, a shared thumbnail list and a Validation object. Subclasses
 * implement load(), typically by calling load(fxmlname), which loads their FXML with the panel as
 * controller and maps Enter to Tab. A panel signals completion through finish, which runs the
 * callbacks registered with onFinished in the order they were added; listeners can then read
 * getNextAction to decide where to go.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.ImportFieldMapping;
import com.cymefen.app.model.storage.ImportStorage;
import com.cymefen.app.model.storage.JobTypeStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.applib.ui.Utility;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.IValidatable;
import com.cymefen.lib.utility.Validation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public abstract class OrderEditPanelBase extends VBox implements IValidatable {

    protected long _ordernumber = 0;
    /**
     * Becomes NEXT through resetChangeFlag and PREVIOUS through goPrevious.
     */
    protected NextAction _whatNext = NextAction.NOTHING;
    protected boolean _changed = false;
    /**
     * Null until setOrderImageThumbnails is called, and findThumbnail needs it set.
     */
    protected ObservableList<OrderImageThumbnail> _orderImageThumbnails = null;

    public void setOrderImageThumbnails(ObservableList<OrderImageThumbnail> thelist) {
        this._orderImageThumbnails = thelist;
    }
    /**
     * Scans the shared list and returns the first thumbnail whose image record has the given id,
     * or null.
     */
    protected OrderImageThumbnail findThumbnail(long imageId)
    {
        return this._orderImageThumbnails.stream().filter(th -> th.getImageRecord().getId() == imageId)
            .findFirst().orElse(null);
    }
    /**
     * Each key is a standard field name mapped to a label and its default text. When the order has
     * an import field mapping, each label shows the mapped field name if it is non-empty, else its
     * default: "FirstName" mapped to "Given" shows "Given", and mapped to "" shows the default.
     * With no mapping at all, the labels are left untouched.
     */
    protected void _setFieldLabels(Map<String,Pair<Label,String>> labelMap)
    {
        new OrderStorage();
        ImportStorage imports = new ImportStorage();
        new JobTypeStorage();
        imports.getConfigurationForOrder(this._ordernumber);
        Map<String,String> fieldNameMap = new HashMap<>();

        List<ImportFieldMapping> mapper = imports.getFieldMapForOrder(_ordernumber);
        if(!mapper.isEmpty()) {
            for (ImportFieldMapping field : mapper) {
                // If two mappings share a standard name, the later one overwrites the earlier.
                fieldNameMap.put(field.getTargetField().getStandardName(), field.getTargetField().getFieldname());
            }

            for(String fieldname : labelMap.keySet())
            {
                Pair<Label,String> labelWithDefault = labelMap.get(fieldname);
                String newValue = labelWithDefault.getValue();
                if(fieldNameMap.containsKey(fieldname)) {
                    String testValue = fieldNameMap.get(fieldname);
                    if(testValue.length() > 0)
                        newValue = testValue;
                }
                labelWithDefault.getKey().setText(newValue);
            }
        }
    }

    /**
     * Depth-first search that stops at the first match. A node that is a Parent is only searched
     * through and is never itself compared.
     */
    protected ImageUI.ImageBox findImageBox(List<Node> nodes,long imageId)
    {
        ImageUI.ImageBox result = null;
        for(Node n : nodes) {
            if(n instanceof Parent) {
                result = findImageBox(((Parent) n).getChildrenUnmodifiable(),imageId);
            } else if(n instanceof ImageUI.ImageBox) {
                ImageUI.ImageBox box = (ImageUI.ImageBox)n;
                if(box.getImage().getId() == imageId)
                    result = (ImageUI.ImageBox)n;
            }
            if(result != null)
                break;
        }
        return result;
    }
    /**
     * Child images are cleared only when moving from one non-zero order to a different one: 0 to 5
     * keeps them, while 5 to 7 clears them.
     */
    public void setOrderNumber(long ordnumber)
    {
        if(_ordernumber != 0 && ordnumber != _ordernumber)
            ImageUI.clearAllChildImages(this);
        _ordernumber = ordnumber;
    }

    public long getOrderNumber()
    {
        return this._ordernumber;
    }

    private final List<IVoidCallback> finishActions = new LinkedList<IVoidCallback>();

    public void onFinished(IVoidCallback action) {
        finishActions.add(action);
    }

    protected void finish() {
        for(IVoidCallback action : finishActions) {
            action.call();
        }
    }

    public void save() {

    }

    protected void load(String fxmlname) throws Exception
    {
        Parent node = FormLoader.load(fxmlname, this);
        setKeyboardFilter(node);
    }

    protected void setKeyboardFilter(Node rootNode)
    {
        Utility.mapEnterToTab(rootNode);
    }

    protected abstract void load() throws Exception;

    private String label;
    public void setLabel(String value) {
        label = value;
    }
    public String getLabel() {
        return label;
    }

    public NextAction getNextAction() {
        return _whatNext;
    }
    public void setNextAction(NextAction value) {
        _whatNext = value;
    }

    public enum NextAction {
        NOTHING,
        NEXT,
        PREVIOUS
    }

    @FXML
    void onPreviousClicked(ActionEvent event) {
        goPrevious();
    }

    protected void goPrevious()
    {
        _whatNext = NextAction.PREVIOUS;
        finish();
    }

    public void reset() {

    }
    public void resetChangeFlag()
    {
        // Sets the next action to NEXT, not NOTHING, besides clearing the changed flag.
        _whatNext = NextAction.NEXT;
        _changed = false;
    }

    public boolean wasChanged()
    {
        return _changed;
    }

    private Validation validation = new Validation();
    @Override
    public Validation getValidation() { return validation; }
    @Override
    public void setValidation(Validation value) { validation = null == value ? new Validation() : value; }

}
