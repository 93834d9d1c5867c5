/*
 * Holds a list of Textpage items that starts as an empty ArrayList, so getTextpages returns
 * non-null unless setTextpages is given null.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Textpage;

import java.util.ArrayList;
import java.util.List;

public class TextPageResponse {
    private List<Textpage> textpages = new ArrayList<>();

    public List<Textpage> getTextpages() {
        return textpages;
    }

    public void setTextpages(List<Textpage> textpages) {
        this.textpages = textpages;
    }
}
