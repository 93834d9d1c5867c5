package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The tax of a tax rules group in one country.
 */
@Data
public class TaxRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int id_country;
    private int id_tax_rules_group;
    @Field("id_tax")
    private int taxId;
}
