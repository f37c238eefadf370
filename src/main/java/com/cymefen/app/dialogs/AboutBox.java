package com.cymefen.app.dialogs;

import com.cymefen.app.Config;
import com.cymefen.app.Main;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.FormLoader;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

/**
 * implementation of the about box dialog
 * 
 *
 */
public class AboutBox extends DraggableDialog
{
    
	@FXML private Label versionCopyright;	
	@FXML private Label versionLabel;
	@FXML private Label versionDate;
	@FXML private Label versionBuild;
	@FXML private Label lblCompany;
	@FXML private Label lblUrl;
	
	@FXML private Label versionMemory;
	
    @FXML private Button CloseButton;
    @FXML private Button UpdateButton;
    
	@FXML private VBox aboutContents;
	
	
	/**
	 * constructor, loads the fxml content
	 * 
	 * @throws Exception
	 */
	public AboutBox() throws Exception
	{
		super(650,300);
		
		this.initModality(Modality.APPLICATION_MODAL);
		
		// Must come before every setText call below: the @FXML fields stay null until this load
		// fills them.
		FormLoader.load("AboutBox.fxml", this);
		this.setContent( aboutContents );
		this.setTitle("");
		
        lblCompany.setText(Config.getLabName());
        lblUrl.setText(Config.getPublicWebServer());
        
		this.hideButtons();
		
		versionCopyright.setText(String.format("(C) %s", com.cymefen.app.AppVersion.getCopyrightYear()));
		versionLabel.setText(com.cymefen.app.AppVersion.getVersion());
		
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        // The timestamp string is read as epoch milliseconds; a non-numeric string throws
        // NumberFormatException out of the constructor.
        Date revDate = new Date(Long.parseUnsignedLong(com.cymefen.app.AppVersion.getGitTimestamp()));
        versionDate.setText(df.format(revDate));

        String revision = com.cymefen.app.AppVersion.getGitRevision();
        // Keeps only the last eight characters of the revision; a revision shorter than eight
        // characters makes substring throw.
        versionBuild.setText(revision.substring(revision.length() - 8));

		// get the memory settings
        long maxram = Runtime.getRuntime().maxMemory();
        long MEGABYTE = 1024L * 1024L;

        // Integer division drops any partial megabyte: 4,294,967,296 bytes gives 4096, shown with
        // locale grouping such as 4,096 MB.
        versionMemory.setText(String.format("%s MB", NumberFormat.getIntegerInstance().format(maxram/MEGABYTE)));
      
        // set up the close button and action handler
        CloseButton.setOnAction( event-> { close(); });
        
        // set up the update button and action handler
        UpdateButton.setOnAction( 
        		event-> 
        		{ 
        			final Main app = Main.getInstance();
        			app.doVersionCheck(true);
        		});
				
	}
	
	@FXML 
	public void viewReleaseNotesClicked(ActionEvent e)
	{
		final Main app = Main.getInstance();
		app.viewReleaseNotes();
	}
}
