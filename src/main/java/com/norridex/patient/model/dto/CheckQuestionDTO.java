/*
 * Pairs a list of QuestionDTO entries with one boolean flag.
 */
package com.norridex.patient.model.dto;

import java.util.List;

public class CheckQuestionDTO {
    /**
     * questionsAnswersList : []
     * flag : true
     */
    public List<QuestionDTO> questionsAnswersList;
    public boolean flag;
}
