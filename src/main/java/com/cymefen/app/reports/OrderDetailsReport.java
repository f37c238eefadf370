/*
 * Builds an HTML order-details report. For each image of the order it finds or creates a frame,
 * then writes a table giving a sequence number, an optional thumbnail, the group or individual
 * data, the items ordered and the frame cost from VipPricing. The public getHtml loads the order's
 * images and uses free heap to decide whether to embed thumbnails, which it records in the shared
 * _useImages flag. It then renders through the private getHtml. If rendering with thumbnails
 * throws an exception or an OutOfMemoryError, it renders once more without them.
 */
package com.cymefen.app.reports;

import com.cymefen.app.Config;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.app.model.vipPricing.FramePricing;
import com.cymefen.app.model.vipPricing.VipPricing;
import com.cymefen.lib.utility.AppLogger;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.text.StringEscapeUtils;

public class OrderDetailsReport extends ReportBase
{
	public OrderDetailsReport(Order order, boolean sortByGroup)
	{
		super(order);
		// Read by the private getHtml to choose between grouping member images under their group
		// image and keeping the storage order.
		_sortByGroup = sortByGroup;
	}
	
	/**
	 * Renders the information about the Group
	 */
	private String getGroupData(FrameModel.Frame frame)
	{
		GroupModel.Group group = frame.getGroupImage().getGroup();
		List<String> details = new LinkedList<String>();
		
		details.add("<table border=0 class=smalltext>");
		details.add("<tr>" + makeTableColumns("Name:", group.getName2()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Year (Pro Products):", group.getProYear()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Year (Group Products):", group.getGroupYear()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Group Graphic Text 1:", group.getGroupText1()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Group Graphic Text 2: ") + makeTableColumns(group.getGroupText2()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Group Graphic Text 3: ") + makeTableColumns(group.getGroupText3()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Composite Name 1:", group.getCompositeName1()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Composite Name 2: ") + makeTableColumns(group.getCompositeName2()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Composite Text 1:", group.getCompositeText1()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Composite Text 2: ") + makeTableColumns(group.getCompositeText2()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Composite Text 3: ") + makeTableColumns(group.getCompositeText3()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Calendar Text:", group.getCalendarText1()) + "</tr>");
		// Month and year are joined as they are stored, with no padding.
		details.add("<tr>" + makeTableColumns("Calendar Start:", group.getCalendarMonth() + "/" + group.getCalendarYear()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Overlay Text 1:", group.getOverlayText1()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Overlay Text 2:") + makeTableColumns(group.getOverlayText2()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Overlay Text Color:", group.getOverlayTextColor()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Overlay Background:") + makeTableColumns(group.getOverlayBackgroundColor()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Overlay Stroke:") + makeTableColumns(group.getOverlayStrokeColor()) + "</tr>");
		// A null or empty font name, or one starting with "Select", is printed as "(default)"; the
		// banner font below follows the same rule.
		String fontname = group.getOverlayFont();
		if( fontname == null || fontname.length() == 0 || fontname.startsWith("Select"))
			fontname = "(default)";
		details.add("<tr>" + makeTableColumns("Overlay Font:", fontname) + "</tr>");
		details.add("<tr>" + makeTableColumns("Use Banner Texts:", group.getUseBannerText() ? "Yes" : "No") + "</tr>");
		details.add("<tr>" + makeTableColumns("Banner Text Color:", group.getBannerTextColor()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Banner Background:") + makeTableColumns(group.getBannerBackgroundColor()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Banner Stroke:") + makeTableColumns(group.getBannerStrokeColor()) + "</tr>");
		fontname = group.getBannerFont();
		if( fontname == null || fontname.length() == 0 || fontname.startsWith("Select"))
			fontname = "(default)";
		details.add("<tr>" + makeTableColumns("Banner Font:", fontname) + "</tr>");
		details.add("</table>");

		details.add("<p><b>Design Summary</b></p>");
		
		details.add("<table border=0>");
		
		GroupDesignsStorage gdStorage = new GroupDesignsStorage();
		// Designs are found by the order id and this frame's group image reference, and each
		// design becomes one row labelled with its design type.
		List<GroupDesignsModel> designs = getGroupDesigns(_order.getOrderId(), frame.getGroupImageRef());

		for( GroupDesignsModel designDetails : designs)
		{
			GroupDesignsModel.DesignType designType = designDetails.getDesignType();
			String designName = designDetails.getDesign();
			String designColor = "";
			// A colour suffix is added only when the design has a colour, so design "A" with
			// colour c is shown as "A (formatted c)".
			if( designDetails.getColor().length() > 0)
			{
				designColor = String.format(" (%s)", ThemeModel.formatColorForDisplay(designDetails.getColor()));
			}
			details.add("<tr>" + makeTableColumns(designType.name(), designName + designColor) + "</tr>");
		}
		details.add("</table>");

		return String.join("\r\n", details);
	}
	
	/**
	 * Produces text describing the Individual
	 */
	private String getIndividualData(FrameModel.Frame frame)
	{
		List<String> details = new LinkedList<String>();
		
		IndividualModel.Individual person = frame.getIndividualImage().getIndividual();

		if(null == person)
			person = new IndividualModel.Individual(); // empty person if one is not set yet
		
		details.add("<table border=0 class=smalltext>");
		details.add("<tr>" + makeTableColumns("Name:", person.getName()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Age:", person.getAgeText()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Height:", person.getHeightReportText()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Weight:", person.getWeightText()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Position:", person.getPosition()) + "</tr>");
		details.add("<tr>" + makeTableColumns("Jersey:", person.getJerseyText()) + "</tr>");
		
		details.add("</table>");
		return String.join("\r\n", details);
	}
	
	/**
	 * Set by the public getHtml before rendering and read by getFrameDetails; it is cleared again
	 * if the first render fails.
	 */
	boolean _useImages = false;
	private String getImageString(ImageModel.Image image)
	{
		StorageModel sm = new StorageModel();
		
		String src =""; // default empty image output, ultimately used for the img src
		File infile = new File(image.getPathname());
		// Any failure while reading, scaling or encoding leaves src empty, and getFrameDetails
		// then shows only the file name.
		try 
		{
			BufferedImage inImage = ImageIO.read(infile);
			// Scales to a 100-pixel width and keeps the aspect ratio: a 400x300 image gives a
			// factor of 0.25 and a height of 75.
			double newWidth = 100;
			double factor = newWidth / inImage.getWidth();
			double newHeight = inImage.getHeight() * factor;
			BufferedImage outImage = new BufferedImage((int)newWidth, (int)newHeight, inImage.getType());

			Graphics2D g2d = outImage.createGraphics();
			g2d.drawImage(inImage, 0, 0, (int)newWidth, (int)newHeight, null);
			g2d.dispose();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				ImageIO.write(outImage, "jpg", baos);
				// Embeds the re-encoded JPEG bytes as a base64 data URI, which can go straight
				// into an img src attribute.
				src = "data:image/jpg;charset=utf-8;base64, " + Base64.encodeBase64String(baos.toByteArray());
			} catch (Exception e) 
			{ 
			} // the string should be blank
		} catch (Exception ex) 
		{
		}
		return src;
	}
	
	private String getOrderedItemDetails(FrameModel.Frame frame)
	{
		List<String> details = new LinkedList<String>();
		
		List<String> packages = new LinkedList<String>();
		for( PackageModel.PackageWithQuantity pkg : frame.getPackages())
		{
			// A quantity suffix appears only above 1, so package "A" with quantity 3 becomes
			// "A(3)" and with quantity 1 stays "A".
			packages.add(pkg.getPackage().getName() + (pkg.getQuantity() > 1 ? String.format("(%d)", pkg.getQuantity()) : ""));
		}
		if( packages.size() > 0)
			details.add("Packages Ordered: " + String.join(", ", packages));
		
		int totalQuantity = 0;
		int totalItems = 0;
		List<PackageModel.ProductWithQuantityAndDesign> itemsOrdered = frame.getAllFrameItems();
		if( itemsOrdered.size() > 0)
		{
			details.add("<table border=0 class=smalltext>");
			details.add("<tr><th>Description</th><th align=center>Qty</th></tr>");
			for( PackageModel.ProductWithQuantityAndDesign item : frame.getAllFrameItems())
			{
				String sets = "";
				// Set sizes of 1 add nothing; 2 gives " set of 2" and 6 gives " sets of 6".
				if( item.getProduct().getSoldInSetsOf() > 1)
				{
					sets = String.format(" set%s of %d", 
							item.getProduct().getSoldInSetsOf() > 2 ? "s" : "", 
									 item.getProduct().getSoldInSetsOf());
				}
				totalQuantity += item.getQuantity();
				totalItems++;
						
				// The description is HTML-escaped, and the quantity is left-aligned in five
				// characters before the set suffix.
				details.add("<tr>" + makeTableColumns(StringEscapeUtils.escapeHtml4(item.getProduct().getDescription()), 
						String.format("%-5d%s", item.getQuantity(), sets)) + "</tr>");
				
				// Only items whose code is exactly "MONEY ENV" get an extra row with their design
				// name.
				if( item.getProduct().getItemCode().equals("MONEY ENV"))
				{
					details.add("<tr>" + makeTableColumns("Design: " + item.getDesignName(), "") + "</tr>");
				}
			}
			details.add("</table>");
		}
		else
		{
			details.add("No products ordered");
		}
		return String.join("\r\n", details);
	}
	
	private String getFrameDetails(FrameModel.Frame frame, int sequence, ImageModel.Image img)
	{
		List<String> details = new LinkedList<String>();
		
		// The price is computed from all of the frame's items; its cost and VIP flag fill the cost
		// row below.
		FramePricing pricing = VipPricing.getFramePricing(frame.getAllFrameItems());
		
		details.add("<table border=0 width='100%' class=smalltext>");
		
		// The image cell defaults to the file name and becomes a thumbnail plus the file name only
		// when images are enabled and encoding produced data.
		String imagestring = img.getFilename();
		if( _useImages)
		{
			// The thumbnail comes from the frame's own group or individual image, not from the img
			// argument.
			String imageBase64 = frame.isGroupImage() ? getImageString(frame.getGroupImage()) : getImageString(frame.getIndividualImage());
			
			if( imageBase64.length() > 0)
			{
				imagestring = String.format("<img style='max-width:2in' src='%s' /><br/>%s", imageBase64, img.getFilename());
			}
		}

		String framedata = frame.isGroupImage() ? getGroupData(frame) : getIndividualData(frame);
		String ordereditems = getOrderedItemDetails(frame);

		details.add("<tr valign=top><th style='max-width:1in;text-align:center'>SEQ #</th><th style='max-width:2in'><!-- IMAGE --></th><th width==40%>FRAME DATA</th><th>ITEMS ORDERED</th></tr>");
		details.add(String.format("<tr valign=top><td align=center>%d</td><td>%s</td><td>%s</td><td>%s</td></tr>", sequence, imagestring, framedata, ordereditems));
		// The asterisk ties to the VIP footnote, which getHtml adds only for the BRI persona.
		String marker = pricing.isVipFrame() ? " *" : "";
		details.add(String.format("<tr><td></td><td></td><td colspan=2 style='text-align:right;border-bottom:single;border-top:single'>Cost: %s%s</td></tr>", NumberFormat.getCurrencyInstance().format(pricing.getFrameCost()), marker));
		details.add("<tr><td></td><td colspan=3><hr></td></tr>");
		
		details.add("</table>");
		return String.join("\r\n", details);
	}
	
	/**
	 * One storage instance is reused for every frame lookup in this report.
	 */
	private final FrameStorage _frameStorage = new FrameStorage();
	private FrameModel.Frame getFrameForImage(ImageModel.Image img)
	{
		// pull up the frame info
		FrameModel.Frame frame = img.isGroup() ? _frameStorage.getFrameForGroupImage(img.getId()) : _frameStorage.getFrameForIndividualImage(img.getId());
		// An image with no saved frame gets a new empty frame, linked to this order and to the
		// image through the matching reference. This keeps every image in the report.
		if( null == frame)
		{
			frame = new FrameModel.Frame();
			frame.setOrderId(_order.getOrderId());
			if( img.isGroup())
				frame.setGroupImageRef(img.getId());
			else
				frame.setIndividualImageRef(img.getId());
		}
		return frame;
	}
	
	/**
	 * Builds the report HTML for the given images
	 */
	private String getHtml(List<ImageModel.Image> allImages)
	{
		FrameStorage fs = new FrameStorage();
		
		int sequence = 0;
		
		List<String> report = new LinkedList<>();
		
		report.add( startReport());
		report.add( "<h1>" + StringEscapeUtils.escapeHtml4(_order.getName()) + "</h1>");
		report.add( "<h2>Order Details</h2>");
		report.add(  "<div class=inset>");
		// Group images come first, each followed by its members; sequence numbers continue across
		// groups.
		if( _sortByGroup) // output each group photo followed by its member photos
		{
			// Go through all the images for this order and get them separated into individuals and groups
			List<ImageModel.Image> groupImages = new LinkedList<>();
			// Members are keyed by group reference and keep their original order within each list.
			Map<Long, List<ImageModel.Image>> memberImages = new HashMap<>();
			for( ImageModel.Image img : allImages)
			{
				if(img.isGroup())
					groupImages.add(img);
				else
				{
					// add member images based on the ID of the group
					if( !memberImages.containsKey(img.getGroupRef()))
					{
						memberImages.put(img.getGroupRef(), new LinkedList<ImageModel.Image>());
					}
					memberImages.get(img.getGroupRef()).add(img);
				}
			}
			
			// now we're going to iterate over the group images, outputting details
			// for the group followed by the images associated with that group
			for( ImageModel.Image groupImg : groupImages)
			{
				// A failure on one group is logged and noted in the report, and the loop goes on
				// to the next group; sequence numbers already used are not reused.
				try
				{
					FrameModel.Frame gframe = getFrameForImage(groupImg);
					sequence++;
					report.add(getFrameDetails(gframe, sequence, groupImg));
					
					// now output the individuals associated with this group
					if( memberImages.containsKey(groupImg.getGroupRef()))
					{
						// In this mode, a member image appears only if some group image has the
						// same group reference.
						for( ImageModel.Image img : memberImages.get(groupImg.getGroupRef()))
						{
							FrameModel.Frame iframe = getFrameForImage(img);
							sequence++;
							report.add(getFrameDetails(iframe, sequence, img));
						}
					}
				} catch( Exception e)
				{
					AppLogger.exception(e);
					report.add("<p>Error reading image details, report may be incomplete</p>");
				}
			}
		}
		else
		{
			// This path has no per-image catch, so any failure propagates to the public getHtml.
			for( ImageModel.Image img : allImages)
			{
				// pull up the frame info
				FrameModel.Frame frame = getFrameForImage(img);
					
				sequence++;
				report.add(getFrameDetails(frame, sequence, img));
			}
		}
		report.add("</div>");
		// charges that were added later
		report.add(getAdditionalChargeSection());
		// The VIP footnote is added only for the BRI persona, whatever the individual frames
		// priced as.
		if(Config.getPersona() == Config.Personas.BRI)
			report.add("<div class='inset smalltext'><i>* An asterisk on the price means the product selections for that image qualified for VIP pricing</i></div>");
		report.add(endReport());
		return String.join("\r\n", report);
	}

	@Override
	public String getHtml()
	{
		String html = "";
		
		ImageStorage imagestore = new ImageStorage();
		List<ImageModel.Image> allImages = imagestore.getOrderImages(_order.getOrderId());
		
		// Determine if we want to attempt to display images in the report
		try
		{
			// Needs more than (n*4096 + 20480) KiB of currently free heap; for example, 10 images
			// need (40960 + 20480) * 1024 = 62,914,560 bytes.
			Long memoryAvailable = Runtime.getRuntime().freeMemory();
			// make sure we have at least 4MB/picture plus a 20MB overhead
			if( memoryAvailable > ((allImages.size() * 4096L) + 20480)*1024)
				_useImages = true;
			html = getHtml(allImages);
		} catch( Exception | OutOfMemoryError e)
		{
			// A retry happens only when the first attempt embedded images; a failure without
			// images is rethrown.
			if( _useImages)
			{
				_useImages = false;
				html = getHtml(allImages);
			}
			else
				throw e;
		}

		return html;
	}

	boolean _sortByGroup = false;
}
