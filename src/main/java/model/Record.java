package model;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * Holds metadata together with a timestamp.
 */
public class Record implements Serializable {

    /**
     * Public and mutable, and is serialized together with the record.
     */
    public Metadata meta;

    public LocalDate timestamp;

}
