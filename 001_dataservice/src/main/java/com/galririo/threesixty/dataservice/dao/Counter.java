package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A named sequence in the "counters" collection: _id is the sequence name, seq its last value.
 */
@Data
@Document(collection = "counters")
@NoArgsConstructor
@AllArgsConstructor
public class Counter implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String _id;
    private int seq;
}
