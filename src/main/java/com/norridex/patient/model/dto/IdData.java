/*
 * Wraps a single boxed Long id that is null until assigned.
 */
package com.norridex.patient.model.dto;

public class IdData {

    /**
     * id : 49
     */

    public Long id;

}
