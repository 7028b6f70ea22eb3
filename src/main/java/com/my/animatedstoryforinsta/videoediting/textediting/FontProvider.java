/*
 * Builds a fixed, ordered list of sixteen font names when constructed, and hands that same list to
 * callers through getFontNames.
 */
package com.my.animatedstoryforinsta.videoediting.textediting;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class FontProvider {
    private final ArrayList<String> typefaces = new ArrayList<>();
    private final Resources resources;

    public FontProvider(Resources resources) {
        this.resources = resources;
        this.typefaces.clear();

        // Insertion order here is the order callers see, so index 0 is always the first name
        // added.
        this.typefaces.add("Airstrike_Academy");
        this.typefaces.add("Boyz_R_Gross_NF");
        this.typefaces.add("Bradley_Gratis");
        this.typefaces.add("Bubble_3D");
        this.typefaces.add("Cinzel_Decorative");
        this.typefaces.add("Congrats_Script");
        this.typefaces.add("Cookie");
        this.typefaces.add("Denne_Sketchy");
        this.typefaces.add("Faster_One");
        this.typefaces.add("Grand_Hotel");
        this.typefaces.add("Imperator_Bronze_Small_Caps");
        this.typefaces.add("KR_Birthday_Letters");
        this.typefaces.add("Metal_Macabre");
        this.typefaces.add("Mexcellent_RG");
        this.typefaces.add("Shatterboxx");
        this.typefaces.add("Vanilla_Personal");
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller that adds or removes names
     * changes what every later call returns.
     */
    public List<String> getFontNames() {
        return this.typefaces;
    }
}
