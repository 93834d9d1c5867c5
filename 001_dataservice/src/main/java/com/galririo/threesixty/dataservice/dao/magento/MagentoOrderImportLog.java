/*
 * Lombok-generated data record on BaseDAO holding an app key and start and finish values stored as
 * strings; Jackson omits default-valued fields when writing and ignores unknown JSON properties
 * when reading.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.galririo.threesixty.dataservice.dao.BaseDAO;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * The builder and all-args constructor cover only the three fields declared here, not BaseDAO's,
 * while equals and hashCode also include the superclass state.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class MagentoOrderImportLog extends BaseDAO {

    String appKey;
    String firstTimeStart;
    String firstTimeFinish;

}
