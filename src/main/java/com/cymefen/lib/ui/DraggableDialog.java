/*
 * Builds a modal, borderless dialog from the draggableDialog FXML, with this object as its
 * controller, and shows it in its own transparent stage centred over the primary stage when one
 * exists. The constructor loads the form and creates the stage, so show, showAndWait and the init
 * methods can be called right away. Dragging the title area moves the stage, and the optional
 * resize handle resizes it after a short delay. The Continue button closes the stage only when
 * every added validator passes, while Cancel and Close set the cancelled flag that callers read
 * after showAndWait returns.
 */
package com.cymefen.lib.ui;

import com.cymefen.lib.interfaces.IBooleanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * create a draggable dialog box, similar in functionality to the dialog boxes created by
 * javafx.scene.control.Alert and javafx.scene.control.Dialog
 */
public class DraggableDialog extends VBox  {
    protected double ulcX;
    protected double ulcY;
    protected double clickX;
    protected double clickY;
    /**
     * Screen position of the press on the resize handle and the stage size at that moment; each
     * drag is measured from these, not from the previous drag event.
     */
    protected double initialClickX=0d;
    protected double initialClickY = 0d;
    protected double initialWidth = 0d;
    protected double initialHeight = 0d;
    /**
     * Offset from the pointer to the stage's upper-left corner, captured when the title area is
     * pressed so that dragging keeps that distance.
     */
    protected double xOffset;
    protected double yOffset;
    protected Parent _root;
    protected Stage _stage;
    /**
     * Set only by the Cancel and Close buttons and cleared at each show, so a false value after
     * showAndWait means the stage closed some other way, such as Continue passing validation.
     */
    protected boolean _cancelled = false;

    private boolean _resizable = false;

    private boolean _sizing = false;

    /**
     * Holds the same stage as _stage once setStage runs; the drag and resize handlers read this
     * field, and dispose clears only _stage.
     */
    private Stage stage = null;

    @FXML
    protected HBox resizeHandleContainer;

    @FXML
    protected Button resizeHandle;

    @FXML
    protected HBox TitleArea ;

    @FXML
    protected Label Title;

    @FXML
    protected VBox ContentPane;

    @FXML
    private Button CloseButton;

    @FXML
    protected Button CancelButton;

    @FXML
    protected Button ContinueButton;

    @FXML
    protected ButtonBar ButtonPanel;

    @FXML
    protected void onCancelButtonClick(ActionEvent event) {
        _cancelled = true;
        _stage.close();
    }

    @FXML
    protected void onCloseButtonClick(ActionEvent event) {
        _cancelled = true;
        _stage.close();
    }

    private List<IBooleanCallback> _validators = new ArrayList<>();

    /**
     * add validator function.  If all validators return true, the user's attempt to continue/save the dialog will be allowed.
     * @param validator boolean callback interface
     */
    public void addValidator(IBooleanCallback validator) {
        _validators.add(validator);
    }

    /**
     * run all validators, halting on the first one that returns false
     * @return true only if all validators return true
     */
    public boolean validate() {
        for(IBooleanCallback validator : _validators) {
            // Validators run in the order they were added, and the first false stops the loop, so
            // later validators, and any message they would show, do not run.
            if(!validator.call()) return false;
        }
        return true;
    }

    @FXML
    protected void onContinueButtonClick(ActionEvent event) {
        // On failure the stage stays open and _cancelled stays false, so the user can correct the
        // input and press Continue again.
        if(validate()) { _stage.close(); }
    }

    /**
     * return a configured stage suitable for use as a dialog box
     * @param width width of stage
     * @param height height of stage
     * @return properly instantiated stage
     */
    private Stage getNewStage(double width, double height) {
        Stage stage = new Stage();
        Stage currentStage = WindowPositioner.getPrimaryStage();
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UNDECORATED);
        // Of the two initStyle calls the later one, TRANSPARENT, is the style the stage takes,
        // which lets the transparent scene fill show around the form.
        stage.initStyle(StageStyle.TRANSPARENT);
        stage.setTitle("");
        if( null != currentStage) {
            stage.initOwner(currentStage);
            // Centres on the primary stage using the requested size: a primary stage at x 100 that
            // is 1200 wide gives a centre of 700, so a 760-wide dialog is placed at x 320. Without
            // a primary stage no position is set here.
            double centerX = currentStage.getX() + currentStage.getWidth() / 2;
            double centerY = currentStage.getY() + currentStage.getHeight() / 2;
            stage.setX(centerX - width / 2);
            stage.setY(centerY - height / 2);
        }
        return stage;
    }


    private void setStage(int width, int height) {
        stage = getNewStage(width,height);
        Scene theScene = new Scene(_root,width, height);
        theScene.setFill(Color.TRANSPARENT);
        stage.setScene(theScene);

        // Records the pointer's offset from the stage corner on press: a stage at x 320 pressed at
        // screen x 400 gives an offset of -80.
        TitleArea.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                xOffset = stage.getX() - event.getScreenX();
                yOffset = stage.getY() - event.getScreenY();
            }
        });

        // Adds the stored offset to each drag position, so dragging to screen x 450 moves that
        // stage to x 370 and the grabbed point stays under the pointer.
        TitleArea.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                stage.setX(event.getScreenX() + xOffset);
                stage.setY(event.getScreenY() + yOffset);
            }
        });
        _stage = stage;
    }

    public Stage getStage() { return _stage; }

    /**
     * Closes the stage and drops the reference; show, showAndWait and close all go through _stage,
     * so the dialog is not reusable after this.
     */
    public void dispose() {
        _stage.close();
        _stage = null;
    }

    public void setContent(Node content) {
        ContentPane.getChildren().clear();
        ContentPane.getChildren().add(content);
    }

    public VBox getContent() { return ContentPane; }
    public boolean isCancelled() { return _cancelled; }

    public ButtonBar getButtonBar() { return ButtonPanel; }

    /**
     * Removing the bar from this box's children frees the space it took in the layout, which
     * making it invisible alone would keep.
     */
    public void hideButtons() {
        getButtonBar().setVisible(false);
        if( getChildren().contains(getButtonBar())) {
            getChildren().remove(getButtonBar());
        }
    }

    public void hideCancelButton() {
        CancelButton.setVisible(false);
    }

    /**
     * Re-adds the bar at the end of the children, so after a hide and show it follows any node
     * added in between, such as the resize handle container.
     */
    public void showButtons() {
        if( !getChildren().contains(getButtonBar())) {
            getChildren().add(getButtonBar());
        }
        getButtonBar().setVisible(true);
    }

    /**
     * Clears the cancelled flag left by an earlier showing, then blocks until the stage closes.
     */
    public void showAndWait() {
        _cancelled = false;
        _stage.showAndWait();
        // After the stage closes, any close-request handler set on it is called here with a null
        // event type, so it runs even when the buttons closed the stage rather than a window close
        // request.
        if( _stage.getOnCloseRequest() != null)
            { _stage.getOnCloseRequest().handle(new WindowEvent(_stage.getScene().getWindow(), null)); }
    }

    public void show() {
        _cancelled = false;
        _stage.show();
    }

    public void close() {
        _stage.close();
    }

    public void setTitle(String title) { Title.setText(title); }


    /**
     * A stage's modality can only be set before it is first shown; the stage is created
     * application-modal, so this replaces that setting.
     */
    public void initModality(Modality mode) { _stage.initModality(mode); }

    private TimerTask _sizeChanger = null;
    // a daemon thread, so an open or forgotten dialog's timer never keeps the program running
    private final Timer _timer = new Timer(true);

    private void resizeDialog(MouseEvent event) {
        event.consume();
        // Size follows the pointer's total movement since the press: pressing at screen (500, 300)
        // on a 760 by 460 stage and dragging to (540, 320) gives dx -40 and dy -20, so 800 by 480.
        double dx = initialClickX - event.getScreenX();
        double dy = initialClickY - event.getScreenY();
        double newHeight = initialHeight - dy;
        double newWidth = initialWidth - dx;
        // Cancelling the pending task means only the last size requested within 100 milliseconds
        // is applied.
        if (_sizeChanger != null) _sizeChanger.cancel();

        // apply the new size after a short delay, dropping any pending resize
        _sizeChanger = new TimerTask() {
            @Override
            public void run() {
                // the timer only delays; the stage is resized on the FX application thread
                Platform.runLater(() -> {
                    double w = newWidth;
                    double h= newHeight;
                    // A size equal to the current one is reduced by one pixel, so every applied
                    // size differs from the stage's current value.
                    if (w == stage.getWidth()) w -= 1.0d;
                    if (h == stage.getHeight()) h -= 1.0d;
                    stage.setWidth(w);
                    stage.setHeight(h);
                    stage.getScene().getWindow().setWidth(w);
                    stage.getScene().getWindow().setHeight(h);
                    layout();
                });
            }
        };
        _timer.schedule(_sizeChanger, 100);
        clickX = event.getScreenX(); clickY = event.getScreenY();
    }

    private void init(int width,int height) throws Exception {
        // When the FXML uses fx:root this object is both its root and its controller; the load
        // fills the FXML fields, so it must come before setStage, which uses TitleArea.
        _root = FormLoader.load("draggableDialog.fxml",this);
        setStage(width,height);

        _root.layoutBoundsProperty().addListener( new ChangeListener<Bounds>() {
            @Override
            public void changed(ObservableValue<? extends Bounds> observable, Bounds oldValue, Bounds newValue) {
                // content pane will always contain only one child
                if( ContentPane.getChildren().size() > 0)
                {
                    Node child = ContentPane.getChildren().get(0);
                    // Lets the single content child, as placed by setContent, take the content
                    // pane's spare height whenever the layout bounds change.
                    VBox.setVgrow(child, Priority.ALWAYS);
                    double w = ContentPane.getWidth();
                    double h = ContentPane.getHeight();
                    child.minWidth(w);
                    child.maxWidth(w);
                    child.prefWidth(w);
                    child.minHeight(h);
                    child.maxHeight(h);
                    child.prefHeight(h);
                }
            }
        });

        // Saves the press point and the stage size as the base for resizeDialog and marks a resize
        // as in progress.
        resizeHandle.setOnMousePressed(event -> {
            ulcX = stage.getX() - event.getScreenX();
            ulcY = stage.getY() - event.getScreenY();
            clickX = event.getScreenX();clickY = event.getScreenY();
            initialClickX = clickX;initialClickY = clickY;
            initialWidth = stage.getWidth();initialHeight = stage.getHeight();
            _sizing = true;
            event.consume();
        });

        resizeHandle.setOnMouseDragged(event -> {
            resizeDialog(event);
        });

        // A release anywhere on the form ends a resize begun on the handle and applies the final
        // size; resizeDialog consumes the event, so a release on the handle is not handled here a
        // second time.
        _root.setOnMouseReleased(event -> {
            if (_sizing) {
                resizeDialog(event);
                _sizing = false;
            }
        });

        resizeHandle.setOnMouseReleased(event -> {
            resizeDialog(event);
            _sizing = false;
        });

        // Starts non-resizable, which removes the handle container until setResizable(true) is
        // called.
        setResizable(_resizable);
    }
    @Override
    public boolean isResizable() {
        return _resizable;
    }
    /**
     * Enabling appends the handle container to this box's children and disabling removes it; the
     * contains checks keep repeated calls from adding it twice.
     */
    public void setResizable(boolean value) {
        _resizable =  value;
        if( _resizable ) {
            if( !getChildren().contains(resizeHandleContainer) ) {
                getChildren().add(resizeHandleContainer);
            }
        } else {
            if( getChildren().contains(resizeHandleContainer) ) {
                getChildren().remove(resizeHandleContainer);
            }
        }
    }

    public DraggableDialog() throws Exception {
        super();
        init(760,460);
    }

    public DraggableDialog(int width,int height) throws Exception {
        super();
        init(width,height);
    }

    
    /**
     * Replaces the owner chosen in getNewStage, and like initModality it must be called before the
     * stage is shown.
     */
    public void initOwner(Window owner) {
        _stage.initOwner(owner);
    }
}
