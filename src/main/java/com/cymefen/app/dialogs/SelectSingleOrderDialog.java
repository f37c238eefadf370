/*
 * A general modal order picker whose action is supplied by callers. Callers register
 * ISelectCallback handlers through onSelect. Once the embedded controller finishes a selection,
 * the action button appears; pressing it passes the stored order number to every handler in the
 * order they were registered. Both constructors share init, and the three-argument form passes
 * importedOnly as false.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.controllers.orderedit.SelectOrderController;
import com.cymefen.lib.ui.DraggableDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

/**
 * Dialog to select an order and enable some specific action(s) based on the selected order
 *
 */
public class SelectSingleOrderDialog extends DraggableDialog
{
  private SelectOrderController _orderController = null;
  private long _selectedOrder = 0;
  /**
   * Handlers run in the order they were added. Duplicates are kept, so a handler added twice runs
   * twice per click.
   */
  private final List<ISelectCallback> _actions = new ArrayList<>();

  public void onSelect(ISelectCallback callback) { _actions.add(callback); }

  /**
   * Re-queries the embedded controller's order list, for example after a callback has changed an
   * order's state. The dialog does not clear the selected number or hide the action button here.
   */
  public void refresh() {
    _orderController.refresh();
  }

  public SelectSingleOrderDialog(String status, String title, String buttonCaption) throws Exception
  {
    super(1280, 400);
    init(status, title, buttonCaption, false);
  }

  public SelectSingleOrderDialog(String status, String title, String buttonCaption, boolean importedOnly) throws Exception
  {
    super(1280, 400);
    init(status, title, buttonCaption, importedOnly);
  }

  private void init(String status, String title, String buttonCaption, boolean importedOnly)  throws Exception
  {
    initModality(Modality.APPLICATION_MODAL);

    VBox box = new VBox();
    ButtonBar buttons = new ButtonBar();
    Button actionButton = new Button(buttonCaption);
    actionButton.getStyleClass().addAll("flatbutton", "redbutton2");
    actionButton.setOnAction( event ->
    {
      for (ISelectCallback action : _actions)
        action.call(_selectedOrder);
    });
    // Hidden until onFinished fires, so the button cannot deliver the initial order number 0 to
    // the handlers.
    actionButton.setVisible(false);

    Button closeButton = new Button("CLOSE");
    closeButton.getStyleClass().addAll("flatbutton", "blueActionButton");
    closeButton.setOnAction( event -> this.close());

    _orderController = new SelectOrderController(status, importedOnly);
    _orderController.onFinished(() ->
    {
      _selectedOrder = _orderController.getOrderNumber();
      actionButton.setVisible(true);
    });

    buttons.getButtons().addAll(actionButton, closeButton);
    box.getChildren().addAll(_orderController, buttons);

    setVgrow(_orderController, Priority.ALWAYS);
    setContent(box);
    hideButtons();
    setTitle(title);
  }

  /**
   * The handler receives only the selected order number; anything else it needs must be looked up
   * from that number.
   */
  public interface ISelectCallback
  {
    void call(long orderNumber);
  }

}
