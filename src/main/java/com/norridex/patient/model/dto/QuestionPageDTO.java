/*
 * Wraps one page of T items with two int counters.
 */
package com.norridex.patient.model.dto;

import java.util.List;

public class QuestionPageDTO<T> {
    public int prcount;
    public int pcount;
    public List<T> questionsAnswersList;
}
