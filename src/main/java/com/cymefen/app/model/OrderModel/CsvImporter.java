/*
 * Imports the rows of a CSV file into an existing order. Each row names an individual image, a
 * group image or both, and these must already belong to the order; the row's values go to the
 * matching person, group, frame, frame packages and add-ons through the storage classes. The
 * constructor loads the order's field mapping, the order and its images. getImportMap turns the
 * mapping into a map from lowercase target field to CSV column names, and every value lookup goes
 * through it. checkForMissingFields and checkForMissingImages report unmatched columns and
 * filenames. doImport loads the package map, then sends each row to the group, individual or
 * combined handlers, storing results as it goes.
 */
package com.cymefen.app.model.OrderModel;

import com.cymefen.app.model.FrameModel.Frame;
import com.cymefen.app.model.GroupModel.Group;
import com.cymefen.app.model.ImageModel.Image;
import com.cymefen.app.model.ImportFieldMapping;
import com.cymefen.app.model.IndividualModel.Individual;
import com.cymefen.app.model.PackageModel.Package;
import com.cymefen.app.model.PackageModel.PackageWithQuantity;
import com.cymefen.app.model.PackageModel.ProductWithQuantityAndDesign;
import com.cymefen.app.model.ProductModel.Product;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.ImportStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.JobTypeStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ShipToStorage;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CsvImporter {

    private String _filename="";
    private List<ImportFieldMapping> _fields;
    private Order _order=null;
    List<Image> _orderImages=null;
    private OrderStorage _orders=new OrderStorage();
    private ImportStorage _imports=new ImportStorage();
    private JobTypeStorage _jobtypes=new JobTypeStorage();
    private ImageStorage _images=new ImageStorage();
    private FrameStorage _frames=new FrameStorage();
    private IndividualStorage _individuals=new IndividualStorage();
    private GroupStorage _groups=new GroupStorage();
    private ShipToStorage _shipping=new ShipToStorage();
    private PackageStorage _packages=new PackageStorage();
    private ProductStorage _products=new ProductStorage();

    /**
     * Collects every CSV column name the mapping refers to, upper-cased and without duplicates, so
     * headers can be compared without regard to case; for example "Name" and "NAME" in two
     * mappings give the single entry "NAME".
     */
    private List<String> getUserFieldsUpcase(){
        List<String> fields=new ArrayList<>();
        for(ImportFieldMapping field:_fields){
            for(String ufield:(List<String>)(List)field.UserFieldsProperty().get()){
                if(!fields.contains(ufield.toUpperCase())){
                    fields.add(ufield.toUpperCase());
                }
            }
        }
        return fields;
    }

    /**
     * Built from _fields on the first call and cached, never rebuilt. Keys are lowercased target
     * names; values keep the column names' own case in mapping order, and two mappings for the
     * same target append to one list.
     */
    private Map<String,List<String>> _importFieldMap=null;
    public Map<String,List<String>> getImportMap(){
        if(_importFieldMap==null){
            _importFieldMap=new HashMap<>();
            for(ImportFieldMapping field:_fields){
                String briField=field.getTargetField().getStandardName().toLowerCase();
                if(!_importFieldMap.containsKey(briField)){
                    _importFieldMap.put(briField,new ArrayList<>());
                }
                for(String userField:(List<String>)(List)field.UserFieldsProperty().get()){
                    _importFieldMap.get(briField).add(userField);
                }
            }
        }
        return _importFieldMap;
    }

    /**
     * All three lookups are keyed by orderId; the check and import methods read _fields and
     * _orderImages as set here.
     */
    public CsvImporter(long orderId,String csvName){
        _filename=csvName;
        _fields=_imports.getFieldMapForOrder(orderId);
        _order=_orders.getOrder(orderId);
        _orderImages=_images.getOrderImages(orderId);
    }

    /**
     * The first record is the header, header case is ignored, empty lines are skipped and values
     * are trimmed. Throws if the file cannot be opened or parsed. Each call opens a new reader.
     */
    private CSVParser getParser() throws IOException {
        CSVParser parser=null;
        try {
            // ISO-8859-1 maps every byte to a character, so any file content decodes without a
            // charset error.
            Reader in = new FileReader(new File(_filename), Charset.forName("ISO-8859-1"));
            parser = CSVFormat.RFC4180.withFirstRecordAsHeader().withIgnoreHeaderCase().withIgnoreEmptyLines().withTrim().parse(in);
        }catch(Exception e){
            // Wrapping every exception, including runtime ones from the format builder, lets
            // callers handle IOException alone.
            throw new IOException(e.getMessage(), e);
        }
        return parser;
    }

    /**
     * Returns the upper-cased mapped column names absent from the file's header. If the file
     * cannot be read, the list comes back empty.
     */
    public List<String> checkForMissingFields(){
        List<String> missing=new ArrayList<>();
        try {
            CSVParser parser=getParser();
            List<String> upFields=getUserFieldsUpcase();
            // Header map keys keep the file's own case, so both sides are upper-cased before
            // comparing.
            List<String> upHeaders=parser.getHeaderMap().keySet().stream().map(x -> x.toUpperCase()).collect(Collectors.toList());
            for(String field:upFields){
                if(!upHeaders.contains(field)){
                    missing.add(field);
                }
            }
            parser.close();
        }catch(Exception e){
        }
        return missing;
    }

    /**
     * Mapping any of these targets turns on the address update in handleIndividualImport;
     * ship_phone and ship_email are not listed, so mapping only those does not.
     */
    private String[] _shippingFields={"ship_name","ship_address_1","ship_address_2","ship_city","ship_state","ship_zip"};
    /**
     * Decided from the mapping alone, once per import; the CSV cells themselves are not looked at.
     */
    private Boolean needsShippingFields(){
        Boolean hasAny=false;
        Map<String,List<String>> fields=getImportMap();
        for(String key:_shippingFields){
            if(fields.containsKey(key)){
                hasAny=true;
                break;
            }
        }
        return hasAny;
    }

    /**
     * Case-insensitive linear search of the order's images; the first match wins and null means
     * none.
     */
    private Image getImageByFilename(String val){
        Image result=null;
        for(Image img:_orderImages){
            if(img.getFilename().equalsIgnoreCase(val)){
                result=img;
                break;
            }
        }
        return result;
    }

    /**
     * Adds one message per named image not found in the order, so a record naming two missing
     * files gives two messages; blank image columns are not reported.
     */
    public List<String> checkForMissingImages(){
        List<String> missing=new ArrayList<>();
        try (CSVParser parser=getParser()) {
            for(CSVRecord rec:parser){
                String imageIndName=getImportFieldValue("image_ind",rec,"");
                String imageGroupName=getImportFieldValue("image_group",rec,"");
                Image img=null;
                if(!imageIndName.isEmpty()){
                    img=getImageByFilename(imageIndName);
                    if(img==null){
                        missing.add(String.format("Record %d image file %s not found in order",rec.getRecordNumber(),imageIndName));
                    }
                }
                if(!imageGroupName.isEmpty()){
                    img=getImageByFilename(imageGroupName);
                    if(img==null){
                        missing.add(String.format("Record %d image file %s not found in order",rec.getRecordNumber(),imageGroupName));
                    }
                }
            }
        } catch(IOException e){
            AppLogger.exception(e);
        }
        return missing;
    }

    /**
     * The default is returned only when the target has no mapping. Once it is mapped, the result
     * starts from "", so an empty cell replaces the existing value with "". For example, name
     * mapped to First and Last with cells "Ann" and "Lee" gives "Ann Lee". A mapped column absent
     * from the header makes rec.get throw, and doImport reports that as a single error.
     */
    private String getImportFieldValue(String briFieldName, CSVRecord rec, String defaultValue){
        String value=defaultValue;
        Map<String,List<String>> fields=getImportMap();
        if(fields.containsKey(briFieldName)){
            value="";
            boolean isFirst=true;
            // several source columns are concatenated; for "name" they are separated by spaces
            for(String fieldname:fields.get(briFieldName)) {
                if(briFieldName=="name" && !isFirst){
                    value+=" ";
                }
                byte [] temp=rec.get(fieldname).trim().getBytes(StandardCharsets.UTF_8);
                value+=new String(temp,StandardCharsets.UTF_8);
                isFirst=false;

            }
        }
        return value;
    }

    /**
     * Saves the frame with its image references, then loads or creates the person and overwrites
     * each mapped field, using the current values as defaults. It links a new person to the image,
     * optionally updates the address, adds the person to the group and finally stores packages.
     * The returned list is always empty.
     */
    private List<String> handleIndividualImport(Image img, Image imageGroup, CSVRecord rec,Boolean includeShipping){
        List<String> errors=new ArrayList<>();

        Frame frame=_frames.getFrameForIndividualImage(img.getId());
        frame.setOrderId(img.getOrdernumber());
        frame.setIndividualImageRef(img.getId());
        if(imageGroup!=null) {
           frame.setGroupImageRef(imageGroup.getId());
        }
        _frames.putFrame(frame);

        Individual person=null;
        // A person reference of 0 means the image has no person yet.
        if(img.getPersonRef()!=0){
            person=_individuals.getIndividual(img.getPersonRef());
        }
        if(person==null){
            person= new Individual();
        }
        person.setName(getImportFieldValue("name",rec,person.getName()));
        person.setPosition(getImportFieldValue("position",rec,person.getPosition()));
        person.setAgeText(getImportFieldValue("age",rec,person.getAgeText()));
        person.setHeightText(getImportFieldValue("height_text",rec,person.getHeightText()));
        person.setWeightText(getImportFieldValue("weight",rec,person.getWeightText()));
        person.setJerseyText(getImportFieldValue("jersey",rec,person.getJerseyText()));
        _individuals.putIndividual(person);
        // Updating img as well keeps the cached _orderImages in step, so a later row naming the
        // same file loads this person instead of creating another.
        if(img.getPersonRef()==0){
            _images.setImagePersonReference(img.getId(),person.getId());
            img.setPersonRef(person.getId());
        }
        if(includeShipping) {
            person.getAddress().setShipName(getImportFieldValue("ship_name", rec, person.getAddress().getShipName()));
            person.getAddress().setShipAddress1(getImportFieldValue("ship_address_1", rec, person.getAddress().getShipAddress1()));
            person.getAddress().setShipAddress2(getImportFieldValue("ship_address_2", rec, person.getAddress().getShipAddress2()));
            person.getAddress().setShipCity(getImportFieldValue("ship_city", rec, person.getAddress().getShipCity()));
            person.getAddress().setShipState(getImportFieldValue("ship_state", rec, person.getAddress().getShipState()));
            person.getAddress().setShipZip(getImportFieldValue("ship_zip", rec, person.getAddress().getShipZip()));
            person.getAddress().setShipPhone(getImportFieldValue("ship_phone", rec, person.getAddress().getShipPhone()));
            person.getAddress().setShipEmail(getImportFieldValue("ship_email", rec, person.getAddress().getShipEmail()));
        }
        _individuals.putIndividual(person);

        if(imageGroup!=null) {
            // In the combined branch of doImport, handleGroupImportFromIndividual has already set
            // the group image's ref, so the stored group is found here.
            Group group = getGroupForGroupImage(imageGroup);
            List<Long> members=_groups.getMemberList(group.getId());
            // The membership check keeps a person from being listed twice when several rows share
            // one group image.
            if(!members.contains(person.getId())){
                members.add(person.getId());
                _groups.putMemberList(group.getId(),members);
            }
        }
        ImportPackagesAndItemsToFrame(rec, frame);
        return errors;
    }

    /**
     * Reads eight slots, package_0 to package_7, each with its matching quantity_N. A name found
     * in _packageMap (exact case) becomes a package line. Any other name is looked up as a product
     * and added as an add-on with blank design fields and luster paper, but only if the product
     * has a description. Slots with an empty name or quantity are skipped. A non-numeric quantity
     * throws NumberFormatException, which ends the whole import. Both lists are written even when
     * empty.
     */
    private void ImportPackagesAndItemsToFrame(CSVRecord rec, Frame frame) {
        ArrayList<ProductWithQuantityAndDesign> addons=new ArrayList<>();
        ArrayList<PackageWithQuantity> pkgList=new ArrayList<>();
        for(int i=0;i<8;i++){
            String namefield="package_"+i;
            String qtyfield="quantity_"+i;
            String nameValue=getImportFieldValue(namefield, rec, "");
            if(nameValue.length()>0){
                String qtyValue=getImportFieldValue(qtyfield, rec, "");
                if(qtyValue.length()>0){
                    Integer qty = Integer.parseInt(qtyValue);
                    if(_packageMap.containsKey(nameValue)){
                        Package pkg = _packageMap.get(nameValue);
                        pkgList.add(new PackageWithQuantity(pkg,qty));
                    }else{
                        Product product=_products.getProduct(nameValue);
                        if(product.getDescription().length()>0){
                            addons.add(new ProductWithQuantityAndDesign(product,qty,"","","", ProductWithQuantityAndDesign.PaperType.LUSTER));
                        }
                    }
                }
            }
        }
        _frames.putFramePackages(frame.getId(),pkgList);
        _frames.putFrameAddons(frame.getId(),addons);
    }

    /**
     * Maps package name to package for the order's package set. loadPackageMap fills it before any
     * row is read; of two packages with the same name, the later one is kept.
     */
    private Map<String,Package> _packageMap=new HashMap<>();
    private void loadPackageMap(){
        List<Package>  packages=_packages.getPackageSet(_order.getPackageSetRef());
        for(Package p:packages){
            _packageMap.put(p.getName(),p);
        }
    }


    /**
     * Looks up the group recorded on the image. A reference of 0, or no stored group, yields a new
     * Group that is not saved here.
     */
    private Group getGroupForGroupImage(Image groupImage){
        Group group=null;
        if(groupImage!=null & groupImage.getGroupRef()!=0){
            group= _groups.getGroup(groupImage.getGroupRef());
        }
        if(group==null){
            group=new Group();
        }
        return group;
    }

    /**
     * Both names come from the group_name column, with the image filename as the fallback when
     * that target is unmapped. The image is marked as a group in storage and in memory, so later
     * rows find the same group through its reference.
     */
    private List<String> handleGroupOnlyImport(Image groupImage, CSVRecord rec) {
        List<String> errors=new ArrayList<>();

        Group group=getGroupForGroupImage(groupImage);
        group.setName(getImportFieldValue("group_name",rec,groupImage.getFilename()));
        group.setName2(getImportFieldValue("group_name",rec,groupImage.getFilename()));
        _groups.putGroup(group);
        _images.setImageAsGroup(groupImage.getId(),group.getId(),true);
        groupImage.setGroupRef(group.getId());
        groupImage.setIsGroupChar("Y");

        return errors;
    }
    /**
     * Sets no filename, mapping, order or images.
     */
    public CsvImporter () {
    }

    /**
     * Used for a row with a group image only: updates the group, then uses a frame with individual
     * reference 0 so that packages attach to the group frame.
     */
    private List<String> handleGroupImport(Image groupImage, CSVRecord rec) {
        List<String> errors=new ArrayList<>();

        errors.addAll(handleGroupOnlyImport(groupImage, rec));

        Frame frame=_frames.getFrameForGroupImage(groupImage.getId());
        frame.setOrderId(groupImage.getOrdernumber());
        frame.setIndividualImageRef(0L);
        frame.setGroupImageRef(groupImage.getId());
        _frames.putFrame(frame);

        ImportPackagesAndItemsToFrame(rec, frame);

        return errors;
    }

    /**
     * Used when a row names both images: only the group is updated here, and packages go to the
     * individual's frame.
     */
    private List<String> handleGroupImportFromIndividual(Image groupImage, CSVRecord rec) {
        return handleGroupOnlyImport(groupImage,rec);
    }

    /**
     * Rows are saved as they are processed. An exception part way through is reported as one
     * error, and rows already handled stay saved. A file that cannot be read is reported the
     * same way.
     */
    public List<String> doImport(){
        List<String> errors=new ArrayList<>();
        try (CSVParser parser = getParser()) {
            getImportMap();
            // Must run before any row, because ImportPackagesAndItemsToFrame reads _packageMap.
            loadPackageMap();
            Boolean needsShipping = needsShippingFields();
            getImportMap();
            if (parser != null) {
                // Each row is handled as follows. If neither image is found, an error with the
                // record number is recorded. If the names match ignoring case and spaces, or only
                // the group image is found, the row is a group import. Otherwise the row is an
                // individual import, preceded by a group update when the group image was found
                // too. For example, "A.jpg" and "a.JPG" resolve to the same image and count as one
                // group row.
                parser.iterator().forEachRemaining(rec -> {
                    String imageIndName = getImportFieldValue("image_ind", rec, "");
                    String imageGroupName = getImportFieldValue("image_group", rec, "");
                    Image imageInd = null;
                    Image imageGroup = null;
                    if (!imageIndName.isEmpty()) {
                        imageInd = getImageByFilename(imageIndName);
                    }
                    if (!imageGroupName.isEmpty()) {
                        imageGroup = getImageByFilename(imageGroupName);
                    }
                    if (imageInd == null && imageGroup == null) {
                        errors.add(String.format("No image found for data record %d", rec.getRecordNumber()));
                    } else {
                        if (imageIndName.trim().toLowerCase().equals(imageGroupName.trim().toLowerCase())) {
                            errors.addAll(handleGroupImport(imageGroup, rec));
                        } else {
                            if (imageGroup != null && imageInd == null) {
                                errors.addAll(handleGroupImport(imageGroup, rec));
                            } else {
                                if (imageGroup != null) {
                                    errors.addAll(handleGroupImportFromIndividual(imageGroup,rec));
                                }
                                errors.addAll(handleIndividualImport(imageInd, imageGroup, rec, needsShipping));
                            }
                        }
                    }
                });
            }
        }catch(Exception e){
            AppLogger.exception(e);
            errors.add("Error during import: "+e.getMessage());
        }
        return errors;
    }
}
