package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * A discount rule of a shop, in "shopdiscountrules" and in the app settings. Rules sort by their
 * shop-side id (oldest first), the order in which a stop rule ends the summing of discounts.
 */
@Data
public class DiscountRule implements Serializable, Comparable<DiscountRule> {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private int shopId;
    private Boolean isActive;
    private Boolean isStop;
    private String type;
    private boolean percentage;
    private double amount;
    private Date startDate;
    private Date endDate;
    private int countUsed;
    private int maximumUses;
    private double minCategoryAmount;
    private int minCategoryProducts;
    private List<Integer> categories;
    private List<Integer> customerGroups;

    @Override
    public int compareTo(DiscountRule other) {
        int a = id == null ? 0 : id;
        int b = other.id == null ? 0 : other.id;
        return Integer.compare(a, b);
    }
}
