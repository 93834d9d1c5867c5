/*
 * Sorts four items, one without a label, with Collections.sort and checks that compareTo orders
 * labels ignoring case, giving "apparel", "Bags", "shoes", and puts the null label last.
 */
package com.galririo.threesixty.mobileapi.ecomm.domain;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class LayeredNavigationItemTest {

    @Test
    public void itemsSortByLabelIgnoringCaseUnlabelledLast() {
        List<LayeredNavigationItem> items = new ArrayList<>();
        for (String label : new String[]{"shoes", null, "Bags", "apparel"}) {
            LayeredNavigationItem item = new LayeredNavigationItem();
            item.setLabel(label);
            items.add(item);
        }
        // Collections.sort relies on compareTo; a null label compares greater than any label, so
        // that item ends last.
        Collections.sort(items);
        List<String> labels = new ArrayList<>();
        items.forEach(i -> labels.add(i.getLabel()));
        assertEquals(java.util.Arrays.asList("apparel", "Bags", "shoes", null), labels);
    }
}
