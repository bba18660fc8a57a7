/*
 * Models a chord that Gson reads from JSON and that moves between Android components as a
 * Parcelable, and derives fretboard drawing data from its diagram string. getFrets and getFingers
 * split the diagram at its dash into one character per string, and parseFret turns each fret
 * character into a number. computeOffset must run before computeFirstFret, which returns 1 while
 * offset is still 0. findSecondFingerBar, when it has no cached bar, calls findFirstFingerBar and
 * skips that bar's finger, and both keep any bar they find in a field so later calls reuse it.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Chord implements Parcelable {

    @SerializedName("n")
    String name;
    /**
     * Frets then fingers, one character per string, joined by a dash, e.g. "133211-134211"; the
     * find methods expect the fingers part to be no longer than the frets part.
     */
    @SerializedName("d")
    String diagram;
    @SerializedName("p")
    int position;
    /**
     * Zero until computeOffset meets a fret of 5 or more; it is never reset, so repeated calls
     * only keep or lower it.
     */
    int offset;
    // Barre info
    FingerBar firstFingerBar;
    /**
     * Filled by the find methods only when a bar is found, so a null here means either not
     * computed yet or no such bar.
     */
    FingerBar secondFingerBar;

    public static final Creator<Chord> CREATOR = new Creator<Chord>() {
        public Chord createFromParcel(Parcel in) {
            return new Chord(in);
        }

        public Chord[] newArray(int size) {
            return new Chord[size];
        }
    };

    public Chord(){
    }

    public Chord(String name, String diagram, int position){
        this.diagram = diagram;
        this.name = name;
        this.position = position;
    }

    /**
     * Reads only the three fields writeToParcel writes, in the same order; offset and the bar
     * fields start at their defaults and are rebuilt on demand.
     */
    public Chord(Parcel in){
        this.name = in.readString();
        this.diagram = in.readString();
        this.position = in.readInt();
    }

    // Parses a fret character: digits as their value, "a" to "g" as 6 to 12, anything else as 0
    public static int parseFret(String fret){
        int res = 0;
        if(TextUtils.isDigitsOnly(fret))
             res = Integer.parseInt(fret);
        else {
            switch (fret) {
                case "a":
                    res = 6;
                    break;
                case "b":
                    res = 7;
                    break;
                case "c":
                    res = 8;
                    break;
                case "d":
                    res = 9;
                    break;
                case "e":
                    res = 10;
                    break;
                case "f":
                    res = 11;
                    break;
                case "g":
                    res = 12;
                    break;
            }
        }
        return res;
    }

    public int getOffset() {
        return offset;
    }

    // Calculate rank of the first fret to display in the diagram
    public void computeOffset() {
        String frets = getFrets();
        if (frets != null) {
            for (int index = 0; index < frets.length(); index++) {
                String fretString = frets.substring(index, index + 1);
                int note = parseFret(fretString);
                // Frets of 5 and up shift down by four and the lowest result wins: for "x79997", 7
                // gives 3 and 9 gives 5, so offset becomes 3.
                if (note  >= 5) {
                    note -= 4;
                    if(offset == 0 || note < offset)
                        offset = note;
                }
            }
        }
    }

    public int computeFirstFret(){
        if(getOffset() > 0){
            String frets = getFrets();
            if (frets != null) {
                // Starts above any single-character fret value, then keeps the lowest fret above
                // 1; since a positive offset means some fret is at least 5, "x79997" returns 7.
                int min = 20;
                for (int index = 0; index < frets.length(); index++) {
                    String fretString = frets.substring(index, index + 1);
                    int note = parseFret(fretString);
                    if (note > 1 && note < min)
                        min = note;
                }
                return min;
            }
        }
        return 1;
    }

    // Compute first fingerbar location if exists
    public FingerBar findFirstFingerBar(){

        if(firstFingerBar == null){
            String fingers = getFingers();
            if(fingers != null){

                int beginPos = -1;
                String finger = null;
                for (int index = 0; index < fingers.length(); index++) {
                    finger = fingers.substring(index, index+1);
                    String fret = getFrets().substring(index, index+1);
                    int lastPos = fingers.lastIndexOf(finger);
                    // A bar starts at the first string whose finger appears again further right,
                    // skipping muted or open frets and fingers; with "133211-134211", finger 1 at
                    // string 0 recurs at string 5.
                    if(lastPos > index && !fret.equalsIgnoreCase("x") && !fret.equals("0") && !finger.equalsIgnoreCase("x") && !finger.equals("0")){

                            beginPos = index;
                            break;
                        }
                    // Cleared on each miss so that, if the loop ends without a break, no bar is
                    // built.
                    finger = null;
                    }

                if(finger != null) {
                    // Width counts strings from beginPos to the finger's last occurrence
                    // inclusive: 5 - 0 + 1 = 6 in the example, at fret 1.
                    firstFingerBar = new FingerBar(fingers.lastIndexOf(finger) - beginPos + 1, beginPos);

                    firstFingerBar.setFinger(finger);
                    firstFingerBar.setFretFromNote(getFrets().substring(beginPos, beginPos + 1));

                    return firstFingerBar;
                }

            }
        }else {
            return  firstFingerBar;
        }

        return null;
    }

    public FingerBar findSecondFingerBar(){
        // Second barre depends on the first one
        if(this.secondFingerBar == null){

            FingerBar firstFingerBar = findFirstFingerBar();
            if(firstFingerBar == null)
                return null;

            String fingers = getFingers();
            if(fingers != null) {
                String finger = null;
                int beginPos = -1;
                for (int index = 0; index < fingers.length(); index++) {
                    finger = fingers.substring(index, index+1);
                    String fret = getFrets().substring(index, index+1);
                    int lastPos = fingers.lastIndexOf(finger);
                    // Same scan as the first bar, but the first bar's finger is excluded
                    // case-insensitively; for "x57775-x13331" finger 1 forms the first bar at fret
                    // 5, and finger 3 gives a second bar of width 3 starting at string 2, fret 7.
                    if(lastPos > index && !fret.equalsIgnoreCase("x") && !fret.equals("0")  && !finger.equalsIgnoreCase(firstFingerBar.getFinger()) && !finger.equalsIgnoreCase("x") && !finger.equals("0")){
                        beginPos = index;
                        break;
                    }
                    finger = null;
                }

                if(finger != null){

                    secondFingerBar = new FingerBar(fingers.lastIndexOf(finger)
                            - beginPos + 1, beginPos);
                    secondFingerBar.setFinger(finger);
                    secondFingerBar.setFretFromNote(getFrets().substring(beginPos, beginPos+1));
                    return secondFingerBar;
                }

            }
            else {
                return  null;}
        }else {

            return  secondFingerBar;
        }
        return null;
    }

    public String getFrets(){
        if(diagram != null){
            // With no dash the whole diagram is the frets part, and getFingers returns null.
            String[] chbr = diagram.split("-");
            if(chbr.length > 0)
                return chbr[0];
        }

        return null;
    }

    public String getFingers(){
        String[] chbr = diagram.split("-");
        if(chbr.length > 1)
            return chbr[1];

        return null;
    }

    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getDiagram() {
        return diagram;
    }

    public int getPosition() {
        return position;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(diagram);
        dest.writeInt(position);
    }

}
