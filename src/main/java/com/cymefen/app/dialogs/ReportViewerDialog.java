/*
 * Modal dialog that renders a report's HTML in a WebView above its own print and close buttons,
 * hiding the base dialog's buttons. A please-wait indicator is shown while the content is built
 * and is hidden in the finally block whether or not construction succeeds.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.reports.ReportBase;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;

import javafx.print.PageLayout;
import javafx.print.PrinterJob;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Scale;
import javafx.scene.web.WebView;
import javafx.stage.Modality;

/**
 * implementation of a popup dialog displaying a report
 * 
 *
 */
public class ReportViewerDialog extends DraggableDialog
{
	/**
	 * constructor
	 * @param report
	 * @throws Exception
	 */
	public ReportViewerDialog(final ReportBase report ) throws Exception
	{
		super(900,750);
		
		// On failure the error is passed on to the caller, which logs and reports it.
		try
		{
			Alerts.showPleaseWait();
			this.initModality(Modality.APPLICATION_MODAL);

			VBox box = new VBox();
			WebView reportContent = new WebView();	 
			reportContent.getEngine().loadContent(report.getHtml());
			Alerts.showPleaseWait();
			
			ButtonBar buttons = new ButtonBar();
			
			Button printButton = new Button("PRINT REPORT");
			printButton.getStyleClass().addAll("flatbutton", "redbutton2");
	        printButton.setOnAction(event->
	        	{
	        		PrinterJob job = PrinterJob.createPrinterJob();
	        		// createPrinterJob returns null when no printer is available, and then the
	        		// click does nothing.
	        		if(job != null)
	        		{
	        			boolean printit = job.showPrintDialog(printButton.getScene().getWindow());
	        			if(printit)
	        			{	
	        				PageLayout pageLayout = job.getPrinter().getDefaultPageLayout();
	        	            
	        	            // Scales the view so its current size fills the printable area, e.g. a
	        	            // view 600 wide on a 468-point printable width gets scaleX 0.78; each
	        	            // axis is scaled on its own, so the aspect ratio can change.
	        	            double scaleX = pageLayout.getPrintableWidth() / reportContent.getBoundsInParent().getWidth();
	        	            double scaleY = pageLayout.getPrintableHeight() / reportContent.getBoundsInParent().getHeight();

	        	            Scale scale = new Scale(scaleX, scaleY);
	        	            
	        	            reportContent.getTransforms().add(scale);
	        				reportContent.getEngine().print(job);
	        				job.endJob();
	        				// The scale is taken off after the job ends so the on-screen view goes
	        				// back to its normal size.
	        				reportContent.getTransforms().remove(scale);
	        			}
	        		}
	        	});
	        
			Button closeButton = new Button("CLOSE");
			closeButton.getStyleClass().addAll("flatbutton", "blueActionButton");
	        closeButton.setOnAction(event-> { this.close(); });
	        
	        buttons.getButtons().addAll(printButton, closeButton);
	        
	        box.getChildren().addAll(reportContent, buttons);
		
	        
	        setVgrow(reportContent, Priority.ALWAYS);
	        HBox.setHgrow(buttons, Priority.ALWAYS);
	        
			this.setContent(box);
			hideButtons();
			
			this.setTitle("View Reports");
		}
		finally
		{
			Alerts.hidePleaseWait();
		}

	}

}
