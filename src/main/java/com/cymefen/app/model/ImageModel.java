/*
 * Models an image attached to an order as a plain record of ids, a file name and folder, a group
 * flag, a placeholder flag and references to a person and a group. Setting either reference
 * reloads the matching record from storage and pushes its name into an observable property for
 * display. Resolving the group can also create one: a flagged group image with no group reference
 * gets a new group from storage, and the new id is stored both on the image and in the image's
 * database row.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.lib.utility.Strings;

import java.io.File;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

//image model

/**
 * image model class that models the "image" data associated with orders.
 */
public class ImageModel {
    /**
     * Image model mini-class, models an image which may or may not resolve to an OS filename
     */
    public static class Image {
        private long id;
        private long ordernumber;
        private String filename;
        private String foldername;
        /**
         * Zero or less means no linked person; getIndividual only loads from storage when this is
         * above zero.
         */
        private long _personRef;
        /**
         * Zero or less means no linked group, and a zero while the group flag is set makes
         * getGroup create a new group.
         */
        private long _groupRef;

        /**
         * Holds "Y" or "N"; only the first letter, upper-cased, decides isGroup.
         */
        private String isGroupChar = "N";

        /**
         * Any non-zero value counts as a placeholder.
         */
        private int isPlaceholder = 0;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(long ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = Strings.NotNull(filename);
        }

        public String getFoldername() {
            // Checked again on read and rewritten through the setter; after a "file:" prefix the
            // first six characters are dropped.
            if (foldername.startsWith("file:")) {
                setFoldername(foldername.substring(6));
            }
            return foldername;
        }

        public void setFoldername(String foldername) {
            foldername = Strings.NotNull(foldername);
            if (foldername.startsWith("file:")) foldername = foldername.substring(6);
            this.foldername = Strings.NotNull(foldername);
        }

        /**
         * The separator follows the folder's own style rather than the host's: a colon or
         * backslash picks a backslash, otherwise a slash picks a slash, otherwise File.separator
         * is used. For example "/srv/img" with "a.jpg" gives "/srv/img/a.jpg", and "C:/photos"
         * gives "C:/photos\a.jpg" because the colon is tested first.
         */
        public String getPathname() {
            String result = "";
            String sep = File.separator;
            if (foldername.contains(":") || foldername.contains("\\")) {
                sep = "\\";
            } else if (foldername.contains("/")) {
                sep = "/";
            }
            result = foldername + sep + filename;
            return result;
        }

        public boolean isGroup() {
            return isGroupChar.length() > 0 && isGroupChar.toUpperCase().charAt(0) == 'Y';
        }
        public void isGroup(boolean isGroup) { isGroupChar = isGroup ? "Y" : "N"; }
        /**
         * Only an upper-case 'Y' sets the flag; 'y' counts as no here, unlike the String overload,
         * which upper-cases first.
         */
        public void isGroup(char yesnoflag) { isGroupChar = (yesnoflag == 'Y') ? "Y" : "N"; }
        public void isGroup(String flag) { isGroupChar = flag.toUpperCase().charAt(0) == 'Y' ? "Y" : "N"; }

        public String getIsGroupChar() { return isGroupChar; }

        public void setIsGroupChar(String value) { isGroup(value); }

        public int getIsPlaceholder() { return isPlaceholder; }
        public void setIsPlaceholder(int value) { isPlaceholder = value; }
        public boolean isPlaceholder() { return isPlaceholder != 0; }
        public void isPlaceholder(boolean value) { isPlaceholder = value ? 1 : 0; }

        public long getPersonRef() { return _personRef; }
        public void setPersonRef(long personRef) {
            _personRef = personRef;
            // Every change reloads the individual from storage to keep personNameProperty current.
            refreshPersonName();
        }

        public long getGroupRef() { return _groupRef; }
        public void setGroupRef(long groupRef) {
            _groupRef = groupRef;
            // Dropping the reference to zero clears the group flag, so the refresh below does not
            // create a new group.
            if(isGroupChar == "Y" && groupRef == 0) {
                isGroupChar = "N";
            }
            refreshGroupName();
        }

        public StringProperty groupNameProperty = new SimpleStringProperty();
        public StringProperty personNameProperty = new SimpleStringProperty();

        protected void refreshPersonName() {
            IndividualModel.Individual person = getIndividual();
            if(null != person) {
                personNameProperty.setValue(person.getName());
            } else {
                personNameProperty.setValue("");
            }
        }
        protected void refreshGroupName() {
            GroupModel.Group group = getGroup();
            if(null != group) {
                groupNameProperty.setValue(group.getName2());
            } else {
                groupNameProperty.setValue("");
            }
        }
        public void refreshNames() {
            refreshPersonName();
            refreshGroupName();
        }

        public Image() {
            groupNameProperty = new SimpleStringProperty();
            personNameProperty = new SimpleStringProperty();
        }


        public GroupModel.Group getGroup() {
            GroupModel.Group group = null;
            if(getGroupRef() > 0) {
                // group model, load...
                GroupStorage storage = new GroupStorage();
                group = storage.load(getGroupRef());
            } else if(isGroup()) {
                // need to create a group and image reference this
                GroupStorage storage = new GroupStorage();
                // The new id goes back through setGroupRef, which refreshes the name and so calls
                // back into getGroup once to load the group by that id; the image row is then
                // updated so the link survives a reload.
                group = storage.makeNewGroup();
                // set reference to image too
                setGroupRef(group.getId());
                // need to update the database too...
                ImageStorage images=new ImageStorage();
                images.setImageGroupReference(getId(), group.getId());
            }
            return group;
        }
        public IndividualModel.Individual getIndividual() {
            IndividualModel.Individual person = null;
            if(getPersonRef() > 0) {
                // individual model, load...
                IndividualStorage storage = new IndividualStorage();
                person = storage.load(getPersonRef());
            }
            return person;
        }

    }
}
