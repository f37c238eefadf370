/*
 * Runs the upload manager window and relays transfer events to it. The constructor creates a
 * TransferManager that starts automatically, registers this object as its property-change
 * listener, and builds an undecorated, transparent Stage from uploadManager.fxml. QueueFile
 * creates an UploadFileController row for each file, wires its finish and cancel callbacks, passes
 * the row to the TransferManager as the entry's tag, and appends the row to vboxUploads.
 * propertyChange receives TransferEvents, sends per-file progress to the row carried in event.tag,
 * and puts status text on the two labels, with every label change going through Platform.runLater.
 * When the queue empties, the pause button turns into a close button that removes completed rows
 * and hides the window.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.Config;
import com.cymefen.app.model.FtpCredentials;
import com.cymefen.applib.internet.TransferManager.QueueEntry;
import com.cymefen.applib.internet.TransferManager.TransferEvent;
import com.cymefen.applib.internet.TransferManager.TransferManager;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.AppLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class UploadManagerController extends AnchorPane implements PropertyChangeListener{

    @FXML
    private Label labelStatus;

    @FXML
    private Label labelAction;

    @FXML
    private VBox vboxUploads;

    @FXML
    private Button btnCancelAll;

    @FXML
    private Button btnPauseResume;

    @FXML
    private GridPane topBarArea;

    @FXML
    void onCloseClicked(ActionEvent event) {
    	// Hides rather than closes the stage, so show can display it again with its rows intact.
    	_myStage.hide();
    }


	protected TransferManager _manager;	
	/**
	 * Tracks only the local toggle. It is not read back from the TransferManager.
	 */
	private boolean paused = false;
	
	private void updatePauseButtonText() {
		labelStatus.setText(paused ? "Paused" : "Ready");
		btnPauseResume.setText(paused ? "Resume All" : "Pause All");		
	}
	
	@FXML
	void doPauseResume(ActionEvent event) {
		// once the queue is empty the button reads "CLOSE"
		if (btnPauseResume.getText().toUpperCase().equals("CLOSE"))
		{
			// In the close state, completed rows are cleared before the window hides.
			doRemoveCompleted(event);
			onCloseClicked(event);
			return;
		}
		// The flag flips first, and its new value picks Pause or Resume.
		paused = !paused;
		if (paused)
			_manager.Pause();
		else
			_manager.Resume();
		updatePauseButtonText();
	}

	@FXML
	void doCancelAll(ActionEvent event) {
		// Rows change to cancelled only when the manager reports TRANSFER_CANCELLED for their
		// entries.
		_manager.CancelAll();
	}

	@FXML
	void doRemoveCompleted(ActionEvent event) {
		// Completed rows are collected first and removed later, so the child list is not changed
		// during iteration. Every child must be an UploadFileController, or the cast throws.
		List<Node> toBeRemoved = new ArrayList<Node>();
		for (Node uploadElement : vboxUploads.getChildren()) {
			UploadFileController cc = (UploadFileController) uploadElement;
			if (cc.isCompleted())
				toBeRemoved.add(uploadElement);
		}
		
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				vboxUploads.getChildren().removeAll(toBeRemoved);
				labelStatus.setText("Removed");
				labelAction.setText("Removed Completed files.");

			}
		});

	}


	

	/**
	 * Writes the action label, not the status label.
	 */
	public void setStatus(String message) {
		Platform.runLater(()-> {
			labelAction.setText(message);
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	    // Property changes whose new value is not a TransferEvent are ignored.
	    if (evt.getNewValue() instanceof TransferEvent)
	    {
	    	UploadFileController filegui = null;
	    	TransferEvent event = (TransferEvent)evt.getNewValue();
	    	
	    	// The tag is the row that QueueFile gave the TransferManager. Any other tag leaves
	    	// filegui null, and the row-specific steps are skipped.
	    	if (event.tag instanceof UploadFileController)
	    		filegui = (UploadFileController)event.tag;
	    	
	    	String lfp = event.getLocalFileName();
	    	String tfileOnly = "";
	    	// Keeps only the last path element, so "/tmp/a/b.png" shows as "b.png". With no local
	    	// name the text stays empty.
	    	if (null != lfp && lfp.length()>0) {
	    		Path fpath = Paths.get(event.getLocalFileName());
	    		tfileOnly = String.valueOf(fpath.getFileName());
	    	}
	    	final String fileOnly = tfileOnly;

	      
	    	switch (event.action)
	        {
	           case FILE_QUEUED:
	        	   Platform.runLater(()-> {
	        		   labelAction.setText("Queued " + fileOnly);
	        	   });
	        	   break;
	           case CONNECTED:
	        	   Platform.runLater(()-> {
	        		   labelStatus.setText("Connected");	        		   
	        	   });
	        	   break;
	           case TRANSFER_STARTED:
	        	   
	        	   if (null != filegui)
		        	   filegui.updateProgress(event.bytesTransferred,event.totalSize);
	        	   
	        	   Platform.runLater(()-> {
	        		   labelAction.setText("Sending " + fileOnly);	 
	        		   // Rewriting the button text here also replaces a "CLOSE" left over from an
	        		   // earlier emptied queue, and the cancel-all button is shown again.
	        		   updatePauseButtonText();
	        		   btnCancelAll.setVisible(true);
	        	   });
	        	   break;
	           case FILE_VERIFIED:
	        	   if (null != filegui)
		        	   filegui.updateProgress(event.bytesTransferred,event.totalSize);
	        	   
	        	   Platform.runLater(()-> {
	        		   // Unlike the queued and sending messages, this shows the full local path.
	        		   labelAction.setText("Verified " + event.getLocalFileName());	        		   
	        	   });
	        	   break;
	           case TRANSFER_COMPLETE:
	        	   
	        	   if (null != filegui)
	        	   {
		        	   filegui.updateProgress(event.bytesTransferred,event.totalSize);
		        	   // The progress update comes first so the row is marked completed before the
		        	   // finish callbacks run on the event thread.
		        	   filegui.fileComplete();
	        	   }
	        	   
	        	   Platform.runLater(()-> {
	        		   labelAction.setText("Completed " + event.getLocalFileName());	        		   
	        	   });
	        	   break;
	           case TRANSFER_PROGRESS:
	        	   if (null != filegui)
		        	   filegui.updateProgress(event.bytesTransferred,event.totalSize);
	        	   break;
	           case TRANSFER_FAILED:
	        	   if (null != filegui)
		        	   filegui.setFailed();
	        	   break;
	           case CONNECT_FAILED:
	        	   Platform.runLater(()-> {
		        	   labelStatus.setText("Connect failed");	        		   
	        	   });
	        	   break;
	           case QUEUE_EMPTIED:
	        	   Platform.runLater(()-> {
	        		   labelAction.setText("Idle");	
	        		   // The "CLOSE" text is what doPauseResume checks to switch into its close
	        		   // behaviour.
	        		   btnPauseResume.setText("CLOSE");
	        		   btnCancelAll.setVisible(false);
	        	   });
	        	   break;
	           case DISCONNECTED:
	        	   Platform.runLater(()-> {
		        	   labelStatus.setText("Ready");	        		   
	        	   });
	        	   break;
	           case TRANSFER_CANCELLED:
	        	   if (null != filegui)
		        	   filegui.setDisplayCancelled();

	        	   Platform.runLater(()-> {
		        	   labelStatus.setText("Cancelled");	        		   
	        		   labelAction.setText("Cancelled " + event.getLocalFileName());
	        	   });
	        	   break;
	           case TRANSFER_PAUSED:
	        	   Platform.runLater(()-> {
		        	   labelStatus.setText("Transfer Paused");	        		   
	        		   labelAction.setText("Transfer Paused");
	        	   });
	        	   break;        	
	       }
	    }

	}
	
	/**
	 * Queues with no callbacks and no thumbnail text.
	 */
	public QueueEntry QueueFile(String localname, String remotename)
	{
		return QueueFile(localname,remotename,null, null);
	}
	
	public QueueEntry QueueFile(String localname, String remotename, IVoidCallback onFinish, IVoidCallback onCancel) {
		return QueueFile(localname,remotename,onFinish,onCancel,null);
	}
	
	/**
	 * Synchronized so concurrent callers create and queue their rows one at a time. If anything
	 * fails, it returns null and shows an error alert.
	 */
	public synchronized QueueEntry QueueFile(String localname, String remotename, IVoidCallback onFinish, IVoidCallback onCancel, String thumbText)
	{
		QueueEntry entry = null;
		
		try {
			final UploadFileController filegui = new UploadFileController();
			Platform.runLater(()-> {
				// Thumbnail text takes priority over loading an image from the local file.
				if (null != thumbText)
					filegui.setImageText(thumbText);		        		   
				else
					filegui.setImage(localname, remotename);
			});
			
			filegui.onFinish(()-> { if (null != onFinish) onFinish.call(); });
			// Cancelling the row removes the entry from the TransferManager using the names the
			// row holds, then runs the caller's callback.
			filegui.onCancel((local,remote) -> {
				_manager.DequeueFile(local, remote);
				if (null != onCancel)
					onCancel.call();
			});
			// The row goes to the manager as the tag, so events for this file come back to
			// propagation in propertyChange.
			entry = _manager.QueueFile(localname ,remotename,filegui);				
			Platform.runLater(()-> {
				vboxUploads.getChildren().add(filegui);			        		   
			});

		}
		catch (Exception e) {
			AppLogger.exception(e);
			Platform.runLater(() -> Alerts.Error("Unable to queue file " + localname));
		}

		return entry;
	}
	private Stage _myStage = null;
	private double xOffset;
    private double yOffset;
    
	public UploadManagerController()
	{
		super();
		// The host and port come from Config, and the user and password from FtpCredentials.
		// Auto-start lets queued files begin without an explicit start call.
		_manager = new TransferManager(Config.localHost("ftp.uploadhost.example"), Config.localPort(21, "sep.ftpport", 2121), FtpCredentials.getUser(), FtpCredentials.getPassword());
		_manager.setAutoStart(true);
		_manager.addPropertyChangeListener(this);
		try {

			Parent root = FormLoader.load("uploadManager.fxml", this);
			_myStage = new Stage();
		    _myStage.initStyle(StageStyle.UNDECORATED);
		    // A transparent style together with the transparent scene fill lets the drop shadow
		    // draw outside the panel's edges.
		    _myStage.initStyle(StageStyle.TRANSPARENT);			
			Scene scene = new Scene(root, 712, 412);
			scene.setFill(Color.TRANSPARENT);
			root.setEffect(new DropShadow(8, 4, 4, Color.BLACK));
			_myStage.setTitle("Upload Manager");            
	        _myStage.setScene(scene);

	        // drag the undecorated window by its top bar
	        topBarArea.setOnMousePressed(event -> {
	            // Stores the offset between the window origin and the pointer. For example, a
	            // window at x 100 pressed at screen x 150 gives -50, and dragging to 300 moves the
	            // window to 250.
	            xOffset = _myStage.getX() - event.getScreenX();
	            yOffset = _myStage.getY() - event.getScreenY();
	        });

	        topBarArea.setOnMouseDragged(event -> {
	            _myStage.setX(event.getScreenX() + xOffset);
	            _myStage.setY(event.getScreenY() + yOffset);
	        });
			
		} catch (Exception e) {
			// Failures are logged and alerted, and the constructor still returns normally.
			AppLogger.exception(e);
			Alerts.Error("Can't create upload manager!");
		}
		
		
	}
	
	/**
	 * Shows the stage built in the constructor, which is null if building it failed before the
	 * Stage was created.
	 */
	public void show() {
		_myStage.show();
	}
	
	public void hide() {
		_myStage.hide();
	}
	
}
