package com.garrelor.question.model;

public class QuestionIndexModel {
}
