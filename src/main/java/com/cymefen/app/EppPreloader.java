package com.cymefen.app;

import java.net.URL;

import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/** javafx Progress indicator window that unobtrusively loads the app first
 * 
 *  You must also add code to your main applications init() method that does
 *  something like this (expect notify progess to be called multiple times): 
 *  double progress=0.0;
 *  notifyPreloader(new EppPreloader.EppLoaderProgress("doing x",progress));
 */
public class EppPreloader extends Preloader {
	/**
	 * Carries a status message along with the progress value. The same value goes to super, so
	 * code treating this as a plain ProgressNotification still sees it.
	 */
	public static class EppLoaderProgress extends Preloader.ProgressNotification {
		private double _progress=0.0;
		private String _message="";
		public double getProgress() {
			return _progress;
		}
		public String getMessage() {
			return _message;
		}
		public EppLoaderProgress(String message,double progress) {
			super(progress);
			_progress=progress;
			_message=message;
		}
	}
	
    private static final double WIDTH = 300;
    private static final double HEIGHT = 300;

	private Stage preloaderStage;
	private Scene scene;
	private VBox root;
	private ProgressBar pbar;
	private Label statusMesage;
	
	public EppPreloader() {
		System.out.println("Starting application");
	}

	// Here we create the components used on the splash-screen
	// and set some base preferences for their dimensions and colors
	public void init() throws Exception {
		System.out.println("Initializing loader");
		
		try {
	        String ipath=Config.getSepLogoImagePath();
	        // A missing image gives a null URL. The logo is then left empty and the rest of the
	        // scene is still created.
	        URL resurl=Config.getPathToResource(ipath,this);

			Image img=resurl==null ? null : new Image(resurl.toString());
			ImageView logo=new ImageView(img);
			logo.setFitHeight(200);
			logo.setFitWidth(200);
			logo.setPreserveRatio(true);
			Label loading=new Label("Initializing");
			loading.setTextAlignment(TextAlignment.CENTER);
			loading.setAlignment(Pos.BOTTOM_CENTER);
			loading.setTextFill(Color.WHITE);
			loading.setPrefHeight(25);
			
			pbar=new ProgressBar();
			pbar.setPrefWidth(150);
			
			statusMesage=new Label();
			statusMesage.setTextAlignment(TextAlignment.CENTER);
			statusMesage.setTextFill(Color.WHITE);
	
			this.root=new VBox();
			root.setAlignment(Pos.CENTER);
			
			// first the background color
			// TODO: Don't hard-code the window size
			root.setBackground(new Background(
					new BackgroundFill(new Color(0.0,0.0,0.0,1.0),new CornerRadii(5),Insets.EMPTY)));
	
			// The order here sets the top-to-bottom layout: logo, caption, bar, then status text.
			root.getChildren().addAll(logo,loading,pbar,statusMesage);
	
			scene=new Scene(root,WIDTH,HEIGHT);
		} catch(Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	// Then we flip on the stage and set its scene
    public void start(Stage primaryStage) throws Exception {
    	System.out.println("Showing loader");
    	primaryStage.setOnCloseRequest((event) -> System.out.println("Closing"));
    	preloaderStage=primaryStage;
    	preloaderStage.initStyle(StageStyle.UNDECORATED);
    	preloaderStage.initStyle(StageStyle.TRANSPARENT);
    	preloaderStage.setScene(scene);
    	preloaderStage.show();
    }
    
    @Override
    public void handleApplicationNotification(PreloaderNotification info) {
    	// EppLoaderProgress must be tested first because it is a subclass of ProgressNotification.
    	// Swapping the branches would drop the message.
    	if(info instanceof EppLoaderProgress) {
    		EppLoaderProgress notice=(EppLoaderProgress)info;
    		updateProgress(notice.getMessage(), notice.getProgress());
    	} else if(info instanceof Preloader.ProgressNotification) {
    		Preloader.ProgressNotification notice=(Preloader.ProgressNotification)info;
    		updateProgress("",notice.getProgress());
    	}
    }
    
    /**
     * Expects percent on a 0–100 scale and divides it into ProgressBar's 0–1 range, e.g. 45
     * becomes 0.45. At 100 or more the window closes, and later calls return early.
     */
    private void updateProgress(String msg,double percent) {
		// Notifications arriving before start() or after the window has closed are ignored.
		if(preloaderStage==null)
			return;
		// Node updates are posted to the FX application thread.
		Platform.runLater(()-> {
	    	double percentAsDecimal=percent/100.0f;
	    	// An empty message keeps the previous status text, so plain progress notifications do
	    	// not blank it.
	    	if(!msg.isEmpty())
	    		statusMesage.setText(msg);
			pbar.setProgress(percentAsDecimal);
	    	if(percent>=100.0) {
	       		System.out.println("Closing preloader");
	    		preloaderStage.hide();
	    		preloaderStage.close();
	    		preloaderStage=null;
	    	}
		});
    }
    
    @Override
    public void handleStateChangeNotification(StateChangeNotification info) {
    	StateChangeNotification.Type type=info.getType();
    	switch(type) {
    		case BEFORE_LOAD:
    			System.out.println("Ready to load application");
    			break;
    		case BEFORE_INIT:
    			System.out.println("ready to initialize application");
    			break;
    		case BEFORE_START:
    			System.out.println("Starting application state");
    			break;
			default:
				break;
    	}
    }
}
