package com.cymefen.app.model;

import com.cymefen.lib.utility.Strings;

/**
 * model for the concept of an individual - has Name, and in slow pitch at least, also Jersey number and maybe
 * other fields such as age, address, height.
 */
public class IndividualModel  {
    /**
     * the individual model mini-class
     */
    public static class Individual {
        private long id;
        /**
         * height mini class, has feet + inches property
         */
        public static class Height {
            private int feet;
            private int inches;

            public int getFeet() { return feet; }
            public void setFeet(int feet) { this.feet = feet; }

            public int getInches() { return inches; }
            public void setInches(int inches) { this.inches = inches; }
        }

        private String name = "";
        private int age;
        private String ageText = "";
        private String position = "";
        private int jerseyNumber;
        private String jerseyText = "";
        private int weight;
        private String weightText = "";
        private Height height = new Height();
        private String heightText = "";

        /**
         * given u integer and a label, produce the resulting label:value string with value as string or integer
         * (used for age/weight/height/jersey outputs)
         * @param value Integer value
         * @param text String text FOR above integer
         * @param label label to use
         * @return string with value or text plus leabel
         */
        private String textOrInteger(int value, String text, String label) {
            String result = "";
            boolean useLabel = false;
            // Nonblank text wins and is returned without the label, otherwise a nonzero value gets
            // the label. (12, "", "JERSEY") gives "JERSEY: 12", (12, "12B", "JERSEY") gives "12B",
            // and zero with blank text gives "".
            if (null == text) {
                if (value != 0) {
                    result = String.format("%d", value);
                    useLabel = true;
                }
            } else if (text.trim().length() == 0) {
                if (value != 0) {
                    result = String.format("%d", value);
                    useLabel = true;
                }
            } else {
                result = text;
            }
            // An empty label leaves the bare number.
            if(label.length() > 0 && useLabel) {
                result = label + ": " + result;
            }
            return result;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = Strings.NotNull(name); }

        public int getAge() { return age; }
        public void setAge(int age) { this.age = age; }

        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = Strings.NotNull(position); }

        /**
         * Returns the composed text, not the stored jerseyText.
         */
        public String getJerseyText() { return textOrInteger(jerseyNumber,jerseyText, "JERSEY"); }
        public void setJerseyText(String jersey) { jerseyText = Strings.NotNull(jersey); }

        public int getWeight() { return weight; }
        public void setWeight(int weight) { this.weight = weight; }

        public Height getHeight() { return height; }
        /**
         * Stores the given object itself, and the two-int overload then edits that same object.
         */
        public void setHeight(Height heigth) { this.height = heigth; }
        public void setHeight(int feet, int inches) { height.setFeet(feet); height.setInches(inches); }

        public String getAgeText() { return textOrInteger(age, ageText,"AGE"); }
        public void setAgeText(String ageText) { this.ageText = ageText; }

        public int getJerseyNumber() {
            return jerseyNumber;
        }
        public void setJerseyNumber(int jerseyNumber) { this.jerseyNumber = jerseyNumber; }

        public String getWeightText() { return textOrInteger(weight,weightText, "WEIGHT"); }
        public void setWeightText(String weightText) { this.weightText = weightText; }

        public String getHeightText() { return heightText; }
        public void setHeightText(String heightText) { this.heightText = heightText; }

        public String getHeightReportText() {
            if(heightText.trim().length() > 0) {
                return heightText;
            }
            // Used only when no height text is set. Feet 5 and inches 0 give "5 ft 0 in", and both
            // zero give "".
            if(height.feet > 0 || height.inches > 0) {
                return String.format("%d ft %d in", height.feet, height.inches);
            }
            return "";
        }

        private Direct2HomeAddress _direct2Home = new Direct2HomeAddress();

        public Direct2HomeAddress getAddress() {
            // special case, if the SHIPNAME (REQUIRED!) is blank, populate with NAME.
            if (_direct2Home.getShipName().isEmpty()) {
                // Reading the address changes it. Once filled, the ship name keeps the name of
                // that moment and is not updated if the name changes later.
                _direct2Home.setShipName(this.getName());
            }
            return _direct2Home;
        }

        // base/blank constructor
        public Individual() {
        }

        /**
         * copy constructor (copy fields from an existing record, do NOT copy id)
         * @param copyFrom Individual to copy from
         */
        public Individual(Individual copyFrom) {
            // The id stays 0 on the copy.
            setAge(copyFrom.getAge());
            setAgeText(copyFrom.ageText);
            // The copy keeps its own Height object with the source's feet and inches.
            setHeight(copyFrom.getHeight().getFeet(), copyFrom.getHeight().getInches());
            setHeightText(copyFrom.getHeightText());
            setJerseyNumber(copyFrom.getJerseyNumber());
            // The stored texts are copied, not the composed values the text getters return.
            setJerseyText(copyFrom.jerseyText);
            setName(copyFrom.getName());
            setPosition(copyFrom.getPosition());
            setWeight(copyFrom.getWeight());
            setWeightText(copyFrom.weightText);
            // Calling getAddress may first fill the source's ship name from its name.
            _direct2Home = new Direct2HomeAddress(copyFrom.getAddress());
        }
    }
}
