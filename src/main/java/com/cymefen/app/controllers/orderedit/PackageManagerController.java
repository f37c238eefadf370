/*
 * An order edit panel that wraps a PackageManager control instead of loading FXML. The constructor
 * creates the manager, adds it as a child and routes its save button to finish. setOrderNumber
 * loads the order's package set into the manager, and save, refresh and onChangePackageSet pass
 * straight through to it.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.ui.PackageManager;
import com.cymefen.lib.interfaces.IVoidCallback;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

public class PackageManagerController extends OrderEditPanelBase
{
    private PackageManager _packageManager = null;
    private long orderNumber = 0;

    @Override
    protected void load() {

    }

    @Override
    protected void finish() {
        super.finish();
    }

    @Override
    public void save() {
        this._packageManager.save();
    }

    @Override
    public void setOrderNumber(long ordnumber)
    {
        super.setOrderNumber(ordnumber);
        orderNumber = ordnumber;
        OrderStorage orders = new OrderStorage();
        Order order = orders.getOrder(ordnumber);
        if(null != order) {
            _packageManager.editPackageSet(order.getPackageSetRef());
            _packageManager.enableChangeButton();
            _packageManager.setSaveIsContinue(true);
        }
    }

    public boolean isValidPackageSet()
    {
        // Returns true, and getValidationMessages returns an empty list, when there is no manager.
        if(_packageManager == null) /* no pkg mgr - nothing in view */
            return true;

        return _packageManager.isValidPackageSet();
    }

    public void stripInvalidDesigns()
    {
        if(_packageManager != null)
            _packageManager.stripInvalidDesigns();
    }

    public List<Pair<String,Object>> getValidationMessages() {
      if(_packageManager == null)  /* no pkg mgr - nothing in view */
          return new ArrayList<>();
      return _packageManager.getValidationMessages();
    }

    public void onChangePackageSet(IVoidCallback action)
    {
        this._packageManager.onChangePackageSet(action);
    }

    public void refresh()
    {
        _packageManager.refresh();
    }
    public PackageManagerController() throws Exception
    {
        _packageManager = new PackageManager();
        this.getChildren().add(_packageManager);
        // Clicking the manager's save button runs finish and so every onFinished callback; the
        // next action is not changed here and keeps its current value.
        _packageManager.onSaveButtonClicked(this::finish);
    }
}
