package com.cymefen.lib.ui;

import com.cymefen.lib.utility.Resources;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Pair;

public class Alerts {
    public static boolean canShowAlerts() {
        // True only when a primary stage is registered; without one, dialogs here have no owner
        // window.
        return null == WindowPositioner.getPrimaryStage() ? false : true;
    }

    /**
     * present an error message to the user
     * @param message contents of alert
     */
    public static void Error(String message) { Error(message, "Error", ""); }

    /**
     * present an error message to the user
     * @param message message content
     * @param title message title
     */
    public static void Error(String message,String title) { Error(message,title, ""); }
    /**
     * present an error message to the user
     * @param message message content
     * @param title message title
     * @param header header text
     */
    public static void Error(String message,String title,String header) {
        ShowAlert(message, title,header, Alert.AlertType.ERROR);
    }

    /**
     * present an info message to the user
     * @param message contents of alert
     */
    public static void Info(String message) { Info(message,"Info",""); }
    /**
     * present an info message to the user
     * @param message message content
     * @param title message title
     */
    public static void Info(String message,String title) { Info(message,title,""); }
    /**
     * present an info message to the user
     * @param message info text
     * @param title info title
     * @param header header text
     */
    public static void Info(String message,String title,String header) {
        ShowAlert(message,title,header,Alert.AlertType.INFORMATION);
    }

    /**
     * set the alert dialog to act as an application modal window
     * @param msg dialog to style
     */
    public static void setBriStyle(Dialog msg) {
        // The pane may grow to its preferred height, so long content text is not cut off.
        msg.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        // Modality and style can only be set before the dialog is first shown.
        msg.initModality(Modality.APPLICATION_MODAL);
        // initOwner throws once the dialog has been shown. Any exception is ignored, so styling
        // continues without an owner.
        try { if( null != com.cymefen.lib.ui.WindowPositioner.getPrimaryStage()) msg.initOwner(com.cymefen.lib.ui.WindowPositioner.getPrimaryStage());  } catch (Exception ex) { }
        msg.initStyle(StageStyle.UNDECORATED);
        msg.getDialogPane().getStyleClass().add("whitebg");
        msg.getDialogPane().getStyleClass().add("boxedarea");
        msg.getDialogPane().getStyleClass().add("brialert");
        msg.getDialogPane().setStyle("-fx-padding: 0px");

        // style all the buttons
        ButtonType[] types = {ButtonType.APPLY,ButtonType.CANCEL,ButtonType.CLOSE,ButtonType.FINISH,ButtonType.NEXT,ButtonType.NO,ButtonType.OK,ButtonType.PREVIOUS,ButtonType.YES };
        for(ButtonType btype : types) {
            Node button = msg.getDialogPane().lookupButton(btype);
            if( null != button) {
                button.getStyleClass().add("flatbutton");
                button.getStyleClass().add("dialogbutton");
            }
        }

        // set button size to match half the dialog size, and keep the dialog on top
        msg.setOnShown(event -> {
            double width = msg.getDialogPane().getWidth() * .5d;
            for(ButtonType btype: types) {
                Button button = (Button)msg.getDialogPane().lookupButton(btype);
                if( null != button) {
                    button.setMaxWidth(width);
                    button.setPrefWidth(width);
                    button.setMinWidth(width);
                }
            }
            // This runs once the dialog is shown, so it overrides any setResizable(true) a caller
            // makes before showing.
            msg.setResizable(false);


            // A dialog's window is a Stage. Always-on-top keeps it above its owner window.
            Stage stage = (Stage) msg.getDialogPane().getScene().getWindow();
            stage.setAlwaysOnTop(true);
            stage.toFront();

        });
    }

    /**
     * present a confirmation request to the user
     * @param question contents of confirmation message
     * @param title title of confirmation message
     * @param yestext title on the acceptance button
     * @param notext title on the cancel button
     * @return true if the acceptance button was clicked, false if the cancel button was clicked
     */
    public static boolean Confirm(String question,String title,String yestext,String notext) {
        boolean confirmed = false;
        Alert msg = new Alert(Alert.AlertType.CONFIRMATION);
        msg.setTitle(title);
        msg.setHeaderText("");
        msg.setContentText(question);
        setBriStyle(msg);
        msg.setResizable(true);
        ButtonType yesbutton = null;
        ButtonType nobutton = null;
        ArrayList<ButtonType> buttons = new ArrayList<>();
        if( yestext.length() > 0) {
            yesbutton = new ButtonType(yestext);
            buttons.add(yesbutton);
        }
        if( null != notext && notext.length() > 0) {
            nobutton = new ButtonType(notext);
            buttons.add(nobutton);
        }
        msg.getButtonTypes().setAll(buttons);
        Optional<ButtonType> result = msg.showAndWait();
        // The comparison is by identity. Only the ButtonType built from yestext counts as
        // acceptance; any other button gives false.
        if(result.get() == yesbutton) confirmed = true;
        return confirmed;
    }

    /**
     * present a confirmation request to the user
     * @param content node containing message to display
     * @param title title for confirmation dialog
     * @param yestext text for accept button
     * @param notext text for cancel button, pass null to prevent display
     * @return true if the acceptance button was clicked, false if the cancel button was clicked
     */
    public static boolean Confirm(Node content,String title,String yestext, String notext) {
        boolean confirmed = false;
        Alert msg = new Alert(Alert.AlertType.CONFIRMATION);
        msg.setTitle(title);
        msg.setHeaderText("");
        msg.getDialogPane().setContent(content);
        ButtonType yesbutton = new ButtonType(yestext);
        // A null notext gives a dialog with a single button.
        ButtonType nobutton = notext != null ? new ButtonType(notext) : null;
        setBriStyle(msg);
        msg.setResizable(true);
        if( notext == null || notext.isEmpty()) {
            msg.getButtonTypes().setAll(yesbutton);
        } else {
            msg.getButtonTypes().setAll(yesbutton, nobutton);
        }

        // The window is sized to the custom content node before it appears, instead of keeping the
        // default alert size.
        msg.setOnShowing( value -> {
            msg.getDialogPane().getScene().getWindow().sizeToScene();
        });
        Optional<ButtonType> result = msg.showAndWait();
        if(result.get() == yesbutton) confirmed = true;
        return confirmed;
    }


    /**
     * present an alert to the user
     * @param message text of message
     * @param title title of dialog
     * @param header header text of dialog
     * @param alertType type of alert
     */
    private static void ShowAlert(String message,String title,String header,Alert.AlertType alertType) {
        Alert msg = new Alert(alertType);
        msg.setTitle(title);
        msg.setHeaderText(header);
        msg.setContentText(message);
        setBriStyle(msg);
        msg.showAndWait();
    }

    /**
     * prompt the user for a string
     * @param title title of prompt
     * @param longprompt longer prompt text
     * @param shortprompt shorter prompt text
     * @param defaultText default string
     * @return user input or an empty string if dialog was cancelled
     */
    public static String Prompt(String title,String longprompt,String shortprompt,String defaultText) {
        // Create the custom dialog.
        TextInputDialog dialog = new TextInputDialog(defaultText);
        dialog.getDialogPane().setMinWidth(dialog.getDialogPane().getPrefWidth());
        dialog.setTitle(title);
        dialog.setHeaderText(longprompt);
        dialog.setContentText(shortprompt);
        // Removes the dialog's default graphic.
        dialog.setGraphic(null);
        setBriStyle(dialog);

        String value = "";

        // Traditional way to get the response value.
        Optional<String> result = dialog.showAndWait();
        // Cancel yields an empty result, so an empty string is returned.
        if( result.isPresent() ) {
            value = result.get();
        }
        return value;
    }

    /**
     * container to return credentials / authentication success status
     */
    public static class AuthCredentials {
        /**
         * This flag only records that Login was chosen; the class never checks the credentials.
         */
        private boolean _isAuthenticated;
        private String _username;
        private String _password;
        private boolean _stayLoggedIn;

        public boolean isAuthenticated() {
            return _isAuthenticated;
        }
        public void isAuthenticated(boolean value) {
            _isAuthenticated = value;
        }
        public String getUsername() {
            return _username;
        }
        public String getPassword() {
            return _password;
        }
        public boolean stayLoggedIn() { return _stayLoggedIn; }

        /**
         * create an empty, non-authenticated container
         */
        public AuthCredentials() {
            _isAuthenticated = false;
            _stayLoggedIn = false;
        }

        /**
         * populate and mark a container
         * @param uid user id
         * @param pass password
         * @param persist whether to stay logged in
         */
        public  AuthCredentials(String uid,String pass,boolean persist) {
            _isAuthenticated = true;
            _stayLoggedIn = persist;
            _username = uid;
            _password = pass;
        }
    }

    /**
     * This is the default target of the forgot-password link. setForgotPasswordUrl changes it for
     * later calls that do not pass their own URL.
     */
    private static String _forgotUrl = "https://www.vendor-portal.example/customer/account/forgotpassword/";

    /**
     * set the url to use for forgotten passwords
     * @param url URL path to use
     */
    public static void setForgotPasswordUrl(String url) {
        _forgotUrl = url;
    }

    /**
     * present a login dialog to the user
     * @param title dialog title
     * @param header dialog header text
     * @return container containing credentials
     */
    public static AuthCredentials GetCredentials(String title, String header) {
        new Alerts();
        return GetCredentials(title,header,new ImageView( Resources.getPathToResource("/images/login.png", new Object())));
    }

    /**
     * present a login dialog to the user
     * @param title dialog title
     * @param header dialog header text
     * @param logo logo image reference
     * @return  container containing credentials
     */
    public static AuthCredentials GetCredentials(String title, String header,ImageView logo) {
        return GetCredentials(title,header,logo,"");
    }

    /**
     * present a login dialog to the user
     * @param title dialog title
     * @param header dialog header text
     * @param logo logo image reference
     * @param usernameDefault default value for username
     * @return container containing credentials
     */
    public static AuthCredentials GetCredentials(String title, String header,ImageView logo,String usernameDefault) {
        return GetCredentials(title,header,logo,usernameDefault,_forgotUrl);
    }

    /**
     * present a login dialog to the user
     * @param title dialog title
     * @param header dialog header text
     * @param logo logo image reference
     * @param usernameDefault default value for username
     * @param forgotUrl url of link for "forgot password"
     * @return container containing credentials
     */
    public static AuthCredentials GetCredentials(String title, String header,ImageView logo,String usernameDefault,String forgotUrl) {
        // Create the custom dialog.
        Dialog<AuthCredentials> dialog = new Dialog<>();
        dialog.initModality(Modality.APPLICATION_MODAL);
        // With no primary stage the owner is null and the dialog has no owner window. initOwner
        // reads the owner's scene, so before the main window has one (the login at start-up) the
        // dialog has no owner and comes to the front when the main window is shown after it.
        if( null == WindowPositioner.getPrimaryStage() || null != WindowPositioner.getPrimaryStage().getScene()) dialog.initOwner( WindowPositioner.getPrimaryStage());
        else WindowPositioner.getPrimaryStage().addEventHandler(WindowEvent.WINDOW_SHOWN, event -> Platform.runLater(((Stage) dialog.getDialogPane().getScene().getWindow())::toFront));
        dialog.setTitle(title);
        dialog.setWidth(300);
        dialog.setHeaderText( header);
        dialog.setGraphic(logo);

        // Set the button types.
        ButtonType loginButtonType = new ButtonType("Login", ButtonBar.ButtonData.OK_DONE);
        new ButtonType("Forgot Password", ButtonBar.ButtonData.HELP);
        dialog.getDialogPane().getButtonTypes().addAll(loginButtonType, ButtonType.CANCEL);

        // Create the username and password labels and fields.
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        // Insets are given as top, right, bottom, left, so there is 150px of padding on the right.
        grid.setPadding(new Insets(20, 150, 10, 10));

        TextField username = new TextField();
        username.setPrefWidth(200);
        username.setPromptText("Account ID");
        // A null default is treated as empty, so the focus choice below can call isEmpty safely.
        if(null == usernameDefault) usernameDefault = "";
        username.setText(usernameDefault);
        PasswordField password = new PasswordField();
        password.setPromptText("Password");
        password.setPrefWidth(200);

        Label lblUsername = new Label("Account ID:");
        Label lblPassword = new Label("Password:");
        grid.add(lblUsername, 0, 0);
        grid.add(username, 1, 0);
        grid.add(lblPassword, 0, 1);
        grid.add(password, 1, 1);
        CheckBox persistent = new CheckBox("Keep me logged in");
        grid.add(persistent,1,2);

        Hyperlink forgot = new Hyperlink("Forgot Password?\n(opens in browser)");
        forgot.setOnAction( value -> {
            try {
                URI uri = new URI(forgotUrl);
                // Opens the system browser. Any failure, including Desktop being unsupported, is
                // ignored.
                Desktop.getDesktop().browse(uri);
            } catch ( Throwable t) { }
        });
        grid.add(forgot, 1, 3);

        // Enable/Disable login button depending on whether a username was entered.
        Node loginButton = dialog.getDialogPane().lookupButton(loginButtonType);
        loginButton.setDisable(username.getText().isEmpty());

        // Do some validation (using the Java 8 lambda syntax).
        username.textProperty().addListener((observable, oldValue, newValue) -> {
            // The check trims, so a name of only spaces keeps Login disabled.
            loginButton.setDisable(newValue.trim().isEmpty());
        });

        dialog.getDialogPane().setContent(grid);

        // Focus the username field, or the password field when a username is prefilled.
        if(usernameDefault.isEmpty()) { Platform.runLater( username::requestFocus);}
        else { Platform.runLater( password::requestFocus); }

        // Convert the result to a username-password-pair when the login button is clicked.
        dialog.setResultConverter(dialogButton -> {
            // Any button other than Login, including Cancel, returns an unauthenticated container,
            // so callers must test isAuthenticated.
            if (dialogButton == loginButtonType) {
                return new AuthCredentials(username.getText(), password.getText(),persistent.isSelected());
            } else {
                return new AuthCredentials();
            }
        });

        Optional<AuthCredentials> result = dialog.showAndWait();
        return result.get();
    }

    // required for showPleaseWait / hidePleaseWait
    private static Dialog _pleaseWaitDialog = null;

    /**
     * show a "please wait" message to the user
     */
    public static void showPleaseWait() {
        // The dialog is built once and reused until hidePleaseWait clears it. Repeated calls just
        // show the same dialog again.
        if(null == _pleaseWaitDialog ) {
            new Alerts();
            _pleaseWaitDialog = new Dialog();
            _pleaseWaitDialog.getDialogPane().setMinSize(200, 200);
            _pleaseWaitDialog.getDialogPane().setPrefSize(200, 200);
            VBox box = new VBox();
            box.setMinSize(200, 200);
            box.setPrefSize(200, 200);

            box.setFillWidth(true);
            box.prefWidthProperty().bind(_pleaseWaitDialog.getDialogPane().widthProperty());
            box.prefHeightProperty().bind(_pleaseWaitDialog.getDialogPane().heightProperty());

            box.setAlignment(Pos.CENTER);
            ImageView spinner = new ImageView(Resources.getPathToResource("/images/ajax-loader.gif", new Object()));
            box.getChildren().addAll(spinner, new Label("One Moment Please"));

            _pleaseWaitDialog.getDialogPane().setContent(box);
            setBriStyle(_pleaseWaitDialog);
            // The last initModality call before showing wins. This overrides the APPLICATION_MODAL
            // set in setBriStyle, so the wait dialog does not block input to other windows.
            _pleaseWaitDialog.initModality(Modality.NONE);

            _pleaseWaitDialog.setOnShowing( event -> {
                _pleaseWaitDialog.getDialogPane().getScene().getWindow().sizeToScene();
            });
        }
        // Unlike the other helpers, show returns at once without waiting for the dialog to close.
        _pleaseWaitDialog.show();
    }

    /**
     * hide the "please wait" dialog box
     */
    public static void hidePleaseWait() {
        // A dialog with no buttons ignores hide and close; adding CANCEL lets it close.
        _pleaseWaitDialog.getDialogPane().getButtonTypes().addAll(ButtonType.CANCEL);
        _pleaseWaitDialog.hide();
        _pleaseWaitDialog.close();
        // Clearing the field makes the next showPleaseWait build a fresh dialog.
        _pleaseWaitDialog = null;
    }

    /**
     * ask the user for customer and order numbers.
     * @return a pair of Strings containing valid customer and order numbers, or a pair containing two empty strings
     * @throws Exception
     */
    public static Pair<String,String> getCustomerAndOrderNumbers() throws Exception {
        // Returned unchanged when the dialog is cancelled.
        Pair<String,String> result = new Pair("","");
        GridPane grid = new GridPane();
        LimitedTextField tfOrder = new LimitedTextField();
        LimitedTextField tfCustomer = new LimitedTextField();
        Label lblOrder = new Label("Order Number");
        Label lblCustomer = new Label("Customer Number");
        // Caps on typed length: 8 characters for the order number and 7 for the customer number.
        tfOrder.setMaxLength(8);
        tfCustomer.setMaxLength(7);
        GridPane.setRowIndex(lblCustomer,0);
        GridPane.setColumnIndex(lblCustomer,0);
        GridPane.setRowIndex(tfCustomer,0);
        GridPane.setColumnIndex(tfCustomer,1);
        GridPane.setRowIndex(lblOrder,1);
        GridPane.setColumnIndex(lblOrder,0);
        GridPane.setRowIndex(tfOrder,1);
        GridPane.setColumnIndex(tfOrder,1);
        grid.getChildren().addAll( lblCustomer, tfCustomer, lblOrder, tfOrder);
        DraggableDialog dlg = new DraggableDialog();
        // Each failing check shows its own error alert and returns false, which keeps the dialog
        // open. Both fields must be non-empty after trimming.
        dlg.addValidator(() -> {
            if( !tfOrder.getTrimmedText().isEmpty() && !tfCustomer.getTrimmedText().isEmpty() ) {
                // The customer number must be exactly seven digits after trimming.
                if( !tfCustomer.getTrimmedText().matches("^[0-9]{7}$")) {
                    Alerts.Error("Invalid customer number");
                    return false;
                } else {
                    // The order number must be seven or eight digits, matching its length cap.
                    if ( !tfOrder.getTrimmedText().matches("^[0-9]{7,8}$")) {
                        Alerts.Error("Invalid order number");
                        return false;
                    }
                }
                return true;
            } else Alerts.Error("Both values are required.");
            return false;
        });
        dlg.setContent(grid);
        dlg.showAndWait();
        if( ! dlg.isCancelled() ) {
            result = new Pair(  tfCustomer.getTrimmedText(),tfOrder.getTrimmedText());
        }
        return result;
    }
}
