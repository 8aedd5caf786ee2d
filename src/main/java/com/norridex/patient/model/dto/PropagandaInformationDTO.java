/*
 * Combines a flag, one article and a list of question entries in a single response object.
 */
package com.norridex.patient.model.dto;

import java.util.List;

public class PropagandaInformationDTO {

    public boolean flag;
    public PropagandaEducation propagandaEducation;
    public List<QuestionsAnswers> questionsAnswersList;

    @Override
    public String toString() {
        // Delegates to the toString of the article and of each list element.
        return "PropagandaInformationDTO{" +
                "flag=" + flag +
                ", propagandaEducation=" + propagandaEducation +
                ", questionsAnswersList=" + questionsAnswersList +
                '}';
    }
}
