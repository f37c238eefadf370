/*
 * Renders one row of the upload list for a single file. The constructor loads the row's layout
 * from UploadFile.fxml. The row holds a thumbnail, a progress bar with a text label, and a cancel
 * button. Transfer code reports byte counts through updateProgress, which marks the row completed
 * near 100% and drops updates while one is still waiting on the FX thread. A confirmed cancel
 * click runs every registered cancel action with the file names recorded by setImage, then
 * disables the row. fileComplete runs the callbacks registered through onFinish, and every widget
 * change goes through Platform.runLater.
 */
package com.cymefen.app.controllers;

import com.cymefen.applib.ui.ImageUI;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class UploadFileController extends GridPane {

	/**
	 * The callback receives the local and remote names that setImage recorded for this row.
	 */
	public interface IFileCancelAction {
		void cancelFile(String localName, String remoteName);
	}
	
	private final List<IFileCancelAction> _cancelActions = new LinkedList<>();
	/**
	 * Set by updateProgress, cancelFile and setDisplayCancelled. Once it is set, the cancel button
	 * refuses to act.
	 */
	private boolean _completed = false;
	/**
	 * Both names stay null until setImage runs. setImageText does not set them.
	 */
	private String localFileName;
	private String remoteFileName;
	
	@FXML
	private Button btnCancel;

	@FXML
	private ImageView preview;
	
	@FXML
	private GridPane progressDisplay;
	
	@FXML
	private Label progressLabel;

	@FXML
	private ProgressBar progressbar;

	@FXML
	void CancelClick(ActionEvent event) {
		// A completed row cannot be cancelled. The second dialog is only a notice, and its result
		// is ignored.
		if (!isCompleted())
		{		
			if (Alerts.Confirm("Do you want to cancel the upload for this file?", "Confirm cancel", "Yes, cancel it.", "No, do not cancel!"))
			cancelFile();
		}
		else
			Alerts.Confirm("Cannot cancel a file that has already uploaded", "Cancel Failed", "Continue", "");
	}
	
	private void cancelFile() {
		try {
			// The cancel actions run on the calling thread before the UI change is queued. An
			// exception from any of them skips the rest and the UI update, and is only logged.
			for (IFileCancelAction action : _cancelActions) {
				action.cancelFile(localFileName, remoteFileName);
			}
			Platform.runLater(()->{
						progressLabel.setText("Cancelled");
						progressDisplay.setVisible(false);
						btnCancel.setText("Cancelled");
						btnCancel.setDisable(true);
						_completed = true;		
			});
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		
	}
	
	void setImageText(String veryShortText) {
		preview.setImage(ImageUI.textToImage(veryShortText));
	}

	@FXML
	void setImage(String pathname, String remotepathname) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				File localFile = new File(pathname);
				localFileName = pathname;
				
				remoteFileName = remotepathname;
				// If the local file is missing, the preview stays as it was. Otherwise the image
				// is scaled to the view's fit size, keeping the aspect ratio, with smoothing on.
				if (localFile.exists()) {
					InputStream istream;
					try {
						istream = new FileInputStream(localFile.getAbsolutePath());
						preview.setImage(new Image(istream, preview.getFitWidth(), preview.getFitHeight(), true, true));
						istream.close();
					} catch (Exception e) {
						AppLogger.exception(e);
					}
				}
			}			
		});
	}
	
	/**
	 * Uses decimal units with strict greater-than, so 1000 bytes is still "Bytes" and 1,500,000 is
	 * "MB".
	 */
	private String getByteLabel(long amount) {
		String label = "Bytes";
		if (amount > 1000000000)
			label = "GB";
		else if (amount > 1000000)
			label = "MB";
		else if (amount > 1000)
			label = "KB";
		return label;
	}
	
	/**
	 * Uses the same thresholds as getByteLabel so number and unit agree: 1,500,000 becomes 1.5 to
	 * go with "MB".
	 */
	private double getByteDecimal(long amount) {
		double value = amount;
		if (amount > 1000000000)
			value = amount / 1000000000.0;
		else if (amount > 1000000)
			value = amount / 1000000.0;
		else if (amount > 1000)
			value = amount / 1000.0;
		return value;
	}

	@FXML
	void setDisplayCancelled() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				btnCancel.setText("Cancelled");
				btnCancel.setDisable(true);
				progressLabel.setText("Cancelled");
				progressDisplay.setVisible(false);
				_completed = true;
			}
		});
	}
	
	public void onCancel(IFileCancelAction action) {
		_cancelActions.add(action);
	}
	
	private final List<IVoidCallback> _finishActions = new ArrayList<>();
	public void onFinish(IVoidCallback action) {
		_finishActions.add(action);
	}

	/**
	 * Volatile because the flag is set on the reporting thread and cleared on the FX thread.
	 */
	private volatile boolean _updateInProgress = false;

	@FXML
	void updateProgress(long sent, long oftotal) {
		// If oftotal is 0, a positive sent value gives Infinity, which counts as completed, while
		// 0 of 0 gives NaN, which does not.
		double percentComplete = (double) sent / oftotal;
		// Treats 99.6% as done. For example, 9,970 of 10,000 bytes gives 0.997, so the row shows
		// the completed text.
		if (percentComplete > .996)
			_completed = true;

		// skip intermediate updates while one is still pending on the FX thread
		if (_updateInProgress && !_completed)
			return;
		_updateInProgress = true;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				progressbar.setProgress(percentComplete);

				if (_completed) {
					btnCancel.setVisible(false);
					progressLabel.setText(String.format("Completed.  Sent %.1f %s", getByteDecimal(sent), getByteLabel(sent)));
				}
				else
					progressLabel.setText(String.format("%.1f %s of %.1f %s sent (%d%%)",
						getByteDecimal(sent),
						getByteLabel(sent),
						getByteDecimal(oftotal),
						getByteLabel(oftotal),
						Math.round(percentComplete * 100)));
				
				// Clearing the flag lets the next report schedule a refresh.
				_updateInProgress = false;
			}
		});
	}
	
	/**
	 * The callbacks run directly on the caller's thread, not through runLater.
	 */
	public void fileComplete() {
		for (IVoidCallback action : _finishActions)
			action.call();
	}
	
	public boolean isCompleted() { return _completed; }
	
	/**
	 * Resets the bar and keeps the cancel button unless the row was already completed.
	 */
	public void setFailed() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				progressbar.setProgress(0d);
				progressLabel.setText("Transfer Failed");
				if (_completed) {
					btnCancel.setVisible(false);
				}
			}
		});		
	}
	
	public UploadFileController() throws Exception {
		super();
		_completed = false;
		FormLoader.load("UploadFile.fxml", this);
	}
}
